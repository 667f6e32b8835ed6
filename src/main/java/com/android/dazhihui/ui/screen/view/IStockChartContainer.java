/*
 * Top-level chart contract tying the fragment holder and data model to one K-line container and
 * one typed minute-chart container. The MIN_CHART or KLINE_CHART mode is read and set through the
 * SwitchType accessors.
 */
package com.android.dazhihui.ui.screen.view;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ui.model.stock.StockVo;

import app.kchart.settings.StockPageListener;

public interface IStockChartContainer<F extends Fragment & StockPageListener> {

    F getHolder();

    StockVo getDataModel();

    IKChartContainer getKChartContainer();

    IMinChartContainer<F> getMinChartContainer();

    SwitchType getSwitchType();

    void reloadChart();

    void clearChart();

    void setSwitchType(SwitchType type);

    void setKChartDetailViewVisible(boolean visible);

    public static enum SwitchType {
        MIN_CHART,
        KLINE_CHART
    }
}
