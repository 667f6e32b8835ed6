/*
 * Classifies market code strings: isShanghai accepts "3" or "5", isShenzhen accepts "2" or "4",
 * and null gives false.
 */
package app.trade.tenderoffer;

public class TenderMarketUtil {

    public static boolean isShanghai(String marketCode){
        return "3".equals(marketCode) || "5".equals(marketCode);
    }

    public static boolean isShenzhen(String marketCode){
        return "2".equals(marketCode) || "4".equals(marketCode);
    }

}
