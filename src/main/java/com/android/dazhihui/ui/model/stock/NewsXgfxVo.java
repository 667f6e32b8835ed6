package com.android.dazhihui.ui.model.stock;

/** One new-stock (IPO) entry of the new-stock analysis list. */
public class NewsXgfxVo {
    /** Stock name. */
    public String gpmc;
    /** Subscription date. */
    public String oipsdate;
    /** Listing date. */
    public String ldate;

    public String getGpmc() { return gpmc; }
    public String getOipsdate() { return oipsdate; }
    public String getLdate() { return ldate; }
}
