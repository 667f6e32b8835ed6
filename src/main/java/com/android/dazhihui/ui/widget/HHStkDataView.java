/*
 * Shows one row of trading figures. The constructor inflates a fixed layout and finds five text
 * views. setData copies the matching five string fields of an HHStkVo into them.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.HHStkVo;

public class HHStkDataView extends RelativeLayout{

	public TextView timeView;
	public TextView buyView;
	public TextView sellView;
	public TextView initVolView;
	public TextView curVolView;

	public HHStkDataView(Context context) {
		// Both shorter constructors delegate here with defStyleAttr 0, so the lookup below runs
		// once per instance.
		this(context, null, 0);
	}

	public HHStkDataView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HHStkDataView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating with this as parent attaches the layout directly, and the returned view is
		// this widget itself.
		View view = LayoutInflater.from(context).inflate(R.layout.hh_stock_view, this);
		timeView = (TextView) view.findViewById(R.id.time);
		buyView = (TextView) view.findViewById(R.id.buy);
		sellView = (TextView) view.findViewById(R.id.sell);
		initVolView = (TextView) view.findViewById(R.id.initVol);
		curVolView = (TextView) view.findViewById(R.id.curVol);
	}

	/**
	 * Expects a non-null value; each field is passed unchanged to setText, replacing the previous
	 * row.
	 */
	public void setData(HHStkVo data){
		timeView.setText(data.time);
		buyView.setText(data.buy);
		sellView.setText(data.sell);
		initVolView.setText(data.initVol);
		curVolView.setText(data.curVol);
	}
}
