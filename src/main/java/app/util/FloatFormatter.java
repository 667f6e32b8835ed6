package app.util;

import java.math.BigDecimal;

/** Fixed-decimal text for a float value (e.g. the ETF premium over IOPV). */
public class FloatFormatter {

    public static String formatDecimal(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(Math.max(decimals, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
