/*
 * Horizontal scroll view that passes each scroll-position change to one optional listener, after
 * the platform has handled the change. A listener is attached with setScrollViewListener or by
 * assigning the public field. With none set, scrolling behaves as in HorizontalScrollView.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    public ScrollViewListener scrollViewListener = null;

    public interface ScrollViewListener {
        /**
         * Receives the view, then the new horizontal and vertical offsets, then the previous ones,
         * in the same order as onScrollChanged.
         */
        void onScrollChanged2(MyHorizontalScrollView myHorizontalScrollView, int i, int i2, int i3, int i4);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollViewListener != null) {
            this.scrollViewListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollViewListener sv2) {
        this.scrollViewListener = sv2;
    }
}
