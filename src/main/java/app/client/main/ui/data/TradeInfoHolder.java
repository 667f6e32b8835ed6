package app.client.main.ui.data;

/**
 * The stock, name and price a screen hands to the next trade page (e.g. the new-stock
 * subscription page fills its inputs from them once and then clears them).
 */
public class TradeInfoHolder {
    private static final TradeInfoHolder INSTANCE = new TradeInfoHolder();

    private String stockCode;
    private String stockName;
    private String price;

    public static TradeInfoHolder getInstance() {
        return INSTANCE;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
