package com.android.dazhihui.ui.marquee;

import android.view.View;

import com.android.dazhihui.ui.widget.VerticalMarqueeLayout;

/** Reports a click on a marquee with the index of the item in the upper position. */
public class MarqueeClickListener implements View.OnClickListener {
    private final VerticalMarqueeLayout<?> layout;

    public MarqueeClickListener(VerticalMarqueeLayout<?> layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.onIndexChangeListener != null) {
            layout.onIndexChangeListener.onIndexChanged(layout.currentIndex);
        }
    }
}
