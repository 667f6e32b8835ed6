/*
 * Shrinks its text one pixel at a time until the single line fits the view width minus padding,
 * and fits again whenever the size or the text changes. originalTextSize keeps the size the caller
 * asked for, so each fit starts from that size rather than from an earlier shrunk one. The
 * setTextSize overrides update originalTextSize, while fitting writes through the superclass so
 * that it stays unchanged.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoFitSingleTextView extends AppCompatTextView {
    public Paint paint;//画笔
    public float originalTextSize;//原始字体大小

    public AutoFitSingleTextView(Context context) {
        this(context, null);
    }

    public AutoFitSingleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitSingleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 初始化paint
     */
    public final void initPaint() {
        // A separate copy of the text paint, used only for measuring, so trial sizes never change
        // how the text is drawn.
        paint = new Paint();
        //设置与TextView相同的字体
        paint.set(this.getPaint());

        // Read once at construction, in pixels.
        originalTextSize = this.getTextSize();
    }

    /**
     * A width of 0 or less, as before layout, leaves the size as it is. For example, width 200
     * with 10px padding on each side gives 180, so text measuring 230 at 40px shrinks until it
     * measures 180 or less.
     */
    public void fitTextToWidth(String text, int width) {
        if (width <= 0) {
            return;
        }
        int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        float textSize = originalTextSize;
        paint.setTextSize(textSize);
        float measureWidth = paint.measureText(text);
        // The size stops at zero, so a negative available width (padding exceeds the width)
        // cannot keep the loop running.
        while (measureWidth > availableWidth && textSize > 0) {
            textSize = textSize-1;
            paint.setTextSize(textSize);
            measureWidth = paint.measureText(text);
        }
        // Sets the shrunk size in pixels through the superclass, so the original size is kept
        // for later texts.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits again against the new width.
        fitTextToWidth(getText().toString(), getWidth());
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Each new text starts again from originalTextSize, so shorter text can grow back to full
        // size.
        fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels, so originalTextSize is in pixels whatever unit was passed.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }
}
