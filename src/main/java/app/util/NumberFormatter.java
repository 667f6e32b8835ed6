package app.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Quote number formatting. Prices come as integers with their decimals implied (12345 with 2
 * decimals is 12.345 -> "123.45"), big counts as compact ints (low 30 bits times 10 to the top two
 * bits), and changes as a current value against a base. Colours: up red, down green, flat grey.
 */
public class NumberFormatter {
    public static final int COLOR_UP = 0xFFE5332F;
    public static final int COLOR_DOWN = 0xFF07A35A;
    public static final int COLOR_FLAT = 0xFF999999;
    public static final String EMPTY = "--";
    /** Height in pixels of a separator line between table rows. */
    public static int lineHeight = 1;
    /** Paint of the drawText helpers; set its colour before drawing. */
    public static final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // ---- scaled integers ----
    /** value with decimals implied: (12345, 2) gives "123.45". */
    public static String formatPrice(long value, int decimals) {
        return BigDecimal.valueOf(value, Math.max(decimals, 0)).toPlainString();
    }

    /** A real number with the given decimals. */
    public static String formatPrice(double value, int decimals) { return format(value, decimals); }

    /** Like formatPrice, but 0 (no price) shows "--". */
    public static String priceEdit(long value, int decimals) { return value == 0 ? EMPTY : formatPrice(value, decimals); }

