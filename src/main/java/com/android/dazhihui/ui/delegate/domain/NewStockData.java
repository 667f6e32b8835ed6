/*
 * A plain holder of fourteen string fields with a getter and a setter each; nothing here parses,
 * validates or derives one value from another. It implements neither Serializable nor Parcelable,
 * so it cannot be put into a Bundle as it is. A new instance has every field null.
 */
package com.android.dazhihui.ui.delegate.domain;

/**
 * One subscription of the winning/payment query: what was bought (1036 code, 1037 name,
 * 1285 time, 1047 quantity, 1116 price), its allotment numbers (1056 time, 1057 first number, 1058 count),
 * its result (1279 winning date, 1060 winning quantity, 6134 amount to pay, 6196 tip) and the account state
 * (1078 usable money, 6197 trade-day flag).
 */
public class NewStockData {
    /**
     * The five purchase fields keep the text they were set with, so a quantity such as 1000 or a
     * price such as 9.85 stays a string, and any arithmetic needs parsing by the caller.
     */
    private String stockCode;
    private String stockName;
    private String buyTime;
    private String buyNum;
    private String buyPrice;
    private String phTime;
    /**
     * phBegin and phNum stay separate; no method here turns the first number and the count into a
     * range.
     */
    private String phBegin;
    private String phNum;
    private String zqDate;
    private String zqNum;
    /**
     * needPay is text, so no rounding or currency format is applied here; an empty or null value
     * reaches the caller as it is.
     */
    private String needPay;
    private String newStockTip;
    private String canUseMoney;
    /**
     * isTradeDay is a string flag rather than a boolean, and this class does not say which values
     * mean a trade day.
     */
    private String isTradeDay;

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

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getPhTime() {
        return phTime;
    }

    public void setPhTime(String phTime) {
        this.phTime = phTime;
    }

    public String getPhBegin() {
        return phBegin;
    }

    public void setPhBegin(String phBegin) {
        this.phBegin = phBegin;
    }

    public String getPhNum() {
        return phNum;
    }

    public void setPhNum(String phNum) {
        this.phNum = phNum;
    }

    public String getZqDate() {
        return zqDate;
    }

    public void setZqDate(String zqDate) {
        this.zqDate = zqDate;
    }

    public String getZqNum() {
        return zqNum;
    }

    public void setZqNum(String zqNum) {
        this.zqNum = zqNum;
    }

    public String getNeedPay() {
        return needPay;
    }

    public void setNeedPay(String needPay) {
        this.needPay = needPay;
    }

    public String getNewStockTip() {
        return newStockTip;
    }

    public void setNewStockTip(String newStockTip) {
        this.newStockTip = newStockTip;
    }

    public String getCanUseMoney() {
        return canUseMoney;
    }

    public void setCanUseMoney(String canUseMoney) {
        this.canUseMoney = canUseMoney;
    }

    public String getIsTradeDay() {
        return isTradeDay;
    }

    public void setIsTradeDay(String isTradeDay) {
        this.isTradeDay = isTradeDay;
    }
}
