package com.drateto.core.bean;

/** One deal of the tick list, with the texts the quote service sends. */
public class BaseTickItem {
    private String timeStamp, transactionTime, transactionPrice, singleVolume, transactionStatus = "";

    /** Full time stamp of the deal (yyyyMMddHHmmss). */
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String v) { timeStamp = v; }
    /** Time of the deal as HHmmss. */
    public String getTransactionTime() { return transactionTime; }
    public void setTransactionTime(String v) { transactionTime = v; }
    public String getTransactionPrice() { return transactionPrice; }
    public void setTransactionPrice(String v) { transactionPrice = v; }
    /** Volume of this deal. */
    public String getSingleVolume() { return singleVolume; }
    public void setSingleVolume(String v) { singleVolume = v; }
    /** Buy/sell side of the deal, "B" or "S". */
    public String getTransactionStatus() { return transactionStatus; }
    public void setTransactionStatus(String v) { transactionStatus = v == null ? "" : v; }
}
