package app.quote.util;

/** K-line period names of the quote SDK: "mink", "m1" ... "m120" intraday, "dayk", "weekk", "monthk", "yeark". */
public class PeriodUtil {
    public static boolean isIntraday(String period) {
        return "mink".equals(period) || "m1".equals(period) || "m5".equals(period) || "m15".equals(period)
                || "m30".equals(period) || "m60".equals(period) || "m120".equals(period);
    }

    public static boolean isDay(String period) { return "dayk".equals(period); }

    public static boolean isWeek(String period) { return "weekk".equals(period); }

    public static boolean isMonth(String period) { return "monthk".equals(period); }

    public static boolean isYear(String period) { return "yeark".equals(period); }

    /** True for null, empty or an unknown period name. */
    public static boolean isInvalidPeriod(String period) {
        return !(isIntraday(period) || isDay(period) || isWeek(period) || isMonth(period) || isYear(period));
    }
}
