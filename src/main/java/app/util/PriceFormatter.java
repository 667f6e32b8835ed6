package app.util;

import app.quote.util.NumberUtil;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;
import com.android.dazhihui.util.Functions;

/**
 * Every method reads formatMode from the shared instance. Mode 0 uses scaled formatting, and flag
 * 8671 always forces the unscaled path.
 */
public class PriceFormatter extends NumberFormatter {

    public int formatMode = 0;
    public final static PriceFormatter instance = new PriceFormatter();

    public PriceFormatter() {
    }

    /**
     * In mode 0 the price is divided by 100. For example 1234 becomes "12.34". Other modes keep
     * one decimal.
     */
    public static String formatPrice(float price) {
        if (isModeZero()) {
            return NumberUtil.formatDecimal(price / 100f, 2);
        }
        return NumberUtil.formatDecimal(price, 1);
    }

    /**
     * 转换成手
     */
    public static String formatVolume(int volume) {
        // For example 250 becomes "2.50" in mode 0. Zero returns "0" rather than a scaled value.
        if (isModeZero()) {
            if(volume==0){
                return "0";
            }else{
                return NumberUtil.formatDecimal(volume/100f,2);
            }
        }
        return String.valueOf(volume);
    }

    public static String formatAmount(long amount) {
        if (isModeZero()) {
            return String.valueOf(amount);

        } else {
            return formatCount(amount);
        }
    }

    /**
     * Scaling applies only when the stock has bit 5 set and the mode is zero.
     */
    public static String formatAmountForVo(StockVo stockVo, long amount) {
        if (StockClassifier.hasBit5Vo(stockVo) && isModeZero()) {
            return CountFormat.formatLargeAmount(amount);
        } else {
            return formatCount(amount);
        }
    }

    public static String formatLongVolume(long volume) {
        if (isModeZero()) {
            return CountFormat.formatLargeAmount(volume);
        }
        return KChartParamView.formatVolume(volume);
    }


    public static String formatCode(String code) {
        if (isModeZero()) {
            return CountFormat.formatAbbreviated(code, true, false);
        }
        return CountFormat.formatShortCount(code);
    }

    public static String formatSignedCode(String code, boolean isColor) {
        if (isModeZero()) {
            return CountFormat.formatAbbreviatedWithThreshold(code, isColor, false, 6);
        }
        return CountFormat.formatShortCount(code);
    }

    public static String formatIntValue(int code, boolean isColor) {
        if (isModeZero()) {
            return CountFormat.formatAbbreviated(String.valueOf(code), isColor, false);
        }
        return Functions.formatIntText(code);
    }


    public static String formatCodeForVo(StockVo stockVo, String code, boolean isColor) {
        if (StockClassifier.hasBit5Vo(stockVo) && isModeZero()) {
            return CountFormat.formatAbbreviated(code, isColor, true);
        } else {
            return Functions.formatText(code);
        }
    }

    public static String formatText(String code, boolean isColor) {
        if (isModeZero()) {
            return CountFormat.formatAbbreviated(code, isColor, true);
        }
        return Functions.formatText(code);
    }

    public static String formatPercent(String code, boolean isColor) {
        if (isModeZero()) {
            return CountFormat.formatAbbreviatedWithThreshold(code, isColor, false, 5);
        }
        return Functions.formatDecimalText(code, false);
    }

    /**
     * The mapping is inverted: the string "1" selects mode 0 and any other string selects mode 1.
     * A null string throws.
     */
    public void setModeFromString(String formatModeStr) {
        if (formatModeStr.equals("1")) {
            setMode(0);
        } else {
            setMode(1);
        }
    }

    public final void setMode(int formatMode) {
        this.formatMode = formatMode;
    }

    public static PriceFormatter getInstance() {
        return instance;
    }

    /**
     * When the flag is 8671, both isModeOne and isModeZero return false.
     */
    public static boolean isModeOne() {
        if (FeatureSwitches.getFlag() == 8671) {
            return false;
        }
        return PriceFormatter.getInstance().formatMode == 1;
    }

    public static boolean isModeZero() {
        if (FeatureSwitches.getFlag() == 8671) {
            return false;
        }
        return PriceFormatter.getInstance().formatMode == 0;
    }

    /** A long volume as its digits: the callers add 万/亿 by its length. */
    public static String formatVolume(long volume) { return formatCount(volume); }

