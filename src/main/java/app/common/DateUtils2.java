package app.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date helpers; texts use "yyyy-MM-dd HH:mm:ss" unless a format is given, dates "yyyyMMdd". */
public class DateUtils2 {
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static DateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return getDateFormat(TIME_PATTERN).format(new Date());
    }

    public static String currentTimeString() {
        return now();
    }

    /** Today as "yyyyMMdd". */
    public static String getCurrentDate() {
        return getDateFormat("yyyyMMdd").format(new Date());
    }

    public static boolean isToday(long millis) {
        if (millis < 0) return false;
        Calendar a = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(millis);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" text is a time of today (false for empty or bad text). */
    public static boolean isToday(String time) {
        try {
            return time != null && !time.isEmpty() && isToday(getDateFormat(TIME_PATTERN).parse(time).getTime());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * time1 minus time2, both parsed with format, in units of unitMillis milliseconds
     * (1 = milliseconds); 0 when either text doesn't parse.
     */
    public static long getTimeSpan(String time1, String time2, DateFormat format, long unitMillis) {
        try {
            return (format.parse(time1).getTime() - format.parse(time2).getTime()) / unitMillis;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
