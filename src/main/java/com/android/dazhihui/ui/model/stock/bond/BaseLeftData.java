/*
 * Holds the left-side chart data for one bond deal view. A static factory picks the subclass from
 * the deal type and mode. Instances collect price extremes (each with its yield rate) and the peak
 * volume, which clear resets to sentinels. Subclasses then turn these into three price and rate
 * labels. Chart queries reach the extremes through getMax/getMin, and time, average and volume
 * lookups go to BondLeftDataHelper.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.model.stock.DealTime;
import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondTouchView;
import com.android.dazhihui.util.BondConst.BondDeal;
import com.android.dazhihui.util.BondConst.BondMode;

import app.bond.util.BondLeftDataHelper;

public abstract class BaseLeftData implements BaseBondTouchView.IBondDealData {

    public final BondVo vo;
    public final BondDeal dealType;
    public final BondMode bondMode;
    public final int[] priceType;
    public long maxPriceValue;
    public int rateMaxPrice;
    public long minPriceValue;
    public int rateMinPrice;
    public long maxVolume;

    public String[] priceTexts;
    public String[] rateTexts;

    public boolean calc;

    /**
     * BIDDING is tested first, so it yields LeftBiddingData in any mode. Otherwise DEAL mode
     * splits into ALL, MATCH and every other deal type, and any mode other than DEAL yields
     * LeftQuoteData.
     */
    public static BaseLeftData getDealData(BondMode bondMode, BondDeal dealType, BondVo vo) {
        if (dealType == BondDeal.BIDDING) {
            return new LeftBiddingData(vo);
        } else if (bondMode == BondMode.DEAL) {
            if (dealType == BondDeal.ALL) {
                return new LeftAllDealData(vo, dealType);
            } else if (dealType == BondDeal.MATCH) {
                return new LeftMatchDealData(vo, dealType);
            } else {
                return new LeftOtherDealData(vo, dealType);
            }
        } else {
            return new LeftQuoteData(vo, dealType);
        }
    }

    public BaseLeftData(BondVo vo, BondDeal dealType, BondMode bondMode, int[] priceType) {
        this.vo = vo;
        this.dealType = dealType;
        this.bondMode = bondMode;
        this.priceType = priceType;
    }

    /**
     * 清除累积的数据
     */
    public void clear() {
        // The sentinels are chosen so the first real price replaces both extremes. While
        // maxPriceValue < minPriceValue, no price has been recorded, and subclasses test for
        // exactly this case.
        maxPriceValue = Integer.MIN_VALUE;
        rateMaxPrice = Integer.MIN_VALUE;
        minPriceValue = Integer.MAX_VALUE;
        rateMinPrice = Integer.MAX_VALUE;
        maxVolume = 0;
        calc = false;
    }

    public abstract String updateMoveDetail(int index, DetailDisplayData data, int selectPosition);

    public abstract void updateTexts();

    public String[] getPriceTexts() {
        return priceTexts;
    }

    public String[] getRateTexts() {
        return rateTexts;
    }

    public abstract Object getItem(int index);

    public int[] getPriceType() {
        return priceType;
    }

    @Override
    public long getMax(int item) {
        switch (item) {
            case 1:
                return maxPriceValue;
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
                return minPriceValue;
            default:
                return 0;
        }
    }

    @Override
    public DealTime getDealTime() {
        return BondLeftDataHelper.getDealTime(this);
    }

    @Override
    public long getTime(int index) {
        return BondLeftDataHelper.getTime(this, index);
    }

    @Override
    public int getAverage(int index) {
        return BondLeftDataHelper.getAverage(this, index);
    }

    @Override
    public long getVolume(int index) {
        return BondLeftDataHelper.getVolume(this, index);
    }

    @Override
    public void onDisplayRangeChange(int startIndex, int endIndex) {
        BondLeftDataHelper.updateDisplayRange(this, startIndex, endIndex);
    }

    public abstract String formatPrice(long price);
}
