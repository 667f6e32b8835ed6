package app.util;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;
import com.android.dazhihui.util.Functions;

/**
 * Every method reads formatMode from the shared instance. Mode 0 uses scaled formatting, and flag
 * 8671 always forces the unscaled path.
 */
public class PriceFormatter {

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
            return CountFormat.formatScaledAmount(amount);

        } else {
            return CountFormat.formatAmount(amount);
        }
    }

    /**
     * Scaling applies only when the stock has bit 5 set and the mode is zero.
     */
    public static String formatAmountForVo(StockVo stockVo, long amount) {
        if (StockClassifier.hasBit5Vo(stockVo) && isModeZero()) {
            return CountFormat.formatScaledAmount(amount);
        } else {
            return CountFormat.formatAmount(amount);
        }
    }

    public static String formatLongVolume(long volume) {
        if (isModeZero()) {
            return CountFormat.formatScaledVolume(volume);
        }
        return KChartParamView.formatVolume(volume);
    }


    public static String formatCode(String code) {
        if (isModeZero()) {
            return CountFormat.formatScaledNumber(code, true, false);
        }
        return CountFormat.formatNumber(code);
    }

    public static String formatSignedCode(String code, boolean isColor) {
        if (isModeZero()) {
            return CountFormat.formatScaledDecimal(code, isColor, false, 6);
        }
        return CountFormat.formatNumber(code);
    }

    public static String formatIntValue(int code, boolean isColor) {
        if (isModeZero()) {
            return CountFormat.formatScaledNumber(String.valueOf(code), isColor, false);
        }
        return Functions.formatIntText(code);
    }


    public static String formatCodeForVo(StockVo stockVo, String code, boolean isColor) {
        if (StockClassifier.hasBit5Vo(stockVo) && isModeZero()) {
            return CountFormat.formatScaledNumber(code, isColor, true);
        } else {
            return Functions.formatText(code);
        }
    }

    public static String formatText(String code, boolean isColor) {
        if (isModeZero()) {
            return CountFormat.formatScaledNumber(code, isColor, true);
        }
        return Functions.formatText(code);
    }

    public static String formatPercent(String code, boolean isColor) {
        if (isModeZero()) {
            return CountFormat.formatScaledDecimal(code, isColor, false, 5);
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
}
