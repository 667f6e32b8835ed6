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

    /** The price field took the input: the chart folds away to make room for the keyboard. */
    default void onPriceInputActive() {
        collapseMinChart();
    }

    /** The page's stock was cleared: the chart stops refreshing until a stock is set again. */
    default void clear() {
        pause();
    }

    default void clearQuote() {
        pause();
    }

    /** The page's stock is known: same as updateStock. */
    default void setStockInfo(StockVo vo) {
        updateStock(vo);
    }

    /** The keyboard or a list opened over the chart: fold the chart away. */
    default void dismiss() {
        collapseMinChart();
    }

    /** The stock has no quote data: same as clear. */
    default void onNoData() {
        clear();
    }
}
