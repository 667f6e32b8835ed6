package com.android.dazhihui.ui.model.stock;

/** A stock's contribution to its index move: code, name, its change and the index points it adds. */
public class ContributeItem {
    public String code;
    public String name;
    public String rise;
    public String point;
    /** The contributed points, scaled by 100. */
    public int bit;

    public ContributeItem(String code, String name, String rise, String point) {
        this.code = code;
        this.name = name;
        this.rise = rise;
        this.point = point;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public String getRise() { return rise; }
    public String getPoint() { return point; }
}
