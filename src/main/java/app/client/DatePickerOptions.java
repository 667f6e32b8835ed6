/*
 * Builds label lists for year, month and day pickers, each a number followed by a suffix
 * character, clipped to optional start and end Calendars. Calendar fields are read by raw index: 1
 * is YEAR, 2 is the zero-based MONTH and 5 is DAY_OF_MONTH. A picker takes years from
 * getYearRange, then months for the chosen year from getMonthRange, then days from getDayRange,
 * where the month is passed 1-based.
 */
package app.client;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerOptions {
    /**
     * Shared formatter for getCurrentDate; the pattern puts a suffix character after the year, the
     * month and the day.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    public static List<String> getYearRange(Calendar startDate, Calendar endDate) {
        List<String> years = new ArrayList();
        Calendar nowDate = Calendar.getInstance();
        int nowYear = nowDate.get(1);
        // With no startDate the range begins 49 years before the current year; with one it begins
        // at that year. The last offset is endDate's year minus the base year, else 50. Example:
        // startDate year Y and endDate year Y+3 give offsets 0..3, so four labels; with neither,
        // 100 labels from current-49 to current+50.
        int start = -49;
        if (startDate != null) {
            start = 0;
            nowYear = startDate.get(1);
        }
        int end = endDate != null ? endDate.get(1) - nowYear : 50;
        int i = start;
        while (i <= end) {
            years.add((nowYear + i) + "年");
            i++;
        }
        return years;
    }

    public static List<String> getYearOptions() {
        List<String> yearOptions = new ArrayList();
        Calendar c = Calendar.getInstance();
        int y = c.get(1);
        // Gives the current year minus 49 through the current year, then the 49 years after it: 99
        // labels.
        for (int i = 49; i >= 0; i--) {
            yearOptions.add((y - i) + "年");
        }
        for (int i2 = 1; i2 < 50; i2++) {
            yearOptions.add((y + i2) + "年");
        }
        return yearOptions;
    }

    public static List<String> getMonths() {
        List<String> months = new ArrayList();
        for (int i = 1; i <= 12; i++) {
            months.add(i + "月");
        }
        return months;
    }

    public static List<String> getMonthRange(int selectYear, Calendar startDate, Calendar realStartDate, Calendar endDate) {
        List<String> months = new ArrayList();
        Calendar nowDate = Calendar.getInstance();
        int start = 0;
        // When startDate lies in selectYear, only realStartDate can raise the first month;
        // otherwise realStartDate wins, then the current month in the current year. Example:
        // realStartDate at month index 4 of selectYear gives labels 5 through 12.
        if (startDate != null && selectYear == startDate.get(1)) {
            if (realStartDate != null && selectYear == realStartDate.get(1)) {
                start = realStartDate.get(2);
            }
        } else if (realStartDate != null && selectYear == realStartDate.get(1)) {
            start = realStartDate.get(2);
        } else if (selectYear == nowDate.get(1)) {
            start = nowDate.get(2);
        }
        int end = endDate != null && selectYear == endDate.get(1) ? endDate.get(2) : 11;
        // Month indexes are zero-based, so labels run from start+1 to end+1; an endDate at index 2
        // of selectYear stops at label 3.
        for (int i = start + 1; i <= end + 1; i++) {
            months.add(i + "月");
        }
        return months;
    }

    public static List<String> getDays31() {
        List<String> days = new ArrayList();
        for (int i = 1; i <= 31; i++) {
            days.add(i + "日");
        }
        return days;
    }

    public static List<String> getDays30() {
        List<String> days = new ArrayList();
        for (int i = 1; i <= 30; i++) {
            days.add(i + "日");
        }
        return days;
    }

    public static List<String> getDays29() {
        List<String> days = new ArrayList();
        for (int i = 1; i <= 29; i++) {
            days.add(i + "日");
        }
        return days;
    }

    public static List<String> getDays28() {
        List<String> days = new ArrayList();
        for (int i = 1; i <= 28; i++) {
            days.add(i + "日");
        }
        return days;
    }

    public static List<String> getDayRange(int selectYear, int selectMonth, int endDay, Calendar startDate, Calendar realStartDate, Calendar endDate) {
        List<String> days = new ArrayList();
        int start = 1;
        // selectMonth is 1-based, hence get(2)+1. In both branches the first day is
        // realStartDate's day of month when it lies in the selected year and month; otherwise it
        // is 1.
        if (startDate == null || selectYear != startDate.get(1) || selectMonth != startDate.get(2) + 1) {
            if (realStartDate != null && selectYear == realStartDate.get(1) && selectMonth == realStartDate.get(2) + 1) {
                start = realStartDate.get(5);
            }
        } else if (realStartDate != null && selectYear == realStartDate.get(1) && selectMonth == realStartDate.get(2) + 1) {
            start = realStartDate.get(5);
        }
        // endDay is the month length the caller chose; it is cut to endDate's day when endDate
        // lies in the selected month.
        if (!(endDate == null || selectYear != endDate.get(1) || selectMonth != endDate.get(2) + 1)) {
            endDay = endDate.get(5);
        }
        for (int i = start; i <= endDay; i++) {
            days.add(i + "日");
        }
        return days;
    }

    public static List<String> getNumbers() {
        List<String> result = new ArrayList();
        // Yields "1" through "30", thirty entries with no suffix.
        for (int i = 1; i < 31; i++) {
            result.add(i + "");
        }
        return result;
    }

    public static List<String> getWeekdays() {
        List<String> result = new ArrayList<>();
        result.add("周一");
        result.add("周二");
        result.add("周三");
        result.add("周四");
        result.add("周五");
        return result;
    }

    public static boolean isLeapYear(String year) {
        try {
            int y = Integer.parseInt(year);
            // Gregorian rule: "8" is leap, "100" is not, "400" is; unparsable text returns false.
            if (y % 4 == 0 && y % 100 != 0) {
                return true;
            }
            if (y % 400 == 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getCurrentDate() {
        return dateFormat.format(new Date());
    }
}
