/*
 * Fills the parallel values and colors arrays for one quote display from a StockVo, where slot i
 * of values holds the text and slot i of colors its color, writing slots 0 to 15. Prices are
 * formatted with the stock's decimal length and colored by comparing them against cp. Volume and
 * amount texts are shortened once their digit string reaches five characters. Two later blocks
 * overwrite earlier results, so their order matters: the classifier test replaces slots 5, 6, 13
 * and 14 with "--", and the white LookFace recolors most slots.
 */
package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockClassifier;

public class DefaultQuoteFields implements RowFiller {
    /**
     * values and colors must each hold at least 16 entries and data at least 8, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    @Override
    public void applyRows(StockVo stock, String[] labels, String[] values, int[] colors) {
        int[] data = stock.getmData2939();
        PriceFormatter.decodeAmount(data[6]);
        int decimal = stock.getmDecimalLen();
        int type = stock.getType();
        int marketType = stock.getMarketType();
        int cp = stock.getCp();
        long vol = stock.getmVol();
        long npvol = stock.getmNpVol();
        int mup = stock.getmUp();
        int mdp = stock.getmDp();
        int mjj = stock.getmJj();
        int mop = stock.getmOp();
        int mZgje = stock.getmTotalAmount();
        StockVo.Api2955_4416 swBean = stock.getApi2955_4416Data();
        String swflZsz = stock.getTotalMarketValue();
        String swflLtsz = stock.getCirculationValue();
        String mExtendString = stock.getTransactionStatus();
        values[0] = PriceFormatter.priceEdit(data[4], decimal);
        colors[0] = PriceFormatter.getCompareColor(data[4], cp);
        values[8] = PriceFormatter.priceEdit(data[5], decimal);
        colors[8] = PriceFormatter.getCompareColor(data[5], cp);
        values[9] = PriceFormatter.priceEdit(mjj, decimal);
        colors[9] = -2628628;
        values[10] = PriceFormatter.priceEdit(mop, decimal);
        colors[10] = PriceFormatter.getCompareColor(mop, cp);
        // The difference mup minus mdp is formatted together with cp, and slot 1 gets a fixed
        // color.
        values[1] = PriceFormatter.formatAmplitude(mup - mdp, cp);
        colors[1] = -2628628;
        values[2] = NumberFormatter.format(swBean.wb, 2);
        colors[2] = NumberFormatter.getSignColor(swBean.wb);
        String sTotal = String.valueOf(vol);
        // The length test counts characters, so vol 12345 goes through Functions.L while 9999 is
        // shown as is.
        values[3] = sTotal.length() >= 5 ? Functions.L(sTotal) : sTotal;
        colors[3] = -11337729;
        // A minus sign counts toward the five-character test, so nc of -1234 also takes the
        // shortened branch with the 万 suffix.
        long nc = vol - npvol;
        if (String.valueOf(nc).length() >= 5) {
            values[11] = Functions.a(String.valueOf(nc)) + "万";
        } else {
            values[11] = String.valueOf(nc);
        }
        colors[11] = -65536;
        String sAmount = String.valueOf(PriceFormatter.decodeAmount(mZgje));
        // The decoded amount picks its unit by length: "12345" becomes formatValue("12345") plus
        // 亿, while "9876" becomes "9876万".
        values[4] = sAmount.length() >= 5 ? this.formatValue(sAmount) + "亿" : sAmount + "万";
        colors[4] = -2699741;
        if (NumberFormatter.formatCount(npvol).length() >= 5) {
            values[12] = Functions.a(NumberFormatter.formatCount(npvol)) + "万";
        } else {
            values[12] = NumberFormatter.formatCount(npvol);
        }
        colors[12] = -11753174;
        // Slots 5 and 6 multiply decoded data[6] or data[7] by data[2], and both may be replaced
        // by "--" below.
        String sHs = NumberFormatter.formatCount(PriceFormatter.decodeAmount(data[6]) * data[2]);
        values[5] = sHs.length() >= 5 ? Functions.L(sHs) : sHs;
        colors[5] = -2699741;
        String sTradable = String.valueOf(PriceFormatter.decodeAmount(data[7]) * data[2]);
        values[6] = sTradable.length() >= 5 ? Functions.L(sTradable) : sTradable;
        colors[6] = -2699741;
        // String.valueOf on a null status yields the text "null", not "--".
        values[7] = String.valueOf(mExtendString);
        colors[7] = -2628628;
        values[13] = swflLtsz;
        colors[13] = -2699741;
        values[14] = swflZsz;
        colors[14] = -2699741;
        values[15] = typeLabel(type);
        colors[15] = -2628628;
        // Any one of the three classifier tests is enough, and because it runs after slots 5, 6,
        // 13 and 14 are filled, it discards their computed text.
        if (StockClassifier.isType6Or3Or12(type) || StockClassifier.isExcludedCode(type, marketType) || StockClassifier.isType7To17(type)) {
            values[13] = "--";
            colors[13] = -2699741;
            values[14] = "--";
            colors[14] = -2699741;
            values[5] = "--";
            colors[5] = -2699741;
            values[6] = "--";
            colors[6] = -2699741;
        }
        // Runs last so it also recolors slots set by the block above; slots 0, 2, 8, 10, 11 and 12
        // keep their earlier colors.
        if (this.getLookFace() == LookFace.WHITE) {
            colors[1] = -14540254;
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[7] = -14540254;
            colors[13] = -14540254;
            colors[14] = -14540254;
            colors[15] = -14540254;
            colors[9] = -14540254;
        }

    }

    @Override
    public LookFace getLookFace() {
        // Delegates to RowHelper, passing this filler.
        return RowHelper.getLookFace(this);
    }

    @Override
    public String formatValue(String value) {
        // Used for amounts of five or more characters before the 亿 suffix is added.
        return RowHelper.shiftDecimal(this, value);
    }

    /** 市场类型名称。 */
    public static String typeLabel(int type) {
        // Codes 0 to 17 are matched by the outer switch, and the nested switch in default handles
        // 27 to 29 and 40 to 42.
        switch (type) {
            case 0: return "指数";
            case 1: return "股票";
            case 2: return "基金";
            case 3: return "债券";
            case 4: return "其它股票";
            case 5: return "选择权";
            case 6: return "外汇";
            case 7: return "期货";
            case 8: return "期指";
            case 9: return "认购证";
            case 10: return "ETF";
            case 11: return "LOF";
            case 12: return "可转债";
            case 13: return "信托";
            case 14: return "权证";
            case 15: return "回购";
            case 16: return "B股";
            case 17: return "商品现货";
            default:
                switch (type) {
                    case 27: return "分级A基金";
                    case 28: return "分级B基金";
                    case 29: return "分级母基金";
                    case 40: return "发行业务";
                    case 41: return "要约业务";
                    case 42: return "公募REITs";
                }
                // Any other code, such as 18 to 26 or a negative value, yields an empty label.
                return "";
        }
    }
}
