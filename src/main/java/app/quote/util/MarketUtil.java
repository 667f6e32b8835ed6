package app.quote.util;

import android.text.TextUtils;

import app.market.level.MarketLevelRouter;

/**
 * Code tests on the quote SDK's symbols ("600000.sh", "10004567.sh", "399001.sz", "00700.hk").
 * Holds the tests the HTTP/push layer uses.
 */
public class MarketUtil {
    public static String code(String symbol) {
        int dot = symbol == null ? -1 : symbol.indexOf('.');
        return dot < 0 ? (symbol == null ? "" : symbol) : symbol.substring(0, dot);
    }

    public static String market(String symbol) {
        int dot = symbol == null ? -1 : symbol.indexOf('.');
        return dot < 0 ? "" : symbol.substring(dot + 1).toLowerCase();
    }

    /** Shanghai and Shenzhen stock options have 8-digit codes. */
    public static boolean isShOption(String symbol) {
        return market(symbol).startsWith("sh") && code(symbol).length() == 8;
    }

    public static boolean isSzOption(String symbol) {
        return market(symbol).startsWith("sz") && code(symbol).length() == 8;
    }

    public static boolean isOption(String symbol) {
        return isShOption(symbol) || isSzOption(symbol);
    }

    /** Shanghai indices are 000xxx, Shenzhen indices 399xxx. */
    public static boolean isShIndex(String symbol) {
        return market(symbol).startsWith("sh") && code(symbol).length() == 6 && code(symbol).startsWith("000");
    }

    public static boolean isIndex(String symbol) {
        return isShIndex(symbol) || market(symbol).startsWith("sz") && code(symbol).startsWith("399");
    }

    public static boolean isIndexCode(String symbol) {
        return isIndex(symbol);
    }

    /** Shanghai warrants are 580xxx, Shenzhen warrants 03xxxx. */
    public static boolean isWarrant(String symbol) {
        String c = code(symbol);
        return market(symbol).startsWith("sh") ? c.startsWith("580") : market(symbol).startsWith("sz") && c.length() == 6 && c.startsWith("03");
    }

    /** The symbol's market is served at level 2 for this account. */
    public static boolean isLevel2(String symbol) {
        return MarketLevelRouter.getInstance().hasLevel2(market(symbol));
    }

    /** A request with a permission code (a 400 answer then means "no such right", not an error). */
    public static boolean isValid(String permission) {
        return !TextUtils.isEmpty(permission);
    }
}
