package com.android.dazhihui.ui.screen.view;

/**
 * A view that switches the minute chart's detail panel between the trade queue, stock detail
 * data and the deal details.
 */
public interface IMinChartDetailSwitchView {

    void setDetailType(MinChartDetailSwitchType type);

    public static enum MinChartDetailSwitchType {
        TRADE_QUEUE_DATA,
        STOCK_DETAIL_DATA_ONE,
        DEAL_DETAIL_DATA
    }
}
