/*
 * Left-side chart data for matched deals, taken from bondVo's Bond3358 model instead of stockVo's
 * minute series. calcMaxAndMin loads the model's rows, trade volumes and haveRate flag, scans
 * every row for price extremes and peak volume, then fits the close price and refreshes texts.
 * getItemCount runs it lazily until calc is set. Rows hold time at index 0, price at 1, average at
 * 2 and, when haveRate is true, the rate at 3. The accessors and updateMoveDetail read these
 * cached arrays.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.model.stock.DealTime;
import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.util.BondConst;

import app.util.PriceFormatter;
import app.util.NumberFormatter;

/**
 * 分时成交左侧数据.
 *
 */

public class LeftMatchDealData extends BaseSuccessiveLeftData {

    /**
     * Per-row volumes as long values, parallel to data by index.
     */
    private long[] volume;

    public LeftMatchDealData(BondVo bondVo, BondConst.BondDeal deal) {
        super(bondVo, deal, BondConst.BondMode.DEAL, new int[] { 0 });
    }

    @Override
    public void calcMaxAndMin(int start, int length) {
        clear();

        Bond3358 model = vo.getBond3358();
        // A missing model is treated as zero rows and takes the empty branch.
        count = model != null ? model.count : 0;
        if (count > 0) {
            data = model.getData();
            volume = model.getTradeVolume();
            haveRate = model.haveRate();

            // This scan ignores both start and length and always covers all count rows.
            for (int i = 0; i < count; i++) {
                int price = data[i][1];
                maxVolume = Math.max(maxVolume, volume[i]);
                // The comparison is strict, so on equal prices the first row's rate is kept for
                // the extreme.
                if (price > maxPriceValue) {
                    maxPriceValue = price;
                    if (haveRate) {
                        rateMaxPrice = data[i][3];
                    }
                }
                if (price < minPriceValue) {
                    minPriceValue = price;
                    if (haveRate) {
                        rateMinPrice = data[i][3];
                    }
                }
            }
            // Fitting (with false here) and text refresh run only when rows exist, unlike
            // LeftAllDealData, which also runs them for an empty series.
            fitClosePrice(false);
            updateTexts();
            calc = true;
        } else {
            // With no rows, calc stays false, so the next getItemCount recomputes.
            data = null;
            volume = null;
            haveRate = false;
        }
    }

    @Override
    public DealTime getDealTime() {
        Bond3358 model = vo.getBond3358();
        // Returns null when no model is loaded.
        return model != null ? model.dealTime : null;
    }

    @Override
    public int getItemCount() {
        if (!calc) {
            Bond3358 model = vo.getBond3358();
            calcMaxAndMin(0, model != null ? model.count : 0);
        }
        return count;
    }

    @Override
    public int getTotalCount() {
        Bond3358 model = vo.getBond3358();
        // Without a model, the fallback total is 241 rather than 0.
        return model != null ? model.getTotalCount() : 241;
    }

    @Override
    public long getTime(int position) {
        // position must lie in [0, count) and data must be loaded; nothing is checked here.
        return data[position][0];
    }

    @Override
    public long getPrice(int position, int column) {
        return data[position][1];
    }

    @Override
    public int getAverage(int position) {
        return data[position][2];
    }

    @Override
    public long getVolume(int position) {
        return volume[position];
    }

    @Override
    public String updateMoveDetail(int position, DetailDisplayData displayData, int column) {
        // The method fills displayData in place and always returns null; cells are written only
        // for a position within [0, count).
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
                            displayData.detailColors[i] = NumberFormatter.getCompareColor(data[position][1], vo.stockVo.getCp());
                            break;
                        case "均价":
                            displayData.details[i] = formatPrice(data[position][2]);
                            displayData.detailColors[i] = NumberFormatter.getCompareColor(data[position][2], vo.stockVo.getCp());
                            break;
                        case "成交量":
                            displayData.details[i] = String.valueOf(volume[position]);
                            // The volume cell is coloured by the row's price against getCp().
                            displayData.detailColors[i] = NumberFormatter.getCompareColor(data[position][1], vo.stockVo.getCp());
                            break;
                        case "收益率":
                            // The model-wide haveRate flag decides this, not the width of each
                            // row; when it is false the yield cell is left as it was.
                            if (haveRate) {
                                displayData.details[i] = BondVo.formatYieldRate(data[position][1], data[position][3]);
                                displayData.detailColors[i] = NumberFormatter.getSignColor(data[position][3]);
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
