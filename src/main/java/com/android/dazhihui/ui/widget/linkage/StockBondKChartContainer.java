/*
 * Lays out a candle chart above an indicator chart in a 3:1 vertical split, with a full-size
 * cursor overlay on top, and drives all three from the holder's StockVo. The visible window is
 * kLineSize candles, starting at the data model's K-line offset. recalcKLineSize derives that
 * count from the width and jumps to the newest candles. A long press on the candle view switches
 * to CURSOR mode and shows the overlay; delayHideMoveView hides it again after 4000 ms, and a
 * plain click asks the holder for the minute chart. The indicator, parameter and colour getters
 * hand this container to static helpers, and most paths read holder unchecked, so setHolder must
 * come first.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.KChartParamData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.view.IKChartContainer;
import com.android.dazhihui.ui.screen.view.IStockChartContainer;
import com.android.dazhihui.ui.widget.kchart.KParam;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;

import app.kchart.settings.ChartColors;
import app.kchart.settings.KChartParamAccessor;
import app.kchart.settings.KChartParamDefaults;
import app.kchart.settings.KChartParamSource;
import app.kchart.settings.KLinePeriodHelper;
import app.kchart.settings.StockPageListener;

public class StockBondKChartContainer<F extends Fragment & StockPageListener> extends FrameLayout implements IKChartContainer<F>, View.OnClickListener, View.OnLongClickListener {
    /**
     * CURSOR while the overlay is shown, NORMAL otherwise; only setMoveViewVisibility changes it.
     */
    public DisplayModel displayModel = DisplayModel.NORMAL;
    /**
     * Serves as both the left and right margin of the two chart views, and both are subtracted in
     * getKChartWidth.
     */
    public int klineMargin;
    public int rightDistance;
    
    public IStockChartContainer<F> holder;
    
    public int defaultKLineWidth;
    public float kLineWidth;
    
    /**
     * Number of whole candles that fit across the chart; stays 0 until recalcKLineSize first runs.
     */
    public int kLineSize;
    /**
     * Cursor position counted from the first visible candle; -1 means no cursor.
     */
    public int screenIndex = -1;
    
    public StockBondKChartLineView kLineView;
    public StockBondKChartParamView<F> paramView;
    public StockBondKChartMoveLineView moveLineView;
    
    /**
     * Indicator data rebuilt by refreshChart and setKParam, and exposed to the child views through
     * getProxy.
     */
    public final KChartParamData paramData = new KChartParamData();
    
    /**
     * Kept as one instance so removeCallbacks can cancel exactly the task that postDelayed queued.
     */
    public final Runnable hideMoveViewTask = () -> hideMoveView();
    
    public StockBondKChartContainer(Context context) {
        super(context);
        initViews();
    }
    
    public StockBondKChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    public StockBondKChartContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    public void applyLookFace(LookFace theme) {
        kLineView.setLookFace(theme);
        paramView.changeLookFace(theme);
        moveLineView.applyLookFace(theme);
    }
    
    @Override
    public void refreshChart() {
        // Returns without change when there is no data or no K-lines. Otherwise it feeds the data
        // to paramData, averages it and prepares the indicator that paramView shows now. Nothing
        // is redrawn here; refreshData follows this with refreshViews.
        StockVo data = holder.getDataModel();
        if (data == null) {
            return;
        }
        
        int[][] kDatas = data.getKData();
        if (kDatas == null || kDatas.length <= 0) {
            return;
        }
        
        paramData.onDataChange(data);
        paramData.doAvg();
        try {
            // Exceptions from preparing one indicator are dropped so the refresh still returns
            // normally.
            paramData.prepareData(paramView.getKParam());
        } catch (Exception e) {
            // ignored
        }
    }
    
    @Override
    public void setKParam(KParam param, int tag) {
        // Data for the new indicator is prepared before paramView receives it; tag is not used.
        try {
            paramData.prepareData(param);
        } catch (Exception e) {
            // ignored
        }
        paramView.setKParam(param);
    }
    
    @Override
    public void cancelHideMoveView() {
        removeCallbacks(hideMoveViewTask);
    }
    
    @Override
    public void delayHideMoveView() {
        // Cancelling first turns repeated calls into a restart of the 4000 ms countdown instead of
        // several queued hides.
        cancelHideMoveView();
        postDelayed(hideMoveViewTask, 4000);
    }
    
    @Override
    public void clearData() {
        // Only recomputes the candle count; the offset moves to the newest candles only if that
        // count changed.
        recalcKLineSize();
    }
    
    public final void invalidateMoveView() {
        // Skips the redraw while the overlay is hidden.
        if (moveLineView.getVisibility() == VISIBLE) {
            moveLineView.invalidate();
        }
    }
    
    public final void initViews() {
        klineMargin = getResources().getDimensionPixelSize(R.dimen.dip3);
        rightDistance = getResources().getDimensionPixelSize(R.dimen.kchart_right_distance);
        
        LinearLayout kContainerView = new LinearLayout(getContext());
        kContainerView.setOrientation(LinearLayout.VERTICAL);
        // The column is added before the overlay, so in this FrameLayout the overlay draws above
        // both chart views.
        addView(kContainerView, new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        
        moveLineView = new StockBondKChartMoveLineView(getContext());
        moveLineView.setRightDistance(rightDistance);
        moveLineView.setVisibility(GONE);
        addView(moveLineView, new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        
        kLineView = new StockBondKChartLineView(getContext());
        kLineView.setRightDistance(rightDistance);
        // With height 0, the weights 3 and 1 split the column height: e.g. 400 px gives the candle
        // view 300 px and the indicator view 100 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 3);
        lp.leftMargin = lp.rightMargin = klineMargin;
        kContainerView.addView(kLineView, lp);
        
        paramView = new StockBondKChartParamView(getContext());
        paramView.setRightDistance(rightDistance);
        lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        lp.leftMargin = lp.rightMargin = klineMargin;
        kContainerView.addView(paramView, lp);
        
        // Only the candle view takes clicks and long presses; the other two views only get the
        // holder reference.
        kLineView.setOnClickListener(this);
        kLineView.setOnLongClickListener(this);
        
        kLineView.setHolder(this);
        paramView.setHolder(this);
        moveLineView.setHolder(this);
        
        defaultKLineWidth = getResources().getDimensionPixelSize(R.dimen.dip5);
        kLineWidth = defaultKLineWidth;
    }
    
    private int getKChartWidth() {
        // Width left for candles: e.g. width 1080, rightDistance 100, padding 0 and margins 9 + 9
        // give 962 px.
        return getWidth() - rightDistance - getPaddingLeft() -
            getKlineLeftMargin() - getKlineRightMargin();
    }
    
    private void hideMoveView() {
        setMoveViewVisibility(GONE);
    }
    
    public final void recalcKLineSize() {
        kLineWidth = defaultKLineWidth;
        // Truncating division keeps whole candles only: 962 / 15 = 64.13 gives 64.
        int kLineSize = (int) (getKChartWidth() / kLineWidth);
        if (this.kLineSize != kLineSize) {
            this.kLineSize = kLineSize;
            // On a count change the view jumps to the newest candles; setCursorEnabled(false) then
            // only refreshes the views.
            setOffsetToLatest();
            setCursorEnabled(false);
        }
    }
    
    public final void setOffsetToLatest() {
        StockVo data = holder.getDataModel();
        if (data != null) {
            int[][] kDatas = data.getKData();
            if (kDatas != null && kDatas.length > 0) {
                // Puts the last candle at the right edge: 300 candles with 64 visible give offset
                // 236; with fewer candles than fit, the offset is 0.
                int day = Math.max(0, kDatas.length - kLineSize);
                setKLineOffset(day);
            }
        }
    }
    
    @Override
    public void onClick(final View v) {
        if (v == kLineView) {
            // A click on the candle view asks the holder to switch to the minute chart.
            holder.setSwitchType(IStockChartContainer.SwitchType.MIN_CHART);
        }
    }
    
    @Override
    public boolean onLongClick(View v) {
        final StockVo data = holder.getDataModel();
        // The cursor appears only when K-line data exists. Returning true consumes the press
        // either way, so no click follows it.
        if (v == kLineView && data != null && data.getKData() != null) {
            setMoveViewVisibility(VISIBLE);
            kLineView.refreshScreenIndex();
        }
        return true;
    }
    
    public void applyKLineOffset(int offset, boolean force) {
        // Clamps to [0, length - kLineSize]: with 300 candles and 64 visible, 250 becomes 236 and
        // -5 becomes 0. It redraws when the offset changes, when it is 0, or when force is set.
        // postInvalidate allows calls from any thread, and a missing holder is tolerated here.
        final StockVo data = holder != null ? holder.getDataModel() : null;
        if (data != null && data.getKData() != null) {
            int maxOffset = Math.max(0, data.getKData().length - kLineSize);
            offset = offset < 0 ? 0 : offset > maxOffset ? maxOffset : offset;
            if (data.getKLineOffset() != offset || offset == 0 || force) {
                data.setKLineOffset(offset);
                kLineView.postInvalidate();
                paramView.postInvalidate();
                if (moveLineView.getVisibility() == VISIBLE) {
                    moveLineView.postInvalidate();
                }
            }
        }
    }
    
    /** reload true rebuilds the indicator data from the K-lines first. */
    public void refreshData(boolean reload) {
        if (reload) {
            refreshChart();
        }
        // The views are refreshed whether or not the data was rebuilt.
        refreshViews();
    }

    public void refreshViews() {
        // The candle value range is refreshed first because the overlay reads the candle view's
        // max and min when it draws.
        kLineView.refreshValueRange();
        paramView.updateChart();
        if (displayModel == DisplayModel.CURSOR) {
            moveLineView.invalidate();
        }
    }
    
    public void setHolder(IStockChartContainer<F> holder) {
        this.holder = holder;
    }
    
    @Override
    public void setKLineOffset(int offset) {
        applyKLineOffset(offset, false);
    }

    /**
     * Whether there are K-lines beyond the shown ones in a direction: a negative direction asks for
     * older ones (offset above 0), a positive one for newer ones.
     */
    @Override
    public boolean isPeriodVisible(int direction) {
        final StockVo data = holder != null ? holder.getDataModel() : null;
        if (data == null || data.getKData() == null) {
            return false;
        }
        int offset = data.getKLineOffset();
        // E.g. offset 236, 64 visible, 300 candles: 300 is not below 300, so there are no newer
        // candles, and direction -1 returns true.
        return direction < 0 ? offset > 0 : offset + kLineSize < data.getKData().length;
    }
    
    public void setMoveViewVisibility(int visibility) {
        // Returns early only for a repeated show; a repeated hide runs the whole hide path again.
        if (moveLineView.getVisibility() == visibility && visibility == VISIBLE) {
            return;
        }
        if (visibility == VISIBLE) {
            displayModel = IKChartContainer.DisplayModel.CURSOR;
            moveLineView.setVisibility(VISIBLE);
            // Stops parent views from intercepting touches, so drags go to the cursor while it is
            // shown.
            moveLineView.getParent().requestDisallowInterceptTouchEvent(true);
            holder.setKChartDetailViewVisible(true);
            final int setIndex = kLineSize - 1;
            // On first show the cursor goes to the last visible candle; an index that is already
            // set is kept.
            if (screenIndex == -1) {
                setScreenIndex(setIndex);
            }
        } else {
            // Reset so the next show starts again on the last visible candle.
            screenIndex = -1;
            displayModel = IKChartContainer.DisplayModel.NORMAL;
            moveLineView.setVisibility(GONE);
            paramView.invalidate();
            moveLineView.getParent().requestDisallowInterceptTouchEvent(false);
            holder.setKChartDetailViewVisible(false);
            kLineView.invalidate();
        }
    }
    
    @Override
    public void setScreenIndex(int index) {
        // Keep the cursor within the visible candles, or -1 for none
        int newIndex = kLineSize - 1;
        StockVo data = holder.getDataModel();
        if (data != null && data.getKData() != null) {
            int length = data.getKData().length;
            if (kLineSize > length) {
                newIndex = length - 1;
            }
        }
        if (index <= newIndex) {
            newIndex = Math.max(index, -1);
        }
        if (newIndex != screenIndex) {
            screenIndex = newIndex;
            invalidateMoveView();
            refreshViews();
            holder.clearChart();
        }
    }
    
    @Override
    public DisplayModel getDisplayModel() {
        return displayModel;
    }
    
    @Override
    public StockVo getDataModel() {
        // Unlike the other callers of holder, this one allows holder to be null.
        return holder != null ? holder.getDataModel() : null;
    }
    
    @Override
    public KChartParamSource getProxy() {
        return paramData;
    }
    
    @Override
    public long getKLineViewMaxValue() {
        return kLineView.getMaxValue();
    }
    
    @Override
    public long getKLineViewMinValue() {
        return kLineView.getMinValue();
    }
    
    @Override
    public int getScreenIndex() {
        return screenIndex;
    }
    
    @Override
    public int getDefaultKLineWidth() {
        return defaultKLineWidth;
    }
    
    @Override
    public float getKLineWidth() {
        return kLineWidth;
    }
    
    @Override
    public int getKlineLeftMargin() {
        return klineMargin;
    }
    
    /**
     * The right margin is the same value as the left one.
     */
    public int getKlineRightMargin() {
        return klineMargin;
    }
    
    @Override
    public int getKLineSize() {
        return kLineSize;
    }

    @Override
    public boolean isCursorShown() {
        return displayModel == DisplayModel.CURSOR;
    }
    
    @Override
    public void setCursorEnabled(boolean enabled) {
        // Enabling re-applies and clamps the current offset before the refresh; neither branch
        // changes displayModel.
        if (enabled) {
            updateKLine();
        }
        refreshViews();
    }
    
    @Override
    public void updateKLine() {
        StockVo data = holder.getDataModel();
        if (data != null) {
            int offset = data.getKLineOffset();
            int[][] kDatas = data.getKData();
            if (kDatas != null && kDatas.length > 0) {
                // Passes the current offset back through setKLineOffset so it is clamped to the
                // current kLineSize. A redraw follows only if clamping changes it or it is 0.
                setKLineOffset(offset);
            }
        }
    }
    
    @Override
    public int getKLineViewHeight() {
        return kLineView.getHeight();
    }
    
    @Override
    public int getParamsViewHeight() {
        return paramView.getHeight();
    }
    
    @Override
    public boolean isKLinePeriod(int period) {
        // This and the indicator, parameter and colour getters below hand this container to static
        // helpers.
        return KLinePeriodHelper.isKLinePeriod(this, period);
    }
    
    @Override
    public boolean isMinutePeriod() {
        return KLinePeriodHelper.isMinutePeriod(this);
    }
    
    @Override
    public long[][] getAvgCje() {
        return KChartParamAccessor.getAvgCje2(this);
    }
    
    @Override
    public long[][] getAvgPrice() {
        return KChartParamAccessor.getAvgPrice2(this);
    }
    
    @Override
    public long[][] getAvgVol() {
        return KChartParamAccessor.getAvgVol2(this);
    }
    
    @Override
    public int[] getAvgsColors() {
        return ChartColors.getAvgsColors2(this);
    }
    
    @Override
    public int[][] getBias() {
        return KChartParamAccessor.getBias2(this);
    }
    
    @Override
    public int[] getBiasParams() {
        return KChartParamDefaults.getBiasDefaultParams(this);
    }
    
    @Override
    public int[] getCci() {
        return KChartParamAccessor.getCci2(this);
    }
    
    @Override
    public int[] getCciParams() {
        return KChartParamDefaults.getCciDefaultParams(this);
    }
    
    @Override
    public int[] getCjeParams() {
        return KChartParamDefaults.getCjeDefaultParams(this);
    }
    
    @Override
    public int[][] getDma() {
        return KChartParamAccessor.getDma2(this);
    }
    
    @Override
    public int[] getDmaParams() {
        return KChartParamDefaults.getDmaDefaultParams(this);
    }
    
    @Override
    public int getDownColor() {
        return ChartColors.getDownColor2(this);
    }
    
    @Override
    public int getExRightValue() {
        return KLinePeriodHelper.getExRightValue(this);
    }
    
    @Override
    public KChartMiddleLayout.KLinePeriod getKLinePeriod() {
        return KLinePeriodHelper.getKLinePeriod(this);
    }
    
    @Override
    public int getKLinePeriodValue() {
        return KLinePeriodHelper.getKLinePeriodValue(this);
    }
    
    @Override
    public int[][] getKdj() {
        return KChartParamAccessor.getKdj2(this);
    }
    
    @Override
    public int[] getKdjParams() {
        return KChartParamDefaults.getKdjDefaultParams(this);
    }
    
    @Override
    public int getKlineRightPartColor() {
        return ChartColors.getKlineRightPartColor2(this);
    }
    
    @Override
    public int[] getMaParams() {
        return KChartParamDefaults.getMaDefaultParams(this);
    }
    
    @Override
    public int[][] getMacd() {
        return KChartParamAccessor.getMacd2(this);
    }
    
    @Override
    public int[] getMacdParams() {
        return KChartParamDefaults.getMacdDefaultParams(this);
    }
    
    @Override
    public int getMoveLineColor() {
        return ChartColors.getMoveLineColor2(this);
    }
    
    @Override
    public boolean getNeedExRight() {
        return KLinePeriodHelper.getNeedExRight(this);
    }
    
    @Override
    public int[] getParams(KParam param) {
        return KChartParamDefaults.selectParams(this, param);
    }
    
    @Override
    public String getParamsText(KParam param) {
        return KChartParamDefaults.formatParams(this, param);
    }
    
    @Override
    public int[][] getRsi() {
        return KChartParamAccessor.getRsi2(this);
    }
    
    @Override
    public int[] getRsiParams() {
        return KChartParamDefaults.getRsiDefaultParams(this);
    }
    
    public int getTextColor() {
        return ChartColors.getLineColor(this);
    }
    
    @Override
    public int getUpColor() {
        return ChartColors.getUpColor2(this);
    }
    
    @Override
    public int getVOLDownColor() {
        return ChartColors.getVolDownColor(this);
    }
    
    @Override
    public int getVOLUpColor() {
        return ChartColors.getVolUpColor(this);
    }
    
    @Override
    public int[] getVolParams() {
        return KChartParamDefaults.getVolDefaultParams(this);
    }
    
    @Override
    public int[][] getWr() {
        return KChartParamAccessor.getWr2(this);
    }
    
    @Override
    public int[] getWrParams() {
        return KChartParamDefaults.getWrDefaultParams(this);
    }
    
    public void setActive(boolean active) {
    }
}
