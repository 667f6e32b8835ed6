package com.drateto.core;

/** The trading snapshot of a contract: the quote fields plus the units its prices and quantities use. */
public class TradeQuoteItem extends quote.model.QuoteData {
    public String priceUnit;
    private String qtyUnit;

    public String getQtyUnit() { return qtyUnit; }

    public void setQtyUnit(String qtyUnit) { this.qtyUnit = qtyUnit; }
}
