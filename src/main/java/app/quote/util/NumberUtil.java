package app.quote.util;

import app.util.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers of the quote data: lenient parsing of the texts the quote servers send (blank,
 * "--" or bad text counts as 0), prices of a given number of decimals, and the formatting and
 * colours of NumberFormatter.
 */
public class NumberUtil extends NumberFormatter {
    /** Text size (px) of small chart labels. */
    public static float defaultTextSize = 24f;

    /** Exact-type forms of the compare colours, for Kotlin callers (which do not widen to double). */
    public static int columnCodesSecondary(long cur, long base) { return getCompareColor(cur, base); }
    public static int columnCodesTmp(int cur, int base) { return getCompareColor(cur, base); }
    public static int columnTitlesTmp(int v) { return getSignColor(v); }

    // ---- parsing ----
    public static boolean isInvalid(String s) {
        if (s == null) return true;
        String t = s.trim();
        return t.length() == 0 || t.equals("-") || t.equals(EMPTY) || t.equalsIgnoreCase("null");
    }

    public static boolean isValidNumber(String s) {
        if (isInvalid(s)) return false;
        try { Double.parseDouble(s.trim()); return true; } catch (NumberFormatException e) { return false; }
    }

    public static double toDouble(String s) {
        if (isInvalid(s)) return 0d;
        try { return Double.parseDouble(s.trim().replace(",", "").replace("%", "")); } catch (NumberFormatException e) { return 0d; }
    }

    public static double parseDouble(String s) { return toDouble(s); }
    public static float parseFloat(String s) { return (float) toDouble(s); }
    public static long toLong(String s) { return (long) toDouble(s); }
    public static long parseLong(String s) { return toLong(s); }
    public static long parseTime(String s) { return toLong(s); }
    public static long parseValue(String s) { return toLong(s); }
    public static long parseVolume(String s) { return toLong(s); }
    /** A date key such as "20240131"; bad text gives -1. */
    public static long parseDateKey(String s) { return isValidNumber(s) ? toLong(s) : -1L; }
    public static int parseInt(String s) { return (int) toDouble(s); }
    public static int toInt(String s) { return parseInt(s); }

    /** "yyyyMMddHHmm(ss)" to "HHmm"; shorter text comes back as is. */
    public static String getHourMinute(String dateTime) {
        if (dateTime == null || dateTime.length() < 12) return dateTime == null ? "" : dateTime;
        return dateTime.substring(8, 12);
    }

    // ---- prices given as text ----
    /** A number text with the given decimals; invalid text gives "--". */
    /** Decimal places given as the service's text ("xsw"); a missing or non-numeric one means 2. */
    public static int decimalsOf(String decimals) {
        return isValidNumber(decimals) ? parseInt(decimals) : 2;
    }

    public static String formatPrice(String value, String decimals) { return formatPrice(value, decimalsOf(decimals)); }

    /** Price of a code of exchangeCode with the given decimal places (text). */
    public static String formatPrice(String value, String exchangeCode, String decimals) { return formatPrice(value, decimalsOf(decimals)); }

    public static String formatVolume(String volume, String exchangeCode, String decimals) { return formatVolume(volume, 1); }

    public static String formatPrice(String value, int decimals) { return isValidNumber(value) ? format(toDouble(value), decimals) : EMPTY; }
    public static String round(String value, int decimals) { return formatPrice(value, decimals); }
    public static String round(double value, int decimals) { return format(value, decimals); }
    public static String roundValue(String value, int decimals) { return formatPrice(value, decimals); }
    /** A price of an exchange with its decimals; the exchange code does not change the text. */
    public static String convertPrice(String value, String exchangeCode, int decimals) { return formatPrice(value, decimals); }
    public static String format(String value, String exchangeCode, int decimals) { return formatPrice(value, decimals); }
    /** The same with the decimal places as text, as QuoteItem keeps them. */
    public static String convertPrice(String value, String exchangeCode, String decimals) { return formatPrice(value, decimalsOf(decimals)); }
    public static String format(String value, String exchangeCode, String decimals) { return formatPrice(value, decimalsOf(decimals)); }
    /** A decimal text rounded to the given places ("--" when not a number). */
    public static String formatDecimal(String value, int decimals) { return formatPrice(value, decimals); }
    /** A price with its decimals implied, as the quote fields pass it: (1830, 2) gives "18.30". */
    public static String formatDecimal(long value, int decimals) { return formatPrice(value, decimals); }
    /** Volume text in the unit given as text (shares per hand; not a number means shares). */
    public static String formatVolume(String volume, String unit) { return formatVolume(volume, isValidNumber(unit) ? parseInt(unit) : 0); }
    /** A rate text already in percent, with two decimals and the sign: "1.234" gives "1.23%". */
    public static String parseRate(String value) { return isValidNumber(value) ? format(toDouble(value), 2) + "%" : EMPTY; }