    public static String formatInt(long value, int decimals) { return formatPrice(value, decimals); }
    public static String quantityEdit(long value, int decimals) { return priceEdit(value, decimals); }
    public static String formatLong(long value, int decimals) { return formatPrice(value, decimals); }
    public static String formatWithScale(long value, int decimals) { return formatPrice(value, decimals); }
    public static String formatPriceByDecimal(long value, int decimals) { return priceEdit(value, decimals); }
    public static String formatScaled(long value, int decimals) { return formatPrice(value, decimals); }
    /** Price with decimals implied, shown with shown decimals: (12345, 3, 2) gives "12.35". */
    public static String availableNumText(long value, int decimals, int shown) {
        return value == 0 ? EMPTY : BigDecimal.valueOf(value, Math.max(decimals, 0)).setScale(shown, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- real numbers ----
    public static String format(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return EMPTY;
        return BigDecimal.valueOf(value).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDecimal(double value, int decimals) { return format(value, decimals); }
    public static String formatDecimal(double value) { return format(value, 2); }
    public static String formatFloat(double value, int decimals) { return format(value, decimals); }
    public static String formatFixed(double value, int decimals) { return format(value, decimals); }
    public static String getStringByDecimal(double value, int decimals) { return format(value, decimals); }
    /** value with decimals implied, like formatPrice: (920, 2) gives "9.20". */
    public static String formatValue(long value, int decimals) { return formatPrice(value, decimals); }
    /** value hundredths with two decimals: 1234 gives "12.34". */
    public static String formatByHundred(double value) { return format(value / 100d, 2); }

    // ---- changes ----
    /** Change of cur against base in percent, two decimals: (1100, 1000) gives "10.00%"; a zero base gives "--". */
    public static String formatChangePercent(double cur, double base) {
        return base == 0 ? EMPTY : format((cur - base) * 100d / base, 2) + "%";
    }

    /** A rate in 1/100 % (the 5-minute rise and the like) as "+1.23%"; "--" while the price is missing. */
    public static String formatChangeRate(int rate, String price) {
        if (price == null || price.isEmpty() || EMPTY.equals(price)) return EMPTY;
        return (rate > 0 ? "+" : "") + format(rate / 100.0, 2) + "%";
    }

    public static String formatChangeRate(double cur, double base) { return formatChangePercent(cur, base); }
    public static String formatChangeRatio(double cur, double base) { return formatChangePercent(cur, base); }
    public static String getChangePercent(double cur, double base) { return formatChangePercent(cur, base); }
    public static String calcChangePercent(double cur, double base) { return formatChangePercent(cur, base); }
    public static String percent(double cur, double base) { return formatChangePercent(cur, base); }
    public static String formatRate(double cur, double base) { return formatChangePercent(cur, base); }
    /** Change in percent with the decimals of the prices. */
    public static String calcChangePercent(double cur, double base, int decimals) {
        return base == 0 ? EMPTY : format((cur - base) * 100d / base, Math.max(2, decimals)) + "%";
    }

    /** Change in percent shown with the given decimals. */
    public static String formatChangePercent(double cur, double base, int decimals) {
        return base == 0 ? EMPTY : format((cur - base) * 100d / base, decimals) + "%";
    }

    public static String formatPercent(double cur, double base) { return formatChangePercent(cur, base); }

    /** cur against base in percent, its callers passing (value + base, base): (1030, 1000) gives "3.00%"; a zero base gives "--". */
    public static String formatRatio(double cur, double base) { return base == 0 ? EMPTY : format((cur - base) * 100d / base, 2) + "%"; }
    /** The same with the given decimals: (13500, 10000, 3) gives "35.000%". */
    public static String formatRatio(double cur, double base, int decimals) { return base == 0 ? EMPTY : format((cur - base) * 100d / base, decimals) + "%"; }
    public static String formatScaled(double cur, double base, int decimals) { return formatRatio(cur, base, decimals); }
    public static String getAmplitude(double range, double base) { return formatShare(range, base); }
    public static String formatSpread(double range, double base) { return formatShare(range, base); }
    /** part of whole in percent: (30, 200) gives "15.00%". */
    public static String formatShare(double part, double whole) { return whole == 0 ? EMPTY : format(part * 100d / whole, 2) + "%"; }

    /** A rate in hundredths of a percent: 1234 gives "12.34%". */
    public static String formatPercent(double hundredths) { return format(hundredths / 100d, 2) + "%"; }
    public static String formatRatio(int hundredths) { return formatPercent(hundredths); }
    public static String formatTurnover(double hundredths) { return formatPercent(hundredths); }
    public static String formatTurnoverRate(double hundredths) { return formatPercent(hundredths); }
    public static String formatHsl(double hundredths) { return formatPercent(hundredths); }
    public static String formatCfgZf(double hundredths) { return formatPercent(hundredths); }
    public static String formatPercentValue(String value) { return value == null || value.length() == 0 ? EMPTY : value + "%"; }
    /** A rate in hundredths as a number, its callers putting "+" and "%": 125 gives "1.25"; the price text is only checked for being shown ("--" gives "--"). */
    public static String formatChange(int hundredths, String price) {
        return EMPTY.equals(price) ? EMPTY : format(hundredths / 100d, 2);
    }

    public static String formatRate(int hundredths, String price) { return formatChange(hundredths, price); }
    public static String formatSpeed(int hundredths, String price) { return formatChange(hundredths, price); }
    public static String formatZf(int hundredths, String price) { return formatChange(hundredths, price); }
    public static String formatRiseRate(int hundredths, String price) { return formatChange(hundredths, price); }
    public static String calcChangePercent(int hundredths, String price) { return formatChange(hundredths, price); }

    /** cur minus base, prices with decimals implied, unsigned when it rises (its callers put the "+"): (1234, 1200, 2) gives "0.34". */
    public static String formatChange(long cur, long base, int decimals) {
        return formatPrice(cur - base, decimals);
    }

    /** cur minus base, prices with decimals implied, signed: (1234, 1200, 2) gives "+0.34". */
    public static String formatDiff(long cur, long base, int decimals) {
        long d = cur - base;
        return (d > 0 ? "+" : "") + formatPrice(d, decimals);
    }
    public static String formatChangeAmount(long cur, long base, int decimals) { return formatDiff(cur, base, decimals); }
    public static String formatPriceChange(long cur, long base, int decimals) { return formatDiff(cur, base, decimals); }
    public static String formatDiff(double cur, double base) { double d = cur - base; return (d > 0 ? "+" : "") + format(d, 2); }
    /** cur minus base with two decimals, unsigned when it rises (its callers put the "+"). */
    public static String calcChangeValue(double cur, double base) { return format(cur - base, 2); }

    // ---- counts and amounts ----
    /** Count with 万/亿 once it reaches ten thousand, two decimals: 123456 gives "12.35万". */
    public static String formatCount(double count) {
        double a = Math.abs(count);
        if (a >= 1e12) return format(count / 1e12, 2) + "万亿";
        if (a >= 1e8) return format(count / 1e8, 2) + "亿";
        if (a >= 1e4) return format(count / 1e4, 2) + "万";
        return format(count, 0);
    }

    /** A whole count as its digits (123456 gives "123456"): the callers add 万/亿 by its length. */
    public static String formatCount(long count) { return String.valueOf(count); }

    public static String formatAmount(long amount) { return formatCount(amount); }
    public static String formatNumber(long count) { return formatCount(count); }
    /** With units (万/亿) when withUnit, else the plain count. */
    public static String formatNumber(long count, boolean withUnit) { return withUnit ? formatCount((double) count) : String.valueOf(count); }
    /** value with decimals implied, as formatPrice: a member's price (1103, 2) gives "11.03". */
    public static String formatNumber(double count, int decimals) { return formatPrice((long) count, decimals); }
    public static String formatXsVol(double count) { return formatCount(count); }
    public static String formatHolding(double count) { return formatCount(count); }
    public static String marketValueText(String count) {
        try { return formatCount(Double.parseDouble(count)); } catch (Exception e) { return count == null ? EMPTY : count; }
    }
    /** Amount in 万 with two decimals. */
    public static String thirdButton(double amount) { return format(amount / 1e4, 2); }
    /** Order-book volume: shares shown in hands (÷100) unless the market trades in shares (kcb). */
    public static String formatVolume(long volume, int scale, boolean shares, boolean small) {
        long v = shares ? volume : volume / Math.max(1, scale);
        return formatCount(v);
    }

    public static String formatQuantity(String volume, boolean shares) {
        try { return formatVolume(Long.parseLong(volume), 100, shares, false); } catch (Exception e) { return volume; }
    }

    // ---- compact ints: low 30 bits times 10 to the power of the top two bits ----
    public static long decodeAmount(int v) {
        long base = v & 0x3FFFFFFF;
        for (int s = v >>> 30; s > 0; s--) base *= 10;
        return base;
    }

    public static long toLong(int v) { return decodeAmount(v); }
    public static long toLongValue(int v) { return decodeAmount(v); }
    public static long toScaledLong(int v) { return decodeAmount(v); }
    public static long decodeVolume(int v) { return decodeAmount(v); }
    /** A K-line moving average, kept with one decimal more than its prices (maValues), at the prices' scale: 1696984 gives 169698. */
    public static long unscale(int v) { return unscale((long) v); }
    public static long unscale(long v) { return (v + 5) / 10; }
    public static long toPrice(int v) { return unscale(v); }
    public static long normalize(int v) { return unscale(v); }
    public static long convertVolume(int v) { return decodeAmount(v); }

    // ---- colours ----
    /** Up colour when cur is above base, down below, flat when equal. */
    public static int getCompareColor(double cur, double base) { return cur > base ? COLOR_UP : cur < base ? COLOR_DOWN : COLOR_FLAT; }
    /** Colour of a price against the previous close on the black and the white theme (the same up/down/flat colours). */
    public static int getBlackThemeColor(int price, int prevClose) { return getCompareColor(price, prevClose); }
    public static int getWhiteThemeColor(int price, int prevClose) { return getCompareColor(price, prevClose); }
    /** Change percent and change of a scaled price against the previous close. */
    public static String formatRaisePercent(int price, int prevClose) { return formatChangePercent(price, prevClose); }
    public static String formatRaisePoint(int price, int prevClose, int decimals) { return formatChange(price, prevClose, decimals); }
    public static int priceColor(double cur, double base) { return getCompareColor(cur, base); }
    /** The same comparison for two price texts; a text that is not a number counts as 0. */
    public static int getCompareColor(String cur, String base) { return getCompareColor(CommonUtils.parseDoubleOrZero(cur), CommonUtils.parseDoubleOrZero(base)); }
    public static int priceColor(String cur, String base) { return getCompareColor(cur, base); }
    public static int getPriceColor(double cur, double base) { return getCompareColor(cur, base); }
    public static int getChangeColor(double cur, double base) { return getCompareColor(cur, base); }
    public static int getUpDownColor(double cur, double base) { return getCompareColor(cur, base); }
    public static int calcColor(double cur, double base) { return getCompareColor(cur, base); }
    public static int getRatioColor(double cur, double base) { return getCompareColor(cur, base); }
    public static int changeColor(double cur, double base) { return getCompareColor(cur, base); }
    public static int compareColor(double cur, double base) { return getCompareColor(cur, base); }
    public static int compareNumbers(double cur, double base) { return getCompareColor(cur, base); }
    public static int getColor(double cur, double base) { return getCompareColor(cur, base); }
    public static int getDiffColor(double cur, double base) { return getCompareColor(cur, base); }
    /** Colour of a signed value: above 0 up, below down. */
    public static int getSignColor(double v) { return getCompareColor(v, 0); }
    public static int getChangeColor(double v) { return getSignColor(v); }
    public static int getColorBySign(double v) { return getSignColor(v); }
    public static int getAmountColor(double v) { return getSignColor(v); }
    public static int getJeColor(double v) { return getSignColor(v); }
    public static int getFlowColor(double v) { return getSignColor(v); }
    public static int signColor(double v) { return getSignColor(v); }
    public static int amountColor(double v) { return getSignColor(v); }
    public static int valueColor(double v) { return getSignColor(v); }
    public static int floatColor(double v) { return getSignColor(v); }
    public static int wbColor(double v) { return getSignColor(v); }
    public static int flowColor(double v) { return getSignColor(v); }
    public static int getYieldTone(double v) { return getSignColor(v); }
    public static int getYieldToneClassic(double v) { return getSignColor(v); }
    public static int getYieldRateToneClassic(double v) { return getSignColor(v); }
    /** Colour of a price by its change (the price itself only matters when it is 0: no trade, flat). */
    public static int getChangeColorClassic(double price, double change) { return price == 0 ? COLOR_FLAT : getSignColor(change); }

    // ---- drawing with J2ME-style anchors: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM ----
    /** Draws text with its anchor point at (x, y) in the given text size, with textPaint. */
    public static void drawText(Canvas canvas, String text, float x, float y, int anchor, float textSize) {
        if (text == null) return;
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign((anchor & 8) != 0 ? Paint.Align.RIGHT : (anchor & 1) != 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (anchor & 16) != 0 ? y - fm.ascent : (anchor & 32) != 0 ? y - fm.descent
                : (anchor & 2) != 0 ? y - (fm.ascent + fm.descent) / 2 : y;
        canvas.drawText(text, x, baseline, textPaint);
    }

    public static void drawNumber(Canvas canvas, String text, float x, float y, int anchor, float textSize) { drawText(canvas, text, x, y, anchor, textSize); }

    /** drawText, with the size lowered until the text fits width. */
    public static void drawTextInWidth(Canvas canvas, String text, float x, float y, int anchor, float textSize, float width) {
        if (text == null) return;
        float size = textSize;
        textPaint.setTextSize(size);
        while (size > 6 && textPaint.measureText(text) > width) textPaint.setTextSize(--size);
        drawText(canvas, text, x, y, anchor, size);
    }
}
