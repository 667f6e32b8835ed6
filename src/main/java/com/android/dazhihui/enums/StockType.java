/*
 * Turns numeric stock-category ids into Chinese display labels: each constant holds an id and a
 * label, and a static block indexes them by id when the class loads, so get is a single map
 * lookup.
 */
package com.android.dazhihui.enums;

import java.util.HashMap;
import java.util.Map;

public enum StockType {
    A(128, "沪市主板"),
    B(129, "沪市B股"),
    C(130, "创业板"),
    D(131, "中小板"),
    E(132, "科创板"),
    F(133, "债券"),
    G(134, "逆回购"),
    H(135, "可转债"),
    I(136, "ETF基金"),
    J(137, "LOF基金"),
    K(138, "深证主板"),
    L(139, "深市B股"),
    M(140, "公募REITs分类"),
    N(141, "北证A股"),
    ;

    public int id;
    public String name;

    /**
     * Any id with no constant, such as 127 or 142, returns the "--" placeholder rather than null.
     */
    public static String get(int id) {
        StockType type = lookup.get(id);
        if(type != null) {
            return type.name;
        }
        return "--";
    }

    StockType(int id, String name) {
        this.id   = id;
        this.name = name;
    }

    /**
     * Declared above the static block because static initializers run in textual order, so the map
     * exists before it is filled.
     */
    private static final Map<Integer,StockType> lookup
            = new HashMap<Integer,StockType>();

    static {
        for(StockType s : StockType.values()) {
            lookup.put(s.id, s);
        }
    }

}
