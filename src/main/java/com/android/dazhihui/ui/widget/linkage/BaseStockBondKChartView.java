/*
 * Abstract base for linked K-line chart views. It holds public state (a container, position and
 * index values, two labels, a reusable Rect), and subclasses supply getting and setting the KParam
 * they show.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.dazhihui.ui.screen.view.IKChartContainer;
import com.android.dazhihui.ui.widget.kchart.KParam;

/**
 * 联动k线图基类
 */
public abstract class BaseStockBondKChartView extends BaseStockBondView {

	public IKChartContainer container;

	public int position;

	public int index;

	public int lastIndex;

	/**
	 * Fixed at two slots; entries start null.
	 */
	public String[] labels = new String[2];

	/**
	 * Final, so callers change this one Rect in place instead of replacing it.
	 */
	public final Rect bounds = new Rect();

	public BaseStockBondKChartView(Context context) {
		super(context);
	}

	public BaseStockBondKChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseStockBondKChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract KParam getKParam();

	public abstract void setKParam(KParam param);

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