    /** 1 + b (b a fraction text), for limit prices: onePlus("1", "0.1") gives "1.1". */
    public static String onePlus(String one, String b) { return new BigDecimal(toDouble(one)).add(BigDecimal.valueOf(toDouble(b))).toPlainString(); }
    public static String oneMinus(String one, String b) { return new BigDecimal(toDouble(one)).subtract(BigDecimal.valueOf(toDouble(b))).toPlainString(); }
    public static String multiply(String a, String b) { return BigDecimal.valueOf(toDouble(a)).multiply(BigDecimal.valueOf(toDouble(b))).toPlainString(); }

    /** Volume text in the given unit (a count per hand; 0 or less means shares). */
    public static String formatVolume(String volume, int unit) {
        if (!isValidNumber(volume)) return EMPTY;
        double v = toDouble(volume);
        return formatCount(unit > 0 ? v / unit : v);
    }

    // ---- scaled integers ----
    public static String latestPriceEdit(long value, int decimals) { return priceEdit(value, decimals); }
    public static String formatLongDecimal(long value, int decimals) { return formatPrice(value, decimals); }
    public static String formatLong(long count) { return formatCount(count); }
    public static String convertValue(int value) { return formatCount(value); }
    public static String formatScaledInt(long value, int decimals) { return formatPrice(value, decimals); }
    public static String getChange(long cur, long base, int decimals) { return formatChange(cur, base, decimals); }
    public static String formatPercentChange(double cur, double base) { return formatChangePercent(cur, base); }
    public static String priceUpImage(double part, double whole) { return formatRatio(part, whole); }
    public static String formatRate(double percent) { return format(percent, 2); }
    public static String getChangeRate(double cur, double base) { return formatChangePercent(cur, base); }
    public static long decodeLong(int v) { return decodeAmount(v); }
    public static long unpackLong(int v) { return decodeAmount(v); }

    // ---- colours ----
    public static int getLongPriceColor(long cur, long base) { return getCompareColor(cur, base); }
    public static int entrustDisplayRows(double cur, double base) { return getCompareColor(cur, base); }
    public static int entrustButton(double cur, double base) { return getCompareColor(cur, base); }
    public static int prevClosePrice(double price, double change) { return getChangeColorClassic(price, change); }
    public static int pendingCode(double price, double change) { return getChangeColorClassic(price, change); }
    public static int priceScale(double v) { return getSignColor(v); }
    public static int getRatioColor(double v) { return getSignColor(v); }
    public static int getInterestColor(double v) { return getSignColor(v); }
    public static int getCouponRateColor(double v) { return getSignColor(v); }

    // ---- quote SDK values: scaled integers, configured per market (StockInfoManager) ----
    /** Volume left empty (null) instead of "0" on chart points without trades. */
    public static boolean volumeNullable;

    public static boolean isVolumeNullable() { return volumeNullable; }

    /** The config of market + subtype, else of the market alone; null when neither is configured. */
    private static app.StockInfo stockInfo(String market, String subtype) {
        app.StockInfo info = app.StockInfoManager.getStockInfo(market + (subtype == null ? "" : subtype));
        return info != null ? info : app.StockInfoManager.getStockInfo(market);
    }

