/*
 * Fills values and colors slots 0 to 16 from a StockVo, combining its price, volume and amount
 * fields with the fields of its Api2990 record. Record fields equal to -1, and jqjjbp equal to 0,
 * are shown as "--" instead of a number. Prices use the stock's decimal length and are colored
 * against cp. The white LookFace block runs last and replaces the colors of most fixed-color
 * slots.
 */
package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.util.PriceFormatter;
import app.util.NumberFormatter;

/**
 * 回购基础数据。
 *
 */
public class WarrantQuoteFields implements RowFiller {
    /**
     * values and colors need at least 17 entries, and both the Api2955_4416 and Api2990 records
     * are dereferenced without a null check.
     */
    @Override
    public void applyRows(StockVo stock, String[] labels, String[] values, int[] colors) {
        int[] data = stock.getmData2939();
        PriceFormatter.decodeAmount(data[6]);
        int decimal = stock.getmDecimalLen();
        int cp = stock.getCp();
        long vol = stock.getmVol();
        long npvol = stock.getmNpVol();
        int mup = stock.getmUp();
        int mdp = stock.getmDp();
        int mjj = stock.getmJj();
        int mop = stock.getmOp();
        int mSale = stock.getZxj();
        int mZgje = stock.getmTotalAmount();
        StockVo.Api2955_4416 swBean = stock.getApi2955_4416Data();
        StockVo.Api2990 aApi2990 = stock.getApi2990Data();
        values[0] = PriceFormatter.priceEdit(data[4], decimal);
        colors[0] = PriceFormatter.getCompareColor(data[4], cp);
        values[1] = PriceFormatter.formatAmplitude(mup - mdp, cp);
        colors[1] = -2628628;
        values[2] = NumberFormatter.format(swBean.wb, 2);
        colors[2] = NumberFormatter.getSignColor(swBean.wb);
        String sTotal = String.valueOf(vol);
        values[3] = sTotal.length() >= 5 ? Functions.L(sTotal) : sTotal;
        colors[3] = -11337729;
        String amount = String.valueOf(PriceFormatter.decodeAmount(mZgje));
        values[4] = amount.length() >= 5 ? this.formatValue(amount) + "亿" : amount + "万";
        colors[4] = -2699741;
        // The ternary mixes a String and a number, so the result is an Object and the ""
        // concatenation turns it into text.
        values[5] = "" + (aApi2990.kyr == -1 ? "--" : aApi2990.kyr);
        colors[5] = -2628628;
        values[6] = "" + (aApi2990.sjzyts == -1 ? "--" : aApi2990.sjzyts);
        colors[6] = -2628628;
        values[7] = "" + (aApi2990.jqzs == -1 ? "--" : PriceFormatter.priceEdit(aApi2990.jqzs, decimal));
        colors[7] = -2628628;
        // The price difference is formatted as text, parsed back, scaled by 100 and rounded half
        // away from zero: "0.123" gives 12.8 truncated to 12, and "-0.126" gives -13.1 truncated
        // to -13; text that is not numeric throws NumberFormatException.
        float floatZj = Float.valueOf(PriceFormatter.formatPrice(mSale - cp, decimal));
        int yjl = (int) (floatZj > 0 ? floatZj * 100 + 0.5f : floatZj * 100 - 0.5f);
        // yjl is computed even when mSale is 0, but in that case "--" is shown instead.
        values[8] = "" + (mSale == 0 ? "--" : yjl);
        colors[8] = -2628628;
        values[9] = PriceFormatter.priceEdit(data[5], decimal);
        colors[9] = PriceFormatter.getCompareColor(data[5], cp);
        values[10] = PriceFormatter.priceEdit(mjj, decimal);
        colors[10] = -2628628;
        values[11] = PriceFormatter.priceEdit(mop, decimal);
        colors[11] = PriceFormatter.getCompareColor(mop, cp);
        // The difference is written in full, without the five-character shortening used for slot
        // 3.
        values[12] = String.valueOf(vol - npvol);
        colors[12] = -65536;
        values[13] = NumberFormatter.formatCount(npvol);
        colors[13] = -11753174;
        values[14] = "" + (aApi2990.kqr == -1 ? "--" : aApi2990.kqr);
        colors[14] = -2628628;
        values[15] = "" + (aApi2990.jqjj == -1 ? "--" : PriceFormatter.priceEdit(aApi2990.jqjj, decimal));
        colors[15] = -2628628;
        // The int cast truncates toward zero, so parsed 12.7 shows 12 and -3.9 shows -3.
        int jqjjbp = (int) Float.valueOf(PriceFormatter.formatPrice(aApi2990.jqjjbp, decimal)).floatValue();
        // The "--" test checks the raw jqjjbp field, not the parsed value, so a raw value that
        // formats to something below 1 still shows 0.
        values[16] = "" + (aApi2990.jqjjbp == 0 ? "--" : jqjjbp);
        colors[16] = -2628628;
        // Slots 0, 2, 9, 11, 12 and 13 keep their compare or fixed colors under the white face.
        if (this.getLookFace() == LookFace.WHITE) {
            colors[1] = -14540254;
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[7] = -14540254;
            colors[8] = -14540254;
            colors[10] = -14540254;
            colors[14] = -14540254;
            colors[15] = -14540254;
            colors[16] = -14540254;
        }

    }

    @Override
    public LookFace getLookFace() {
        return RowHelper.getLookFace(this);
    }

    @Override
    public String formatValue(String value) {
        return RowHelper.shiftDecimal(this, value);
    }
}
