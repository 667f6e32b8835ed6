/*
 * Fills seventeen display slots for a depositary-receipt quote, combining StockVo prices and
 * volumes with the conversion and premium data of Stock3216Vo. Each field that reads stock3216Vo
 * falls back to "--" with a fixed color when it is null, so items without that data still fill
 * every slot. A WHITE look face replaces nine fixed colors at the end, after all other color
 * writes.
 */
package app.quote.fields;

import app.util.PriceFormatter;
import app.util.NumberFormatter;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

/**
 * CDR 类行情字段填充（17 个字段），含 Stock3216Vo 提供的转换与溢价数据。
 */
public class CdrQuoteFiller implements RowFiller {

    @Override
    public void applyRows(StockVo mItem, String[] prev, String[] values, int[] colors) {
        int[] mData2939 = mItem.getmData2939();
        PriceFormatter.toLongValue(mData2939[6]);
        int mDecimalLen = mItem.getmDecimalLen();
        int mCp = mItem.getCp();
        long mVol = mItem.getmVol();
        long mNpVol = mItem.getmNpVol();
        int mUp = mItem.getmUp();
        int mDp = mItem.getmDp();
        int mJj = mItem.getmJj();
        int mOp = mItem.getmOp();
        int mTotalAmount = mItem.getmTotalAmount();
        StockVo.Api2955_4416 api2955Data = mItem.getApi2955_4416Data();
        Stock3216Vo stock3216Vo = mItem.getmStock3216Vo();

        values[0] = PriceFormatter.formatPrice(mData2939[4], mDecimalLen);
        colors[0] = PriceFormatter.priceColor(mData2939[4], mCp);
        values[1] = PriceFormatter.formatChange(mUp - mDp, mCp);
        colors[1] = -2628628;
        // api2955Data is read without a null check, so the item must carry Api2955_4416 data.
        values[2] = NumberFormatter.formatInt(api2955Data.wb, 2);
        colors[2] = NumberFormatter.valueColor(api2955Data.wb);

        String volText = PriceFormatter.formatVolume(mVol);
        volText = volText.length() >= 5 ? Functions.formatLargeNumber(volText) : volText;
        values[3] = volText;
        colors[3] = -11337729;
        String totalText = PriceFormatter.formatVolume(PriceFormatter.toLongValue(mTotalAmount));
        // Texts of five or more characters go through formatValue and get 亿, "--" is kept, and
        // anything else gets 万.
        totalText = totalText.length() >= 5 ? formatValue(totalText) + "亿" : totalText.equals("--") ? totalText : totalText + "万";
        values[4] = totalText;
        colors[4] = -2699741;

        // Stays "--" without Stock3216Vo; otherwise it is zlCDR times mData2939[2], taken in long
        // arithmetic. For example, zlCDR 3 and mData2939[2] 100 give 300 before formatting.
        String cdrOutstanding = "--";
        if (stock3216Vo != null) {
            long zlCdr = stock3216Vo.zlCDR;
            cdrOutstanding = PriceFormatter.formatVolume(zlCdr * 1L * mData2939[2]);
        }
        values[5] = cdrOutstanding.length() >= 5 ? Functions.formatLargeNumber(cdrOutstanding) : cdrOutstanding;
        colors[5] = -2699741;
        // Slot 6 always holds the fixed text "GDR" with a fixed color.
        values[6] = "GDR";
        colors[6] = -2628628;

        values[7] = stock3216Vo != null ? stock3216Vo.getzsj() : "--";
        colors[7] = -2628628;
        String rateText = "--";
        int rateColor = -2628628;
        if (stock3216Vo != null) {
            rateText = stock3216Vo.getyjl();
            // The color follows the text: "--" maps to signColor(0), a leading minus to
            // signColor(-1), and any other text to signColor(1). For example, "-1.25%" uses
            // signColor(-1).
            rateColor = rateText.equals("--") ? PriceFormatter.signColor(0) : rateText.startsWith("-") ? PriceFormatter.signColor(-1) : PriceFormatter.signColor(1);
        }
        values[8] = rateText;
        colors[8] = rateColor;

        values[9] = PriceFormatter.formatPrice(mData2939[5], mDecimalLen);
        colors[9] = PriceFormatter.priceColor(mData2939[5], mCp);
        values[10] = PriceFormatter.formatPrice(mJj, mDecimalLen);
        colors[10] = -2628628;
        values[11] = PriceFormatter.formatPrice(mOp, mDecimalLen);
        colors[11] = PriceFormatter.priceColor(mOp, mCp);

        values[12] = PriceFormatter.formatVolume(mVol - mNpVol);
        colors[12] = -65536;
        values[13] = NumberFormatter.formatAmount(mNpVol);
        colors[13] = -11753174;

        String gdrValue = "--";
        if (stock3216Vo != null) {
            // The divisor is 10 raised to denCDR, cast to int. A negative denCDR gives 0 after the
            // cast, and any value of zero or below is replaced by 1 so the division cannot divide
            // by zero. For example, denCDR 2 gives 100, so zlCDR 3, mData2939[2] 100 and zxCDR 50
            // give 3*100*50/100 = 150, using integer division.
            int denGdr = (int) Math.pow(10.0, stock3216Vo.denCDR);
            denGdr = denGdr <= 0 ? 1 : denGdr;
            gdrValue = PriceFormatter.formatVolume(stock3216Vo.zlCDR * 1L * mData2939[2] * stock3216Vo.zxCDR / denGdr);
        }
        values[14] = gdrValue.length() >= 5 ? Functions.formatLargeNumber(gdrValue) : gdrValue;
        colors[14] = -2699741;

        values[15] = stock3216Vo != null ? stock3216Vo.getZhuanhuan() : "--";
        colors[15] = -2628628;
        String premText = "--";
        int premColor = -2628628;
        if (stock3216Vo != null) {
            premText = stock3216Vo.getyj();
            // Applies the same three-way color rule as slot 8, here to the premium text from
            // getyj.
            premColor = premText.equals("--") ? PriceFormatter.signColor(0) : premText.startsWith("-") ? PriceFormatter.signColor(-1) : PriceFormatter.signColor(1);
        }
        values[16] = premText;
        colors[16] = premColor;


        // Runs last so that these nine fixed colors replace the ones set above; the sign-based
        // colors of slots 8 and 16 are not touched.
        if (getLookFace() == LookFace.WHITE) {
            colors[1] = -14540254;
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[7] = -14540254;
            colors[10] = -14540254;
            colors[14] = -14540254;
            colors[15] = -14540254;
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