    /** Display decimals of a market (config "float"); 2 when not configured. */
    public static int getDecimalPlaces(String market, String subtype) {
        app.StockInfo info = stockInfo(market, subtype);
        return info == null ? 2 : info.floatType;
    }

    /** Shares per volume unit of a market (config "unit"); 1 when not configured. */
    public static double getVolumeUnit(String market, String subtype) {
        app.StockInfo info = stockInfo(market, subtype);
        return info == null || info.unit <= 0 ? 1 : info.unit;
    }

    /** The unit as text, for sums with volume texts. */
    public static String unitFor(String market, String subtype) {
        return String.valueOf((long) getVolumeUnit(market, subtype));
    }

    /** A scaled integer price (value times 10^power of the market) as a price with the market's decimals. */
    public static String scalePrice(String value, String market, String subtype) {
        if (!isValidNumber(value)) return EMPTY;
        app.StockInfo info = stockInfo(market, subtype);
        int power = info == null ? 0 : info.power;
        return format(toDouble(value) / Math.pow(10, power), info == null ? 2 : info.floatType);
    }

    public static String decodePrice(String value, String market, String subtype) {
        return scalePrice(value, market, subtype);
    }

    public static String formatAveragePrice(String value, String market, String subtype) {
        return scalePrice(value, market, subtype);
    }

    /** Volumes come in shares; the text is the whole number ("--" when not a number). */
    public static String decodeVolume(String value, String market, String subtype) {
        return isValidNumber(value) ? String.valueOf(toLong(value)) : EMPTY;
    }

    public static String decodeTradeVolume(String value, String market, String subtype) {
        return decodeVolume(value, market, subtype);
    }

    /** An encoded (Base93) number with the given decimals: the integer divided by 10^decimals. */
    public static String decodeText(String encoded, int decimals) {
        String value = com.drateto.util.Base93.getDecodeNumber(encoded);
        return isValidNumber(value) ? format(toDouble(value) / Math.pow(10, decimals), decimals) : EMPTY;
    }

    /** A price with the decimals of stockType when that is a number, else of decimals. */
    public static String convertPriceByType(String value, String exchangeCode, String decimals, String stockType) {
        return formatPrice(value, isValidNumber(stockType) ? decimalsOf(stockType) : decimalsOf(decimals));
    }

    /** A change with its sign: "+1.23", "-0.50", "0.00". */
    public static String formatSigned(String value, String exchangeCode, String decimals) {
        if (!isValidNumber(value)) return EMPTY;
        String text = formatPrice(value, decimalsOf(decimals));
        return toDouble(value) > 0 ? "+" + text : text;
    }

    /** A rate text with two decimals; text that is not a number (an empty or "--" rate) stays as it is. */
    public static String normalizeText(String value) {
        return isValidNumber(value) ? format(toDouble(value), 2) : value;
    }

    /** The sum of two number texts ("--" when either is not a number). */
    public static String sum(String a, String b) {
        if (!isValidNumber(a) || !isValidNumber(b)) return EMPTY;
        return new BigDecimal(a.trim()).add(new BigDecimal(b.trim())).toPlainString();
    }

    /** Change percent of a price against the previous close ("+1.23%"-style text of formatChangePercent). */
    public static String priceDownImage(int price, int prevClose) { return formatChangePercent(price, prevClose); }

    /** value with decimals, rounded half up, as a BigDecimal-friendly text. */
    public static String formatFixed(String value, int decimals) {
        return isValidNumber(value) ? new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString() : EMPTY;
    }

    /**
     * An option's effective leverage: |delta| x underlying price / option price, two decimals.
     * The delta is the first of the two texts that is a number; empty when no delta or price is.
     */
    public static String calculateRatio(String delta, String fallbackDelta, String price, String underlyingPrice) {
        String d = isValidNumber(delta) ? delta : fallbackDelta;
        if (!isValidNumber(d) || !isValidNumber(price) || !isValidNumber(underlyingPrice) || toDouble(price) == 0) {
            return EMPTY;
        }
        return format(Math.abs(toDouble(d)) * toDouble(underlyingPrice) / toDouble(price), 2);
    }
}
