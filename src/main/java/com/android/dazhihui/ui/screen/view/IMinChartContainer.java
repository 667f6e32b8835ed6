/*
 * Contract for a minute-chart container that extends ILookFaceView. It covers the screen index,
 * the data model, trend-price view visibility and size, and the price range and current-price
 * values. It also exposes cursor state through MinDisplayModel and links back to its parent
 * through getHolder. The switch-view getters let the caller choose V, so the result type is
 * whatever View subtype the call site expects.
 */
package com.android.dazhihui.ui.screen.view;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.bond.ILookFaceView;

import app.kchart.settings.StockPageListener;

public interface IMinChartContainer<F extends Fragment & StockPageListener>
        extends ILookFaceView {

    int getScreenIndex();
    void setScreenIndex(int index);

    StockVo getDataModel();

    void refreshMinChart();

    void setTreadPriceVisible(boolean visible);

    View getTreadPriceView();

    float getTreadPriceViewHeight();

    int getTreadPriceViewWidth();

    void setMoveViewVisibility(int visibility);

    MinDisplayModel getDisplayModel();

    boolean isCursorMode();

    int[] getMinChartTreadCurrentPrice();

    int getMinChartTreadPriceMinValue();

    int getMinChartTreadPriceMaxValue();

    int getRightDistance();

    /**
     * Returns the parent IStockChartContainer with the same fragment type F.
     */
    IStockChartContainer<F> getHolder();

    void onTouchRelease();

    <V extends View & IMinChartIndexSwitchView> V getIndexSwitchView();

    <V extends View & IMinChartDetailSwitchView> V getDetailSwitchView();

    enum MinDisplayModel {
        NORMAL,
        CURSOR
    }
}
