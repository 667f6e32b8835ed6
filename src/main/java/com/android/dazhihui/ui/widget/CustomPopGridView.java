/*
 * A GridView that measures tall enough for every row and draws a gray horizontal line at the top
 * of each child after its children are drawn.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.R;

public class CustomPopGridView extends GridView {
	public Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int viewHeight;
	public int viewWidth;
	public int dividerWidth;
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// An AT_MOST spec with a very large size lets the grid measure as tall as its content
		// instead of the height the parent offers.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public CustomPopGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.dividerWidth=context.getResources().getDimensionPixelOffset(R.dimen.dip1);
		this.spacing=context.getResources().getDimensionPixelOffset(R.dimen.dip6);
	}

	public CustomPopGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.dividerWidth=context.getResources().getDimensionPixelOffset(R.dimen.dip1);
		this.spacing=context.getResources().getDimensionPixelOffset(R.dimen.dip6);
	}

	public int spacing;

	public CustomPopGridView(Context context) {
		super(context);
		this.dividerWidth=context.getResources().getDimensionPixelOffset(R.dimen.dip1);
		this.spacing=context.getResources().getDimensionPixelOffset(R.dimen.dip6);
	}

	// 画分割线
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		dividerPaint.setColor(Color.GRAY);
		// The stroke is half of the dip1 dimension, for example 1 px when dip1 resolves to 2 px.
		dividerPaint.setStrokeWidth(dividerWidth / 2);

		for (int i = 0; i < childCount; i++) {
			View mView = getChildAt(i);
			// The first child's line is forced to y 0; children of the same row share a top, so
			// their lines are drawn at the same y.
			float y = i == 0 ? 0 : mView.getTop();
			// viewWidth stays 0 until onSizeChanged sees a non-zero height, and the lines have
			// zero length until then.
			canvas.drawLine(0, y, viewWidth, y, dividerPaint);
		}

	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A zero height is ignored, so the last real size is kept. The parent implementation is
		// always called.
		super.onSizeChanged(w, h, oldw, oldh);
		if (h != 0) {
			this.viewHeight = h;
			this.viewWidth = w;
		}
	}
}
