/*
 * Stacks the normal center content and a full-size BondMoveView in one frame, with the move view
 * on top but starting GONE. setContainer gives both children the container and links them: the
 * left layout gets the move view, and the move view takes the left layout's move data.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.LookFace;

public class BondCenterLayout extends FrameLayout {

	public BondCenterContentLayout normalLayout;
	public BondMoveView moveView;

	public BondCenterLayout(Context context) {
		super(context);
		init();
	}

	public BondCenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BondCenterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		normalLayout = new BondCenterContentLayout(getContext());
		LayoutParams params = new LayoutParams(-1, -1);
		addView(normalLayout, params);
		moveView = new BondMoveView<BondContainer>(getContext());
		moveView.setVisibility(View.GONE);
		params = new LayoutParams(-1, -1);
		addView(moveView, params);
	}

	public void changeLookFace(LookFace lookFace) {
		normalLayout.changeLookFace(lookFace);
		moveView.changeLookFace(lookFace);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both children are measured at exactly the new size, including the GONE move view that
		// the frame's normal measure pass skips, so it already matches the frame when shown.
		normalLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), //
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		moveView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), //
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	public void setContainer(BondContainer container) {
		normalLayout.setContainer(container);
		moveView.setContainer(container);
		// Attaches the move view to the left layout, then gives the move view whatever the left
		// layout returns as its move data, so both work from that same data.
		normalLayout.leftLayout.setBondMoveView(moveView);
		moveView.setMoveData(normalLayout.leftLayout.getMoveData());
	}
}
