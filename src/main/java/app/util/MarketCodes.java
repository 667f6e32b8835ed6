package app.util;

/**
 * 市场代码查询
 *
 */

public class MarketCodes {

    public static boolean isType132(String market) {
        return "132".equals(market);
    }

    public static boolean isType130(String market) {
        return "130".equals(market);
    }

    public static boolean isType128Or129(String market) {
        return "128".equals(market) || "129".equals(market);
    }

    public static boolean isType131Or138Or139(String market) {
        return  "131".equals(market) || "138".equals(market) || "139".equals(market);
    }
}
