/*
 * Hosts the bidding price chart inflated from layout_bond_bidding_price and wires its pieces
 * together: the seek bar, a MoveManager that reports back to this layout, and a touch holder
 * attached to the touch layout. Seek bar drags and MoveManager progress are kept in step through
 * onProgressChanged and onProgressChange, and each real change redraws the price and time views.
 * setContainer then hands the container and the shared MoveManager to the child views.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.BondPriceView.BondPriceViewSize;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MoveManager;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MoveManager.ProgressListener;

/**
 * 竞价主界面：价格内容
 *
 */
public class BondBiddingPriceLayout extends FrameLayout implements
		ProgressListener, OnSeekBarChangeListener {
	private BondPriceViewSize size;
	private BondPriceView<BondBiddingContainer> priceView;
	private BondTimeView timeView;
	private BondSeekLayout seekLayout;
	private BondMoveView<BondBiddingContainer> moveView;
	private BondBiddingMoveDetailView<BondBiddingContainer> detailView;
	private TextView label;
	private MoveManager moveManager;
	private BiddingTouchHolder touchHolder;

	public BondBiddingPriceLayout(Context context) {
		super(context);
		init();
	}

	public BondBiddingPriceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BondBiddingPriceLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * The casts rely on the inflated layout having views of these types under these ids. The
	 * MoveManager gets this layout as its ProgressListener, and the same touch holder goes to the
	 * touch layout here and to the price view in setContainer.
	 */
	private void init() {
		size = new BondPriceViewSize(getContext());
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_bond_bidding_price, this);
		label = (TextView) findViewById(R.id.label);
		label.setText("应价曲线");
		BondTouchLayout touchLayout = (BondTouchLayout) findViewById(R.id.move_layout);
		priceView = (BondPriceView<BondBiddingContainer>) findViewById(R.id.price_view);
		timeView = (BondTimeView) findViewById(R.id.time_view);
		seekLayout = (BondSeekLayout) findViewById(R.id.seek_layout);
		seekLayout.getSeekbar().setOnSeekBarChangeListener(this);
		moveView = (BondMoveView<BondBiddingContainer>) findViewById(R.id.move_view);
		detailView = (BondBiddingMoveDetailView<BondBiddingContainer>) findViewById(R.id.detail_view);
		moveManager = new MoveManager(this);
		touchHolder = new BiddingTouchHolder(moveManager, this);
		touchLayout.setBondTouchHolder(touchHolder);
		// Long presses on the price view are routed to the touch layout.
		priceView.setOnLongClickListener(touchLayout);
		priceView.setBondTimeView(timeView);
	}

	public void changeLookFace(LookFace lookFace) {
		priceView.changeLookFace(lookFace);
		seekLayout.changeLookFace(lookFace);
		moveView.changeLookFace(lookFace);
		detailView.changeLookFace(lookFace);
		timeView.changeLookFace(lookFace);
		// Only WHITE uses theme_white_black_1 for the label; every other face falls through to
		// theme_black_white_1.
		if (lookFace == LookFace.WHITE) {
			label.setTextColor(getResources().getColor(
					R.color.theme_white_black_1));
		} else {
			label.setTextColor(getResources().getColor(
					R.color.theme_black_white_1));
		}
	}

	public BondBiddingMoveDetailView<BondBiddingContainer> getDetailView() {
		return detailView;
	}

	public TextView getLabel() {
		return label;
	}

	public MoveManager getMoveManager() {
		return moveManager;
	}

	public BondMoveView getMoveView() {
		return moveView;
	}

	public BondPriceView<BondBiddingContainer> getPriceView() {
		return priceView;
	}

	public BondSeekLayout getSeekLayout() {
		return seekLayout;
	}

	/**
	 * Only the price and time views are redrawn on progress changes; the move and detail views are
	 * left alone here.
	 */
	public void invalidateChildView() {
		priceView.invalidate();
		timeView.invalidate();
	}

	@Override
	public void onProgressChange(int progress) {
		seekLayout.getSeekbar().setProgress(progress);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The equality check stops a loop between seek bar and manager; a user drag from 10 to 11
		// updates the manager to 11 and redraws once.
		if (progress != moveManager.getProgress()) {
			moveManager.setProgress(progress);
			invalidateChildView();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Usable track width is the view width less dip3 on each side and the price view's radius
		// on each side; e.g. 1000 px wide with dip3 at 12 px and radius 8 gives 1000 − 24 − 16 =
		// 960.
		float sizeWidth = getWidth() - getResources().getDimensionPixelSize(R.dimen.dip3) * 2 - size.radius * 2f;
		moveManager.onSizeChange(sizeWidth);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Gives the move view the shared MoveManager and the container, and passes the touch holder
	 * and manager to the price view so touches and drags act on the same move state.
	 */
	public void setContainer(BondBiddingContainer container) {
		moveView.setMoveData(moveManager);
		moveView.setContainer(container);
		timeView.setContainer(container);
		priceView.setBondContainer(container, touchHolder, moveManager);
	}
}
