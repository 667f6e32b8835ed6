package client.core.app.ui.delegate.screen.rules;

import app.util.FeatureSwitches;

/** Which orders go through the risk confirmation before they are sent. */
public class EntrustRules {

    /** Ordinary accounts (type 0) are confirmed; credit accounts have their own checks. */
    public static boolean matchesAccount(int accountType) {
        return accountType == 0 && FeatureSwitches.isRiskTipEnabled();
    }

    /** Stocks of a known type (non-zero) are confirmed. */
    public static boolean matchesStockType(int stockType) {
        return stockType != 0;
    }
}
