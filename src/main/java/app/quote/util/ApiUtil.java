package app.quote.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small helpers of the quote http API: symbols ("code.market") and server times (epoch seconds). */
public class ApiUtil {
    /** The code part of a symbol: "600000.sh" gives "600000"; text without a dot is returned as it is. */
    public static String toCode(String symbol) {
        if (symbol == null) return null;
        int dot = symbol.lastIndexOf('.');
        return dot < 0 ? symbol : symbol.substring(0, dot);
    }

    /** The exchange part of a symbol, lower case: "IF2406.cff" gives "cff"; "" without a dot. */
    public static String getExchangeType(String symbol) {
        if (symbol == null) return "";
        int dot = symbol.lastIndexOf('.');
        return dot < 0 ? "" : symbol.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** The api (path) name of a futures symbol: its code. */
    public static String getApiName(String symbol) {
        return toCode(symbol);
    }

    /**
     * A server time (epoch seconds, or milliseconds when it has more than 11 digits) in the given
     * pattern; text that is not a number is returned as it is.
     */
    public static String formatTime(String time, String pattern) {
        if (time == null || !time.matches("\\d+")) return time;
        long value = Long.parseLong(time);
        if (time.length() <= 11) value *= 1000L;
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(value));
    }

    /** A time text in the given pattern as epoch seconds. */
    public static long parseTime(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime() / 1000L;
    }
}
