package trade.entrust.list;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * Lets an entrust page control the host's minute chart.
 */
public interface MinChartCallback {
    void pause();
    void resume();
    void collapseMinChart();
    void updateStock(StockVo vo);
}
