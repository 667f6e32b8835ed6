package com.android.dazhihui.ui.delegate.domain;

/** One auto-invest plan row picked for closing: its fund, company and application (date, number), and its detail lines. */
public class FundModel {
    private String fundCode;
    private String fundName;
    private String fundCompanyCode;
    private String tradeCode;
    private String tradeDate;
    private String[] child;

    public String getFundCode() { return fundCode; }
    public void setFundCode(String fundCode) { this.fundCode = fundCode; }
    public String getFundName() { return fundName; }
    public void setFundName(String fundName) { this.fundName = fundName; }
    public String getFundCompanyCode() { return fundCompanyCode; }
    public void setFundCompanyCode(String fundCompanyCode) { this.fundCompanyCode = fundCompanyCode; }
    /** The application number (1042). */
    public String getTradeCode() { return tradeCode; }
    public void setTradeCode(String tradeCode) { this.tradeCode = tradeCode; }
    /** The application date (1038). */
    public String getTradeDate() { return tradeDate; }
    public void setTradeDate(String tradeDate) { this.tradeDate = tradeDate; }
    /** "title:  value" lines shown in the close confirmation. */
    public String[] getChild() { return child; }
    public void setChild(String[] child) { this.child = child; }
}
