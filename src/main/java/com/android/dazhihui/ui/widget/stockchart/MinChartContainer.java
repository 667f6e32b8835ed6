package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;

import app.util.StockClassifier;

/**
 * The minute (intraday) chart of a stock page, held by a {@link StockChartContainer}: a title
 * strip, the price line (with the pre-open auction panel on its left) beside the trade queue /
 * detail panel, the index panel with its volume bars, and the deal list at the bottom. A cursor
 * overlay covers the charts while the user points at a minute.
 */
public class MinChartContainer extends FrameLayout implements View.OnLongClickListener {

    /** NORMAL is the plain chart; CURSOR is the mode where the cursor is shown. */
    public enum MinDisplayModel {
        NORMAL,
        CURSOR
    }

    /** A notice shown as an icon on the minute chart. */
    public static class NoticeInfo {
        public String version;
        public String time;
        public String title;
        public String urlPath;
    }

    /** The bottom part: the deal list, the level-2 trade strip and the Hong Kong broker queue. */
    public static class BottomView extends LinearLayout {
        private final MinDealDetailsView dealView;
        private final MinuteTradeCtrl mMintueTradeCtrl;
        private final HKQueueView hkQueueView;

        public BottomView(Context context, MinChartContainer holder) {
            super(context);
            setOrientation(VERTICAL);
            dealView = new MinDealDetailsView(context);
            dealView.setHolder(holder);
            mMintueTradeCtrl = new MinuteTradeCtrl(context);
            mMintueTradeCtrl.setHolder(holder);
            hkQueueView = new HKQueueView(context);
            // The list starts a header row tall and then takes the height its rows draw (MinDealDetailsView.onDraw).
            addView(dealView, new LayoutParams(LayoutParams.MATCH_PARENT, dealView.rowHeight));
            addView(mMintueTradeCtrl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(hkQueueView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The deal list, the after-hours trade strip and the broker queue show once they have something to show.
            dealView.setVisibility(GONE);
            mMintueTradeCtrl.setVisibility(GONE);
            hkQueueView.setVisibility(GONE);
        }

        public MinuteTradeCtrl getmMintueTradeCtrl() {
            return mMintueTradeCtrl;
        }

        public HKQueueView getHKQueueView() {
            return hkQueueView;
        }

        public void refresh() {
            StockVo vo = dealView.holder.getHolder() == null ? null : dealView.holder.getHolder().getDataModel();
            // The deal list's heads (增仓, 性质) and rows (空平 ...) are an option's (types 10, 42): other stocks show none.
            dealView.setVisibility(vo != null && (vo.getType() == 10 || vo.getType() == 42) ? VISIBLE : GONE);
            dealView.postInvalidate();
            mMintueTradeCtrl.postInvalidate();
            hkQueueView.postInvalidate();
        }

        public void refreshView() {
            refresh();
        }

        public void applyLookFace(LookFace lookFace) {
            dealView.applyLookFace(lookFace);
        }
    }

    public boolean needsRefresh;

    private StockChartContainer holder;
    private MinDisplayModel displayModel = MinDisplayModel.NORMAL;
    private int screenIndex = -1;
    private NoticeInfo notice;

    private final MinChartContainerTop topView;
    private final LinearLayout threadPriceLayout;
    private final BeforeTradeView beforeView;
    private final MinChartTreadPrice treadPriceView;
    private final MinChartDetailSwitchView detailSwitchView;
    private final MinChartIndexSwitchView indexSwitchView;
    private final MinChartTradeVolumnView tradeVolumnView;
    private final BeforeTradeView bottomBeforeTradeView;
    private final BottomView mBottomView;
    private final StockCostView stockCostView;
    private final MinChartMoveLineView moveLineView;
    private final LinearLayout charts;
    private final MinChartListView listView;
    final ScrollView scrollView;

    public MinChartContainer(Context context) {
        super(context);
        charts = new LinearLayout(context);
        charts.setOrientation(LinearLayout.VERTICAL);

        topView = new MinChartContainerTop(context);
        topView.setHolder(this);
        charts.addView(topView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dip25)));

