package app.bus;

/** Trade values one screen hands to the next: the new stock code the margin menu's new-stock tag opens. */
public class TradeDataCenter {
    private static final TradeDataCenter INSTANCE = new TradeDataCenter();
    private String newStockCode;

    public static TradeDataCenter getInstance() {
        return INSTANCE;
    }

    public void setNewStockCode(String code) {
        newStockCode = code;
    }

    public String getNewStockCode() {
        return newStockCode;
    }
}
