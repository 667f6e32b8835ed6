package core.base.app.util;

/** Growth-board business codes of an order (the codes the order screen checks). */
public class BusinessCodes {

    /** After-hours fixed-price trading: codes 128 and 129. */
    public static boolean isAfterHoursCode(String code) {
        return "128".equals(code) || "129".equals(code);
    }

    public static boolean isBlockCode(String code) {
        return "131".equals(code);
    }

    public static boolean isFixedPriceCode(String code) {
        return "138".equals(code);
    }

    public static boolean isAuctionCode(String code) {
        return "139".equals(code);
    }
}
