package com.stock.app.ui.strategy.model;

/**
 * One new issue offered for appointment by the strategy service: exchange, subscription code,
 * name, issue price, first subscription day and the largest quantity one account may subscribe.
 */
public class NewStockItem {
    private String exchange;
    private String subStockCode;
    private String stockName;
    private String issuePrice;
    private String issueBeginDate;
    private String subMaxQtx;

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getSubStockCode() {
        return subStockCode;
    }

    public void setSubStockCode(String subStockCode) {
        this.subStockCode = subStockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getIssuePrice() {
        return issuePrice;
    }

    public void setIssuePrice(String issuePrice) {
        this.issuePrice = issuePrice;
    }

    public String getIssueBeginDate() {
        return issueBeginDate;
    }

    public void setIssueBeginDate(String issueBeginDate) {
        this.issueBeginDate = issueBeginDate;
    }

    public String getSubMaxQtx() {
        return subMaxQtx;
    }

    public void setSubMaxQtx(String subMaxQtx) {
        this.subMaxQtx = subMaxQtx;
    }
}
