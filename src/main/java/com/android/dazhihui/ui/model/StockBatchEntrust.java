/*
 * Holds one row of a batch stock entry as strings: name, code, price, avanum, num, account type,
 * upper and lower limit, and type. It also holds a list position and a selection flag. Values are
 * stored exactly as given with no parsing, so callers must convert any numeric text themselves.
 */
package com.android.dazhihui.ui.model;

/**
 * 批量股票信息
 */
public class StockBatchEntrust {

    /**
     * index and ischecked are public and also reachable through accessors, so a direct write and a
     * setter call change the same state.
     */
    public int index;
    public boolean ischecked;

    private String num;
    private String name;
    private String code;
    private String price;
    private String avanum;
    //账户类型
    private String accountType;

    private String upperLimit;
    private String lowerLimit;
    private String type;


    public StockBatchEntrust() {
    }

    /**
     * The parameter order puts avanum before num, unlike the field order. upperLimit, lowerLimit
     * and type stay null until their setters run.
     */
    public StockBatchEntrust(String name, String code, String price, String avanum,String num,  String accountType) {
        this.name = name;
        this.code = code;
        this.price = price;
        this.avanum = avanum;
        this.num = num;
        this.accountType = accountType;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAvanum() {
        return avanum;
    }

    public String getCode() {
        return code;
    }

    public int getIndex() {
        return index;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    /**
     * Reads the same flag as the public ischecked field.
     */
    public boolean ischecked() {
        return ischecked;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAvanum(String avanum) {
        this.avanum = avanum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }
}
