package dzh.client.app.ui.market.format;

import app.util.PriceFormatter;

/** Texts of the deal rows in the trade quote panel. */
public class MarketFormatter {

    /** Deal time HHmmss (or HHmm) as "HH:mm". */
    public static String formatTime(int time) {
        return PriceFormatter.formatTime(time);
    }

    /** Deal count as plain digits; a negative count has no value and is "--". */
    public static String formatCount(int count) {
        return count < 0 ? "--" : String.valueOf(count);
    }
}
