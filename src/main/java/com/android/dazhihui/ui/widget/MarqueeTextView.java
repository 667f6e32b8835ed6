/*
 * Makes a TextView always report that it has focus. TextView runs an ellipsize marquee only while
 * the view is focused or selected, so the marquee keeps scrolling without the view ever taking
 * real focus.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true unconditionally makes every focus check treat this view as focused, so the
     * marquee starts and keeps running.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
