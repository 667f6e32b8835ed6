/*
 * Parses date strings with SimpleDateFormat patterns and answers calendar questions about them:
 * reformatting, same-day checks, and today, yesterday and before-yesterday tests. Each checker
 * takes the first vararg pattern or DATE_TIME_FORMAT and parses through parseDate. It turns empty
 * text, a null parse or an exception into false, so bad input never throws. Day comparisons use
 * isSameDay, which works in the device's default calendar and time zone.
 */
package app.utils

import android.text.TextUtils
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object NewsDateHelper {

    const val DATE_TIME_FORMAT: String = "yyyy-MM-dd HH:mm:ss"
    const val DATE_FORMAT: String = "yyyy-MM-dd"
    const val SLASH_DATE_FORMAT: String = "yyyy/MM/dd"
    const val SHORT_DATE_TIME_FORMAT: String = "MM-dd HH:mm"
    const val TIME_FORMAT: String = "HH:mm"
    const val MINUTE_FORMAT: String = "yyyy-MM-dd HH:mm"

    fun getDateTimeFormat() = DATE_TIME_FORMAT

    /**
     * Returns the slash pattern, not DATE_FORMAT.
     */
    fun getDateFormat() = SLASH_DATE_FORMAT

    fun getShortDateTimeFormat() = SHORT_DATE_TIME_FORMAT

    fun getTimeFormat() = TIME_FORMAT

    /**
     * Yields an empty string when the text cannot be parsed with oriFormatType or when
     * SimpleDateFormat rejects resultFormatType; reformatting a DATE_TIME_FORMAT value with
     * TIME_FORMAT keeps only its hours and minutes.
     */
    fun formatDate(date: String, oriFormatType: String, resultFormatType: String): String {
        var result = ""
        try {
            val dt = parseDate(date, oriFormatType) ?: return result
            result = SimpleDateFormat(resultFormatType, Locale.getDefault()).format(dt)
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * 判断两个文本时间是否同天
     * @param date1
     * @param date2
     * @param formatType 格式，默认应该为DATE_TIME_FORMAT
     */
    fun isSameDayText(date1: String, date2: String, vararg formatType: String): Boolean {
        var isSame = false
        if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
            return isSame
        }

        // Only the first extra pattern is used; any further vararg values are ignored.
        val realFormatType = if (formatType.isNotEmpty()) formatType[0] else DATE_TIME_FORMAT
        return try {
            val dt1 = parseDate(date1, realFormatType)
            val dt2 = parseDate(date2, realFormatType)
            if (dt1 != null && dt2 != null) {
                isSameDay(dt1, dt2)
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 判断两个Date是否同天
     */
    fun isSameDay(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance()
        cal1.setTime(date1)
        val cal2 = Calendar.getInstance()
        cal2.setTime(date2)
        // Compares year, month and day-of-month separately, so two times on the same date match
        // whatever their hours, judged in the default time zone.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 判断是否为今天
     * @param date
     * @param formatType 格式，默认应该为DATE_TIME_FORMAT
     */
    fun isToday(date: String, vararg formatType: String): Boolean {
        var isToday = false
        if (TextUtils.isEmpty(date)) {
            return isToday
        }

        val realFormatType = if (formatType.isNotEmpty()) formatType[0] else DATE_TIME_FORMAT
        return try {
            val dt = parseDate(date, realFormatType)
            if (dt != null) {
                // DateUtils.isToday compares against the current date of the device clock.
                DateUtils.isToday(dt.getTime())
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 判断是否是昨天
     * @param date
     * @param formatType 格式，默认应该为DATE_TIME_FORMAT
     */
    fun isYesterday(date: String, vararg formatType: String): Boolean {
        var isToday = false
        if (TextUtils.isEmpty(date)) {
            return isToday
        }

        val realFormatType = if (formatType.isNotEmpty()) formatType[0] else DATE_TIME_FORMAT
        return try {
            // Moves the current moment back one calendar day; isSameDay then ignores its time of
            // day, so any time on yesterday's date matches.
            val yesterday = Calendar.getInstance().let {
                it.add(Calendar.DATE, -1)
                it.time
            }
            val dt = parseDate(date, realFormatType)
            if (dt != null) {
                isSameDay(dt, yesterday)
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 是否早于昨天零点
     */
    fun isBeforeToday(date: String, vararg formatType: String): Boolean {
        var isToday = false
        if (TextUtils.isEmpty(date)) {
            return isToday
        }

        val realFormatType = if (formatType.isNotEmpty()) formatType[0] else DATE_TIME_FORMAT
        return try {
            val dt = parseDate(date, realFormatType)
            // The cutoff is the start of yesterday, with hour, minute and second zeroed, so a time
            // from yesterday or today returns false and only earlier days return true.
            val today = Calendar.getInstance().let {
                it.add(Calendar.DATE, -1)
                it.set(Calendar.HOUR_OF_DAY, 0)
                it.set(Calendar.MINUTE, 0)
                it.set(Calendar.SECOND, 0)
                it.time
            }
            if (dt != null) {
                dt.before(today)
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 时间解析
     */
    fun parseDate(date: String, formatType: String): Date? {
        // A new formatter per call means no formatter is shared between threads; any parse failure
        // becomes null, which the callers above turn into false or an empty string.
        return try {
            SimpleDateFormat(formatType, Locale.getDefault()).parse(date)
        } catch (e: Exception) {
            null
        }
    }
}
