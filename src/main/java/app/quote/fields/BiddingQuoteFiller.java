/*
 * Fills fourteen display slots for a quote from one StockVo, with slot i getting its text in
 * values[i] and its color in colors[i]. Prices are formatted with the stock's decimal length and
 * colored by PriceFormatter.priceColor against mCp; counts and ratios mostly get fixed colors. The
 * method only reads getters, so the StockVo must be populated first, and both arrays need at least
 * fourteen entries.
 */
package app.quote.fields;

import app.util.PriceFormatter;
import app.util.NumberFormatter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

/**
 * 14 个行情字段的填充（报价、量比、委比、成交等）。
 */
public class BiddingQuoteFiller implements RowFiller {

    @Override
    public void applyRows(StockVo mItem, String[] prev, String[] values, int[] colors) {
        int[] mData2939 = mItem.getmData2939();
        long baseVol = PriceFormatter.toLongValue(mData2939[6]);
        int mDecimalLen = mItem.getmDecimalLen();
        int mCp = mItem.getCp();
        int mLb = mItem.getmLb();
        long mVol = mItem.getmVol();
        long mNpVol = mItem.getmNpVol();
        int mUp = mItem.getmUp();
        int mDp = mItem.getmDp();
        int mJj = mItem.getmJj();
        int mOp = mItem.getmOp();
        int mTotalAmount = mItem.getmTotalAmount();
        StockVo.Api2955_4416 api2955Data = mItem.getApi2955_4416Data();
        mItem.getApi2994Data();

        values[0] = PriceFormatter.formatPrice(mData2939[4], mDecimalLen);
        colors[0] = PriceFormatter.priceColor(mData2939[4], mCp);
        values[1] = PriceFormatter.formatPrice(mLb, 2);
        colors[1] = -2628628;
        // The volume ratio is taken as (mVol + baseVol) against baseVol, with baseVol taken from
        // mData2939[6].
        values[2] = PriceFormatter.formatRatio((mVol + baseVol), baseVol);
        colors[2] = -2699741;
        values[3] = PriceFormatter.formatChange(mUp - mDp, mCp);
        colors[3] = -2628628;

        // When Functions.useStockWb accepts the item, the value comes from the item's own mWb;
        // otherwise it comes from api2955Data.wb, so the item must then carry Api2955_4416 data.
        if (Functions.useStockWb(mItem)) {
            values[4] = NumberFormatter.formatInt(mItem.getmWb(), 2);
            colors[4] = NumberFormatter.valueColor(mItem.getmWb());
        } else {
            values[4] = NumberFormatter.formatInt(api2955Data.wb, 2);
            colors[4] = NumberFormatter.valueColor(api2955Data.wb);
        }

        String volText = PriceFormatter.formatVolume(mVol);
        // Volume texts of five or more characters go through Functions.formatLargeNumber; shorter
        // ones are shown unchanged.
        values[5] = volText.length() >= 5 ? Functions.formatLargeNumber(volText) : volText;
        colors[5] = -11337729;
        String nvol = PriceFormatter.formatVolume(PriceFormatter.toLongValue(mTotalAmount));
        // Texts of five or more characters are shifted by formatValue and get 亿 appended, "--"
        // stays as it is, and any other text gets 万, so "1234" becomes "1234万".
        nvol = nvol.length() >= 5 ? formatValue(nvol) + "亿" : ("--".equals(nvol) ? nvol : nvol + "万");
        values[6] = nvol;
        colors[6] = -2699741;

        values[7] = PriceFormatter.formatPrice(mData2939[5], mDecimalLen);
        colors[7] = PriceFormatter.priceColor(mData2939[5], mCp);
        values[8] = PriceFormatter.formatPrice(mJj, mDecimalLen);
        colors[8] = -2628628;
        values[9] = PriceFormatter.formatPrice(mOp, mDecimalLen);
        colors[9] = PriceFormatter.priceColor(mOp, mCp);

        values[10] = PriceFormatter.formatPrice(mUp, mDecimalLen);
        colors[10] = PriceFormatter.priceColor(mUp, mCp);
        values[11] = PriceFormatter.formatPrice(mDp, mDecimalLen);
        colors[11] = PriceFormatter.priceColor(mDp, mCp);

        // Slot 12 shows mVol minus mNpVol and slot 13 shows mNpVol, so together they split the
        // total volume.
        values[12] = PriceFormatter.formatVolume(mVol - mNpVol);
        colors[12] = -65536;
        values[13] = NumberFormatter.formatAmount(mNpVol);
        colors[13] = -11753174;
        // This block runs after every color above, so it replaces the fixed colors of slots 1, 2,
        // 3, 5, 6 and 8, while the price slots keep their comparison colors.
        if (getLookFace() == LookFace.WHITE) {
            colors[1] = -14540254;
            colors[2] = -14540254;
            colors[3] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[8] = -14540254;
        }
    }

    @Override
    public LookFace getLookFace() {
        // Delegates to RowHelper with this filler; the result decides the WHITE override in
        // applyRows.
        return RowHelper.getLookFace(this);
    }

    @Override
    public String formatValue(String value) {
        // Delegates to RowHelper.shiftDecimal; applyRows uses it only on texts of five or more
        // characters before appending 亿.
        return RowHelper.shiftDecimal(this, value);
    }
}
