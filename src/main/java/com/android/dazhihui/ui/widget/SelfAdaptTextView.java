/*
 * Keeps its text on one line and, whenever the text or the width changes, lowers the text size in
 * 1 px steps from the size it had at construction until the text fits the width inside the
 * compound padding, or until the size reaches a third of that starting size.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/** Single-line TextView that shrinks its text size (down to a third of the original) so the text fits its width. */
public class SelfAdaptTextView extends AppCompatTextView {
    private float baseTextSize;
    private final Paint measurePaint = new Paint();

    public SelfAdaptTextView(Context context) {
        this(context, null);
    }

    public SelfAdaptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once, here, so every fit starts again from the full size and shorter text can
        // grow back; a later setTextSize from a caller does not move this base.
        baseTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout getWidth is 0, so fit returns at once; the first real fit then
        // comes from onSizeChanged.
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fit(w);
        }
    }

    private void fit(int width) {
        // The compound padding includes any compound drawables as well as the plain padding.
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0 || baseTextSize <= 0) {
            return;
        }
        String text = getText().toString();
        float size = baseTextSize;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // With a base of 40 px the floor is 13.33, so the loop can end at 13 px, just under a
        // third, while the text still overflows.
        while (size > baseTextSize / 3 && measurePaint.measureText(text) > available) {
            size -= 1;
            measurePaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            // The size is given in pixels because measureText and getTextSize work in pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
