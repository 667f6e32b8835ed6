/*
 * Each test reads the first eight characters as yyyyMMdd through parse; the week test compares
 * Calendar dates, while the month and year tests use parse only to reject unreadable dates.
 */
package app.quote.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Compares two dates given as text starting with yyyyMMdd; unreadable dates are never the same. */
public class DateCompare {
    private static Calendar parse(String date) {
        if (date == null || date.length() < 8) return null;
        try {
            Calendar c = Calendar.getInstance();
            // With Monday as first day, setting DAY_OF_WEEK below moves a Sunday back to the
            // Monday before it.
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date.substring(0, 8)));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Same Monday-to-Sunday week. */
    public static boolean isSameWeek(String a, String b) {
        Calendar x = parse(a), y = parse(b);
        if (x == null || y == null) return false;
        x.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        y.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Both dates become their week's Monday, compared by year and day of year: 20240107 (a
        // Sunday) and 20240101 both give 1 January 2024.
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonth(String a, String b) {
        // The month is compared as the yyyyMM prefix text.
        return a != null && b != null && a.length() >= 6 && b.length() >= 6 && parse(a) != null && parse(b) != null
                && a.substring(0, 6).equals(b.substring(0, 6));
    }

    public static boolean isSameYear(String a, String b) {
        return a != null && b != null && a.length() >= 4 && b.length() >= 4 && parse(a) != null && parse(b) != null
                && a.substring(0, 4).equals(b.substring(0, 4));
    }
}
