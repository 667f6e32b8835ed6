package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.bond.BondContainer;

import app.config.TypeFaceManager;
import app.core.ThemeManager;
import app.stock.bond.StockColorScheme;
import app.signing.BaseFragment;
import app.util.StockClassifier;

/**
 * One page of the stock detail pager: the header group above, then the minute chart, the five-day
 * chart, the K-line chart or the bond charts, one of them shown at a time by {@link SwitchType}.
 */
public class StockChartContainer extends LinearLayout {

    /** Which chart of the page is shown. */
    public enum SwitchType {
        MIN_CHART,
        KLINE_CHART,
        BOND_DEAL,
        BOND_QUOTE,
        MORE,
        TAB,
        /** The first and second lower tabs, opened straight from a "go_guba" link. */
        TAB1,
        TAB2
    }

    public StockChartHeaderGroup headerGroup;
    /** The header part above the charts (the header group, the price and the detail rows); hidden in landscape. */
    public final View headerView;
    public final MinChartContainer minChartContainer;
    private final FiveDayChartContainer fiveDayChartLayout;
    public final KChartContainer kChartContainer;
    /** The short-term moves list under the minute chart (also named chartView by callers). */
    public final MinShortThreadView shortThreadView;
    public final MinShortThreadView chartView;
    private final MinChartListView minListView;
    private final BondContainer bondContainer;
    private final StockChartDetaisView mDetailView;
    private final StockChartPriceView mPriceView;
    /** The K-line under the cursor, shown in place of the price and the detail rows while the K-line cursor is on. */
    private final KChartDetailView mKChartDetailView;

    private SwitchType mSwitchType = SwitchType.MIN_CHART;
    private boolean fiveDayMode;
    private StockChartFragment holder;
    private StockVo dataModel;
    private StockChartFragment.StockType stockType = StockChartFragment.StockType.NONE;
    private boolean currentContainer;
    private BaseFragment currentFragment;

