/*
 * Static helpers shared by the app. Most are one-line aliases that forward to a single working
 * method per group. Text goes through nonNull and clean, numbers parse leniently to 0, and
 * arithmetic runs on BigDecimal built from text. Large numbers get 万, 亿 or 万亿 units. Stock codes
 * are split and joined around a two-letter prefix from MARKET_PREFIXES, whose order gives the
 * market index. recordUserAction updates actionCounts while holding a lock on the map itself.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.util.CountFormat;
import app.util.StockClassifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: null-safe text, lenient number parsing, decimal arithmetic on strings, number
 * formatting with 万/亿 units, stock-code prefixes (two-letter market + code, e.g. "SH600000"),
 * screen-unit conversion, up/down colours and a local counter of user actions.
 */
public class Functions {
    public static final String TAG = "Functions";
    /**
     * Rise is red and fall is green. The flat colour is picked by LookFace in getZfColor and
     * getTextColor: COLOR_FLAT_WHITE on the WHITE face and COLOR_FLAT_BLACK on any other.
     */
    public static final int COLOR_UP = 0xFFE5332F;
    public static final int COLOR_DOWN = 0xFF07A35A;
    public static final int COLOR_FLAT_BLACK = 0xFFCCCCCC;
    public static final int COLOR_FLAT_WHITE = 0xFF333333;
    /**
     * Order matters: getMarketType returns the index in this array, so SH is 0, SZ 1, BJ 2, HK 3,
     * BK 4 and SO 15. hasMarketPrefix accepts only these sixteen prefixes.
     */
    public static final String[] MARKET_PREFIXES = {"SH", "SZ", "BJ", "HK", "BK", "SF", "SG", "NQ", "US", "ZZ", "IX", "KS", "HH", "HZ", "GZ", "SO"};

    public static boolean shMarketRestricted;
    public static boolean szMarketRestricted;
    public static boolean shMinPush;
    public static boolean szMinPush;
    public static boolean smEnabled;
    /** Counts of user actions per count id, kept for the statistics upload. */
    public static final Map<Integer, Integer> actionCounts = new HashMap<>();

    // ---- null-safe text ----
    public static String nonNull(Object s) { return s == null ? "" : s.toString(); }
    /**
     * Each alias down to emptyIfNull forwards to nonNull: null becomes "" and any other object its
     * toString, untrimmed.
     */
    public static String safeString(Object s) { return nonNull(s); }
    public static String nullToEmpty(Object s) { return nonNull(s); }
    public static String toSafeString(Object s) { return nonNull(s); }
    public static String checkNull(Object s) { return nonNull(s); }
    public static String safeText(Object s) { return nonNull(s); }
    public static String toNonNull(Object s) { return nonNull(s); }
    public static String nonNullString(Object s) { return nonNull(s); }
    public static String getNonNullText(Object s) { return nonNull(s); }
    public static String emptyIfNull(Object s) { return nonNull(s); }
    /**
     * clean also trims, so null, "" and blank text all become "". The aliases down to a1 forward
     * here.
     */
    public static String clean(Object s) { return nonNull(s).trim(); }
    public static String cleanText(Object s) { return clean(s); }
    public static String cleanValue(Object s) { return clean(s); }
    public static String normalize(Object s) { return clean(s); }
    public static String normalizeString(Object s) { return clean(s); }
    public static String normalizeText(Object s) { return clean(s); }
    public static String normalizeValue(Object s) { return clean(s); }
    public static String toPlainText(Object s) { return clean(s); }
    public static String toDisplayText(Object s) { return clean(s); }
    public static String toDisplayName(Object s) { return clean(s); }
    public static String trimName(Object s) { return clean(s); }
    public static String formatValue(Object s) { return clean(s); }
    public static String formatMessage(Object s) { return clean(s); }
    public static String formatTitle(Object s) { return clean(s); }
    public static String a1(Object s) { return clean(s); }

    /** Keeps only the digits of a number text; "1,234.0" gives "12340", null gives "0". */
    public static String normalizeNumber(String s) {
        // The minus sign survives along with the digits, so "-12.5" gives "-125". Text with
        // neither, such as "abc", gives "0".
        String d = nonNull(s).replaceAll("[^0-9-]", "");
        return d.length() == 0 ? "0" : d;
    }

    public static String normalizeAmount(String s) {
        String t = clean(s);
        // Blank text and the placeholders "-" and "--" give "0". Any other text comes back trimmed
        // but is not checked to be a number.
        return t.length() == 0 || t.equals("-") || t.equals("--") ? "0" : t;
    }

    public static String removeMarker(String content, String marker) {
        // A null content gives "", but a null marker throws NullPointerException from
        // String.replace.
        return content == null ? "" : content.replace(marker, "");
    }

    public static ArrayList<String> splitToList(String s, String sep) {
        ArrayList<String> list = new ArrayList<>();
        // sep is a regular expression, as String.split reads it. Pieces are trimmed and blank ones
        // dropped, so "a, ,b" split on "," gives [a, b]. Null input gives an empty list.
        if (s != null) for (String p : s.split(sep)) if (p.trim().length() > 0) list.add(p.trim());
        return list;
    }

