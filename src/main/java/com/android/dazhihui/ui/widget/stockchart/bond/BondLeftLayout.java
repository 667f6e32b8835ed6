/*
 * Builds the left chart column of the convertible-bond view, stacked top to bottom: the price
 * chart, the time axis, a zoom seek bar, and a volume area with a switch button overlaid on its
 * right edge. The price chart gets three times the volume area's spare height. One MoveManager
 * holds the scroll and zoom state that the price and volume views both read. The seek bar and the
 * manager keep each other's progress in step. Mode, deal-type and look-face changes read the
 * container, so setContainer has to run before them. updateAndInvalidate recomputes the bond data
 * through the manager and refreshes the child views.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MoveManager;
import com.android.dazhihui.ui.widget.stockchart.bond.left.TouchHolder;
import com.android.dazhihui.util.BondConst;

import app.core.ThemeManager;

// 可转债
public class BondLeftLayout extends BondTouchLayout implements IBondView<BondContainer>, MoveManager.ProgressListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Receives this layout, which implements its ProgressListener, so progress set inside the
	 * manager can be mirrored onto the seek bar through onProgressChange.
	 */
	private final MoveManager moveManager = new MoveManager(this);// 移动管理类
	/**
	 * Last deal type seen. It starts null, so the first onChangeType always differs from it and
	 * resets the zoom.
	 */
	private BondConst.BondDeal mDealType;
	/**
	 * Last mode seen. It starts null, so the first onChangeMode always resets the zoom.
	 */
	private BondConst.BondMode mModeType;
	/**
	 * Supplies the radius that onSizeChanged subtracts from both sides of the chart width.
	 */
	private BondPriceView.BondPriceViewSize size;

	public BondPriceView<BondContainer> bondPriceView;
	public BondVolumeView<BondContainer> bondVolumeView;// 原势量能
	public BondMoveView<BondContainer> moveView;// 移动 缩放
	public BondTimeView timeView;

	private BondContainer bondContainer;// 容器

	private BondSeekLayout seekLayout;
	private SeekBar seekBar;
	public ImageView switchButton;

	public BondLeftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public BondLeftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BondLeftLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Hides the zoom bar only in DEAL mode on the ALL or MATCH deal tab. For example, DEAL with
	 * any other deal type, or any QUOTE case, keeps it visible.
	 */
	private void change(BondConst.BondMode mode, BondConst.BondDeal type) {
		boolean dealTab = type == BondConst.BondDeal.ALL || type == BondConst.BondDeal.MATCH;
		if (mode == BondConst.BondMode.DEAL && dealTab) {
			seekLayout.setVisibility(View.GONE);
		} else {
			seekLayout.setVisibility(View.VISIBLE);
		}
		postInvalidate();
	}

	private void init() {
		Context context = getContext();
		timeView = new BondTimeView(context);

		setOrientation(LinearLayout.VERTICAL);
		size = new BondPriceView.BondPriceViewSize(context);
		bondPriceView = new BondPriceView<BondContainer>(context);
		// Height 0 with weight 3, against weight 1 for the volume frame, splits the leftover
		// height 3:1 once the wrap-content time row and seek row are measured.
		LinearLayout.LayoutParams tmp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3);
		addView(bondPriceView, tmp);
		bondPriceView.setOnLongClickListener(this);
		tmp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(timeView, tmp);
		// The price view is handed the time axis view so the two can be drawn together.
		bondPriceView.setBondTimeView(timeView);
		// 缩放进度条
		seekLayout = new BondSeekLayout(context);
		seekBar = seekLayout.getSeekbar();
		seekBar.setOnSeekBarChangeListener(this);
		tmp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tmp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
		addView(seekLayout, tmp);
		// 量能区，右侧叠加切换按钮
		FrameLayout bar = new FrameLayout(context);
		addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		bondVolumeView = new BondVolumeView<BondContainer>(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		bar.addView(bondVolumeView, params);
		Resources resources = context.getResources();
		switchButton = new ImageView(context);
		switchButton.setImageResource(R.drawable.white_mode_right);
		switchButton.setPadding(resources.getDimensionPixelOffset(R.dimen.dip10), 0, 0, 0);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				resources.getDimensionPixelOffset(R.dimen.dip26), LinearLayout.LayoutParams.MATCH_PARENT);
		params1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		bar.addView(switchButton, params1);
	}

	/**
	 * Returns the manager and the seek bar to progress 0. SeekBar only reports actual changes, so
	 * onProgressChanged fires only if the bar was not already at 0.
	 */
	private void resetScaleOnTypeChanged() {
		moveManager.reset();
		seekBar.setProgress(0);
	}

	/**
	 * Positive direction means chart content remains to the right. With a desired width of 1000,
	 * scrollX 300 and view width 600, the remaining 100 is above 0, so it returns true. Negative
	 * direction is true whenever scrollX is above 0. Zero is always false.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (direction > 0) {
			float desireWidth = moveManager.getDesireWidth();
			float maxDeltaX = desireWidth - moveManager.getScrollX() - getWidth();
			return maxDeltaX > 0;
		} else if (direction < 0) {
			return moveManager.getScrollX() > 0;
		} else {
			return false;
		}
	}

	/**
	 * The switch icon depends on both the theme and whether the container's right layout is
	 * visible. This dereferences bondContainer, so it needs setContainer first.
	 */
	@Override
	public void changeLookFace(LookFace lookFace) {
		bondPriceView.changeLookFace(lookFace);
		bondVolumeView.changeLookFace(lookFace);
		seekLayout.changeLookFace(lookFace);
		if (bondContainer.getRightLayout().getVisibility() == View.VISIBLE) {
			if (lookFace == LookFace.BLACK) {
				switchButton.setImageResource(R.drawable.minute_mode_right);
			} else {
				switchButton.setImageResource(R.drawable.white_mode_right);
			}
		} else {
			if (lookFace == LookFace.BLACK) {
				switchButton.setImageResource(R.drawable.minute_mode_left);
			} else {
				switchButton.setImageResource(R.drawable.white_mode_left);
			}
		}
	}

	public void clear() {
		moveManager.reset();
		seekBar.setProgress(0);
	}

	/**
	 * Falls back to the global theme until a container is attached.
	 */
	@Override
	public LookFace getDisplayLookFace() {
		BondContainer bondLookFaceProvider = bondContainer;
		if (bondLookFaceProvider != null) {
			return bondContainer.getDisplayLookFace();
		} else {
			return ThemeManager.getInstance().getLookFace();
		}
	}

	public MoveManager getMoveData() {
		return moveManager;
	}

	@Override
	public Activity getViewAttachedActivity() {
		if (bondContainer != null) {
			return bondContainer.getViewAttachedActivity();
		} else {
			return null;
		}
	}

	public void invalidateChildView() {
		bondPriceView.invalidate();
		bondVolumeView.invalidate();
		timeView.invalidate();
	}

	/**
	 * Resets the zoom only on a real mode change, then forwards the mode and updates seek bar
	 * visibility using the container's current deal type.
	 */
	@Override
	public void onChangeMode(BondConst.BondMode mode) {
		if (mModeType != mode) {
			resetScaleOnTypeChanged();
		}
		mModeType = mode;
		timeView.onChangeMode(mode);
		bondPriceView.onChangeMode(mode);
		bondVolumeView.onChangeMode(mode);
		change(mode, bondContainer.getDealType());
	}

	@Override
	public void onChangeStock(StockVo stock) {
		// Children get the new stock first; clear then drops the scroll and zoom left from the
		// previous stock.
		timeView.onChangeStock(stock);
		bondPriceView.onChangeStock(stock);
		bondVolumeView.onChangeStock(stock);
		clear();
	}

	@Override
	public void onChangeType(BondConst.BondDeal type) {
		if (mDealType != type) {
			resetScaleOnTypeChanged();
		}
		mDealType = type;
		timeView.onChangeType(type);
		bondPriceView.onChangeType(type);
		bondVolumeView.onChangeType(type);
		change(bondContainer.getMode(), type);
	}

	@Override
	public void onChangeType(BondConst.BondMode mode, BondConst.BondDeal type) {

		// Mode goes first, then type. Either may reset the zoom, and change() runs twice, the
		// second time with the container's mode.
		onChangeMode(mode);
		onChangeType(type);
	}

	@Override
	public void onProgressChange(int progress) {
		seekBar.setProgress(progress);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The guard skips a call back into the manager when the bar was moved by onProgressChange.
		// Both user and programmatic moves are handled the same way.
		if (progress != moveManager.getProgress()) {
			moveManager.setProgress(progress);
			invalidateChildView();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The manager gets the width minus the radius on each side. For example, 1080 wide with
		// radius 10 gives 1060.
		moveManager.onSizeChange(getWidth() - size.radius * 2);
	}

	public void setBondMoveView(BondMoveView<BondContainer> move) {
		moveView = move;
	}

	/**
	 * Recomputes the bond's deal data for the container's mode and deal type using the manager's
	 * scroll and zoom. The children are notified even when there is no bond data yet.
	 */
	public void updateAndInvalidate() {
		BondContainer tmp = getContainer();
		BondVo bond = tmp.getBondData();
		if (bond != null) {
			bond.updateDealData(tmp.getMode(), tmp.getDealType(), moveManager);
		}
		bondPriceView.onDataChanged();
		bondVolumeView.onDataChanged();
		timeView.onDataChanged();
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public BondContainer getContainer() {
		return bondContainer;
	}

	@Override
	public void setContainer(BondContainer container) {
		bondContainer = container;
		// One TouchHolder is shared by this layout and both charts, so touches on any of them go
		// through the same handler.
		TouchHolder holder = new TouchHolder(this);
		setBondTouchHolder(holder);
		bondPriceView.setBondContainer(container, holder, moveManager);
		bondVolumeView.setBondContainer(container, holder, moveManager);
		seekLayout.setBondContainer(container);
		// A tap on the price chart moves DEAL to BOND_QUOTE. QUOTE goes to BOND_DEAL in landscape
		// and to the K-line chart otherwise. Any other mode, or a missing mHolder, does nothing.
		bondPriceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BondContainer container = bondContainer;
				StockChartContainer mHolder = container.mHolder;
				if (mHolder == null) {
					return;
				}
				BondConst.BondMode mode = container.getMode();
				if (mode == BondConst.BondMode.DEAL) {
					mHolder.switchTo(StockChartContainer.SwitchType.BOND_QUOTE);
				} else if (mode == BondConst.BondMode.QUOTE) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mHolder.switchTo(StockChartContainer.SwitchType.BOND_DEAL);
					} else {
						mHolder.switchTo(StockChartContainer.SwitchType.KLINE_CHART);
					}
				}
			}
		});
		switchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bondContainer.switchRightLayout();
			}
		});
	}

}
