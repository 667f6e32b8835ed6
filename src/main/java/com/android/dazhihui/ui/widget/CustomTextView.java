/*
 * Shrinks the text again whenever its content, its width or either size limit changes. fitText
 * measures with a copy of the view's paint and writes a new sp size back only when it differs from
 * the current one. Each setter stores its limit and refits at once.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line text that shrinks to fit its width: the size starts at the maximum (sp) and steps
 * down by 1sp until the text fits or the minimum is reached.
 */
public class CustomTextView extends TextView {
    public float maxSize = 16f, minSize = 8f;

    public CustomTextView(Context context) { super(context); }

    public CustomTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setMaxSize(float sp) { maxSize = sp; fitText(); }

    public void setMinSize(float sp) { minSize = sp; fitText(); }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) fitText();
    }

    public void fitText() {
        // Only the width inside the padding counts. A view not yet laid out, with width 0, is
        // skipped until onSizeChanged calls here again.
        int avail = getWidth() - getPaddingLeft() - getPaddingRight();
        if (avail <= 0 || maxSize <= 0) return;
        String text = getText() == null ? "" : getText().toString();
        // Measuring is done on a copy, so trying smaller sizes never changes the paint the view
        // draws with.
        TextPaint p = new TextPaint(getPaint());
        float sp = getResources().getDisplayMetrics().scaledDensity, size = maxSize;
        p.setTextSize(size * sp);
        // Example at scaledDensity 2 with 250px free: text 300px wide at 16sp measures about 281,
        // 262 and 244px at 15, 14 and 13sp, so the loop stops at 13sp. It also stops at minSize
        // even if the text is still too wide.
        while (size > minSize && p.measureText(text) > avail) {
            size -= 1f;
            p.setTextSize(size * sp);
        }
        // Skips setTextSize, which asks for a new layout, when the size is already within half a
        // pixel.
        if (Math.abs(getTextSize() - size * sp) > 0.5f) super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
