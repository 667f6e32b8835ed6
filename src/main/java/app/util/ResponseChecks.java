package app.util;

public class ResponseChecks {

    /** Credit (margin) trading is offered by this build. */
    public static boolean isCreditSupported() {
        return FeatureSwitches.isSupportMargin();
    }

    public static boolean isType8679() {
        return FeatureSwitches.getFlag() == 8679;
    }

    public static boolean isType8642() {
        return FeatureSwitches.getFlag() == 8642;
    }

    public static boolean isType8635() {
        return FeatureSwitches.getFlag() == 8635;
    }

    public static boolean isType8646() {
        return FeatureSwitches.getFlag() == 8646;
    }

    public static boolean isType8623() {
        return FeatureSwitches.getFlag() == 8623;
    }

    public static boolean isType8617() {
        return FeatureSwitches.getFlag() == 8617;
    }

    public static boolean isPrimaryType() {
        return isType8601();
    }

    public static boolean isType8628() {
        return FeatureSwitches.getFlag() == 8628;
    }

    public static boolean isType8665() {
        return FeatureSwitches.getFlag() == 8665;
    }

    public static boolean isType8654() {
        return FeatureSwitches.getFlag() == 8654;
    }

    public static boolean isType8663() {
        return FeatureSwitches.getFlag() == 8663;
    }

    public static boolean isType8639() {
        return FeatureSwitches.getFlag() == 8639;
    }

    public static boolean isType8702() {
        return FeatureSwitches.getFlag() == 8702;
    }

    public static boolean isType8671() {
        return FeatureSwitches.getFlag() == 8671;
    }

    public static boolean isType8660() {
        return FeatureSwitches.getFlag() == 8660;
    }

    public static boolean isType8657() {
        return FeatureSwitches.getFlag() == 8657;
    }

    public static boolean isType8610() {
        return FeatureSwitches.getFlag() == 8610;
    }

    public static boolean isType8636() {
        return FeatureSwitches.getFlag() == 8636;
    }

    public static boolean isType8650() {
        return FeatureSwitches.getFlag() == 8650;
    }

    public static boolean isType8606() {
        return FeatureSwitches.getFlag() == 8606;
    }

    public static boolean isType8624() {
        return FeatureSwitches.getFlag() == 8624;
    }

    public static boolean isType8647() {
        return FeatureSwitches.getFlag() == 8647;
    }

    public static boolean isType8627() {
        return FeatureSwitches.getFlag() == 8627;
    }

    public static boolean isType8601() {
        return FeatureSwitches.getFlag() == 8601;
    }

    public static boolean isType8618() {
        return FeatureSwitches.getFlag() == 8618;
    }

    public static boolean isType8638() {
        return FeatureSwitches.getFlag() == 8638;
    }

    public static boolean isType8653() {
        return FeatureSwitches.getFlag() == 8653;
    }

    public static boolean isType8677() {
        return FeatureSwitches.getFlag() == 8677;
    }
    /** A release build (the test-mode resource is off). */
    public static boolean isProduction() {
        return !FeatureSwitches.isTestMode();
    }

    /**
     * Brokers whose trade home reads the capital from the JSON in field 1273 and shows plain dialog
     * buttons. The callers do not name the broker; 8638, the broker most checks here name, is taken.
     */
    public static boolean isSimpleMode() {
        return isType8638();
    }

    /**
     * The margin contract query (12370, category 4) also sends an end date 15 days ahead (field
     * 1598). The caller does not name the broker; 8626, the broker most margin screens check, is taken.
     */
    public static boolean useExpiryDateFilter() {
        return FeatureSwitches.getFlag() == 8626;
    }

    /**
     * The holdings page shows its tip line. The caller does not name the broker; 8638, the broker
     * whose holdings page also offers the hide-amounts box, is taken.
     */
    public static boolean isTipEnabled() {
        return isType8638();
    }

    /**
     * The new-stock page shows the available funds with the hide-amounts eye. The caller does not
     * name the broker; 8638, whose holdings page offers the same hide-amounts box, is taken.
     */
    public static boolean shouldShowFunds() {
        return isType8638();
    }

    /** After login the trade-status query (22036) runs instead of the asset-detail query (22226). */
    public static boolean usesTradeStatusQuery() {
        return isType8638();
    }
    /** The SM certificate's default PIN is in use (SmStageManager), so the old trade password is not compared. */
    public static boolean isUseDefaultPin() {
        return app.trade.smstage.SmStageManager.getInstance().isDefaultPinRequired();
    }

    /*
     * The builds whose customer-service hotline is confirmed in a dialog first (the same three
     * DrawerMenuFragment lists: 8647, 8680, 8627). useDialIntent's build then only opens the dialer;
     * the other two place the call.
     */
    public static boolean useDialIntent() {
        return isType8647();
    }

    public static boolean isSpecialTypeB() {
        return FeatureSwitches.getFlag() == 8680;
    }

    public static boolean isSpecialTypeC() {
        return isType8627();
    }
}
