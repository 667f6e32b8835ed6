/*
 * Request-body holder built on FieldBase. Each constructor fills a different subset of type, page,
 * stocks, stock, key, subtype, token and opid, turning int arguments into text with
 * String.valueOf. Fields a constructor does not set keep their defaults: "" for text, "0" for page
 * and 20 for pageSize. Only token and type have getters here.
 */
package com.android.dazhihui.ui.model.stock;

public class BodyField extends FieldBase{
    private String type = "";
    private String page = "0";
    private String stocks = "";
    private String stock = "";
    private String key = "";
    private String subtype = "";
    private String token = "";
    private String opid = "";
    private int pageSize = 20;

    public BodyField(int selectedIndex, int pageIndex, String stks) {
        this.type = String.valueOf(selectedIndex);
        this.page = String.valueOf(pageIndex);
        stocks = stks;
    }

    public String getToken(){
        return token;
    }

    public String getType(){
        return type;
    }

    public BodyField(int selectedIndex, String stk) {
        this.type = String.valueOf(selectedIndex);
        // page is read from its own default here, so it stays "0".
        this.page = String.valueOf(page);
        stock = stk;
    }

    public BodyField(int infoTypeIndex,int selectedIndex, String stk,boolean TFlag) {
        // type comes from infoTypeIndex and page from selectedIndex.
        this.type = String.valueOf(infoTypeIndex);
        this.page = String.valueOf(selectedIndex);
        stock = stk;
    }

    public BodyField(String selectedIndex){
        // Only key is set; type and page keep "" and "0".
        key = selectedIndex;
    }

    public BodyField(int selectedIndex,int selectedRIndex, String sSubId, int page){
        this.type = String.valueOf(selectedIndex);
        this.subtype = String.valueOf(selectedRIndex);
        this.token = sSubId;
        this.page = String.valueOf(page);
    }
    public BodyField(int RequsetNumber, String sSubId, int Page) {
        this.type = String.valueOf(RequsetNumber);
        this.opid = sSubId;
        this.page = String.valueOf(Page);
    }



}
