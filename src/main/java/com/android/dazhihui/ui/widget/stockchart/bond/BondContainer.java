/*
 * Builds and drives the convertible-bond panel: a scroll view holding a top area (tab indicator,
 * center chart layout, and two hidden crosshair detail overlays stacked above them) and a bottom
 * list. Mode and deal-type changes come from the indicator or from the host tab. They are stored
 * in bondMode and bondDeal, pushed into the BondVo data model, and then fanned out to every child
 * view and to the host fragment's TabSelection. The BondVo comes from the StockChartContainer set
 * through setHolder; until then, data and activity lookups return null. layoutAsNeed sizes the
 * center area from the measured height and the orientation, and reposts itself until onSizeChanged
 * has recorded a height.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.StickyScrollView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MoveManager;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.BondConst;

import app.util.StockClassifier;

/**
 * 可转债 - 容器
 * 
 */
public class BondContainer extends FrameLayout implements ILookFaceView, IBondContainer<BondContainer> {

	/**
	 * Fills the whole container, so everything else in the panel scrolls inside it.
	 */
	public StickyScrollView mScrollView;
	
	/**
	 * Assigned only in setHolder. While it is null, getBondData and getViewAttachedActivity return
	 * null, and tab-selection syncing is skipped.
	 */
	public StockChartContainer mHolder;
	
	//分时成交，报价盘指示器
	public BondIndicator bondIndicator;

	/**
	 * Owns normalLayout (left, right and detail-switch views) and moveView. Most getters below
	 * reach through it, so they only work after init has built it.
	 */
	public BondCenterLayout centerLayout;

	//最下面的列表
	public BondListView<BondContainer> bondListView;

	//分时成交，报价盘十字星信息显示
	public BondQuoteMoveDetailView<BondContainer> quoteMoveDetailView;

	//成交tab十字星信息显示
	public BondDealMoveDetailView<BondContainer> dealMoveDetailView;

	/**
	 * Nesting: scrollLayout holds mTopGroup and mBottomView. mTopGroup holds mTopLayout plus the
	 * two overlays. mTopLayout holds the indicator and centerLayout.
	 */
	private LinearLayout scrollLayout;
	private ViewGroup mTopGroup;
	private LinearLayout mTopLayout;
	private LinearLayout mBottomView;
	
	/**
	 * Stays null until changeLookFace runs. switchRightLayout treats any value other than BLACK as
	 * the white theme.
	 */
	private LookFace lookFace;
	/**
	 * Starts as DEAL / ALL and changes only in onChangeMode and onChangeType. Children read the
	 * values back through getMode and getDealType.
	 */
	private BondConst.BondMode bondMode = BondConst.BondMode.DEAL;
	private BondConst.BondDeal bondDeal = BondConst.BondDeal.ALL;
	/**
	 * Recorded in onSizeChanged. layoutAsNeed waits until the height is positive.
	 */
	private int mWidth;
	private int height;

	public BondContainer(Context context) {
		super(context);
		init();
	}

	public BondContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BondContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		Context context = getContext();
		mScrollView = new StickyScrollView(getContext());
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setVerticalFadingEdgeEnabled(false);
		mScrollView.setHorizontalFadingEdgeEnabled(false);
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		addView(mScrollView, new LayoutParams(-1, -1));

		scrollLayout = createVerticalLinearLayout();
		mScrollView.addView(scrollLayout, new FrameLayout.LayoutParams(-1, -2));

		mTopGroup = new FrameLayout(context);
		scrollLayout.addView(mTopGroup, new LinearLayout.LayoutParams(-1, -1));

		mBottomView = createVerticalLinearLayout();
		scrollLayout.addView(mBottomView, new LinearLayout.LayoutParams(-1, -2));

		mTopLayout = createVerticalLinearLayout();
		mTopGroup.addView(mTopLayout, new FrameLayout.LayoutParams(-1, -1));

		// The overlays are added to the FrameLayout after mTopLayout, so they are drawn over the
		// indicator and chart when made visible. Both get 5dip horizontal padding.
		int dip5 = getResources().getDimensionPixelOffset(R.dimen.dip5);
		quoteMoveDetailView = new BondQuoteMoveDetailView<BondContainer>(getContext());
		quoteMoveDetailView.setContainer(this);
		quoteMoveDetailView.setVisibility(GONE);
		quoteMoveDetailView.setPadding(dip5, 0, dip5, 0);
		mTopGroup.addView(quoteMoveDetailView, new FrameLayout.LayoutParams(-1, -2));

