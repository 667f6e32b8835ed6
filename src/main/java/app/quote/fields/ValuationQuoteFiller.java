/*
 * Fills display slots 0 to 10 with valuation data: change, open and average prices, volumes and
 * amounts, the syl and sjl values from Api2955_4416, and the circulation and total market value
 * texts the StockVo already holds. Almost every color is one fixed value, and only the open price
 * is colored against mCp. A WHITE look face replaces the colors at the end.
 */
package app.quote.fields;

import app.util.PriceFormatter;
import app.util.NumberFormatter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

/**
 * 估值类行情字段填充：成交、市盈率、市净率、流通市值与总市值。
 */
public class ValuationQuoteFiller implements RowFiller {

    @Override
    public void applyRows(StockVo mItem, String[] prev, String[] values, int[] colors) {
        int[] mData2939 = mItem.getmData2939();
        PriceFormatter.toLongValue(mData2939[6]);
        int mDecimalLen = mItem.getmDecimalLen();
        int mCp = mItem.getCp();
        long mVol = mItem.getmVol();
        int mUp = mItem.getmUp();
        int mDp = mItem.getmDp();
        int mJj = mItem.getmJj();
        int mOp = mItem.getmOp();
        int mTotalAmount = mItem.getmTotalAmount();
        // api2955Data is read below without a null check, so the item must carry Api2955_4416
        // data.
        StockVo.Api2955_4416 api2955Data = mItem.getApi2955_4416Data();
        String totalMarketValue = mItem.getTotalMarketValue();
        String circulationValue = mItem.getCirculationValue();

        values[0] = PriceFormatter.formatChange(mUp - mDp, mCp);
        colors[0] = -2628628;
        values[6] = PriceFormatter.formatPrice(mJj, mDecimalLen);
        colors[6] = -2628628;
        String amountText = PriceFormatter.formatVolume(mVol);
        // Volume texts of five or more characters go through Functions.formatLargeNumber.
        amountText = amountText.length() >= 5 ? Functions.formatLargeNumber(amountText) : amountText;
        values[7] = amountText;
        colors[7] = -2628628;

        values[1] = PriceFormatter.formatPrice(mOp, mDecimalLen);
        colors[1] = PriceFormatter.priceColor(mOp, mCp);
        String totalText = PriceFormatter.formatVolume(PriceFormatter.toLongValue(mTotalAmount));
        // Texts of five or more characters go through formatValue with 亿; every other text gets 万.
        values[2] = totalText.length() >= 5 ? formatValue(totalText) + "亿" : totalText + "万";
        colors[2] = -2628628;
        // The amount is toLongValue(mData2939[6]) times mData2939[2], passed to formatAmount and
        // shortened at five or more characters.
        String curVolAmount = NumberFormatter.formatAmount(PriceFormatter.toLongValue(mData2939[6]) * mData2939[2]);
        values[8] = curVolAmount.length() >= 5 ? Functions.formatLargeNumber(curVolAmount) : curVolAmount;
        colors[8] = -2628628;

        // Uses the same product pattern with mData2939[7] in place of index 6, formatted as a
        // volume.
        String netVol = PriceFormatter.formatVolume(PriceFormatter.toLongValue(mData2939[7]) * mData2939[2]);
        values[3] = netVol.length() >= 5 ? Functions.formatLargeNumber(netVol) : netVol;
        colors[3] = -2628628;
        int sdjzSdj = api2955Data.syl;
        // syl is an int that is formatted with two decimal places, and sjl below is handled the
        // same way.
        values[4] = sdjzSdj == 0 ? NumberFormatter.formatInt(sdjzSdj, 2) : NumberFormatter.formatInt(sdjzSdj, 2);
        colors[4] = -2628628;

        // Both market value texts are shown exactly as the StockVo supplies them, with no further
        // formatting.
        values[9] = circulationValue;
        colors[9] = -2628628;
        int sdjzRates = api2955Data.sjl;
        values[5] = sdjzRates == 0 ? NumberFormatter.formatInt(sdjzRates, 2) : NumberFormatter.formatInt(sdjzRates, 2);
        colors[5] = -2628628;

        values[10] = totalMarketValue;
        colors[10] = -2628628;

        // Runs after every color write above, so these fixed colors replace the earlier ones,
        // including the price color of slot 1's neighbors but not slot 1 itself.
        if (getLookFace() == LookFace.WHITE) {
            colors[0] = -14540254;
            colors[2] = -14540254;
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[8] = -14540254;
            colors[9] = -14540254;
            colors[10] = -14540254;
            colors[11] = -14540254;
            colors[12] = -14540254;
            colors[13] = -14540254;
            colors[7] = -14540254;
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