    public StockChartContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        headerGroup = new StockChartHeaderGroup(context);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        headerView = header;
        mPriceView = new StockChartPriceView(context);
        mDetailView = new StockChartDetaisView(context);
        minChartContainer = new MinChartContainer(context);
        fiveDayChartLayout = new FiveDayChartContainer(context);
        kChartContainer = new KChartContainer(context);
        bondContainer = new BondContainer(context);
        header.addView(headerGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The price and the detail rows draw themselves to the height they are given; the large and elder
        // modes' price (font50, a long one dropped by 3 x dip4) and change (font35) need dip100 to stay apart.
        int priceHeight = getResources().getDimensionPixelSize(TypeFaceManager.instance.onLeftButton2() ? R.dimen.dip70 : R.dimen.dip100);
        header.addView(mPriceView, new LayoutParams(LayoutParams.MATCH_PARENT, priceHeight));
        header.addView(mDetailView, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dip85)));
        mKChartDetailView = new KChartDetailView(context);
        mKChartDetailView.setHolder(this);
        mKChartDetailView.setVisibility(GONE);
        header.addView(mKChartDetailView, new LayoutParams(LayoutParams.MATCH_PARENT, priceHeight + getResources().getDimensionPixelSize(R.dimen.dip85)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View[] charts = {minChartContainer, fiveDayChartLayout, kChartContainer, bondContainer};
        for (View chart : charts) {
            addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        shortThreadView = new MinShortThreadView(context);
        shortThreadView.setHolder(minChartContainer);
        chartView = shortThreadView;
        minListView = minChartContainer.getListView();
        // The strip lies in the minute chart's column right under the charts: opened, its list lengthens the column,
        // which 展开 scrolls (getScroolView), instead of taking the charts' height.
        ((LinearLayout) minListView.getParent()).addView(shortThreadView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        minChartContainer.setHolder(this);
        fiveDayChartLayout.setHolder(this);
        kChartContainer.setHolder(this);
        headerGroup.setHolder(this);
        mPriceView.setHolder(this);
        mDetailView.setHolder(this);
        applySwitch();
        applyLookFace(getCurrentLookFace());  // a page made after the screen was painted gets its look before its stock
    }

    public StockChartFragment getHolder() {
        return holder;
    }

    /** The fragment also takes the taps on the detail rows, which open its 盘口 popup. */
    public void setHolder(StockChartFragment holder) {
        this.holder = holder;
        mDetailView.setOnClickListener(holder);
        bondContainer.setHolder(this);
    }

    public StockVo getDataModel() {
        return dataModel;
    }

    public void setDataModel(StockVo stockVo) {
        this.dataModel = stockVo;
        if (StockClassifier.isBzJzVo(stockVo)) bondContainer.onChangeStock(stockVo);
    }

    public SwitchType getSwitchType() {
        return mSwitchType;
    }

    /** Sets the type without changing which chart is visible. */
    public void setmSwitchType(SwitchType type) {
        mSwitchType = type;
    }

    /** Shows the chart of the given type (the minute chart, not the five-day one); on a change the page asks for that chart's data. */
    public void switchTo(SwitchType type) {
        boolean changed = type != mSwitchType || fiveDayMode;
        mSwitchType = type;
        fiveDayMode = false;
        applySwitch();
        bondContainer.onTabSelected(type);
        if (changed && holder != null) {
            holder.onSwitchChartType();
        }
    }

    public boolean isFiveDayMode() {
        return fiveDayMode;
    }

    public void setFiveDayMode(boolean fiveDay) {
        fiveDayMode = fiveDay;
        applySwitch();
    }

    /** Makes the visible chart match the current switch type and five-day mode. */
    public void applySwitch() {
        boolean min = mSwitchType == SwitchType.MIN_CHART;
        boolean bond = mSwitchType == SwitchType.BOND_DEAL || mSwitchType == SwitchType.BOND_QUOTE;
        minChartContainer.setVisibility(min && !fiveDayMode ? VISIBLE : GONE);
        fiveDayChartLayout.setVisibility(min && fiveDayMode ? VISIBLE : GONE);
        kChartContainer.setVisibility(mSwitchType == SwitchType.KLINE_CHART ? VISIBLE : GONE);
        bondContainer.setVisibility(bond ? VISIBLE : GONE);
    }

    public MinChartContainer getMinChartContainer() {
        return minChartContainer;
    }

    public KChartContainer getKChartContainer() {
        return kChartContainer;
    }

    public BondContainer getBondContainer() {
        return bondContainer;
    }

    public FiveDayChartContainer getFiveDayChartLayout() {
        return fiveDayChartLayout;
    }

    public StockChartDetaisView getmDetailView() {
        return mDetailView;
    }

    public StockChartPriceView getmPriceView() {
        return mPriceView;
    }

    /** While the K-line cursor is on, its K-line's panel takes the place of the price and the detail rows. */
    public void setKChartDetailViewVisible(boolean visible) {
        mPriceView.setVisibility(visible ? GONE : VISIBLE);
        mDetailView.setVisibility(visible ? GONE : VISIBLE);
        mKChartDetailView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            mKChartDetailView.updateValues();
        }
    }

    /** Redraws the header views and the visible chart. */
    public void refreshViews() {
        mPriceView.postInvalidate();
        mDetailView.postInvalidate();
        if (mSwitchType == SwitchType.KLINE_CHART) {
            kChartContainer.postInvalidate();
        } else if (fiveDayMode) {
            fiveDayChartLayout.postInvalidate();
        } else {
            minChartContainer.postInvalidate();
        }
    }
    public StockVo getStockVo() {
        return dataModel;
    }

    public StockVo getCurrentStockVo() {
        return dataModel;
    }

    public void setStockVo(StockVo stockVo) {
        setDataModel(stockVo);
    }

    public StockChartFragment.StockType getStockType() {
        return stockType;
    }

    /** Sets the kind of stock shown; the list under the minute chart is hidden until asked for. */
    public void switchStockType(StockChartFragment.StockType type, boolean windowChanged) {
        stockType = type;
        if (windowChanged) {
            minListView.setVisibility(GONE);
        }
        applySwitch();
    }

    /** Whether this page is the one the pager shows. */
    public void setIsCurrentContainer(boolean current) {
        currentContainer = current;
    }

    public boolean isCurrentContainer() {
        return currentContainer;
    }

    /** The fragment of the tab area under the charts, or null when none is shown. */
    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment fragment) {
        currentFragment = fragment;
    }

    /** Paints the header rows and the charts in the given look, with the chart colours (StockColorScheme) of that look. */
    public void applyLookFace(LookFace lookFace) {
        StockColorScheme.getInstance().setLookFace(lookFace);
        headerGroup.applyLookFace(lookFace);
        mDetailView.applyTheme(lookFace);
        minChartContainer.applyLookFace(lookFace);
        fiveDayChartLayout.applyTheme(lookFace);
        kChartContainer.applyLookFace(lookFace);
        mKChartDetailView.setLookFace(lookFace);
        shortThreadView.applyTheme(lookFace);
        bondContainer.changeLookFace(lookFace);
    }

    public LookFace getCurrentLookFace() {
        return ThemeManager.getInstance().getLookFace();
    }

    /** The view that scrolls the page: the minute chart's column (charts over the deal list). */
    public View getScroolView() {
        return minChartContainer.scrollView;
    }

    public String getSwitchName(SwitchType type) {
        return type == null ? null : type.name();
    }

    /** The type of the name getSwitchName gave; an unknown name gives the minute chart. */
    public SwitchType getSwitchTypeByName(String name) {
        for (SwitchType type : SwitchType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return SwitchType.MIN_CHART;
    }

    public void switchChart(SwitchType type) {
        switchTo(type);
    }

    /** Index 0 (the landscape bar's 五日) is the five-day chart, whose data the page then asks for; anything else the K-line chart. */
    public void switchToIndex(int index) {
        if (index == 0) {
            switchTo(SwitchType.MIN_CHART);
            setFiveDayMode(true);
            if (holder != null) {
                holder.requestFiveDayData(true);
            }
        } else {
            switchTo(SwitchType.KLINE_CHART);
        }
    }

    public boolean isFiveDayChart() {
        return fiveDayMode;
    }

    /** Shows the list of the given MinChartListView type under the minute chart, with the rows the page read for it. */
    public void showListType(int type) {
        minListView.setStockType(type);
        minListView.setStockData(dataModel.getPlate2955Data());
        minListView.setVisibility(VISIBLE);
        minListView.postInvalidate();
    }

    /** The data of the list of the given type changed; it redraws if it shows that type. */
    public void refreshMinList(int type) {
        if (minListView.stockType == type) {
            minListView.requestLayout();
            minListView.postInvalidate();
        }
    }

    /** Shows or hides the parts under the charts (short-term moves and the list). */
    public void setExtraViewVisibility(int visibility) {
        shortThreadView.setVisibility(visibility);
        if (visibility != VISIBLE) {
            minListView.setVisibility(visibility);
        }
    }

    /** The constituents list of an index, with their contributions, is shown under its chart. */
    public void showIndexContribution() {
        showListType(MinChartListView.TYPE_INDEX_CONSTITUENTS);
    }

    public void refreshPriceInfo() {
        mPriceView.postInvalidate();
        mDetailView.postInvalidate();
    }

    public void refreshStats() {
        refreshPriceInfo();
    }

    public void refreshFundFlow() {
        minChartContainer.refreshCapitalFlow();
    }

    public void refreshCapitalView() {
        minChartContainer.refreshCapitalFlow();
    }

    public void refreshView() {
        refreshViews();
    }

    /** Loads the stock's data into the visible chart and redraws it. */
    public void refreshChart() {
        if (mSwitchType == SwitchType.KLINE_CHART) {
            kChartContainer.refreshData();
        } else if (fiveDayMode) {
            fiveDayChartLayout.refreshChart();
        } else {
            minChartContainer.refreshData();
        }
        refreshPriceInfo();
    }

    public void updateMinChart() {
        minChartContainer.refreshData();
    }

    public void resetMinChart() {
        minChartContainer.reset();
    }

    public void resetMinuteChart() {
        minChartContainer.clearChart();
    }

    public void clearKData() {
        kChartContainer.resetData(true);
    }

    public void clearMinData() {
        minChartContainer.clearChart();
    }

    /** Leaves cursor modes and goes back to the minute chart. */
    public void clearState() {
        kChartContainer.resetSelection();
        minChartContainer.setMoveViewVisibility(GONE);
        fiveDayMode = false;
        switchTo(SwitchType.MIN_CHART);
    }

    /**
     * Chip cost figures for a moment of the chart: the panel of that chart shows the figures the
     * stock holds for it.
     */
    public void requestStockCost(int date, int time, int count, SwitchType type) {
        if (type == SwitchType.KLINE_CHART) {
            kChartContainer.setChengBenViewVisiable(VISIBLE);
        } else {
            minChartContainer.getStockCostView().refreshDetails();
        }
    }

    public void onStockCostViewHeightChanged() {
        requestLayout();
    }

    /** Landscape hides the header and the parts under the charts. */
    public void updateOrientation(int orientation) {
        int visibility = orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? GONE : VISIBLE;
        headerView.setVisibility(visibility);
        setExtraViewVisibility(visibility);
        minChartContainer.adjustForLandscape();
        refreshViews();
    }

    /** Stops the header's pending work and drops the page's state, e.g. when it leaves the pager. */
    public void release() {
        headerGroup.handler.removeCallbacksAndMessages(null);
        StockChartHeaderGroup.resetMajorEvent(this);
        currentFragment = null;
    }

    public void destroy() {
        release();
        holder = null;
        dataModel = null;
    }
}
