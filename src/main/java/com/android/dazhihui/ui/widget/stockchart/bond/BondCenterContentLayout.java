/*
 * Splits the middle area horizontally into a BondLeftLayout and a vertical column holding a
 * BondDetailSwitchView that fills it. The two sides share width by weight: 2:1 in portrait and 4:1
 * in landscape, reapplied from the current configuration whenever the size or configuration
 * changes. Look-face and container calls are passed on to both sides.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.screen.LookFace;

/**
 * 中间内容部分：见 {@link BondCenterLayout}
 *
 */
public class BondCenterContentLayout extends LinearLayout {

	private static final int WEIGHT_PORTRAIT_LEFT = 2;
	private static final int WEIGHT_PORTRAIT_RIGHT = 1;
	private static final int WEIGHT_LANDSCAPE_LEFT = 4;
	private static final int WEIGHT_LANDSCAPE_RIGHT = 1;
	public BondLeftLayout leftLayout;
	public LinearLayout rightLayout;

	public BondDetailSwitchView<BondContainer> detailSwitchView;

	public BondCenterContentLayout(Context context) {
		super(context);
		init();
	}

	public BondCenterContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BondCenterContentLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		leftLayout = new BondLeftLayout(getContext());
		// Width 0 with weight 2 and height -1 (MATCH_PARENT), so the split starts at the portrait
		// ratio before resetWeight first runs.
		LayoutParams params = new LayoutParams(0, -1, 2);
		addView(leftLayout, params);
		rightLayout = new LinearLayout(getContext());
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		params = new LayoutParams(0, -1, 1);
		addView(rightLayout, params);
		detailSwitchView = new BondDetailSwitchView<BondContainer>(getContext());
		params = new LayoutParams(-1, -1);
		rightLayout.addView(detailSwitchView, params);
	}

	/**
	 * Orientation comes from the resources, not the view size: a 1500 px landscape width gives
	 * 1200 px left and 300 px right, a 900 px portrait width gives 600 and 300. Setting the params
	 * again requests a new layout.
	 */
	private void resetWeight() {
		int orientation = getResources().getConfiguration().orientation;
		LayoutParams leftParams = (LayoutParams) leftLayout.getLayoutParams();
		LayoutParams rightParams = (LayoutParams) rightLayout.getLayoutParams();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			leftParams.weight = WEIGHT_LANDSCAPE_LEFT;
			rightParams.weight = WEIGHT_LANDSCAPE_RIGHT;
		} else {
			leftParams.weight = WEIGHT_PORTRAIT_LEFT;
			rightParams.weight = WEIGHT_PORTRAIT_RIGHT;
		}
		leftLayout.setLayoutParams(leftParams);
		rightLayout.setLayoutParams(rightParams);
	}

	public void changeLookFace(LookFace lookFace) {
		leftLayout.changeLookFace(lookFace);
		detailSwitchView.changeLookFace(lookFace);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		resetWeight();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Also reapplied on size changes, which includes the first layout after the view is
		// attached.
		resetWeight();
	}

	public void setContainer(BondContainer container) {
		leftLayout.setContainer(container);
		detailSwitchView.setContainer(container);
	}
}
