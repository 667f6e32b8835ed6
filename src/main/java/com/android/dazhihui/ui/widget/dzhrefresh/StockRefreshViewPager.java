package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The stock pager of the detail screen, pulled down to refresh. Pulling can be switched off
 * while another view (a chart being touched, the history chart) takes the gestures.
 */
public class StockRefreshViewPager extends PullToRefreshBase<StockChartPager> {

    private boolean canScrool = true;

    public StockRefreshViewPager(Context context) {
        super(context);
    }

    public StockRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StockChartPager createRefreshableView(Context context, AttributeSet attrs) {
        return new StockChartPager(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A minute chart scrolled down to its deal list is scrolled back up before a pull refreshes.
        return canScrool && !getRefreshableView().getCurrentContainer().getMinChartContainer().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    public void setCanScrool(boolean canScrool) {
        this.canScrool = canScrool;
    }

    public void refreshComplete() {
        onRefreshComplete();
    }

    public void finishRefresh() {
        onRefreshComplete();
    }

    public void applyLookFace(LookFace lookFace) {
        getRefreshableView().applyLookFace(lookFace);
    }

    public void applyTypeFace() {
        getRefreshableView().refreshTypeFace();
    }
}
