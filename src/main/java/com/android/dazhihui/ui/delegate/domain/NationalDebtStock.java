package com.android.dazhihui.ui.delegate.domain;

import java.io.Serializable;

/**
 * One treasury reverse-repo variety: code, name, the name shown (with its term in days), the
 * annual rate from the quote and the income of lending one par amount for its term. Passed between the
 * variety list and the lending screen in a Bundle.
 */
public class NationalDebtStock implements Serializable {
    public String stockCode;
    public String stockName;
    public String showName;
    public String annualRate;
    public String income10;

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

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getAnnualRate() {
        return annualRate;
    }

    public void setAnnualRate(String annualRate) {
        this.annualRate = annualRate;
    }

    public void setIncome10(String income10) {
        this.income10 = income10;
    }
}