    /** Masks the middle four digits of an 11-digit phone number: 138****8000. */
    public static String formatPhoneNumber(String phone) {
        // Null or shorter input comes back unmasked, with null as "". For "13800138000" the result
        // is "138" + "****" + "8000"; for longer input everything from index 7 is kept.
        if (phone == null || phone.length() < 11) return nonNull(phone);
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Masks in the same way as formatPhoneNumber; nothing is encrypted.
     */
    public static String encryptPhone(String phone) { return formatPhoneNumber(phone); }

    // ---- lenient parsing: blank or bad text gives 0 ----
    public static float parseFloat(Object s) {
        // Commas and percent signs are removed first, so "1,234.5%" gives 1234.5. Null, blank or
        // bad text gives 0.
        try { return Float.parseFloat(clean(s).replace(",", "").replace("%", "")); } catch (Exception e) { return 0f; }
    }
    public static double parseDouble(Object s) {
        try { return Double.parseDouble(clean(s).replace(",", "").replace("%", "")); } catch (Exception e) { return 0d; }
    }
    public static int parseInt(Object s) {
        // An integer parse is tried first and then a truncated decimal: "12.9" gives 12 and "-3.7"
        // gives -3. The cast clamps, so "3000000000" gives 2147483647. Commas are not stripped
        // here, so "1,234" gives 0.
        String t = clean(s);
        try { return Integer.parseInt(t); } catch (Exception e) {
            try { return (int) Double.parseDouble(t); } catch (Exception e2) { return 0; }
        }
    }
    public static long parseLong(Object s) {
        String t = clean(s);
        // The same two-step parse as parseInt, so "1.5E3" gives 1500 and out-of-range text clamps
        // to Long.MAX_VALUE or Long.MIN_VALUE.
        try { return Long.parseLong(t); } catch (Exception e) {
            try { return (long) Double.parseDouble(t); } catch (Exception e2) { return 0L; }
        }
    }
    public static float toFloat(Object s) { return parseFloat(s); }
    public static float parseFloatSafe(Object s) { return parseFloat(s); }
    public static float stringToFloat(Object s) { return parseFloat(s); }
    public static double toDouble(Object s) { return parseDouble(s); }
    public static double parseDoubleSafe(Object s) { return parseDouble(s); }
    public static int toInt(Object s) { return parseInt(s); }
    public static int parseNumber(Object s) { return parseInt(s); }
    public static int parseValue(Object s) { return parseInt(s); }
    public static int parseIntSafe(Object s) { return parseInt(s); }
    public static int stringToInt(Object s) { return parseInt(s); }
    public static int toIntValue(Object s) { return parseInt(s); }
    public static long toLong(Object s) { return parseLong(s); }
    public static long toNumber(Object s) { return parseLong(s); }
    public static long toDateNumber(Object s) { return parseLong(s); }
    public static long parseDateValue(Object s) { return parseLong(s); }

    // ---- decimal arithmetic on number texts ----
    public static BigDecimal toBigDecimal(Object s) {
        // Only commas are stripped, not "%", so "5%" becomes ZERO, as blank or bad text does. The
        // arithmetic below therefore treats any bad operand as 0.
        try { return new BigDecimal(clean(s).replace(",", "")); } catch (Exception e) { return BigDecimal.ZERO; }
    }
    /**
     * The sum keeps BigDecimal scale: add("1.10", "2") gives 3.10, not 3.1.
     */
    public static BigDecimal add(Object a, Object b) { return toBigDecimal(a).add(toBigDecimal(b)); }
    public static BigDecimal addDecimal(Object a, Object b) { return add(a, b); }
    public static BigDecimal addInteger(Object a, Object b) { return add(a, b); }
    public static BigDecimal addParam(Object a, Object b) { return add(a, b); }
    public static BigDecimal subtract(Object a, Object b) { return toBigDecimal(a).subtract(toBigDecimal(b)); }
    public static BigDecimal multiply(Object a, Object b) { return toBigDecimal(a).multiply(toBigDecimal(b)); }
    public static BigDecimal Z0(Object a, Object b) { return multiply(a, b); }
    /** Divides with 10 decimals, half up; a zero divisor gives 0. */
    public static BigDecimal divide(Object a, Object b) { return divide(a, b, 10); }
    public static BigDecimal divide(Object a, Object b, int scale) {
        BigDecimal d = toBigDecimal(b);
        // The signum check avoids the ArithmeticException a zero divisor would throw. divide("2",
        // "3") gives 0.6666666667 at the default scale of 10.
        return d.signum() == 0 ? BigDecimal.ZERO : toBigDecimal(a).divide(d, scale, RoundingMode.HALF_UP);
    }
    /**
     * compareTo ignores scale, so "1.0" and "1" compare as 0. The result is -1, 0 or 1.
     */
    public static int compareAmount(Object a, Object b) { return toBigDecimal(a).compareTo(toBigDecimal(b)); }
    public static int compareNumber(Object a, Object b) { return compareAmount(a, b); }
    public static boolean compareNumbers(boolean cond, Object b) { return cond; }
    /**
     * Every non-digit is stripped and the remaining digits are compared as numbers, so both sides
     * need the same layout. "09:30" against "093000" compares 930 with 93000 and gives -1.
     */
    public static BigDecimal compareTime(Object a, Object b) { return BigDecimal.valueOf(compareAmount(clean(a).replaceAll("\\D", ""), clean(b).replaceAll("\\D", ""))); }
    /** A price text times its scale pattern ("1000" for 3 decimals): ("12.345", "1000") gives 12345. */
    public static BigDecimal toDecimal(Object value, Object pattern) { return multiply(value, pattern); }
    public static BigDecimal toScaledNumber(Object value, Object pattern) { return multiply(value, pattern); }
    public static BigDecimal parseNumber(Object value, Object pattern) { return multiply(value, pattern); }
    public static BigDecimal toScaledValue(Object value, Object pattern) { return multiply(value, pattern); }
    /**
     * Price in thousandths, rounded to the nearest: 12.3f gives 12300.
     */
    public static int f1(float price) { return Math.round(price * 1000f); }

    // ---- number formatting ----
    public static String formatDecimal(float value, int decimals) {
        // Float.toString gives the float's shortest decimal text, so 2.675f rounds half up to
        // "2.68" rather than following its binary value. Negative decimals count as 0.
        return new BigDecimal(Float.toString(value)).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }
    public static String formatDecimal(double value, int decimals) {
        // BigDecimal.valueOf goes through Double.toString, and toPlainString keeps out exponent
        // notation: 1e-7 at 8 decimals gives "0.00000010".
        return BigDecimal.valueOf(value).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }
    /**
     * A null Float formats as zero: (null, 2) gives "0.00".
     */
    public static String formatDecimal(Float value, int decimals) { return formatDecimal(value == null ? 0f : value.floatValue(), decimals); }
    /**
     * Text goes through parseDouble, so commas and "%" are dropped and bad text formats as 0:
     * ("abc", 2) gives "0.00".
     */
    public static String formatDecimal(String value, int decimals) { return formatDecimal(parseDouble(value), decimals); }
    /**
     * ("1,234.567", 2) gives "1234.57", since parseDouble drops the comma first.
     */
    public static String formatScale(Object value, int decimals) { return formatDecimal(parseDouble(value), decimals); }
    public static String formatToDecimals(Object value, int decimals) { return formatScale(value, decimals); }
    /** Pads a number text with zeros to the given decimals: ("1.5", 3) gives "1.500". */
    public static String padDecimals(String value, int decimals) {
        String t = clean(value);
        if (t.length() == 0) return t;
        int dot = t.indexOf('.');
        // have counts the digits after the dot, and it is 0 when there is no dot.
        int have = dot < 0 ? 0 : t.length() - dot - 1;
        StringBuilder sb = new StringBuilder(t);
        // The dot is added only when decimals are wanted, so ("7", 0) stays "7". Extra digits are
        // never cut: ("1.2345", 2) comes back unchanged.
        if (dot < 0 && decimals > 0) sb.append('.');
        for (int i = have; i < decimals; i++) sb.append('0');
        return sb.toString();
    }

    /** Number text with a 万 or 亿 unit once it reaches ten thousand; two decimals. "123456" gives "12.35万". */
    public static String formatLargeNumber(Object num) {
        String t = clean(num);
        double v;
        // Text that is not a number, "" included, comes back trimmed and unformatted.
        try { v = Double.parseDouble(t); } catch (Exception e) { return t; }
        double a = Math.abs(v);
        // Units are tested from the largest down on the absolute value, so negatives get them too:
        // "-250000000" gives "-2.50亿". Below ten thousand the trimmed text returns as given, with
        // "9999.5" unchanged.
        if (a >= 1e12) return formatDecimal(v / 1e12, 2) + "万亿";
        if (a >= 1e8) return formatDecimal(v / 1e8, 2) + "亿";
        if (a >= 1e4) return formatDecimal(v / 1e4, 2) + "万";
        return t;
    }
    public static String formatWithUnit(Object num) { return formatLargeNumber(num); }
    public static String L(Object num) { return formatLargeNumber(num); }
    public static String formatNumber(Object num) { return formatLargeNumber(num); }
    public static String formatNumberText(Object num) { return formatLargeNumber(num); }
    public static String formatAmountText(Object num) { return formatLargeNumber(num); }
    public static String formatAmountWithUnit(Object num) { return formatLargeNumber(num); }
    public static String formatText(Object num) { return formatLargeNumber(num); }
    public static String formatPosition(Object num) { return formatLargeNumber(num); }
    /**
     * The long goes through its decimal text, so 123456 gives "12.35万" like the String form.
     */
    public static String formatAmount(long amount) { return formatLargeNumber(String.valueOf(amount)); }
    public static String formatAmount(String amount) { return formatLargeNumber(amount); }
    public static String formatMoney(long amount) { return formatAmount(amount); }
    public static String formatTurnover(long amount) { return formatAmount(amount); }
    public static String formatBigNumber(long amount) { return formatAmount(amount); }
    public static String formatFlowAmount(long amount) { return formatAmount(amount); }
    public static String formatVolume(long volume) { return formatAmount(volume); }
    public static String formatVol(long volume) { return formatAmount(volume); }
    public static String formatVolumeText(Object volume) { return formatLargeNumber(volume); }
    public static String formatIntText(int value) { return formatAmount(value); }
    public static String formatIntValue(int value) { return formatAmount(value); }
    /**
     * The argument is already in 万, so it is scaled back up first: 3 becomes "30000", which gives
     * "3.00万".
     */
    public static String formatWan(long wan) { return formatLargeNumber(String.valueOf(wan * 10000L)); }
    /** Signed amount: a value that is not negative gets "+", so 0 shows "+0". */
    public static String formatSignedAmount(long amount) { return (amount >= 0 ? "+" : "") + formatAmount(amount); }
    public static String formatDecimalText(Object num, boolean signed) {
        String t = formatLargeNumber(num);
        // The sign is judged on the raw value, because the formatted text carries a unit. "123456"
        // with signed gives "+12.35万", while zero gets no "+" and negatives keep their own "-".
        return signed && parseDouble(num) > 0 ? "+" + t : t;
    }
    public static String formatSymbol(Object num, boolean signed) { return formatDecimalText(num, signed); }
    /** Change text with two decimals and a leading sign when positive. */
    public static String formatFlow(float zf) { return (zf > 0 ? "+" : "") + formatDecimal(zf, 2); }
    /** Value in 万 with two decimals: "123456" gives "12.35". */
    public static String toWanString(Object num) { return formatDecimal(parseDouble(num) / 1e4, 2); }
    public static String a(Object num) { return toWanString(num); }
    public static String formatTenThousand(Object num) { return toWanString(num); }
    /** A value in 万 in 亿 with two decimals, as the market values (2940) are shown. */
    public static String formatYi(Object num) { return toWanString(num); }
    /** Value in 亿 with two decimals. */
    public static String b(Object num) { return formatDecimal(parseDouble(num) / 1e8, 2); }
    public static String divideByTenThousand(Object num) { return toWanString(num); }
    /**
     * unit is returned unchanged; neither vo nor hand affects the result, as also in the three
     * label methods below.
     */
    public static String formatHandUnit(String unit, StockVo vo, boolean hand) { return unit; }
    public static String getUnitLabel(String label, StockVo vo) { return label; }
    public static String getVolumeLabel(String label, StockVo vo) { return label; }
    public static String C1(String label, StockVo vo) { return label; }

    // ---- dates and times ----
    /** "yyyyMMdd" (or with dashes) to "yyyy-MM-dd"; other text comes back trimmed. */
    public static String formatDate(Object date) {
        // Dashes are removed before the length test, so an already dashed date is rebuilt in the
        // same form. Only the length is checked, not that the characters are digits.
        String d = clean(date).replace("-", "");
        return d.length() == 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) : clean(date);
    }
    /** "HHmmss" or "HHmm" to "HH:mm(:ss)". */
    public static String formatTime(Object time) {
        String t = clean(time).replace(":", "");
        // A five-digit time lacks the leading zero of its hour, so one is added: "93015" gives
        // "09:30:15". "930" is not padded and comes back unchanged.
        if (t.length() == 5) t = "0" + t;
        if (t.length() == 6) return t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4);
        if (t.length() == 4) return t.substring(0, 2) + ":" + t.substring(2);
        // Any other length returns the original trimmed text, colons included.
        return clean(time);
    }
    /** News time "yyyy-MM-dd HH:mm:ss": today shows "HH:mm", other days "MM-dd". */
    public static String formatNewsTime(String time) {
        String t = nonNull(time);
        // Text shorter than "yyyy-MM-dd HH:mm", 16 characters, comes back whole.
        if (t.length() < 16) return t;
        // Today is taken from the device clock in the default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date());
        // Characters 11 to 16 hold HH:mm and characters 5 to 10 hold MM-dd.
        return t.startsWith(today) ? t.substring(11, 16) : t.substring(5, 10);
    }
    /** K-line date: yyyyMMdd as "yyyy/MM/dd", or yyMMddHHmm minute bars as "MM/dd HH:mm". */
    public static String formatKLineTime(long v) {
        String s = String.valueOf(v);
        if (s.length() == 8) return s.substring(0, 4) + "/" + s.substring(4, 6) + "/" + s.substring(6);
        // Ten digits are read as yyMMddHHmm: 2-4 month, 4-6 day, 6-8 hour and 8-10 minute. Any
        // other length is returned as plain digits.
        if (s.length() == 10) return s.substring(2, 4) + "/" + s.substring(4, 6) + " " + s.substring(6, 8) + ":" + s.substring(8);
        return s;
    }
    public static String formatMinuteTime(long v) { return formatKLineTime(v); }
    /** Days from start to end, both "yyyyMMdd"; unparsable dates give 0. */
    public static long daysBetween(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        try {
            // Rounding to whole days absorbs a daylight-saving hour, and the result is negative
            // when end is earlier. SimpleDateFormat is lenient by default, so an out-of-range day
            // rolls over instead of failing.
            return Math.round((f.parse(clean(end).replace("-", "")).getTime() - f.parse(clean(start).replace("-", "")).getTime()) / 86400000.0d);
        } catch (ParseException e) { return 0; }
    }
    /** Milliseconds from a to b, both "yyyyMMddHHmmss" (or "yyyy-MM-dd HH:mm:ss"). */
    public static long getTimeDiff(String a, String b) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        try {
            // Removing non-digits brings both forms to 14 digits. The result is positive when b is
            // later, and unparsable text gives 0, the same as equal times.
            return f.parse(clean(b).replaceAll("\\D", "")).getTime() - f.parse(clean(a).replaceAll("\\D", "")).getTime();
        } catch (ParseException e) { return 0; }
    }
    /**
     * The sign is dropped, so the order of a and b no longer matters.
     */
    public static long getTimeDifference(String a, String b) { return Math.abs(getTimeDiff(a, b)); }
    /**
     * The hour is 0-23 on the device clock, in the default time zone.
     */
    public static int getCurrentHour() { return Calendar.getInstance().get(Calendar.HOUR_OF_DAY); }
    /** "HH:mm:ss" to seconds of the day. */
    public static int toSeconds(String time) {
        String[] p = nonNull(time).split(":");
        int s = 0;
        // Each part multiplies the running total by 60: "09:30:15" gives 34215, "09:30" gives 570
        // because it reads as minutes and seconds, and a bad part counts as 0.
        for (String x : p) s = s * 60 + parseInt(x);
        return s;
    }
    /** A time packed as the integer HHmmss (93015) to seconds of the day. */
    public static int toSeconds(int hhmmss) { return hhmmss / 10000 * 3600 + hhmmss / 100 % 100 * 60 + hhmmss % 100; }
    /** yyyyMMdd and HHmm packed as one long yyyyMMddHHmm. */
    public static long packDateTime(int[] date) { return date[0] * 10000L + date[1]; }
    /** Date rounded to the start of its period: 1 = day (unchanged), 7 = week (Monday), 30 = month (day 1). */
    public static int toPeriodDate(int date, int period) {
        if (period == 30) return date / 100 * 100 + 1;
        // Any period other than 7 or 30 returns the date unchanged; a month keeps its year and
        // month and takes day 01.
        if (period != 7) return date;
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1. The time of day keeps the current time,
        // which does not change the date.
        c.set(date / 10000, date / 100 % 100 - 1, date % 100);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and (d + 5) % 7 counts days since
        // Monday. Monday (2) gives 0 and Sunday (1) gives 6, so a Sunday goes back to the Monday
        // before it.
        int shift = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -shift);
        // Going back can cross into the previous month or year; Calendar carries that, and the
        // month gets its +1 back.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    // ---- stock codes: two-letter market prefix + code ----
    public static boolean hasMarketPrefix(String code) {
        // At least three characters are needed, so a bare "SH" is not a prefixed code. The prefix
        // is matched in any case.
        if (code == null || code.length() < 3) return false;
        String p = code.substring(0, 2).toUpperCase(Locale.ROOT);
        for (String m : MARKET_PREFIXES) if (m.equals(p)) return true;
        return false;
    }
    /** "SH600000" gives "600000"; a code without a market prefix is returned as is. */
    public static String stripMarketPrefix(String code) {
        String c = clean(code);
        // The prefix is stripped in any case: "sh600000" also gives "600000".
        return hasMarketPrefix(c) ? c.substring(2) : c;
    }
    public static String getDisplayCode(String code) { return stripMarketPrefix(code); }
    public static String l0(String code) { return stripMarketPrefix(code); }
    public static String getRealCode(String code) { return stripMarketPrefix(code); }
    public static String extractCode(String code) { return stripMarketPrefix(code); }
    public static String normalizeStockCode(String code) { return stripMarketPrefix(code); }
    public static String stripMarketCode(String code) { return stripMarketPrefix(code); }
    public static String trimMarketPrefix(String code) { return stripMarketPrefix(code); }
    public static String trimMarketCode(String code) { return stripMarketPrefix(code); }
    public static String stripMarket(String code) { return stripMarketPrefix(code); }
    public static String getPlainCode(String code) { return stripMarketPrefix(code); }
    public static String cleanCode(String code) { return stripMarketPrefix(code); }
    public static String getCodeWithoutMarket(String code) { return stripMarketPrefix(code); }
    public static String removeMarketPrefix(String code) { return stripMarketPrefix(code); }
    public static String formatStockCode(String code) { return stripMarketPrefix(code); }
    public static String formatCode(String code) { return stripMarketPrefix(code); }
    public static String convertCode(String code) { return stripMarketPrefix(code); }
    public static String getCodeInfo(String code) { return stripMarketPrefix(code); }
    public static String getSortKey(String code) { return stripMarketPrefix(code); }
    public static String codeToKey(String code) { return stripMarketPrefix(code); }
    /** Market prefix of a full code, upper case; "" when there is none. */
    public static String getCodeMark(String code) {
        String c = clean(code);
        // The mark is upper-cased, so "sh600000" gives "SH".
        return hasMarketPrefix(c) ? c.substring(0, 2).toUpperCase(Locale.ROOT) : "";
    }
    /**
     * Two entries: the trimmed full code, then the bare code.
     */
    public static String[] getCodes(String code) { return new String[]{clean(code), stripMarketPrefix(code)}; }
    /**
     * A single entry in the quote SDK's form.
     */
    public static String[] toCodeArray(String code) { return new String[]{toPushCode(code)}; }
    /** The quote SDK's form of a code, as it subscribes and pushes it: "HK00700" gives "00700.hk". */
    public static String toPushCode(String code) {
        String mark = getCodeMark(code);
        // A code without a known prefix passes through trimmed; "SH600000" gives "600000.sh".
        return mark.isEmpty() ? clean(code) : stripMarketPrefix(code) + "." + mark.toLowerCase(Locale.ROOT);
    }
    public static String toQuoteCode(String code) { return toPushCode(code); }
    /** Index in MARKET_PREFIXES of the code's market: SH 0, SZ 1, BJ 2 ..., a plate (BK) 4; -1 when unknown. */
    public static int getMarketType(String code) {
        String mark = getCodeMark(code);
        // The mark is already upper case. An unprefixed code gives "", which matches no entry, so
        // the result is -1.
        for (int i = 0; i < MARKET_PREFIXES.length; i++) if (MARKET_PREFIXES[i].equals(mark)) return i;
        return -1;
    }
    public static int getCodeMarketType(String code) { return getMarketType(code); }
    public static int getCodeType(String code) { return getMarketType(code); }
    public static int getStockType(String code) { return getMarketType(code); }
    public static int f0(String code) { return getMarketType(code); }
    public static int getCodeMarket(String code) { return getMarketType(code); }
    public static boolean matchesStockType(int a, int b) { return a == b; }
    public static boolean isSameStock(String code, StockVo vo) {
        // Bare codes are compared, so "SH600000" matches a vo whose code is "600000". Markets are
        // not compared.
        return vo != null && stripMarketPrefix(code).equals(stripMarketPrefix(vo.getCode()));
    }
    /**
     * Builds a full code from a code and a trade market code: "1"/"SH" gives SH, "2"/"SZ" gives SZ,
     * "3"/"BJ" gives BJ; a two-letter market is used as is; anything else leaves the code alone.
     */
    public static String addMarketPrefix(String code, String market) {
        // The code is stripped first, so a prefixed code is re-prefixed rather than doubled:
        // ("SZ000001", "1") gives "SH000001".
        String c = stripMarketPrefix(code), m = clean(market).toUpperCase(Locale.ROOT);
        if (m.equals("1")) m = "SH"; else if (m.equals("2")) m = "SZ"; else if (m.equals("3")) m = "BJ";
        // Any entry of MARKET_PREFIXES is accepted in any case: ("00700", "hk") gives "HK00700".
        // An unknown market returns the bare code.
        for (String p : MARKET_PREFIXES) if (p.equals(m)) return p + c;
        return c;
    }
    public static String buildStockCode(String code, String market) { return addMarketPrefix(code, market); }
    /**
     * ext goes after the prefixed code, as "" when null.
     */
    public static String buildStockCode(String code, String market, String ext) { return addMarketPrefix(code, market) + nonNull(ext); }
    public static String buildMarketCode(String code, String market) { return addMarketPrefix(code, market); }
    public static String buildFullCode(String code, String market) { return addMarketPrefix(code, market); }
    public static String buildRequestKey(String code, String market) { return addMarketPrefix(code, market); }
    public static String getMarketCode(String code, String market) { return addMarketPrefix(code, market); }
    public static String getFullCode(String code, String market) { return addMarketPrefix(code, market); }
    public static String getFullStockCode(String code, String market) { return addMarketPrefix(code, market); }

    // ---- protocol masks: 32-bit flags widened to the unsigned 64-bit field ----
    public static long toModuleId(int flags) { return flags & 0xFFFFFFFFL; }
    /**
     * toModuleId masks with 0xFFFFFFFFL so the int is not sign-extended: -1 gives 4294967295
     * rather than -1. The aliases here share that result.
     */
    public static long toMarketId(int flags) { return toModuleId(flags); }
    public static long toPropertyMask(int flags) { return toModuleId(flags); }
    public static long toPropertyFlag(int flags) { return toModuleId(flags); }
    public static long toFieldMask(int flags) { return toModuleId(flags); }
    public static long getTypeFlag(int flags) { return toModuleId(flags); }
    public static long createRequestFlags(int flags) { return toModuleId(flags); }
    public static int toFieldIndex(int flags) { return flags; }
    public static int toPropertyArray(int flags) { return flags; }
    public static int getSortFlag(int field) { return field; }
    public static int convertInt(int flags) { return flags; }

    // ---- stock kinds ----
    public static boolean isKeChuang(StockVo vo) { return vo != null && StockClassifier.hasBit5Vo(vo); }
    public static boolean isIopvStock(StockVo vo) { return vo != null && vo.getType() == 3; }
    public static boolean isIopvType(int type) { return type == 3; }
    /**
     * Only market types 0 and 1 count; a null vo gives false.
     */
    public static boolean isPushStock(StockVo vo) { return vo != null && (vo.getMarketType() == 0 || vo.getMarketType() == 1); }
    /** HK (3) takes its quotes from the quote SDK, the one market after SH/SZ/BJ whose codes it routes (BaseTcpManager.registerCodes: sh, sz, csi, hk); the others are the quote server's. */
    public static boolean useOwnQuoteData(StockVo vo) { return vo != null && vo.getMarketType() == 3; }
    public static boolean usesOwnQuoteData(StockVo vo) { return useOwnQuoteData(vo); }
    public static boolean isDratetoQuote(StockVo vo) { return useOwnQuoteData(vo); }
    public static boolean useStockWb(Object item) { return item != null; }
    public static boolean checkStock(StockVo vo) { return isKeChuang(vo); }
    public static boolean n(StockVo vo) { return isKeChuang(vo); }
    /**
     * Any type but 0 passes, here and in isAmountDisplayed.
     */
    public static boolean isMacdSupportedStock(StockVo vo) { return vo != null && vo.getType() != 0; }
    public static boolean isAmountDisplayed(StockVo vo) { return vo != null && vo.getType() != 0; }
    /** A-share types (1 stock, 2 fund/ETF, 3 bond) on the SH/SZ/BJ markets (1, 2, 3). */
    public static boolean isAShareMarket(int type, int market) { return market >= 1 && market <= 3 && type >= 1 && type <= 3; }
    /**
     * isAShareMarket's ranges are inclusive: (3, 2) passes, while (1, 0) and (4, 1) do not. This
     * alias gives the same answer.
     */
    public static boolean usesExtendedProtocol(int type, int market) { return isAShareMarket(type, market); }
    /**
     * Only the single pair type 1 on market 1 passes, for this method and its four aliases.
     */
    public static boolean needsKeChuangPoint(int type, int market) { return type == 1 && market == 1; }
    public static boolean isKeChuangMarket(int type, int market) { return needsKeChuangPoint(type, market); }
    public static boolean isAfterHourStock(int type, int market) { return needsKeChuangPoint(type, market); }
    public static boolean isAfterHoursMarket(int type, int market) { return needsKeChuangPoint(type, market); }
    public static boolean hasAfterHoursTrading(int type, int market) { return needsKeChuangPoint(type, market); }
    /**
     * Type 2 on markets 1 to 3 only.
     */
    public static boolean isFundType(int type, int market) { return type == 2 && market >= 1 && market <= 3; }
    public static boolean isFund(int type, int market) { return isFundType(type, market); }
    public static boolean isStock3801Type(int type, int market) { return isFundType(type, market); }
    /** 新三板 (SO, 15; a plate is 4): the turned title gives it twelve slots, with its 3802 volume and amount. */
    public static boolean isHkStock(int type, int market) { return market == 15; }
    /** The markets after HK, a plate (4) aside. */
    public static boolean isSpecialMarket(int type, int market) { return market > 3 && market != 4; }
    /**
     * isSpecialMarket is true for market 3 only when above it: 5 and higher pass, while 4 and
     * anything up to 3 do not.
     */
    public static boolean isSpecialMarketType(int type, int market) { return isSpecialMarket(type, market); }
    public static boolean isSpecialType(int type, int market) { return isSpecialMarket(type, market); }
    public static boolean isSpecialStock(int type, int market) { return isSpecialMarket(type, market); }
    public static boolean checkType(int type, int market) { return isSpecialMarket(type, market); }
    public static boolean isExtendedTradeType(int type, int market) { return isSpecialMarket(type, market); }
    public static boolean isTradeDetailMarket(int type, int market) { return isAShareMarket(type, market); }
    public static boolean supportsTrade(int type, int market) { return isAShareMarket(type, market); }
    /** Stocks (1), funds/ETFs (2) and bonds (12) of SH, SZ and BJ (the program's markets 0, 1, 2: StockVo.getMarketType). */
    public static boolean isTradableType(int type, int market) { return market >= 0 && market <= 2 && (type == 1 || type == 2 || type == 12); }
    /**
     * Only type 6 passes, here and in isFixedClosePriceType.
     */
    public static boolean isSettlementType(int type) { return type == 6; }
    public static boolean isFixedClosePriceType(int type) { return type == 6; }
    /** Ex-rights adjustment applies to day, week and month periods (values 7, 8, 9 and above). */
    public static boolean supportsExRights(int period) { return period >= 7; }
    public static String getSuspensionDesc(char dealState, int resumptionType) {
        // States 'S' and 'P' show as suspended, and resumptionType 1 adds the resumable note. Any
        // other state gives "".
        return dealState == 'S' || dealState == 'P' ? (resumptionType == 1 ? "停牌(可复牌)" : "停牌") : "";
    }
    /**
     * Positive ids are enabled; zero and negative ids are not.
     */
    public static boolean isFunctionEnabled(int funid) { return funid > 0; }
    public static boolean isSupportedFunction(int funid) { return isFunctionEnabled(funid); }
    /**
     * Always 0, whatever the id.
     */
    public static int getFunctionIcon(int functionId) { return 0; }
    /** Keys 1000-2000 are field ids; others are valid when they are plain numbers. */
    public static boolean isValidKey(String key) { return key != null && key.matches("\\d+"); }
    /**
     * isValidKey accepts only non-null, all-digit text: "1500" and "7" pass, while "", "-1" and
     * "1.5" fail. isSpecialKey gives the same answer.
     */
    public static boolean isSpecialKey(String key) { return isValidKey(key); }
    /** The stock's place in the alert list (AppConfig's warning list); -1 when it has no alert. */
    public static int getRalraTorIndex(String code) {
        // A linear scan over the list, comparing trimmed codes. The first match wins, so a code
        // listed twice gives its lowest index.
        java.util.List<com.android.dazhihui.ui.model.stock.WarningItem> list = app.main.core.ui.config.AppConfig.getInstance().getWarningList();
        for (int i = 0; i < list.size(); i++) if (clean(code).equals(clean(list.get(i).getmWarningCode()))) return i;
        return -1;
    }
    public static String getMarketName(int id) { return String.valueOf(id); }
    public static void adjustDetailLabels(String[] labels, StockVo vo) {
        if (labels == null || vo == null || !isKeChuang(vo)) return;
        // Only for KeChuang stocks: each "手" becomes "股" inside the caller's array, which is
        // changed in place.
        for (int i = 0; i < labels.length; i++) if (labels[i] != null) labels[i] = labels[i].replace("手", "股");
    }
    public static String getTradeTitle() { return "交易"; }

    // ---- colours ----
    public static int getCompareColor(double value, double base) { return value > base ? COLOR_UP : value < base ? COLOR_DOWN : COLOR_FLAT_WHITE; }
    /**
     * Through getCompareColor, equal values get COLOR_FLAT_WHITE whatever the face; getZfColor
     * instead picks the flat colour by LookFace.
     */
    public static int getValueColor(double value) { return getCompareColor(value, 0); }
    /** A tile's background behind texts in the change's colour: a light tint of rise, fall or flat. */
    public static int getBgColor(Object change) {
        double v = parseDouble(change);
        // Zero, blank and unparsable text all get the grey flat tint.
        return v > 0 ? 0xFFFDE8E7 : v < 0 ? 0xFFE3F4EA : 0xFFF0F0F0;
    }
    public static int getPlateBgColor(Object change) { return getBgColor(change); }
    public static int getZfColor(Object change, LookFace face) {
        double v = parseDouble(change);
        // The test against 0 is exact: "0.00" is flat, while "0.001" is a rise.
        return v == 0 ? (face == LookFace.WHITE ? COLOR_FLAT_WHITE : COLOR_FLAT_BLACK) : getValueColor(v);
    }
    /** Colour of a change text ("+1.23%", "-0.50"): rise, fall, or the face's flat colour. */
    public static int getTextColor(String change, LookFace face) {
        double v = 0;
        if (change != null) {
            // Only "%" and "+" are stripped, so "1,234" fails to parse and shows flat, as null
            // does.
            try { v = Double.parseDouble(change.replace("%", "").replace("+", "").trim()); } catch (NumberFormatException ignored) { }
        }
        // Flat goes through the int overload with 0, which returns the face's flat colour.
        return v > 0 ? COLOR_UP : v < 0 ? COLOR_DOWN : getTextColor(0, face);
    }

    /**
     * A non-zero colour is returned as is; 0 means none and is replaced by the face's flat colour.
     */
    public static int getTextColor(int color, LookFace face) { return color != 0 ? color : (face == LookFace.WHITE ? COLOR_FLAT_WHITE : COLOR_FLAT_BLACK); }
    /**
     * SRC_IN keeps the image's alpha and replaces its colours with the one given.
     */
    public static void tintImageView(ImageView view, int color) { if (view != null) view.setColorFilter(color, PorterDuff.Mode.SRC_IN); }
    /**
     * postInvalidate can be called from any thread.
     */
    public static void refreshView(View v) { if (v != null) v.postInvalidate(); }
    public static void invalidateView(View v) { refreshView(v); }

    // ---- screen units ----
    public static int dip2px(Context c, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest: 1.5 dp at density 3
        // gives 4.5 + 0.5, which is 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics()) + 0.5f);
    }
    public static int dipToPx(Context c, float dp) { return dip2px(c, dp); }
    public static int dp2px(Context c, float dp) { return dip2px(c, dp); }
    public static int dpToPx(Context c, float dp) { return dip2px(c, dp); }
    public static int t(Context c, float dp) { return dip2px(c, dp); }
    public static int toPixelSize(Context c, float dp) { return dip2px(c, dp); }
    public static int s(float dp) {
        // Uses the system resources instead of a Context's display metrics, and rounds the same
        // way as dip2px.
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
    public static float spToPx(Context c, float sp) {
        // Unrounded, and it follows the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, c.getResources().getDisplayMetrics());
    }
    public static float t1(Context c, float sp) { return spToPx(c, sp); }
    public static int getSdkVersion() { return Build.VERSION.SDK_INT; }

    // ---- streams ----
    public static String readStream(InputStream in) {
        // A null stream gives "".
        if (in == null) return "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // The bytes are decoded as UTF-8. An IOException part way through gives "" and drops
            // what was read.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            // The stream is closed in every case, so the caller cannot read it again.
            try { in.close(); } catch (IOException ignored) { }
        }
    }
    public static String readInputStream(InputStream in) { return readStream(in); }
    public static String readStreamToString(InputStream in) { return readStream(in); }
    public static String readString(InputStream in) { return readStream(in); }
    /** Base64 text decoded as UTF-8; text that is not Base64 is returned unchanged. */
    public static String decodeData(String s) {
        // Null gives "". Malformed input makes Base64.decode throw IllegalArgumentException, which
        // is caught, and the text is returned as given.
        try { return new String(android.util.Base64.decode(nonNull(s), android.util.Base64.DEFAULT), "UTF-8"); } catch (Exception e) { return nonNull(s); }
    }
    /**
     * getBytes uses the platform default charset, and NO_WRAP keeps line breaks out of the result.
     */
    public static String encodeDeviceId(String id) { return android.util.Base64.encodeToString(nonNull(id).getBytes(), android.util.Base64.NO_WRAP); }
    public static String getDeviceId() { return nonNull(Build.SERIAL); }

    // ---- logging ----
    public static void log(String msg) { Log.d(TAG, nonNull(msg)); }
    /**
     * Each of these logs at debug level under TAG, with null written as "".
     */
    public static void printTrace(String msg) { log(msg); }
    public static void printInfo(String msg) { log(msg); }
    public static void printDebug(String msg) { log(msg); }
    public static void logDebugInfo(String msg) { log(msg); }
    public static void logAuthInfo(String msg) { log(msg); }
    public static void logDuration(String msg) { log(msg); }
    public static void logCostTime(String msg) { log(msg); }
    public static void setSmEnabled(boolean enabled) { smEnabled = enabled; }

    // ---- user-action statistics: counted locally per count id ----
    public static void recordUserAction(String code, int countId) {
        // HashMap is not thread-safe, so updates hold the map's lock. code is ignored and only
        // countId is counted: three calls with id 5 leave 5 mapped to 3.
        synchronized (actionCounts) {
            Integer n = actionCounts.get(countId);
            actionCounts.put(countId, n == null ? 1 : n + 1);
        }
    }
    public static void trackEvent(String code, int id) { recordUserAction(code, id); }
    public static void recordEvent(String code, int id) { recordUserAction(code, id); }
    public static void recordAction(String code, int id) { recordUserAction(code, id); }
    public static void statisticsUserAction(String code, int id) { recordUserAction(code, id); }
    public static void sendUserAction(String code, int id) { recordUserAction(code, id); }
    public static void sendStatistics(String code, int id) { recordUserAction(code, id); }
    public static void recordStat(String code, int id) { recordUserAction(code, id); }
    public static void reportCountId(String code, int id) { recordUserAction(code, id); }
    public static void recordCount(String code, int id) { recordUserAction(code, id); }
    public static void countEvent(String code, int id) { recordUserAction(code, id); }
    public static void reportUserAction(String code, int id) { recordUserAction(code, id); }
    public static void reportEvent(String code, int id) { recordUserAction(code, id); }
    public static void recordShare(String code, int id) { recordUserAction(code, id); }
    public static void setTouchCode(String code, int id) { recordUserAction(code, id); }
    public static void logEvent(String code, int id) { recordUserAction(code, id); }
    public static void x1(String code, int id) { recordUserAction(code, id); }
    public static void trackAction(String code, int id) { recordUserAction(code, id); }
    public static void countStatistics(String code, int id) { recordUserAction(code, id); }
    public static void countUserAction(String code, int id) { recordUserAction(code, id); }
    public static void logUserAction(String code, int id) { recordUserAction(code, id); }
    /**
     * The news id takes the code's place, so news clicks add to the same per-id counts.
     */
    public static void recordNewsClick(String newsId, int countId) { recordUserAction(newsId, countId); }
    public static void reportNewsClick(String newsId, int countId) { recordUserAction(newsId, countId); }

    // ---- screens ----
    public static final String MARKET_LIST_SCREEN = "com.torvetor.market.MarketNewListActivity";
    public static final String SEARCH_SCREEN = "com.torvetor.home.search.SearchStockActivity";

    /**
     * setClassName pairs the name with the context's own package, so the screen must be declared
     * in this app.
     */
    public static Intent getMarketListIntent(Context c) { return new Intent().setClassName(c, MARKET_LIST_SCREEN); }
    public static Intent createMarketIntent(Context c) { return getMarketListIntent(c); }
    public static Intent getMarketIntent(Context c) { return getMarketListIntent(c); }
    public static Intent getMarketScreenIntent(Context c) { return getMarketListIntent(c); }
    public static Intent createMarketListIntent(Context c) { return getMarketListIntent(c); }
    public static Intent createHkStockIntent(Context c) { return getMarketListIntent(c); }
    public static Intent getSearchStockIntent(Context c) { return new Intent().setClassName(c, SEARCH_SCREEN); }
    /** Opens the market list for the market, passing the market and the stock code. */
    public static void openMarketScreen(Context c, MarketVo vo, String code) {
        Bundle b = new Bundle();
        b.putParcelable("market_vo", vo);
        // The code travels in the same bundle as the MarketVo, under "code".
        b.putString("code", code);
        Intent i = getMarketListIntent(c).putExtras(b);
        // A context that is not an activity has no task to start into, so NEW_TASK is added.
        if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }
    /** 添加桌面: asks the launcher to pin a shortcut that opens the stock's page (NotificationActivity opens a code and name). */
    public static void openStockMenu(Context c, StockVo vo) {
        if (vo == null) return;
        // A blank name falls back to the code for the shortcut label.
        String label = TextUtils.isEmpty(vo.getName()) ? vo.getCode() : vo.getName();
        Intent i = new Intent(c, com.android.dazhihui.ui.screen.NotificationActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("code", vo.getCode()).putExtra("name", vo.getName());
        // The shortcut id is built from the code, so each stock has a single id. The icon and a
        // VIEW intent to NotificationActivity carry the code and name.
        androidx.core.content.pm.ShortcutManagerCompat.requestPinShortcut(c, new androidx.core.content.pm.ShortcutInfoCompat.Builder(c, "stock_" + vo.getCode())
                .setShortLabel(label).setIcon(androidx.core.graphics.drawable.IconCompat.createWithResource(c, com.android.dazhihui.R.drawable.icon)).setIntent(i).build(), null);
    }
    public static void startMarketScreen(Context c, MarketVo vo, String code) { openMarketScreen(c, vo, code); }
}
