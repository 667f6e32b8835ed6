package core.base.app.util;

import app.util.FeatureSwitches;

/** Display options of the order confirmation. */
public class DisplaySettings {

    /** Whether the confirmation shows the quantity unit (face-value units for bonds). */
    public static boolean isUnitShown() {
        return FeatureSwitches.isBondFaceValueEnabled();
    }
}
