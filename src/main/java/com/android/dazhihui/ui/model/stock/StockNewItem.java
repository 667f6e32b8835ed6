package com.android.dazhihui.ui.model.stock;

/** One item of a stock's news list (see {@link StockNewsVo}); type picks its type name. */
public class StockNewItem {
    public int type;
    public String id;
    public String title;
    public String summary;
    public String otime;
    public String source;
    public String img;

    public int getType() { return type; }
    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getSummary() { return summary; }
    public String getOtime() { return otime; }
    public String getSource() { return source; }
    public String getImg() { return img; }
}
