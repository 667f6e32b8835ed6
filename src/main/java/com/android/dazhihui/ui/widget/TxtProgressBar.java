/*
 * Progress bar that paints a fixed label at the left and the current fraction as a percentage at
 * the right, over the standard bar. setPercent stores the fraction in 0..1 for the text and
 * converts it to the bar's integer progress; onDraw reads percent and the paint built in
 * initPaint.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.android.dazhihui.util.Functions;

import java.text.NumberFormat;

public class TxtProgressBar extends ProgressBar {
	public String text = "";
	public Paint paint;
	public float percent;
	public Context context;
	public NumberFormat percentFormat;

	public TxtProgressBar(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	/**
	 * Rounds to the nearest pixel: 16 dp at density 3 gives 48.5, truncated to 48.
	 */
	public final int dpToPx(Context c, float dp) {

		final float scale = c.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);

	}

	/**
	 * Uses the context field, so each constructor assigns it before calling this.
	 */
	public final void initPaint() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(dpToPx(context, 16));
		percentFormat = NumberFormat.getPercentInstance();
		// The percent format multiplies by 100, so 0.1234 prints as 12.34%.
		percentFormat.setMaximumFractionDigits(2);
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// The baseline centers the text height vertically: height 60 and a rounded text height of
		// 22 give y=41; both strings sit 20 px in from their edges.
		canvas.drawText("现金", 20, (getHeight() + (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent)) / 2, paint);
		canvas.drawText(percentFormat.format(percent), getWidth() - paint.measureText(percentFormat.format(percent)) - 20,
				(getHeight() + (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent)) / 2, paint);
	}

	public void setPercent(float percent) {
		this.percent = percent;
		
		// Keep small nonzero and near-full values visibly distinct from 0 and 100
		int progress = 0;
		// Example: 0.005 gives progress 1 and 0.995 gives 99, so such values never show an empty
		// or full bar; other values go through Functions.Z0 with "100".
		if (percent < 0.01 && percent > 0f) {
			progress = 1;
		} else if (percent > 0.99 && percent < 1f) {
			progress = 99;
		} else {
			progress = (int) Functions.Z0(this.percent + "", "100").floatValue();
		}
		setProgress(progress);
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	public TxtProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaint();
	}

	public TxtProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}
}
