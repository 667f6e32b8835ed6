/*
 * Classifies a market string by exact match against fixed code strings; the four named checks only
 * delegate to the numbered ones, so each name returns what its numbered check returns.
 */
package app.util;

/**
 * 市场代码查询
 *
 */

public class MarketCodes {

    /**
     * Comparing from the literal makes a null market return false instead of throwing.
     */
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

    // The same four boards by name, as the order screens check them (132 is the star market).
    public static boolean isShanghaiCode(String market) {
        return isType128Or129(market);
    }

    public static boolean isShenzhenCode(String market) {
        return isType130(market);
    }

    public static boolean isStarCode(String market) {
        return isType132(market);
    }

    public static boolean isGrowthCode(String market) {
        return isType131Or138Or139(market);
    }
}
