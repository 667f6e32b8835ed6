package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

/**
 * Strip under an index's minute chart (dp_index_view_minute). It keeps the selected tab and the
 * theme; the holding StockChartFragment drives it: shown in portrait, hidden in landscape,
 * refreshed with the chart and stopped when the page stops.
 */
public class IndexStockChartBottomWidget extends LinearLayout {

    private StockChartFragment holder;
    private int mTabType;
    private boolean running = true;
    private LookFace lookFace = LookFace.BLACK;

    public IndexStockChartBottomWidget(Context context) {
        super(context);
    }

    public IndexStockChartBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHolder(StockChartFragment holder) {
        this.holder = holder;
    }

    public int getmTabType() {
        return mTabType;
    }

    public void switchTab(int tabType) {
        mTabType = tabType;
        refreshView();
    }

    /** From the stock chart's settings: the code shown and the sub tab to open. */
    public void onSettingClick(String code, int subTab) {
        if (code != null) {
            switchTab(subTab);
        }
    }

    public void onPortrait() {
        setVisibility(VISIBLE);
    }

    public void onLandscape() {
        setVisibility(GONE);
    }

    public void reset() {
        mTabType = 0;
        refreshView();
    }

    public void applyLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        setBackgroundColor(lookFace == LookFace.WHITE ? 0xFFFFFFFF : 0xFF17191E);
    }

    public void refreshView() {
        invalidate();
    }

    public void updateLayout() {
        requestLayout();
    }

    public void refresh() {
        running = true;
        refreshView();
    }

    /** Periodic refresh from the fragment; skipped while stopped. */
    public void refreshWidget() {
        if (running) {
            refreshView();
        }
    }

    public void stop() {
        running = false;
    }

    public void destroy() {
        stop();
        holder = null;
    }
}
