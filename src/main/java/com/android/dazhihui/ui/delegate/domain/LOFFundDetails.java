package com.android.dazhihui.ui.delegate.domain;

/**
 * One fund document link of the LOF fund dialog, from the "jjxqdzh" settings entry: flag_id
 * ("jjxq" = product detail), title, iscode ("1" = append the fund code to info) and info (the URL).
 */
public class LOFFundDetails {
    private String flagId;
    private String title;
    private String isCode;
    private String info;

    public String getFlagId() { return flagId; }
    public void setFlagId(String flagId) { this.flagId = flagId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIsCode() { return isCode; }
    public void setIsCode(String isCode) { this.isCode = isCode; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
}
