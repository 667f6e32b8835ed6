/*
 * Draws one row of strings side by side, each in its own colour and vertically centred in the
 * view. setData and setTextSize store their values and ask for a redraw, and onDraw lays the
 * strings out from left to right.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

/* 横屏的详细面板显示 */
public class MinChartLandDetailView extends View {
	/** 文字之间的间距 */
	public int gap;
	/** 字体大小 */
	public int textSize;
	/** 画笔 */
	public Paint paint;
	/** 矩形，用于辅助测量 */
	public Rect bounds = new Rect();
	/** 显示的文字 */
	public String[] texts;
	/** 颜色 */
	public int[] colors;

	public MinChartLandDetailView(Context context) {
		super(context);
		init();
	}

	public MinChartLandDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MinChartLandDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls this, so the paint, the text size and the gap exist before the first
	 * draw.
	 */
	public final void init() {
		textSize = this.getResources().getDimensionPixelSize(R.dimen.font14);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);// 设置文字大小
		gap = this.getResources().getDimensionPixelSize(R.dimen.dip10);
	}

	/**
	 * 设置数据
	 */
	public void setData(String[] texts, int[] colors) {
		this.texts = texts;
		this.colors = colors;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();

		if (texts == null || colors == null) {
			return;
		}
		// This is the top of a textSize-high line centred in the view, and subtracting the
		// negative ascent turns it into a baseline. For example, height 40 and textSize 20 give y
		// 10.
		int y = (height - textSize) / 2;// 用于给文字浮一个基线
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);

		int ascent = (int) paint.getFontMetrics().ascent;

		int x = 0;// 起点
		// 绘制文字
		for (int i = 0; i < texts.length; i++) {
			// colors is read with the indexes of texts, so it needs at least as many entries as
			// texts.
			paint.setColor(colors[i]);
			canvas.drawText(texts[i], x, y - ascent, paint);
			paint.getTextBounds(texts[i], 0, texts[i].length(), bounds);
			// The next string starts after this one's measured ink width plus gap.
			x += (bounds.width() + gap);
		}

	}

	/**
	 * 设置字体大小
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		invalidate();
	}
}
