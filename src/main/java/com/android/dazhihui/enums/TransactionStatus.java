/*
 * Turns one-character trading-session status codes into Chinese display labels through a map built
 * once at class load, and get returns the label for a code or "--" when no constant uses it.
 */
package com.android.dazhihui.enums;

import java.util.HashMap;
import java.util.Map;

public enum TransactionStatus {
    S('S', "开市前"),
    O('O', "开盘集合竞价"),
    T('T', "连续交易"),
    C('C', "收盘集合竞价"),
    R('R', "熔断"),
    K('K', "熔断(至闭市)"),
    F('F', "竞价交易结束"),
    E('E', "闭市"),
    B('B', "盘中休市"),
    A('A', "盘后交易"),
    V('V', "波动性中断"),
    H('H', "临停"),
    U('U', "停牌"),
    /**
     * U and P are separate keys that share the same label, so both codes display identically.
     */
    P('P', "停牌"),
    ;

    public char key;
    public String name;

    /**
     * The lookup is case-sensitive, so 't' falls through to "--" while 'T' finds its label.
     */
    public static String get(char key) {
        TransactionStatus status = lookup.get(key);
        if(status != null) {
            return lookup.get(key).name;
        }
        return "--";
    }

    TransactionStatus(char key, String name) {
        this.key = key;
        this.name = name;
    }

    private static final Map<Character,TransactionStatus> lookup
            = new HashMap<Character,TransactionStatus>();

    static {
        for(TransactionStatus s : TransactionStatus.values()) {
            lookup.put(s.key, s);
        }
    }

}
