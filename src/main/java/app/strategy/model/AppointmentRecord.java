/*
 * Holds one record's values and has no logic: each setter stores its argument as given and each
 * getter returns it, or null until it is set. Every value, the price, the quantity and the trigger
 * flag included, is kept as a String, so the code that reads a record does any parsing or number
 * checks.
 */
package app.strategy.model;

/**
 * One new-stock appointment of the strategy service, as its record list returns it: the stock,
 * price and quantity to subscribe, when it applies (applyTime, applyTimeFrame), its title, the
 * user account and whether it has been triggered.
 */
public class AppointmentRecord {
    private String userAcct;
    private String title;
    private String stockCode;
    private String stockName;
    private String price;
    private String quantity;
    private String applyTime;
    /**
     * Stored apart from applyTime; the class never checks the two against each other.
     */
    private String applyTimeFrame;
    /**
     * The triggered state as text, just as the record list returns it; nothing here interprets it,
     * so callers compare the raw string.
     */
    private String triggerStatus;

    public String getUserAcct() {
        return userAcct;
    }

    public void setUserAcct(String userAcct) {
        this.userAcct = userAcct;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApplyTimeFrame() {
        return applyTimeFrame;
    }

    public void setApplyTimeFrame(String applyTimeFrame) {
        this.applyTimeFrame = applyTimeFrame;
    }

    public String getTriggerStatus() {
        return triggerStatus;
    }

    public void setTriggerStatus(String triggerStatus) {
        this.triggerStatus = triggerStatus;
    }
}
