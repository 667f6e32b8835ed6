package com.android.dazhihui.ui.model.stock;

/** One news item of the self-stock news list: the stock it concerns and the news. */
public class JsonNewsItem {
    public String stockname;
    public String id;
    public String title;
    /** Numeric news type (0 stock news, 1 info mine, 2 research report ...). */
    public String type;
    public String otime;

    public String getStockname() { return stockname; }
    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getType() { return type; }
    public String getOtime() { return otime; }
}
