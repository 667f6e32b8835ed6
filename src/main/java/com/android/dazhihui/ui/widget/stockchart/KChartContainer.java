package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.KChartLineWidgetView;

import app.util.StockClassifier;

/**
 * The K-line chart of a stock page, held by a {@link StockChartContainer}: the moving-average
 * legend, the candles, the middle strip, the volume panel and (day K-lines in portrait) the DDE
 * panel, stacked in a {@link KChartContentLayout} that scrolls and zooms them; the cursor and the
 * range-statistics overlays lie on top. The K-lines shown start at the stock's K-line offset.
 */
public class KChartContainer extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /** NORMAL is the plain chart, CURSOR shows the cursor, STATS selects a range for statistics. */
    public enum DisplayModel {
        NORMAL,
        CURSOR,
        STATS
    }

    private static final int MIN_KLINE_WIDTH = 2;
    private static final int MAX_KLINE_WIDTH = 40;

    private StockChartContainer holder;
    private DisplayModel displayModel = DisplayModel.NORMAL;
    private KChartMiddleLayout.KLinePeriod kLinePeriod = KChartMiddleLayout.KLinePeriod.PERIOD_DAY;
    private int screenIndex = -1;
    private boolean loading;
    private boolean loadingMore;
    private float touchX;
    /** Hides the cursor a while after the finger lifts. */
    private final Runnable hideMoveViewTask = () -> setMoveViewVisibility(GONE);

    private final KChartContentLayout mScrollView;
    private final KChartAverageView averageView;
    private final KChartLineWidgetView kLineView;
    private final KChartMiddleLayout middleLayout;
    private final KChartParamView paramView;
    private final KChartDDEView ddeView;
    private final StockCostView stockCostView;
    private final KChartMoveLineView moveLineView;
    private final KChartPhaseStatsView phaseStatsView;

    public KChartContainer(Context context) {
        super(context);
        mScrollView = new KChartContentLayout(context);
        mScrollView.setOrientation(LinearLayout.VERTICAL);
        mScrollView.setHolder(this);
        averageView = new KChartAverageView(context);
        averageView.setHolder(this);
        kLineView = new KChartLineWidgetView(context);
        middleLayout = new KChartMiddleLayout(context);
        paramView = new KChartParamView(context);
        paramView.setHolder(this);
        ddeView = new KChartDDEView(context);
        ddeView.setHolder(this);
        ddeView.setOnModelSelectedListener(new KChartDDEView.OnModelSelectedListener() {
            @Override
            public void onDdeModelSelected(KChartDDEView.DDEModel model) {
                StockChartFragment fragment = holder == null ? null : holder.getHolder();
                if (fragment != null) {
                    fragment.onDdeModelSelected(model);
                }
            }
        });
        stockCostView = new StockCostView(context);
        stockCostView.setVisibility(GONE);
        float dip = getResources().getDisplayMetrics().density;
        mScrollView.addView(averageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(16 * dip)));
        mScrollView.addView(kLineView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 3f));
        mScrollView.addView(middleLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(4 * dip)));
        mScrollView.addView(paramView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mScrollView.addView(ddeView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mScrollView.addView(stockCostView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        phaseStatsView = new KChartPhaseStatsView(context);
        phaseStatsView.setHolder(this);
        phaseStatsView.setVisibility(GONE);
        addView(phaseStatsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        moveLineView = new KChartMoveLineView(context);
        moveLineView.setHolder(this);
        moveLineView.setVisibility(GONE);
        addView(moveLineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateDdeVisibility();
        kLineView.setOnClickListener(this);
        kLineView.setOnLongClickListener(this);
        kLineView.setOnTouchListener(this);
    }

    /** A tap on a BZ/JZ bond's K-lines goes back to its board, the chart before them. */
    @Override
    public void onClick(View v) {
        if (StockClassifier.isBzJzVo(getDataModel())) {
            holder.switchTo(StockChartContainer.SwitchType.BOND_DEAL);
        }
    }

    /** A long press on the K-lines shows the cursor on the K-line under the finger. */
    @Override
    public boolean onLongClick(View v) {
        if (kLineView.kData != null) {
            setMoveViewVisibility(VISIBLE);
            v.getParent().requestDisallowInterceptTouchEvent(true);
            pointAt(touchX);
        }
        return true;
    }

    /** While the cursor is shown it follows the finger; 1.5 s after the finger lifts it is hidden. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = event.getX();
        if (displayModel != DisplayModel.CURSOR) {
            return false;
        }
        removeCallbacks(hideMoveViewTask);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            postDelayed(hideMoveViewTask, 1500);
        } else {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            pointAt(touchX);
        }
        return true;
    }

    /** Puts the cursor on the K-line shown at x (the candles are itemWidth apart from the left padding). */
    private void pointAt(float x) {
        int shown = Math.min(kLineView.visibleCount, kLineView.kData.length - kLineView.startIndex);
        setScreenIndex(Math.max(0, Math.min(shown - 1, (int) (x - kLineView.getPaddingLeft()) / kLineView.itemWidth)));
    }

    public StockChartContainer getHolder() {
        return holder;
    }

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
        stockCostView.bindContainer(holder, StockChartContainer.SwitchType.KLINE_CHART);
    }

    public StockVo getDataModel() {
        return holder == null ? null : holder.getDataModel();
    }

    public DisplayModel getDisplayModel() {
        return displayModel;
    }

    public void setDisplayModel(DisplayModel model) {
        displayModel = model;
        phaseStatsView.setVisibility(model == DisplayModel.STATS ? VISIBLE : GONE);
    }

    public View getKlineView() {
        return kLineView;
    }

    public KChartParamView getParamView() {
        return paramView;
    }

    public KChartContentLayout getmScrollView() {
        return mScrollView;
    }

    // ---- period ----

    public KChartMiddleLayout.KLinePeriod getKLinePeriod() {
        return kLinePeriod;
    }

    public int getKLinePeriodValue() {
        return kLinePeriod.getValue();
    }

    /**
     * Shows another period: the K-lines of the old one are dropped and the page asks for the new
     * ones, unless keepData is set (e.g. when the period is only restored).
     */
    public void changePeriod(KChartMiddleLayout.KLinePeriod period, boolean keepData) {
        if (period == null) {
            return;
        }
        boolean changed = period != kLinePeriod;
        kLinePeriod = period;
        updateDdeVisibility();
        if (changed && !keepData) {
            resetData();
            StockChartFragment fragment = holder == null ? null : holder.getHolder();
            if (fragment != null) {
                // The K-lines the page's last dynamic request brings are of the old period: its reply is not taken.
                fragment.dynamicRequest = null;
                fragment.requestKLineData();
            }
        }
    }

    public void switchPeriod(KChartMiddleLayout.KLinePeriod period, boolean keepData) {
        changePeriod(period, keepData);
    }

    /** The DDE panel belongs to day K-lines in portrait. */
    private void updateDdeVisibility() {
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        ddeView.setVisibility(portrait && kLinePeriod == KChartMiddleLayout.KLinePeriod.PERIOD_DAY ? VISIBLE : GONE);
        // Turned, the cursor writes the K-line's date under the lower panel (KChartMoveLineView): the panels leave it room.
        mScrollView.setPadding(0, 0, 0, portrait ? 0 : getResources().getDimensionPixelSize(R.dimen.dip20));
    }

    // ---- ex-rights ----

    /** Ex-rights adjustment is offered for day and longer K-lines. */
    public boolean getExRightBtnVisibility() {
        return kLinePeriod.getValue() >= KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue();
    }

    public boolean getNeedExRight() {
        StockVo stock = getDataModel();
        return getExRightBtnVisibility() && stock != null && stock.needExRight();
    }

    // ---- DDE ----

    public KChartDDEView.DDEModel getDDEModel() {
        return ddeView.getModel();
    }

    public void setDDEModel(KChartDDEView.DDEModel model) {
        ddeView.setModel(model);
    }

    public void applyDDEModel(KChartDDEView.DDEModel model) {
        ddeView.setModel(model);
    }

    /** New data of a DDE series arrived; the panel redraws if it shows that series. */
    public void onDdeDataChanged(KChartDDEView.DDEModel model) {
        if (ddeView.getModel() == model) {
            ddeView.postInvalidate();
        }
    }

    public int getDDEViewHeight() {
        return ddeView.getVisibility() == VISIBLE ? ddeView.getHeight() : 0;
    }

    // ---- geometry ----

    public int getKLineWidth() {
        return kLineView.itemWidth;
    }

    /** How many K-lines fit in the view. */
    public int getKLineSize() {
        return kLineView.visibleCount;
    }

    public int getKLineViewHeight() {
        return averageView.getHeight() + kLineView.getHeight();
    }

    public int getMiddleLayoutHeight() {
        return middleLayout.getHeight();
    }

    public int getParamsViewHeight() {
        return paramView.getHeight();
    }

    public int getHeightExceptKlineView() {
        return getHeight() - kLineView.getHeight();
    }

    /** The history minute chart is laid over the K-line area, so it takes that height. */
    public int getHistoryMinChartViewHeight() {
        return getKLineViewHeight();
    }

    /** Hides the cursor while the history minute chart is shown over the K-lines. */
    public void hideHistory() {
        setMoveViewVisibility(GONE);
    }

    public boolean isInKLineArea(float x, float y) {
        return y >= averageView.getHeight() && y <= getKLineViewHeight() && x <= kLineView.getWidth() - kLineView.rightDistance;
    }

    public long getKLineViewMaxValue() {
        return kLineView.maxValue;
    }

    public long getKLineViewMinValue() {
        return kLineView.minValue;
    }

    /** Moving averages per K-line and period, scaled by 10. */
    public long[][] getAvgPrice() {
        return kLineView.maValues;
    }

    public int[] getMAs() {
        return kLineView.maPeriods;
    }

    public int[] getAvgsColors() {
        return kLineView.maColors;
    }

    public int getMoveLineColor() {
        return kLineView.axisColor;
    }

    // ---- cursor ----

    /** The K-line the cursor points at, counted from the first K-line shown; -1 without cursor. */
    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int index) {
        screenIndex = index;
        averageView.postInvalidate();
        moveLineView.postInvalidate();
        notifyCursorChanged();
    }

    /** The landscape title and the price header show the K-line under the cursor (upright, in its detail panel). */
    private void notifyCursorChanged() {
        if (holder != null) {
            holder.setKChartDetailViewVisible(isCursorShown());
        }
        if (holder != null && holder.getHolder() != null) {
            holder.getHolder().onCursorModeChanged();
        }
    }

    public boolean isCursorShown() {
        return displayModel == DisplayModel.CURSOR;
    }

    public void setMoveViewVisibility(int visibility) {
        if (visibility == VISIBLE) {
            moveLineView.setVisibility(VISIBLE);
            setDisplayModel(DisplayModel.CURSOR);
        } else {
            moveLineView.setVisibility(GONE);
            if (displayModel == DisplayModel.CURSOR) {
                setDisplayModel(DisplayModel.NORMAL);
            }
            screenIndex = -1;
        }
        averageView.postInvalidate();
        notifyCursorChanged();
    }

    /** Leaves the cursor and range-statistics modes. */
    public void resetSelection() {
        setMoveViewVisibility(GONE);
        setDisplayModel(DisplayModel.NORMAL);
    }

    /** A drag or pinch ended. */
    public void clearTouchState() {
        mScrollView.requestDisallowInterceptTouchEvent(false);
    }

    // ---- scrolling and zoom ----

    /** Whether a drag by dx pixels still has K-lines to bring into view. */
    public boolean canMove(float dx) {
        StockVo stock = getDataModel();
        int[][] kData = stock == null ? null : stock.getKData();
        if (kData == null) {
            return false;
        }
        int offset = stock.getKLineOffset();
        return dx > 0 ? offset > 0 : offset + getKLineSize() < kData.length;
    }

    public boolean canMove(int dx) {
        return canMove((float) dx);
    }

    /** Moves the K-lines shown by lines; a positive count shows older K-lines. */
    public void scrollKLine(int lines) {
        StockVo stock = getDataModel();
        if (stock == null || stock.getKData() == null) {
            return;
        }
        setKLineOffset(stock.getKLineOffset() - lines);
    }

    public void setKLineOffset(int offset) {
        StockVo stock = getDataModel();
        if (stock == null || stock.getKData() == null) {
            return;
        }
        int max = Math.max(0, stock.getKData().length - getKLineSize());
        offset = Math.max(0, Math.min(offset, max));
        stock.setKLineOffset(offset);
        kLineView.startIndex = offset;
        kLineView.recalculateRange();
        invalidateChart();
    }

    public void zoomIn() {
        zoom(kLineView.itemWidth + 1);
    }

    public void zoomOut() {
        zoom(kLineView.itemWidth - 1);
    }

    private void zoom(int width) {
        width = Math.max(MIN_KLINE_WIDTH, Math.min(MAX_KLINE_WIDTH, width));
        if (width == kLineView.itemWidth) {
            return;
        }
        int end = kLineView.startIndex + kLineView.visibleCount;
        kLineView.itemWidth = width;
        kLineView.updateVisibleCount(kLineView.getWidth());
        StockVo stock = getDataModel();
        setKLineOffset(end - kLineView.visibleCount);
        if (stock == null || stock.getKData() == null) {
            invalidateChart();
        }
    }

    // ---- data ----

    /** Gives the stock's K-lines to the chart, showing the newest ones. */
    public void refreshData() {
        StockVo stock = getDataModel();
        int[][] kData = stock == null ? null : stock.getKData();
        if (kData == null || kData.length == 0) {
            kLineView.clearData();
            invalidateChart();
            return;
        }
        kLineView.setData(kData, stock.getmDecimalLen());
        stock.setKLineOffset(kLineView.startIndex);
        invalidateChart();
    }

    public void refreshChart() {
        refreshData();
    }

    /** reload false only redraws the K-lines already given. */
    public void refreshChart(boolean reload) {
        if (reload) {
            refreshData();
        } else {
            invalidateChart();
        }
    }

    public void refreshKChart() {
        refreshData();
    }

    public void updateChart() {
        refreshData();
    }

    public void refresh() {
        invalidateChart();
    }

    /** The buy/sell marks on the K-lines changed. */
    public void refreshBsMarks() {
        kLineView.postInvalidate();
    }

    /** Paints the K-lines (with their MA legend), the cursor, the phase statistics and the cost view in the given look. */
    public void applyLookFace(LookFace lookFace) {
        kLineView.setLookFace(lookFace);
        moveLineView.applyLookFace(lookFace);
        phaseStatsView.applyLookFace(lookFace);
        stockCostView.applyLookFace(lookFace);
        invalidateChart();
    }

    /** Redraws every part without touching the data. */
    public void invalidateChart() {
        averageView.postInvalidate();
        kLineView.postInvalidate();
        paramView.postInvalidate();
        ddeView.postInvalidate();
        if (moveLineView.getVisibility() == VISIBLE) {
            moveLineView.postInvalidate();
        }
        if (phaseStatsView.getVisibility() == VISIBLE) {
            phaseStatsView.postInvalidate();
        }
    }

    /** Drops the K-lines shown (e.g. on a period change) and leaves cursor and statistics. */
    public void resetData() {
        resetSelection();
        StockVo stock = getDataModel();
        if (stock != null) {
            stock.setKData(null);
            stock.setKLineOffset(0);
        }
        kLineView.clearData();
        invalidateChart();
    }

    /** keepPeriod false also goes back to day K-lines. */
    public void resetData(boolean keepPeriod) {
        if (!keepPeriod) {
            kLinePeriod = KChartMiddleLayout.KLinePeriod.PERIOD_DAY;
            updateDdeVisibility();
        }
        resetData();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /** Shows (0) or hides the chip cost panel under the K-lines. */
    public void setChengBenViewVisiable(int visibility) {
        stockCostView.setVisibility(visibility);
        if (visibility == VISIBLE) {
            stockCostView.refreshDetails();
        }
    }
}
