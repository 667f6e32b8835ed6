package client.core.app.util;

import com.android.dazhihui.util.Functions;

/** Number parsing for order-entry texts; an unparsable text counts as zero. */
public class NumberUtils {

    public static int parseInt(String s) {
        return Functions.parseInt(s);
    }

    public static double toDouble(String s) {
        return Functions.parseDouble(s);
    }

    public static double parseNumber(String s) {
        return Functions.parseDouble(s);
    }

    public static boolean isZero(double v) {
        return Math.abs(v) < 1e-9;
    }
}
