/*
 * Contract for one detail layout: load a stock, then read the label, value and style arrays it
 * produced.
 */
package app.stock.detail.columns;

import android.content.res.Resources;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 数据源。
 */
public interface ColumnSource {
    String[] getLabels();

    String[] getValues();

    void load(StockVo stockVo);

    Resources getResources();

    int[] getStyles();
}
