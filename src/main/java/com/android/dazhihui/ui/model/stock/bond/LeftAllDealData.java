/*
 * Feeds the left chart for the all-deal mode from the minute series held by bondVo's stockVo.
 * calcMaxAndMin caches the minute rows and trade volumes in base fields, scans them for price
 * extremes and peak volume, then fits the close price and refreshes texts. getItemCount runs that
 * scan lazily while calc is false. The position accessors and updateMoveDetail read the cached
 * arrays, so the scan must have run first. Each row holds time at index 0, price at 1 and average
 * at 2, and the rate value at 4 when the row is wide enough.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.model.stock.DealTime;
import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.BondConst;

import app.util.PriceFormatter;
import app.util.NumberFormatter;

/**
 * 分时成交
 *
 */
public class LeftAllDealData extends BaseSuccessiveLeftData {

    /**
     * Per-row trade volumes, parallel to data by index; set to null when the series is empty.
     */
    private int[] tradeVolume;

    public LeftAllDealData(BondVo bondVo, BondConst.BondDeal type) {
        super(bondVo, type, BondConst.BondMode.DEAL, new int[] { 0 });
    }

    @Override
    public void calcMaxAndMin(int start, int length) {
        clear();
        StockVo stockVo = this.vo.stockVo;
        count = stockVo.getMinLength();
        data = stockVo.getMinData();
        tradeVolume = stockVo.getTradeVolum();
        if (count > 0) {
            // Rate tracking depends only on the first row's width: five or more columns means
            // index 4 exists, so rows of length 4 skip every rate update.
            haveRate = data[0].length >= 5;
            // The scan stops at the smaller of the loaded rows and the requested length, and start
            // is ignored, so it always begins at row 0; with count 120 and length 241, 120 rows
            // are scanned.
            int end = Math.min(count, length);
            for (int i = 0; i < end; i++) {
                int price = data[i][1];
                // Peak volume is tracked on every row, independent of whether the price sets a new
                // extreme.
                maxVolume = Math.max(maxVolume, tradeVolume[i]);
                // The comparison is strict, so when equal prices repeat, rateMaxPrice keeps the
                // rate of the first row that reached the maximum.
                if (price > maxPriceValue) {
                    maxPriceValue = price;
                    if (haveRate) {
                        rateMaxPrice = data[i][4];
                    }
                }
                if (price < minPriceValue) {
                    minPriceValue = price;
                    if (haveRate) {
                        rateMinPrice = data[i][4];
                    }
                }
            }
            // calc is set only when rows exist; with count 0 the next getItemCount call runs
            // calcMaxAndMin again.
            calc = true;
        } else {
            data = null;
            tradeVolume = null;
            haveRate = false;
        }

        // Close-price fitting and text refresh run in both branches, including when the series is
        // empty.
        fitClosePrice(true);
        updateTexts();
    }

    @Override
    public DealTime getDealTime() {
        return vo.stockVo.getDealTime();
    }

    @Override
    public int getItemCount() {
        // The lazy call passes the full minute length, so the whole loaded series is scanned.
        if (!calc) {
            calcMaxAndMin(0, vo.stockVo.getMinLength());
        }
        return count;
    }

    @Override
    public int getTotalCount() {
        // Reports the total point count of the session from stockVo, which can exceed count, the
        // number of rows loaded so far.
        return vo.stockVo.getMinTotalPoint();
    }

    @Override
    public long getTime(int position) {
        // No bounds or null checks: position must lie in [0, count) and calcMaxAndMin must have
        // loaded data.
        return data[position][0];
    }

    @Override
    public long getPrice(int position, int column) {
        // column is ignored because this mode draws a single price line.
        return data[position][1];
    }

    @Override
    public int getAverage(int position) {
        return data[position][2];
    }

    @Override
    public long getVolume(int position) {
        return tradeVolume[position];
    }

    @Override
    public String updateMoveDetail(int position, DetailDisplayData displayData, int column) {
        // The method fills displayData in place and always returns null. Labels are matched by
        // exact text, unknown labels get "--", and an out-of-range position leaves every detail
        // untouched.
        if (data != null) {
            for (int i = 0; i < displayData.names.length; i++) {
                String text = displayData.names[i];
                if (position < count && position >= 0) {
                    switch (text) {
                        case "时间":
                            displayData.details[i] = PriceFormatter.formatTime(data[position][0]);
                            break;
                        case "净价":
                            displayData.details[i] = formatPrice(data[position][1]);
                            // The colour comes from comparing the row's value with
                            // stockVo.getCp().
                            displayData.detailColors[i] = NumberFormatter.getCompareColor(data[position][1], vo.stockVo.getCp());
                            break;
                        case "均价":
                            displayData.details[i] = formatPrice(data[position][2]);
                            displayData.detailColors[i] = NumberFormatter.getCompareColor(data[position][2], vo.stockVo.getCp());
                            break;
                        case "成交量":
                            displayData.details[i] = String.valueOf(tradeVolume[position]);
                            // The volume cell takes its colour from the row's price against
                            // getCp(), not from the volume itself.
                            displayData.detailColors[i] = NumberFormatter.getCompareColor(data[position][1], vo.stockVo.getCp());
                            break;
                        case "收益率":
                            // The width is checked on each row here, whereas haveRate in
                            // calcMaxAndMin looks only at the first row.
                            if (data[position].length >= 5) {
                                displayData.details[i] = BondVo.formatYieldRate(data[position][1], data[position][4]);
                                displayData.detailColors[i] = NumberFormatter.getSignColor(data[position][4]);
                            }
                            break;
                        default:
                            displayData.details[i] = "--";
                            break;
                    }
                }
            }
        }

        return null;
    }
}
