package app.core.base.util;

import app.util.PriceFormatter;

/**
 * Volume texts of the chart views, abbreviated as PriceFormatter.formatText does; flag is passed
 * on as its isColor.
 */
public final class VolumeFormatter {

    private VolumeFormatter() {
    }

    public static String formatText(String volume, boolean flag) {
        return PriceFormatter.formatText(volume, flag);
    }

    public static String format(String volume, boolean flag) {
        return formatText(volume, flag);
    }
}
