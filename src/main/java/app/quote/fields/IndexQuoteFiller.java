/*
 * Fills sixteen display slots for an index quote from StockVo and its Api2206 data. Most prices
 * use NumberFormatter with the item's decimal length and are colored by priceColor against mCp.
 * Amounts are multiplied by 10000 before formatAmount and Functions.formatLargeNumber. A WHITE
 * look face replaces nine fixed colors at the end.
 */
package app.quote.fields;

import app.util.PriceFormatter;
import app.util.NumberFormatter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

/**
 * 指数类行情字段填充（16 个字段）。
 */
public class IndexQuoteFiller implements RowFiller {

    @Override
    public void applyRows(StockVo mItem, String[] prev, String[] values, int[] colors) {
        int[] mData2939 = mItem.getmData2939();
        PriceFormatter.toLongValue(mData2939[6]);
        int mDecimalLen = mItem.getmDecimalLen();
        int mCp = mItem.getCp();
        int mLb = mItem.getmLb();
        long mVol = mItem.getmVol();
        int mXsVol = mItem.getmXsVol();
        int mUp = mItem.getmUp();
        int mDp = mItem.getmDp();
        int mOp = mItem.getmOp();
        int mZxj = mItem.getZxj();
        int mTotalAmount = mItem.getmTotalAmount();
        StockVo.Api2206 api2206Data = mItem.getApi2206Data();

        values[0] = NumberFormatter.formatInt(mZxj, mDecimalLen);
        colors[0] = NumberFormatter.priceColor(mZxj, mCp);

        // A zero latest price shows "--"; otherwise the difference mZxj minus mCp is formatted, so
        // 3050 and 3000 pass 50 with the decimal length. The color is set in both cases.
        if (mZxj == 0) {
            values[1] = "--";
        } else {
            values[1] = NumberFormatter.formatInt(mZxj - mCp, mDecimalLen);
        }
        colors[1] = NumberFormatter.priceColor(mZxj, mCp);

        values[2] = NumberFormatter.formatInt(mOp, mDecimalLen);
        colors[2] = NumberFormatter.priceColor(mOp, mCp);

        String curVolText = PriceFormatter.formatVolume(mVol);
        curVolText = curVolText.length() >= 5 ? Functions.formatLargeNumber(curVolText) : curVolText;
        values[3] = curVolText;
        colors[3] = -2628628;

        // The ratio is (mVol + base) against base, with the base taken from mData2939[6].
        values[4] = NumberFormatter.formatRatio((mVol + NumberFormatter.toLong(mData2939[6])), NumberFormatter.toLong(mData2939[6]));
        colors[4] = -2628628;
        // Multiplying by 10000L keeps the product in long arithmetic; slots 6 and 14 scale their
        // market values the same way.
        values[5] = Functions.formatLargeNumber(NumberFormatter.formatAmount(NumberFormatter.toLong(mTotalAmount) * 10000L));
        colors[5] = -2699741;

        values[6] = Functions.formatLargeNumber(NumberFormatter.formatAmount(mItem.getTotalMarketValue02() * 10000L));
        colors[6] = -2699741;

        values[7] = PriceFormatter.formatPrice(mUp, mDecimalLen);
        colors[7] = NumberFormatter.priceColor(mUp, mCp);
        // avgPrice is read without a null check, so the item must carry Api2206 data.
        int mOpValue = api2206Data.avgPrice;
        // When avgPrice is 0, the value falls back to mJj; the color compares the shown value
        // with mCp.
        values[8] = PriceFormatter.formatPrice(mOpValue == 0 ? mItem.getmJj() : mOpValue, mDecimalLen);
        colors[8] = NumberFormatter.priceColor(mOpValue == 0 ? mItem.getmJj() : mOpValue, mCp);

        values[9] = NumberFormatter.formatRaisePercent(mZxj, mCp);
        colors[9] = NumberFormatter.priceColor(mZxj, mCp);

        values[10] = NumberFormatter.formatInt(mCp, mDecimalLen);
        colors[10] = -6776680;

        String xsVolText = NumberFormatter.formatCount((long) mXsVol);
        // Counts of five or more characters are shifted by formatValue and get 万; shorter ones
        // stay as they are, with no suffix.
        values[11] = xsVolText.length() >= 5 ? formatValue(xsVolText) + "万" : xsVolText;
        colors[11] = -2628628;

        values[12] = PriceFormatter.formatChange(mUp - mDp, mCp);
        colors[12] = -2628628;

        values[13] = NumberFormatter.formatInt(mLb, 2);
        colors[13] = -2628628;
        // When the circulation value is 0, values[14] is not written and keeps whatever the
        // caller's array held, although its color is still set.
        if (mItem.getCirculationValue02() != 0L) {
            values[14] = Functions.formatLargeNumber(NumberFormatter.formatAmount(mItem.getCirculationValue02() * 10000L));
        }
        colors[14] = -2699741;

        values[15] = PriceFormatter.formatPrice(mDp, mDecimalLen);

        colors[15] = NumberFormatter.priceColor(mDp, mCp);

        // 白色主题下的颜色修正
        if (getLookFace() == LookFace.WHITE) {
            // Runs after all other color writes, so these fixed colors take effect; price-compared
            // slots keep their colors.
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[10] = -14540254;
            colors[11] = -14540254;
            colors[12] = -14540254;
            colors[13] = -14540254;
            colors[14] = -14540254;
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
