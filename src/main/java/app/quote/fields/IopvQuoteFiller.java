/*
 * Fills nineteen display slots (0 to 18) for a fund quote with an IOPV, mixing StockVo prices and
 * volumes with the share count and IOPV data of Stock3343Vo. Quote slots come first, then turnover
 * and market value based on the share count, then IOPV value, close, premium and IOPV change in
 * slots 7, 8, 9, 16, 17 and 18. The theme for fallback and override colors comes from
 * ThemeManager's departText rather than getLookFace. When a premium is computed, its text is also
 * stored into stock3343Vo through setPremiumRate, so the method writes to the item as well as to
 * the arrays.
 */
package app.quote.fields;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.HtmlUtils;
import app.util.NumberFormatter;
import app.util.StockFieldFormatter;
import com.android.dazhihui.ui.model.stock.Stock3343Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

/**
 * IOPV 类行情字段填充：报价、成交、IOPV 及溢价率。
 */
public class IopvQuoteFiller implements RowFiller {

    @Override
    public void applyRows(StockVo mItem, String[] prev, String[] values, int[] colors) {
        int mDecimalLen = mItem.getmDecimalLen();
        int mCp = mItem.getCp();
        int mUp = mItem.getmUp();
        int mDp = mItem.getmDp();
        int mOp = mItem.getmOp();
        long mVol = mItem.getmVol();
        int mJj = mItem.getmJj();
        int[] mData2939 = mItem.getmData2939();
        StockVo.Api2955_4416 api2955Data = mItem.getApi2955_4416Data();
        long mNpVol = mItem.getmNpVol();
        long mTotalAmount = mItem.getmTotalAmount();
        LookFace departTextLookFace = ThemeManager.getInstance().departText();
        // stock3343Vo may be null; the IOPV block below then falls back to zero values, and the
        // share lookups above guard against null.
        Stock3343Vo stock3343Vo = mItem.getStock3343Vo();

        values[0] = PriceFormatter.formatPrice(mData2939[4], mDecimalLen);
        // The text for slot 0 goes through formatLimitText with true and the market type; the text
        // for slot 10 below goes through it with false.
        values[0] = StockFieldFormatter.formatLimitText(values[0], true, mItem.getMarketType());
        colors[0] = PriceFormatter.priceColor(mData2939[4], mCp);
        values[10] = PriceFormatter.formatPrice(mData2939[5], mDecimalLen);
        values[10] = StockFieldFormatter.formatLimitText(values[10], false, mItem.getMarketType());
        colors[10] = PriceFormatter.priceColor(mData2939[5], mCp);
        values[1] = PriceFormatter.formatChange(mUp - mDp, mCp);
        colors[1] = -2628628;
        values[11] = PriceFormatter.formatPrice(mJj, mDecimalLen);
        colors[11] = -2628628;
        // Here wb goes through formatDecimal with two places instead of formatInt.
        values[2] = NumberFormatter.formatDecimal(api2955Data.wb, 2);
        colors[2] = NumberFormatter.valueColor(api2955Data.wb);

        // 结果未使用
        PriceFormatter.toLongValue(mData2939[7]);
        // Without Stock3343Vo the share text is empty, which is shorter than five characters and
        // is shown unchanged.
        String shareText = mItem.getStock3343Vo() != null ? PriceFormatter.formatVolume(mItem.getStock3343Vo().getAlwaysShare()) : "";
        values[6] = shareText.length() >= 5 ? Functions.formatLargeNumber(shareText) : shareText;
        colors[6] = -2699741;

        // Slot 15 is written again below, and only that later value remains.
        values[15] = mItem.getTotalMarketValue();

        values[12] = PriceFormatter.formatPrice(mOp, mDecimalLen);
        colors[12] = PriceFormatter.priceColor(mOp, mCp);
        String volumeText = PriceFormatter.formatVolume(mVol);
        values[3] = volumeText.length() >= 5 ? Functions.formatLargeNumber(volumeText) : volumeText;
        colors[3] = -11337729;
        values[4] = "--";
        colors[4] = -2699741;
        long eps;
        // eps holds the always-share count, or 0 without Stock3343Vo, and it gates both the
        // turnover in slot 4 and the market-value fallback in slot 15. For example, mVol 50 and
        // eps 1000 pass 6000 and 1000 to formatRatio.
        if ((eps = mItem.getStock3343Vo() != null ? mItem.getStock3343Vo().getAlwaysShare() : 0L) > 0L) {
            values[4] = PriceFormatter.formatRatio(100L * mVol + eps, eps);
        }
        long ps = mVol - mNpVol;
        // A zero difference shows "--"; otherwise the raw number text goes to formatLargeNumber.
        values[13] = ps == 0L ? "--" : Functions.formatLargeNumber(String.valueOf(ps));
        colors[13] = -48566;
        String totalAmountText = PriceFormatter.formatVolume(PriceFormatter.toLongValue((int) mTotalAmount));
        // Texts of five or more characters go through formatValue with 亿; every other text gets 万.
        values[5] = totalAmountText.length() >= 5 ? formatValue(totalAmountText) + "亿" : totalAmountText + "万";
        colors[5] = -2699741;

        values[14] = 0L == mNpVol ? "--" : Functions.formatLargeNumber(String.valueOf(mNpVol));
        colors[14] = PriceFormatter.signColor(-1);

        values[15] = mItem.getTotalMarketValue();
        colors[15] = -2699741;
        // When the item has no market value text ("--" or "-") and eps is positive, the value is
        // rebuilt as the latest price times the share count, scaled down by the decimal length.
        // For example, zxj 1234 and eps 1000 give 1234000 before scaling.
        if (("--".equals(values[15]) || "-".equals(values[15])) && eps > 0L) {
            long v = mItem.getZxj() * eps;
            String text = PriceFormatter.formatVolume((long) PriceFormatter.scaleValue(v, mItem.getmDecimalLen()));
            values[15] = text.length() >= 5 ? Functions.formatLargeNumber(text) : text;
        }

        // 下面是 IOPV 相关的值。
        int decLen = stock3343Vo != null ? stock3343Vo.getDecLen() : 0;
        // denom turns raw IOPV integers into real values: decLen 3 makes an iopvValue of 1250
        // stand for 1.25. A zero result is replaced by 1.
        float denom = (float) Math.pow(10.0, decLen);
        if (denom == 0.0f) denom = 1.0f;
        long iopvValue = stock3343Vo != null ? stock3343Vo.getIopvValue() : 0L;
        long iopvClose = stock3343Vo != null ? stock3343Vo.getIopvClose() : 0L;
        values[7] = NumberFormatter.formatLong(iopvValue, decLen);
        colors[7] = -2628628;
        values[8] = NumberFormatter.formatLong(iopvClose, decLen);
        colors[8] = -2628628;

        // 溢价率：最新价 / IOPV - 1，差值按 IOPV 小数位 (decLen) 格式化
        if (mItem.getZxj() > 0 && iopvValue > 0L) {
            // iopvValue is positive only when stock3343Vo exists, so setPremiumRate below has an
            // object to call. For example, a price of 1.30 and an IOPV of 1.25 give (1.30 - 1.25)
            // / 1.25 * 100 = 4.0.
            float stockDenom = (float) Math.pow(10.0, (double) mDecimalLen);
            if (stockDenom == 0.0f) stockDenom = 1.0f;
            float premium = ((float) mItem.getZxj() / stockDenom
                    - (float) iopvValue / denom) / ((float) iopvValue / denom) * 100.0f;
            // formatPercent receives the absolute value, so the minus sign is added by hand; -2.5
            // becomes "-" plus the formatted 2.5 plus "%".
            String premRateStr = premium < 0.0f
                    ? "-" + NumberFormatter.formatPercent(Math.abs(premium)) + "%"
                    : NumberFormatter.formatPercent(Math.abs(premium)) + "%";
            stock3343Vo.setPremiumRate(premRateStr);
            // Slot 9 shows the price minus the IOPV, formatted at the IOPV's decLen and colored by
            // floatColor of that difference.
            values[9] = HtmlUtils.formatFloat((float) mItem.getZxj() / stockDenom - (float) iopvValue / denom, decLen);
            colors[9] = NumberFormatter.floatColor((float) mItem.getZxj() / stockDenom - (float) iopvValue / denom);
            values[18] = premRateStr;
            colors[18] = NumberFormatter.floatColor(premium);
        } else {
            // When there is no latest price or IOPV, both premium slots show "--" with the
            // departText fallback color.
            values[9] = "--";
            colors[9] = colorFor(departTextLookFace);
            values[18] = "--";
            colors[18] = colorFor(departTextLookFace);
        }

        // IOPV 涨幅 / IOPV 涨幅额
        long stock3343RecomForm = iopvValue - iopvClose;

        // The IOPV change is current minus close, in real units. With value 1260, close 1250 and
        // decLen 3, the diff 0.01 divided by 1.25 times 100 gives 0.8%, and the sign is then
        // reapplied. A close of zero or below gives "--".
        float iopvDiff = (float) stock3343RecomForm / denom;
        String stock3343PercentStr;
        if (iopvClose > 0L) {
            float iopvPercentChange = Math.abs(iopvDiff) / ((float) iopvClose / denom);
            iopvPercentChange *= 100.0f;
            iopvPercentChange = iopvDiff >= 0.0f ? iopvPercentChange : iopvPercentChange * -1.0f;
            stock3343PercentStr = NumberFormatter.formatDecimal(iopvPercentChange, 2) + "%";
        } else {
            stock3343PercentStr = "--";
        }
        // A zero IOPV turns both change slots into "--" with the fallback color, even when the
        // close is positive.
        values[16] = iopvValue == 0L ? "--" : stock3343PercentStr;
        colors[16] = iopvValue == 0L ? colorFor(departTextLookFace) : NumberFormatter.floatColor(iopvDiff);
        values[17] = iopvValue == 0L ? "--" : NumberFormatter.formatLong(stock3343RecomForm, decLen);
        colors[17] = iopvValue == 0L ? colorFor(departTextLookFace) : NumberFormatter.floatColor(iopvDiff);

        // Tests the departText face, so this override follows the same theme as the fallback
        // colors.
        if (departTextLookFace == LookFace.WHITE) {
            colors[1] = -14540254;
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[7] = -14540254;
            colors[8] = -14540254;
            colors[11] = -14540254;
            colors[15] = -14540254;
        }
    }

    public final int colorFor(LookFace look) {
        // Returns -1 for the BLACK face and -14540254 for any other face, WHITE included.
        return look == LookFace.BLACK ? -1 : -14540254;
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
