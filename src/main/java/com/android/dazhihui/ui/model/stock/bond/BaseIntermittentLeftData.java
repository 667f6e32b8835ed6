package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import com.android.dazhihui.util.BondConst;

import java.util.Arrays;

/**
 * 间断分价成交和间断分价委托左侧数据
 */
public abstract class BaseIntermittentLeftData<Item> extends BaseLeftData {

    public int count;
    public SparseArray<Item> data;

    public BaseIntermittentLeftData(BondVo vo, BondConst.BondDeal dealType, BondConst.BondMode bondMode, int[] priceType) {
        super(vo, dealType, bondMode, priceType);
    }

    @Override
    public Item getItem(int index) {
        return data != null && index < data.size() ? data.valueAt(index) : null;
    }

    /**
     * Tracks the extremes across items; the rate stored is the one that came with the extreme
     * price, not a separate extreme of rates. A price of 0 (a quote's side not declared) is none.
     */
    public void checkItemMaxAndMin(long high, int rateHigh, long volume) {
        if (high > 0 && high > maxPriceValue) {
            maxPriceValue = high;
            rateMaxPrice = rateHigh;
        }
        if (high > 0 && high < minPriceValue) {
            minPriceValue = high;
            rateMinPrice = rateHigh;
        }
        maxVolume = Math.max(volume, maxVolume);
    }

    @Override
    public void updateTexts() {
        if (priceTexts == null) {
            priceTexts = new String[3];
        }
        if (rateTexts == null) {
            rateTexts = new String[3];
        }
        priceTexts[0] = formatPrice(maxPriceValue);
        // Middle label is the integer midpoint, e.g. max 105 and min 100 give 102.
        priceTexts[1] = formatPrice((maxPriceValue + minPriceValue) / 2);
        priceTexts[2] = formatPrice(minPriceValue);
        // Only after clear(), when no item was checked, are the rate sentinels still MIN_VALUE and
        // MAX_VALUE; then all rates are blank. (Yields fall as prices rise, so the highest price's
        // rate is the lower one.)
        if (rateMaxPrice == Integer.MIN_VALUE || rateMinPrice == Integer.MAX_VALUE) {
            Arrays.fill(rateTexts, "");
        } else {
            rateTexts[0] = BondVo.formatYieldRate(maxPriceValue, rateMaxPrice);
            rateTexts[1] = "";
            rateTexts[2] = BondVo.formatYieldRate(minPriceValue, rateMinPrice);
        }
    }
}
