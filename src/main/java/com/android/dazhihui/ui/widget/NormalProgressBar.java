package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The holdings page's position bar: a horizontal TxtProgressBar that draws the label given with
 * setText (e.g. "仓位") on the left, instead of the fixed "现金", and the percent on the right.
 */
public class NormalProgressBar extends TxtProgressBar {

    public NormalProgressBar(Context context) {
        this(context, null);
    }

    public NormalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        drawTrack(canvas);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = (getHeight() + (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent)) / 2;
        String value = percentFormat.format(percent);
        canvas.drawText(text == null ? "" : text, 20, baseline, paint);
        canvas.drawText(value, getWidth() - paint.measureText(value) - 20, baseline, paint);
    }

    /** The bar itself, as ProgressBar draws it. */
    private void drawTrack(Canvas canvas) {
        if (getProgressDrawable() != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            getProgressDrawable().draw(canvas);
            canvas.restore();
        }
    }
}