		dealMoveDetailView = new BondDealMoveDetailView<BondContainer>(context);
		dealMoveDetailView.setContainer(this);
		dealMoveDetailView.setVisibility(GONE);
		dealMoveDetailView.setPadding(dip5, 0, dip5, 0);
		mTopGroup.addView(dealMoveDetailView, new FrameLayout.LayoutParams(-1, -2));

		bondIndicator = createBondIndicator();
		mTopLayout.addView(bondIndicator, new LinearLayout.LayoutParams(-1, -2));

		centerLayout = new BondCenterLayout(context);
		centerLayout.setContainer(this);
		mTopLayout.addView(centerLayout, new LinearLayout.LayoutParams(-1, -1));

		// Built last, then handed this container so it can read the mode and deal type.
		bondListView = new BondListView<BondContainer>(context);
		bondListView.setBondContainer(this);
		// The bottom list is as tall as its sections (BondListView.onMeasure).
		mBottomView.addView(bondListView, new LinearLayout.LayoutParams(-1, -2));
	}
	
	private LinearLayout createVerticalLinearLayout() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	private BondIndicator createBondIndicator() {
		BondIndicator bondIndicator = new BondIndicator(getContext());
		bondIndicator.setContainer(this);
		bondIndicator.setTag("sticky");
		// Maps the tab position to a BondDeal and tells the data model and the detail switch view.
		// It then runs the full onChangeType broadcast, which stores the type and updates every
		// child.
		bondIndicator.setListener(new BondIndicator.IndicatorListener() {
			@Override
			public void onItemSelected(String text, int position) {
				BondVo vo = getBondData();
				if (vo != null) {
					vo.onDealTypeChange(BondConst.BondDeal.getDealType(position));
				}
				BondConst.BondDeal dealType = BondConst.BondDeal.getDealType(position);
				BondDetailSwitchView<BondContainer> detailSwitchView = getDetailSwitchView();
				detailSwitchView.changeType(dealType);
				BondContainer.this.onChangeType(dealType);
			}

			@Override
			public void onScrollChange(int x, int y) {
			}
		});
		return bondIndicator;
	}
	
	/**
	 * Stores the theme for getDisplayLookFace and the switch-button icons, then passes it to each
	 * of the five child views.
	 */
	public void changeLookFace(LookFace lookFace) {
		this.lookFace = lookFace;
		
		bondIndicator.changeLookFace(lookFace);
		quoteMoveDetailView.changeLookFace(lookFace);
		dealMoveDetailView.changeLookFace(lookFace);
		bondListView.changeLookFace(lookFace);
		centerLayout.changeLookFace(lookFace);
	}

	/**
	 * The null-safe chain gives null when there is no holder, no data model, or no bond data.
	 */
	public BondVo getBondData() {
		StockVo vo = mHolder != null ? mHolder.getDataModel() : null;
		return vo != null ? vo.getBondVo() : null;
	}

	public BondConst.BondMode getMode() {
		return bondMode;
	}

	public BondConst.BondDeal getDealType() {
		return bondDeal;
	}

	@Override
	public IBondDetailSwitchView.BondDetailSwitchViewMode getDetailSwitchMode() {
		// Returns the same value as getSwitchDetailMode.
		return getDetailSwitchView().getDetailMode();
	}
	
	public BondDetailSwitchView<BondContainer> getDetailSwitchView() {
		return centerLayout.normalLayout.detailSwitchView;
	}

	public LookFace getDisplayLookFace() {
		return lookFace;
	}

	public BondLeftLayout getLeftLayout() {
		return centerLayout.normalLayout.leftLayout;
	}

	public BondMoveView getMoveLineView() {
		return centerLayout.moveView;
	}

	public BondPriceView<BondContainer> getPriceView() {
		return centerLayout.normalLayout.leftLayout.bondPriceView;
	}

	public LinearLayout getRightLayout() {
		return centerLayout.normalLayout.rightLayout;
	}

	public View getScrollView() {
		return mScrollView;
	}

	public IBondDetailSwitchView.BondDetailSwitchViewMode getSwitchDetailMode() {
		return getDetailSwitchView().getDetailMode();
	}

	@Override
	public Activity getViewAttachedActivity() {
		// Returns null when there is no holder or no holder fragment, or when the fragment has no
		// activity.
		Fragment holderFragment = mHolder != null ? mHolder.getHolder() : null;
		return holderFragment != null ? holderFragment.getActivity() : null;
	}

	public BondVolumeView<BondContainer> getVolumeView() {
		return centerLayout.normalLayout.leftLayout.bondVolumeView;
	}

	public void initViewData() {
		layoutAsNeed();
	}

	public boolean isMoveLineShow() {
		return getMoveLineView().getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 2942数据到达
	 */
	public void on2942DataReceived() {
		// Only the DEAL mode with the ALL deal type shows the data behind this callback, so any
		// other combination ignores it.
		if (getMode() == BondConst.BondMode.DEAL && getDealType() == BondConst.BondDeal.ALL) {
			this.centerLayout.normalLayout.leftLayout.updateAndInvalidate();
		}
	}
	
	/**
	 * 底部列表数据变化
	 */
	public void onBottomListDataChange() {
		this.bondListView.updateAndInvalidate();
	}
	
	@Override
	public void onChangeMode(BondConst.BondMode mode) {
		// The mode is stored before the children are notified, so a child that reads getMode()
		// back sees the new value. The data model is refreshed first, so the views redraw from
		// updated deal data.
		this.bondMode = mode;
		BondVo vo = getBondData();
		if (vo != null) {
			MoveManager moveData = this.centerLayout.normalLayout.leftLayout.getMoveData();
			vo.updateDealData(mode, getDealType(), moveData);
		}
		this.bondIndicator.onChangeMode(mode);
		this.centerLayout.normalLayout.leftLayout.onChangeMode(mode);
		getDetailSwitchView().onChangeMode(mode);
		this.bondListView.onChangeMode(mode);
	}

	@Override
	public void onChangeStock(StockVo vo) {
		// Only stocks that pass isBzJzVo are passed to the children. For any other stock, the
		// host's tab selection is reset instead.
		if (StockClassifier.isBzJzVo(vo)) {
			this.bondIndicator.onChangeStock(vo);
			this.centerLayout.normalLayout.leftLayout.onChangeStock(vo);
			getDetailSwitchView().onChangeStock(vo);
			this.bondListView.onChangeStock(vo);
		} else {
			TabSelection tabSelection;
			if (mHolder != null && mHolder.getHolder() != null) {
				tabSelection = mHolder.getHolder().getTabSelection();
			} else {
				tabSelection = null;
			}
			if (tabSelection != null) {
				tabSelection.reset();
			}
		}
	}

	@Override
	public void onChangeType(BondConst.BondDeal type) {
		// The type is stored before updateDealData, because that call reads it back through
		// getDealType().
		this.bondDeal = type;
		BondVo vo = getBondData();
		if (vo != null) {
			vo.onDealTypeChange(type);
			MoveManager moveData = this.centerLayout.normalLayout.leftLayout.getMoveData();
			vo.updateDealData(getMode(), getDealType(), moveData);
		}
		this.bondIndicator.onChangeType(type);
		this.quoteMoveDetailView.onChangeType(type);
		this.dealMoveDetailView.onChangeType(type);
		this.centerLayout.normalLayout.leftLayout.onChangeType(type);
		getDetailSwitchView().onChangeType(type);
		this.bondListView.onChangeType(type);

		// Tells the host fragment and its TabSelection, so the chosen deal type is remembered
		// outside this view.
		StockChartFragment holderFragment = mHolder != null ? mHolder.getHolder() : null;
		if (holderFragment != null) {
			holderFragment.onBondDealTypeChanged();
			TabSelection ts = holderFragment.getTabSelection();
			if (ts != null) {
				ts.onChangeBondDealType(type);
			}
		}

		// BIDDING hides the center chart and every other type shows it. The layout is recomputed
		// only when the visibility actually changed.
		boolean change = false;
		if (type == BondConst.BondDeal.BIDDING) {
			if (this.centerLayout.getVisibility() != View.GONE) {
				this.centerLayout.setVisibility(View.GONE);
				change = true;
			}
		} else {
			if (this.centerLayout.getVisibility() != View.VISIBLE) {
				this.centerLayout.setVisibility(View.VISIBLE);
				change = true;
			}
		}
		if (change) {
			layoutAsNeed();
		}
	}

	@Override
	public void onChangeType(BondConst.BondMode mode, BondConst.BondDeal deal) {
		// Applies the mode first and then the deal type. Each step runs its own full broadcast to
		// the children.
		onChangeMode(mode);
		onChangeType(deal);
	}
	
	public void onConfigurationChanged(int orientation) {
		// Portrait shows the bottom list and the right-panel switch button; landscape hides both.
		// In either case, layoutAsNeed runs again 300 ms later.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {//垂直
			mBottomView.setVisibility(View.VISIBLE);
			this.bondListView.invalidate();
			this.bondListView.requestLayout();
			this.centerLayout.normalLayout.leftLayout.switchButton.setVisibility(View.VISIBLE);
		} else {
			mBottomView.setVisibility(View.GONE);
			this.centerLayout.normalLayout.leftLayout.switchButton.setVisibility(View.GONE);
		}

		postDelayed(() -> layoutAsNeed(), 300);
	}

	/**
	 * 分时成交数据存在变化
	 */
	public void onMinuteDealDataChange() {
		this.centerLayout.normalLayout.leftLayout.updateAndInvalidate();
		this.centerLayout.normalLayout.leftLayout.moveView.postInvalidate();
	}

	public void onSetDataModel() {
		// Refreshes the left layout only when the bond data has a stock that passes isBzJzVo. It
		// then reapplies the stored theme, which may still be null.
		BondVo bondVo = getBondData();
		StockVo vo = bondVo != null ? bondVo.stockVo : null;
		if (StockClassifier.isBzJzVo(vo)) {
			this.centerLayout.normalLayout.leftLayout.onChangeStock(vo);
		}
		changeLookFace(getDisplayLookFace());
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a positive, changed dimension triggers a re-layout. For example, a first pass of
		// (0, 0) to (1080, 0) stores nothing, because neither test passes.
		boolean h1 = h > 0 && h != oldh;
		boolean w1 = w > 0 && w != oldw;
		if (h1 || w1) {
			this.mWidth = w;
			this.height = h;
			layoutAsNeed();
		}
	}
	
	/**
	 * 明细切换数据变化
	 */
	public void onSwitchDetailDataChange() {
		// Invalidating is skipped while the whole panel is hidden.
		if (getVisibility() == View.VISIBLE) {
			this.getDetailSwitchView().postInvalidate();
		}
	}
	
	/**
	 * 点击可转债tab
	 */
	public void onTabSelected(StockChartContainer.SwitchType type) {
		// Only the two bond tabs show the panel. BOND_DEAL maps to DEAL and BOND_QUOTE to QUOTE.
		// The indicator is moved to the deal type the TabSelection last saw, and the TabSelection
		// is told about the new mode if it differs.
		if (type == StockChartContainer.SwitchType.BOND_DEAL || type == StockChartContainer.SwitchType.BOND_QUOTE) {
			setVisibility(View.VISIBLE);
			BondConst.BondMode mode = type == StockChartContainer.SwitchType.BOND_DEAL ? BondConst.BondMode.DEAL : BondConst.BondMode.QUOTE;
			onChangeMode(mode);
			TabSelection tabSelection;
			if (mHolder != null && mHolder.getHolder() != null) {
				tabSelection = mHolder.getHolder().getTabSelection();
			} else {
				tabSelection = null;
			}
			if (tabSelection != null && tabSelection.getPreviousBondDeal() != this.bondDeal) {
				this.bondIndicator.select(tabSelection.getPreviousBondDeal());
			}
			if (tabSelection != null && tabSelection.getPreviousBondMode() != mode) {
				tabSelection.onChangeBondMode(mode);
			}
		} else {
			setVisibility(View.GONE);
		}
	}

	public void resetView() {
		// Clears the list, the left layout, the detail switch view and the price view when
		// switching.
		this.bondListView.clear();
		this.getLeftLayout().clear();
		//切换清空
		this.getDetailSwitchView().clear();
		this.getPriceView().clear();
	}
	
	public void setHolder(StockChartContainer stockChartContainer) {
		// The argument and its holder fragment are dereferenced immediately. The fragment becomes
		// the detail switch view's mode-change and pull-down listener.
		mHolder = stockChartContainer;
		BondDetailSwitchView<BondContainer> detailSwitchView = getDetailSwitchView();
		detailSwitchView.setOnDetailModeChangeListener(mHolder.getHolder());
		detailSwitchView.setOnPullDownListener(mHolder.getHolder());
	}

	public void setMoveViewVisibility(int visibility) {
		getMoveLineView().setVisibility(visibility);
		// Hiding the crosshair line also hides both detail overlays. Showing it leaves them as
		// they were.
		if (visibility == View.GONE) {
			quoteMoveDetailView.setVisibility(GONE);
			dealMoveDetailView.setVisibility(GONE);
		}
	}

	public void switchRightLayout() {
		ViewGroup rightLayout = this.getRightLayout();
		// Toggles the right panel. The switch-button arrow is chosen from the panel's new state
		// and the theme, using the minute_* icons for BLACK and the white_* icons otherwise.
		if (rightLayout.getVisibility() == View.VISIBLE) {
			rightLayout.setVisibility(View.GONE);
			if (lookFace == LookFace.BLACK) {
				this.centerLayout.normalLayout.leftLayout.switchButton.setImageResource(R.drawable.minute_mode_left);
			} else {
				this.centerLayout.normalLayout.leftLayout.switchButton.setImageResource(R.drawable.white_mode_left);
			}
		} else {
			rightLayout.setVisibility(View.VISIBLE);
			if (lookFace == LookFace.BLACK) {
				this.centerLayout.normalLayout.leftLayout.switchButton.setImageResource(R.drawable.minute_mode_right);
			} else {
				this.centerLayout.normalLayout.leftLayout.switchButton.setImageResource(R.drawable.white_mode_right);
			}
		}
		getMoveLineView().postInvalidate();
	}

	private void layoutAsNeed() {
		// 尚未得到尺寸时，稍后重试
		if (height <= 0) {
			post(() -> layoutAsNeed());
			return;
		}

		Resources resources = getResources();
		// This local height (30dip) shadows the field, so the container height is written as
		// this.height below.
		int height = resources.getDimensionPixelOffset(R.dimen.dip30);
		int titleHeight = resources.getDimensionPixelOffset(R.dimen.stockchart_top_height) 
				+ getResources().getDimensionPixelOffset(R.dimen.dip30) + 
				getResources().getDimensionPixelOffset(R.dimen.dip5) 
				+ getResources().getDimensionPixelOffset(R.dimen.stockchart_tab_height) + height;
		int fenHeadHeight = resources.getDimensionPixelOffset(R.dimen.dip28);
		int ori = getResources().getConfiguration().orientation;
		// Applies the orientation-specific visibility before the center area is sized.
		onConfigurationChanged(ori);
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.height, View.MeasureSpec.EXACTLY);
			
			ViewGroup.LayoutParams llp = centerLayout.normalLayout.getLayoutParams();
			llp.width = mWidth;
			// In landscape, the chart and crosshair layer take the full width and the container
			// height minus 30dip. For example, a height of 1000 with dip30 = 90 gives 910.
			llp.height = this.height - height;
			centerLayout.normalLayout.setLayoutParams(llp);
			ViewGroup.LayoutParams moveViewParams = centerLayout.moveView.getLayoutParams();
			moveViewParams.width = mWidth;
			moveViewParams.height = this.height - height;
			centerLayout.moveView.setLayoutParams(moveViewParams);
			
			centerLayout.measure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY);
			// In portrait, the chart height is the container height minus the title stack and the
			// 28dip header. For example, 1600 - 400 - 84 gives 1116.
			int centerHeight = this.height - titleHeight - fenHeadHeight;
			int centerHeightMeasurSpec = View.MeasureSpec.makeMeasureSpec(centerHeight, View.MeasureSpec.EXACTLY);
			
			ViewGroup.LayoutParams llp = centerLayout.normalLayout.getLayoutParams();
			llp.width = mWidth;
			llp.height = centerHeight;
			centerLayout.normalLayout.setLayoutParams(llp);
			ViewGroup.LayoutParams moveViewParams = centerLayout.moveView.getLayoutParams();
			moveViewParams.width = mWidth;
			moveViewParams.height = centerHeight;
			centerLayout.moveView.setLayoutParams(moveViewParams);
			
			centerLayout.measure(widthMeasureSpec, centerHeightMeasurSpec);

			// A spec of 0 is UNSPECIFIED with size 0, so these parents are measured at their
			// natural height for the fixed width.
			mTopLayout.measure(widthMeasureSpec, 0);
			mTopGroup.measure(widthMeasureSpec, 0);
			scrollLayout.measure(widthMeasureSpec, 0);

			mBottomView.setMinimumHeight(1);
		}
		centerLayout.requestLayout();
	}

	@Override
	public BondContainer getContainer() {
		return this;
	}

	@Override
	public void onDataChanged() {
	}

	public void onFragmentResume() {
	}

	@Override
	public void setContainer(BondContainer container) {
	}
}
