/*
 * Text view that, while the theme's custom font is on, replaces any requested typeface with a font
 * loaded from the app's assets. It picks the medium weight for style 1 and the regular weight for
 * every other style; otherwise typeface requests pass through unchanged.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.core.ThemeManager;

import java.util.regex.Pattern;

public class DzhNewTffTextView extends CustomTextView {
    public static final Pattern letterPattern = Pattern.compile("[a-zA-Z]");
    /**
     * Typeface the view held before the first override, captured once on the first call made with
     * the custom font on.
     */
    public Typeface fallbackTypeface;

    public DzhNewTffTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public DzhNewTffTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DzhNewTffTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (ThemeManager.getInstance().isDzhFontEnabled()) {
            if (this.fallbackTypeface == null) {
                this.fallbackTypeface = getTypeface();
            }
            // Style 1 is bold
            if (style == 1) {
                // The requested typeface is ignored, and the font file is loaded from assets again
                // on each call.
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/dzh_medium.ttf"));
                return;
            } else {
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/dzh_regular.ttf"));
                return;
            }
        }
        super.setTypeface(tf, style);
    }
}
