package com.drateto.core;

/**
 * One point of a K-line or minute chart as the quote services deliver it. All values are the
 * formatted strings of the service; the one-letter names are those every parser and chart uses.
 */
public class OHLCItem {
    /** Date yyyyMMdd, or yyyyMMddHHmm for minute points. */
    public String a;
    /** Open. */
    public String b;
    /** High. */
    public String c;
    /** Low. */
    public String d;
    /** Close, or the deal price of a minute point. */
    public String f;
    /** Volume. */
    public String g;
    /** Average price. */
    public String h;
    /** Ex-rights date and ex-rights data carried along by the price adjusters. */
    public String j;
    public String l;
    /** Previous close, or the previous settlement price of futures. */
    public String n;
    /** Amount (turnover). */
    public String o;
    /** Time part (HHmmss) when the service sends a long time stamp. */
    public String p;
    /** Previous IOPV of the day. */
    public String q;
    /** IOPV. */
    public String r;
    /** Open interest. */
    public String s;
    /** After-hours fixed-price volume and amount. */
    public String u;
    public String v;
    /** Raw, unformatted volume. */
    public String x;
    /** Volume ratio against the average volume of the period. */
    public String y;
    /** Buy volume, sell volume and their difference. */
    public String z;
    public String A;
    public String B;
    /** Marks a point filled in by the chart, not sent by the service. */
    public boolean w;

    /** A derived indicator value of this point (difference of two smoothed closes), or null. */
    private Float indicator;

    public Float getIndicator() { return indicator; }

    public void setIndicator(Float indicator) { this.indicator = indicator; }
}
