package com.android.dazhihui.ui.screen.view;

/**
 * A view that switches the minute chart's detail panel between the trade queue and stock detail
 * data.
 */
public interface IMinChartDetailSwitchView {

    void setDetailType(MinChartDetailSwitchType type);

    public static enum MinChartDetailSwitchType {
        TRADE_QUEUE_DATA,
        STOCK_DETAIL_DATA_ONE
    }
}
