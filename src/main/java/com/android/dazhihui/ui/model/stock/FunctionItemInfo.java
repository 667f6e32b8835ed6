package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.DzhApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the function menus, as the function configuration JSON describes it (field names
 * are the JSON keys). sgamer "-1" marks imgurl as the name of a local drawable.
 */
public class FunctionItemInfo {
    private String funid, funname, linkurl, imgurl, linktype, sgamer = "", compversion;
    /** Local icon and self-selection state of the built-in entries. */
    private int iconRes;
    private int selfSelect;
    private List<FunctionItemInfo> children = new ArrayList<>();
    private boolean more;

    public FunctionItemInfo() {
    }

    /** A built-in entry such as "more", with a local icon. */
    public FunctionItemInfo(String funname, int iconRes, int selfSelect, List<FunctionItemInfo> children, boolean more) {
        this.funname = funname;
        this.iconRes = iconRes;
        this.selfSelect = selfSelect;
        this.children = children;
        this.more = more;
    }

    public String getFunid() { return funid; }
    public void setFunid(String v) { funid = v; }
    public String getFunname() { return funname; }
    public void setFunname(String v) { funname = v; }
    public String getLinkurl() { return linkurl; }
    public void setLinkurl(String v) { linkurl = v; }
    public String getImgurl() { return imgurl; }
    public void setImgurl(String v) { imgurl = v; }
    public String getLinktype() { return linktype; }
    public void setLinktype(String v) { linktype = v; }
    public String getSgamer() { return sgamer; }
    public void setSgamer(String v) { sgamer = v; }
    public String getCompversion() { return compversion; }
    public void setCompversion(String v) { compversion = v; }
    public int getIconRes() { return iconRes; }
    public int getSelfSelect() { return selfSelect; }
    public List<FunctionItemInfo> getChildren() { return children; }
    public boolean isMore() { return more; }

    /** An entry introduced with the installed version of the app. */
    public boolean isNew() {
        if (compversion == null || compversion.length() == 0) return false;
        try {
            DzhApplication app = DzhApplication.getInstance();
            return compversion.equals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return false;
        }
    }
}