    /** A price with decimals implied: (12345, 2) gives "123.45". */
    public static String format(long value, int decimals) { return formatPrice(value, decimals); }
    /** A price in hundredths: 1234 gives "12.34". */
    public static String format(long value) { return formatPrice(value, 2); }
    public static String formatWithDecimals(long value, int decimals) { return formatPrice(value, decimals); }
    public static String formatIntDirect(long value, int decimals) { return formatPrice(value, decimals); }
    public static String formatAxisPrice(long value, int decimals) { return formatPrice(value, decimals); }
    public static String formatLongPrice(long value, int decimals) { return formatPrice(value, decimals); }
    /** An int price with decimals implied, as the five-day chart's 均价 gives it: (168712, 2) gives "1687.12". */
    public static String formatDecimal(int value, int decimals) { return formatPrice(value, decimals); }
    public static String formatPriceDigits(double value, int decimals) { return format(value, decimals); }
    public static String longToString(long value) { return String.valueOf(value); }
    public static String formatQuantity(long count) { return formatCount(count); }
    public static String toWanText(double value) { return format(value / 1e4, 2) + "万"; }
    public static String formatName(String name) { return name == null ? "" : name.trim(); }

    /** Range (high minus low) against a base in percent: the amplitude. */
    public static String formatAmplitude(double range, double base) { return formatShare(range, base); }
    public static String formatChange(double range, double base) { return formatShare(range, base); }
    /** cur minus base, prices with decimals implied, unsigned when it rises (its callers put the "+"): (1234, 1200, 2) gives "0.34". */
    public static String formatDiff(long cur, long base, int decimals) { return formatChange(cur, base, decimals); }
    /** Change of cur against base in percent as a number, its callers putting "+" and "%": (1100, 1000) gives "10.00". */
    public static String formatPercent(double cur, double base) { return base == 0 ? EMPTY : format((cur - base) * 100d / base, 2); }
    /** Turnover, its callers passing (volume + circulation, circulation). */
    public static String formatTurnover(double cur, double circulation) { return formatRatio(cur, circulation); }

    /** Change of cur against base in hundredths of a percent: (1100, 1000) gives 1000. */
    public static int getRiseRate(long cur, long base) { return base == 0 ? 0 : (int) ((cur - base) * 10000L / base); }
    public static int getChangeRate(long cur, long base) { return getRiseRate(cur, base); }
    public static long changeRateScaled(long cur, long base) { return getRiseRate(cur, base); }

    public static long decodeLong(int v) { return decodeAmount(v); }
    public static long decodeNumber(int v) { return decodeAmount(v); }
    public static long toVolume(int v) { return decodeAmount(v); }
    public static long toAmount(int v) { return decodeAmount(v); }
    public static long scale(int v) { return decodeAmount(v); }
    public static long scaleVolume(int v) { return decodeAmount(v); }
    /** value with decimals implied as a real number: (12345, 2) gives 123.45. */
    public static double scaleValue(long value, int decimals) { return value / Math.pow(10, decimals); }

    public static int getTrendColor(double v) { return getSignColor(v); }
    /** Colour of a signed text: "-" first is down, "0"/"--"/empty flat, anything else up. */
    public static int getChangeColor(String text) {
        if (text == null || text.length() == 0 || text.startsWith(EMPTY)) return COLOR_FLAT;
        if (text.startsWith("-")) return COLOR_DOWN;
        return Functions.parseDouble(text) == 0 ? COLOR_FLAT : COLOR_UP;
    }
    /** On the white face the flat grey is drawn darker; other colours stay. */
    public static int convertColor(LookFace face, int color) { return face == LookFace.WHITE && color == COLOR_FLAT ? 0xFF666666 : color; }

    /** Time of day HHmm (or HHmmss) as "HH:mm". */
    public static String formatTime(int time) {
        int hm = time > 9999 ? time / 100 : time;
        return String.format(java.util.Locale.ROOT, "%02d:%02d", hm / 100, hm % 100);
    }

    /** Date yyyyMMdd (or MMdd) as "MM/dd". */
    public static String formatDate(int date) {
        int md = date % 10000;
        return String.format(java.util.Locale.ROOT, "%02d/%02d", md / 100, md % 100);
    }

    public static boolean isUnitRowEnabled() { return isModeZero(); }

    /** Main-force signal of a cost-distribution day (Api3010Item.result): 1 accumulation, 2 distribution, else none. */
    public static String formatStatus(int result) {
        return result == 1 ? "主力吸筹" : result == 2 ? "主力派发" : "无主力信号";
    }

    /**
     * Which chart page a stock gets: an index (type 0), an A share (type 1 on SH/SZ/BJ), a Hong
     * Kong stock (market 2), a fund, or OTHERS; NONE without a stock.
     */
    public static com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType getStockType(StockVo vo) {
        com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType t;
        if (vo == null) {
            t = com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType.NONE;
        } else if (vo.getType() == 0) {
            t = com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType.INDEX;
        } else if (StockClassifier.isType1Code(vo.getType(), vo.getMarketType())) {
            t = com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType.STOCK;
        } else if (StockClassifier.isType1Or16Match2(vo.getType(), vo.getMarketType())) {
            t = com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType.STOCK_HK;
        } else if (Functions.isFundType(vo.getType(), vo.getMarketType())) {
            t = com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType.FUND;
        } else {
            t = com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType.OTHERS;
        }
        return t;
    }
}
