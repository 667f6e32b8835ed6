/*
 * Makes an AppCompatTextView always report that it has focus, so an ellipsize marquee, which
 * TextView runs only for focused or selected views, scrolls without real focus.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueenText extends AppCompatTextView {
    public MarqueenText(Context context) {
        super(context);
    }

    public MarqueenText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueenText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unconditional true makes every focus check see this view as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
