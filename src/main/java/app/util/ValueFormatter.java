/*
 * Static formatting helpers that forward to NumberUtil, CountFormat, KChartParamView and
 * Functions; INSTANCE holds no state. formatVolume(String, boolean), formatStockCode and
 * formatStockCodeWithFlag all go through formatTextWithFlag, so their output is
 * CountFormat.formatShortCount of the value.
 */
package app.util;

import app.quote.util.NumberUtil;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;
import com.android.dazhihui.util.Functions;

public class ValueFormatter {
    public static final ValueFormatter INSTANCE = new ValueFormatter();

    /**
     * Formats with one fractional digit.
     */
    public static String formatOneDecimal(float value) {
        return NumberUtil.formatDecimal(value, 1);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static String formatDate(long dateMillis) {
        return CountFormat.formatWan(dateMillis);
    }

    public static String formatVolume(long volume) {
        return KChartParamView.formatVolume(volume);
    }

    public static String formatText(String value) {
       return CountFormat.formatShortCount(value);
    }

    /** Volume text for ChiNext (bit 19) stocks. */
    public static String formatVolume(String value, boolean flag) {
        return formatTextWithFlag(value, flag);
    }

    /**
     * The boolean is accepted but does not take part in the conversion.
     */
    public static String formatTextWithFlag(String value, boolean flag) {
        return CountFormat.formatShortCount(value);
    }

    /**
     * Uses Functions.formatIntValue; the boolean does not take part.
     */
    public static String formatIntWithFlag(int value, boolean flag) {
        return Functions.formatIntValue(value);
    }

    /** Volume text: every caller passes a volume (ChiNext cancel amounts, chart volumes). */
    public static String formatStockCode(String stockCode, boolean flag) {
        return formatTextWithFlag(stockCode, flag);
    }

    public static String formatStockCodeWithFlag(String s, boolean flag) {
        return formatTextWithFlag(s, flag);
    }

    /**
     * Passes false to Functions.formatSymbol whatever flag the caller gives.
     */
    public static String formatSymbol(String symbol, boolean flag) {
        return Functions.formatSymbol(symbol,false);
    }

}
