/*
 * Builds left-side price-ladder data for continuous deals and quotes. The display range is
 * symmetric about the close price so the chart stays centred. fitClosePrice derives
 * displayMaxPrice/displayMinPrice from the recorded extremes, and updateTexts and getMax/getMin
 * then use that display range instead of the raw extremes. clear must run first so that the
 * no-data check in fitClosePrice sees its sentinels.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.BondConst.BondDeal;
import com.android.dazhihui.util.BondConst.BondMode;

import java.util.Arrays;

/**
 * 连续分价成交和连续分价委托左侧数据
 */
public abstract class BaseSuccessiveLeftData extends BaseLeftData {

    /**
     * Offsets in raw integer price units: DEFAULT is the half-range when there is no data, MIN the
     * smallest half-range allowed.
     */
    public static final int DEFAULT = 28, MIN = 2;

    public int[][] data;
    public int count;
    public boolean haveRate;
    public long displayMaxPrice, displayMinPrice;

    public BaseSuccessiveLeftData(BondVo vo, BondDeal dealType, BondMode bondMode, int[] priceType) {
        super(vo, dealType, bondMode, priceType);
    }

    @Override
    public void clear() {
        super.clear();
        displayMaxPrice = Integer.MIN_VALUE;
        displayMinPrice = Integer.MAX_VALUE;
    }

    /**
     * Half-range div is the larger distance from the close price to either extreme. With close
     * 1000, max 1010 and min 995, div is 10 and the display spans 990 to 1010. With no data it
     * spans 972 to 1028.
     */
    public void fitClosePrice(boolean needZd) {
        BondVo bondVo = this.vo;
        StockVo stockVo = bondVo.stockVo;
        //如果最大价小于最小价，说明没有数据，显示默认的
        if (maxPriceValue < minPriceValue) {
            displayMaxPrice = stockVo.getCp() + DEFAULT;
            displayMinPrice = stockVo.getCp() - DEFAULT;
            return;
        }
        long centerYuan = stockVo.getCp();
        //涨跌停情况下需要另外计算
        long maxPrice = maxPriceValue;
        long minPrice = minPriceValue;
        // With needZd, the up-limit always widens the range, but the down-limit does so only when
        // it is positive.
        if (needZd) {
            if (stockVo.getmDp() > 0) {
                minPrice = Math.min(stockVo.getmDp(), minPrice);
            }
            maxPrice = Math.max(stockVo.getmUp(), maxPrice);
        }
        long div = Math.max(Math.abs(maxPrice - centerYuan), Math.abs(minPrice - centerYuan));
        //判断浮动数值属于默认状态
        if (maxPrice == 0 && minPrice == 0 && div == centerYuan) {
            div = DEFAULT;
        }
        //保证最小浮动的数值在2
        if (div < MIN) {
            div = MIN;
        }
        displayMaxPrice = centerYuan + div; //浮动后的最大
        displayMinPrice = centerYuan - div; //浮动后的最小
    }

    @Override
    public void updateTexts() {
        if (priceTexts == null) {
            priceTexts = new String[3];
        }
        if (rateTexts == null) {
            rateTexts = new String[3];
        }
        priceTexts[0] = formatPrice(displayMaxPrice);
        priceTexts[1] = formatPrice((displayMaxPrice + displayMinPrice) / 2);
        priceTexts[2] = formatPrice(displayMinPrice);
        // The rate sentinels of clear() are left only when no rate was read: all rates are blank.
        if (rateMaxPrice == Integer.MIN_VALUE || rateMinPrice == Integer.MAX_VALUE) {
            Arrays.fill(rateTexts, "");
        } else {
            // A rate is shown only when a real extreme sits on the display edge. In the 990–1010
            // example the top gets a rate, but the bottom shows "--" because 990 is not the
            // recorded 995.
            if (displayMaxPrice == maxPriceValue) {
                rateTexts[0] = BondVo.formatYieldRate(maxPriceValue, rateMaxPrice);
            } else {
                rateTexts[0] = "--";
            }
            rateTexts[1] = "";
            if (displayMinPrice == minPriceValue) {
                rateTexts[2] = BondVo.formatYieldRate(minPriceValue, rateMinPrice);
            } else {
                rateTexts[2] = "--";
            }
        }
    }

    @Override
    public long getMax(int item) {
        switch (item) {
            case 1:
                return displayMaxPrice;
            case 2:
                return maxVolume;
            default:
                return 0;
        }
    }

    @Override
    public long getMin(int item) {
        switch (item) {
            case 1:
                return displayMinPrice;
            default:
                return 0;
        }
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public String formatPrice(long price) {
        return BondVo.formatPrice(price, vo.stockVo.getmDecimalLen());
    }
}
