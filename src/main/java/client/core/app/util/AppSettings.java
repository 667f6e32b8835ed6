package client.core.app.util;

import app.util.FeatureSwitches;

/**
 * Broker settings the order-entry screen reads, answered from the configured feature switches.
 */
public class AppSettings {

    public static int getBrokerId() {
        return FeatureSwitches.getFlag();
    }

    public static boolean isSecurityPolicyOn() {
        return FeatureSwitches.isSecurityPolicy();
    }

    /** Whether a market-price order queries the quote and the available count. */
    public static boolean isMarketQuoteOn() {
        return FeatureSwitches.isMarketPriceGetCount();
    }

    /** Whether the maximum quantity is queried for a price type picked from the drop-down. */
    public static boolean isPriceTypeQuery() {
        return FeatureSwitches.isMarketPriceGetCount();
    }

    public static boolean isConvertibleBondShown() {
        return FeatureSwitches.isSupportTradeNewConvertibleBond();
    }

    public static boolean isBondUnitEnabled() {
        return FeatureSwitches.isBondUnitEnabled();
    }

    public static boolean isRiskMatchEnabled() {
        return FeatureSwitches.isRiskCheckEnabled();
    }

    public static boolean isThreeBoardEnabled() {
        return FeatureSwitches.isSupportNewThreeBan();
    }

    /** Whether the borrowing days of a convertible bond are shown when selling. */
    public static boolean showBorrowDays() {
        return FeatureSwitches.isSupportTradeNewConvertibleBond();
    }
}