        LinearLayout upper = new LinearLayout(context);
        upper.setOrientation(LinearLayout.HORIZONTAL);
        threadPriceLayout = new LinearLayout(context);
        threadPriceLayout.setOrientation(LinearLayout.HORIZONTAL);
        beforeView = new BeforeTradeView(context);
        beforeView.bindContainer(1, this);
        beforeView.setVisibility(GONE);
        treadPriceView = new MinChartTreadPrice(context);
        treadPriceView.setHolder(this);
        threadPriceLayout.addView(beforeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        threadPriceLayout.addView(treadPriceView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        detailSwitchView = new MinChartDetailSwitchView(context);
        detailSwitchView.setHolder(this);
        upper.addView(threadPriceLayout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 3f));
        // The side panel is as wide as its figures need to read at their full size (font12).
        upper.addView(detailSwitchView, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dip150), LayoutParams.MATCH_PARENT));
        charts.addView(upper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 2f));

        indexSwitchView = new MinChartIndexSwitchView(context);
        indexSwitchView.setHolder(this);
        charts.addView(indexSwitchView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout volumeRow = new LinearLayout(context);
        bottomBeforeTradeView = new BeforeTradeView(context);
        bottomBeforeTradeView.bindContainer(3, this);
        bottomBeforeTradeView.setVisibility(GONE);
        tradeVolumnView = new MinChartTradeVolumnView(context);
        tradeVolumnView.setHolder(this);
        volumeRow.addView(bottomBeforeTradeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        volumeRow.addView(tradeVolumnView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        charts.addView(volumeRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        stockCostView = new StockCostView(context);
        stockCostView.setVisibility(GONE);
        charts.addView(stockCostView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBottomView = new BottomView(context, this);
        // The charts keep their share of the page (onMeasure); the deal list below them is as tall as all its rows,
        // and the chart scrolls to reach them.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(charts, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        column.addView(mBottomView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Under the deal list the list StockChartContainer shows for some stocks (a plate's members ...), as tall as it draws.
        listView = new MinChartListView(context);
        listView.setHolder(this);
        listView.setVisibility(GONE);
        column.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listView.rowHeight));
        FrameLayout content = new FrameLayout(context);
        content.addView(column);

        moveLineView = new MinChartMoveLineView(context);
        moveLineView.setHolder(this);
        moveLineView.setVisibility(GONE);
        content.addView(moveLineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView = new ScrollView(context);
        scrollView.addView(content);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        treadPriceView.setOnLongClickListener(this);
        tradeVolumnView.setOnLongClickListener(this);
    }

    /** A long press on the price line or the volume bars shows the cursor on the minute under the finger; the chart then follows the finger. */
    @Override
    public boolean onLongClick(View v) {
        setMoveViewVisibility(VISIBLE);
        v.getParent().requestDisallowInterceptTouchEvent(true);
        ((MinStockChartBaseView) v).refreshScreenIndex();
        return true;
    }

    /** The charts keep what their weights gave them beside the deal list's fifth (all of it while the list is hidden, turned). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        charts.getLayoutParams().height = mBottomView.getVisibility() == GONE ? height
                : height - (height - topView.getLayoutParams().height) / 5;
        // The cursor lies over the charts under the title strip: its lines are drawn from the price line's top.
        LayoutParams cursor = (LayoutParams) moveLineView.getLayoutParams();
        cursor.topMargin = topView.getLayoutParams().height;
        cursor.height = charts.getLayoutParams().height - cursor.topMargin;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Whether the chart's column can scroll that way (up, -1: the page is not at its top, so a pull scrolls it back). */
    @Override
    public boolean canScrollVertically(int direction) {
        return scrollView.canScrollVertically(direction);
    }

    public StockChartContainer getHolder() {
        return holder;
    }

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
        stockCostView.bindContainer(holder, StockChartContainer.SwitchType.MIN_CHART);
    }

    public StockVo getDataModel() {
        return holder == null ? null : holder.getDataModel();
    }

    public StockVo getStockVo() {
        return getDataModel();
    }

    public MinDisplayModel getDisplayModel() {
        return displayModel;
    }

    public void setDisplayModel(MinDisplayModel model) {
        displayModel = model;
    }

    /** The minute the cursor points at, or -1 when no cursor is shown. */
    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int index) {
        StockVo vo = getDataModel();
        // A point past the minutes there are stays on the last one.
        screenIndex = vo != null && index >= vo.getMinLength() && index < vo.getMinTotalPoint() ? vo.getMinLength() - 1 : index;
        indexSwitchView.setCurrentPosition(screenIndex);
        notifyInvalidate();
    }

    /** Paints the minute chart's rows (the strip above, the price, flow, volume and deal rows, the list under them) in the given look. */
    public void applyLookFace(LookFace lookFace) {
        topView.applyTheme(lookFace);
        treadPriceView.setLookFace(lookFace);
        indexSwitchView.applyTheme(lookFace);
        tradeVolumnView.applyTheme(lookFace);
        mBottomView.applyLookFace(lookFace);
        listView.applyTheme(lookFace);
        detailSwitchView.postInvalidate();
    }

    public MinChartContainerTop getTopView() {
        return topView;
    }

    public LinearLayout getThreadPriceLayout() {
        return threadPriceLayout;
    }

    public MinChartTreadPrice getTreadPriceView() {
        return treadPriceView;
    }

    public MinChartDetailSwitchView getDetailSwitchView() {
        return detailSwitchView;
    }

    public MinChartIndexSwitchView getIndexSwitchView() {
        return indexSwitchView;
    }

    public MinChartTradeVolumnView getTradeVolumnView() {
        return tradeVolumnView;
    }

    public BeforeTradeView getBottomBeforeTradeView() {
        return bottomBeforeTradeView;
    }

    public MinChartListView getListView() {
        return listView;
    }

    public BottomView getmBottomView() {
        return mBottomView;
    }

    public StockCostView getStockCostView() {
        return stockCostView;
    }

    public int getTreadPriceViewWidth() {
        return treadPriceView.getWidth();
    }

    /** Width of the pre-open auction panel left of the price line; 0 while it is hidden. */
    public int getBeforeViewWidth() {
        return beforeView.getVisibility() == VISIBLE ? beforeView.getWidth() : 0;
    }

    public int[] getMinChartTreadCurrentPrice() {
        return treadPriceView.currentPrices;
    }

    public int getMinChartTreadPriceMaxValue() {
        return treadPriceView.maxPrice;
    }

    public int getMinChartTreadPriceMinValue() {
        return treadPriceView.minPrice;
    }

    /** Shows or hides the cursor overlay; hiding it clears the cursor position. */
    public void setMoveViewVisibility(int visibility) {
        if (visibility == VISIBLE) {
            moveLineView.setVisibility(VISIBLE);
            displayModel = MinDisplayModel.CURSOR;
        } else {
            moveLineView.setVisibility(GONE);
            displayModel = MinDisplayModel.NORMAL;
            screenIndex = -1;
            indexSwitchView.setCurrentPosition(-1);
        }
        topView.postInvalidate();
    }

    /** Shows or hides the chip (cost) distribution panel; refresh reloads its figures when shown. */
    public void setCostViewVisibility(int visibility, boolean refresh) {
        stockCostView.setVisibility(visibility);
        if (refresh && visibility == VISIBLE) {
            stockCostView.refreshDetails();
        }
    }

    /** Shows the notice icon of info in the title strip, or removes it. */
    public void showNotice(NoticeInfo info, boolean show) {
        notice = show ? info : null;
        topView.postInvalidate();
    }

    public NoticeInfo getNotice() {
        return notice;
    }

    /** The price line changed size: the cursor overlay is laid out again. */
    public void notifySizeChanged() {
        moveLineView.requestLayout();
    }

    /** The price line is redrawn: the title strip and a shown cursor follow it. */
    public void notifyInvalidate() {
        topView.postInvalidate();
        if (moveLineView.getVisibility() == VISIBLE) {
            moveLineView.postInvalidate();
        }
    }

    public void refreshTrendPrice() {
        treadPriceView.postInvalidate();
        beforeView.postInvalidate();
    }

    public void refreshTradeVolume() {
        tradeVolumnView.postInvalidate();
        bottomBeforeTradeView.postInvalidate();
    }

    public void refreshIndexView() {
        indexSwitchView.postInvalidate();
    }

    public void refreshDetail() {
        detailSwitchView.postInvalidate();
    }

    public void refreshBottomView() {
        StockVo vo = holder == null ? null : holder.getDataModel();
        mBottomView.getmMintueTradeCtrl().setVisibility(vo != null && StockClassifier.hasBit5OrFlag(vo.getStockExtendedStatus()) ? VISIBLE : GONE);
        mBottomView.refresh();
    }

    public void refreshBottomTrade() {
        mBottomView.getmMintueTradeCtrl().postInvalidate();
    }

    public void refreshCapitalFlow() {
        indexSwitchView.postInvalidate();
    }

    public void onTradeQueueUpdated() {
        detailSwitchView.notifyDataChanged(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
    }

    public void onDealDetailUpdated() {
        detailSwitchView.notifyDataChanged(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
        mBottomView.refresh();
    }

    /** Redraws every part of the minute chart. */
    public void refreshViews() {
        topView.postInvalidate();
        refreshTrendPrice();
        refreshDetail();
        refreshIndexView();
        refreshTradeVolume();
        refreshBottomView();
        if (stockCostView.getVisibility() == VISIBLE) {
            stockCostView.refreshDetails();
        }
    }

    public void refresh() {
        refreshViews();
    }

    public void refreshData() {
        refreshViews();
    }

    /** Data of the stock was loaded again: the index panel recomputes its ranges, then all redraw. */
    public void reloadData() {
        needsRefresh = false;
        indexSwitchView.clearData();
        refreshViews();
    }

    /** Drops the index panel's computed data and hides the cursor. */
    public void resetSubChart() {
        indexSwitchView.clearData();
        indexSwitchView.postInvalidate();
    }

    public void reset() {
        setMoveViewVisibility(GONE);
        resetSubChart();
        detailSwitchView.switchTo(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
        notice = null;
    }

    public void clearChart() {
        reset();
        refreshViews();
    }

    /** The detail panel is only switchable in portrait; landscape hides the cursor. */
    public void adjustForLandscape() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        detailSwitchView.setEnableChange(!landscape);
        mBottomView.setVisibility(landscape ? GONE : VISIBLE);
        indexSwitchView.updateBottomView();
        setMoveViewVisibility(View.GONE);
    }
}
