/*
 * Defines four tabs, each pairing a display label with a type from 1 to 4. Both getTab lookups
 * scan values() in declaration order and return null when nothing matches.
 */
package com.android.dazhihui.ui.screen.stock;

public enum Tab {
    FenXi("综合分析", 1),
    HangQing("可转债", 2),
    BiaoDi("转债正股", 3),
    TiaoKuan("条款跟踪", 4);
    
    public String name;
    public int type;

    private Tab(String _name, int _type) {
        this.name = _name;
        this.type = _type;
    }

    public static Tab getTab(int type2) {
        for (Tab t : values()) {
            if (type2 == t.type) {
                return t;
            }
        }
        return null;
    }

    /**
     * name2 must not be null, because equals is called on it.
     */
    public static Tab getTab(String name2) {
        for (Tab t : values()) {
            if (name2.equals(t.name)) {
                return t;
            }
        }
        return null;
    }
}
