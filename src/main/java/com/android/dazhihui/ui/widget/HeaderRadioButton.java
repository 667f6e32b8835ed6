package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.common.DensityUtil2;

/**
 * Draws a 1 dp wide strip down the right edge of a RadioButton when asked to. The strip is painted
 * after the normal drawing, and its colour is chosen from the current theme each time
 * setBackgroundResource is called.
 */
public class HeaderRadioButton extends RadioButton {
	public boolean drawIndicator;
	public Paint indicatorPaint = new Paint();
	/**
	 * One Rect is reused for every draw instead of being allocated inside onDraw.
	 */
	public Rect bounds;

	
	public HeaderRadioButton(Context context) {
		super(context);
		initPaint();
	}

	public HeaderRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public HeaderRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	public final void initPaint(){
		indicatorPaint.setColor(Color.parseColor("#688DF5"));
		bounds = new Rect();
	}
	
	/**
	 * 设置是否绘制右侧竖线
	 * @param drawIndicator
	 */
	public void setDrawIndicator(boolean drawIndicator) {
		// Does not invalidate; the change appears on the next redraw.
		this.drawIndicator = drawIndicator;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(drawIndicator){
			//绘制右侧竖线
			bounds.set(getWidth()-DensityUtil2.dip2px(1.0f), 0, getWidth(), getHeight());
			canvas.drawRect(bounds, indicatorPaint);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		// The theme is read at call time, and the colour is set before super so the redraw caused
		// by the background change already uses it.
		if(ThemeManager.getInstance().getLookFace() == LookFace.WHITE){
			indicatorPaint.setColor(Color.parseColor("#688DF5"));
		}else {
			indicatorPaint.setColor(Color.parseColor("#4B5663"));
		}
		super.setBackgroundResource(resid);
	}

}
