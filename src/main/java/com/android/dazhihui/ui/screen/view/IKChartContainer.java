/*
 * Contract for a K-line chart container that is also a KChartHost and ChartColorSource, typed by a
 * fragment that is also a StockPageListener. It covers the screen index, the StockVo data model,
 * K-line parameters, width, offset and value range, period and ex-right settings, view heights,
 * and a cursor toggle. The cursor toggle is reported through DisplayModel.
 */
package com.android.dazhihui.ui.screen.view;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.kchart.KParam;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;

import app.kchart.settings.ChartColorSource;
import app.common.base.ui.screen.chart.KChartHost;
import app.kchart.settings.StockPageListener;

public interface IKChartContainer<F extends Fragment & StockPageListener>
        extends KChartHost, ChartColorSource {

    int getScreenIndex();

    void setScreenIndex(int index);

    void setKParam(KParam param, int lineCount);

    StockVo getDataModel();

    void clearData();

    void refreshChart();

    DisplayModel getDisplayModel();

    boolean isCursorShown();

    void setCursorEnabled(boolean show);

    void cancelHideMoveView();

    void delayHideMoveView();

    int getDefaultKLineWidth();

    float getKLineWidth();

    int getKlineLeftMargin();
    
    void setKLineOffset(int offset);

    void updateKLine();

    long getKLineViewMaxValue();

    long getKLineViewMinValue();

    KChartMiddleLayout.KLinePeriod getKLinePeriod();

    int getKLinePeriodValue();

    boolean isPeriodVisible(int period);

    int getExRightValue();

    boolean getNeedExRight();

    int getKLineSize();

    int getKLineViewHeight();

    int getParamsViewHeight();

    /**
     * Value returned by getDisplayModel, with the two states NORMAL and CURSOR.
     */
    public static enum DisplayModel {
        NORMAL,
        CURSOR
    }
}
