/*
 * A stock page that can be set to a stock with an id and can report the selected stock.
 */
package app.kchart.settings;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 交易页面的最小抽象。
 */
public interface StockTradeView extends StockPageListener {
    void setStock(StockVo stock, String id);

    void setStockWithName(StockVo stock, String id);

    StockVo getSelectedStock();
}
