/*
 * Plain holder with a getter and setter per field and no parsing or checks. Every value, including
 * quantities and prices, is kept as the reply's text.
 */
package com.android.dazhihui.ui.model;

/**
 * One row of the IPO history queries: a winning record (stock, winning date, quantity, price)
 * or an allotment record (allotment begin number, count of numbers, finish date).
 */
public class NewStockQueryModel {
    private String stockCode;
    private String stockName;
    /**
     * The zq fields belong to a winning record: its date, quantity and price.
     */
    private String zqDate;
    private String zqNum;
    private String zqPrice;
    /**
     * beginPh, phNum and finishDate belong to an allotment record. Fields of the other record kind
     * stay null unless set.
     */
    private String beginPh;
    private String phNum;
    private String finishDate;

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

    public String getZqPrice() {
        return zqPrice;
    }

    public void setZqPrice(String zqPrice) {
        this.zqPrice = zqPrice;
    }

    public String getBeginPh() {
        return beginPh;
    }

    public void setBeginPh(String beginPh) {
        this.beginPh = beginPh;
    }

    public String getPhNum() {
        return phNum;
    }

    public void setPhNum(String phNum) {
        this.phNum = phNum;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }
}
