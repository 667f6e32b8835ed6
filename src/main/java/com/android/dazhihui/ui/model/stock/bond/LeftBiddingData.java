/*
 * Left-side data for the bidding chart, read from bondVo's Bond3374 model, whose items sit in a
 * SparseArray read by index. calcMaxAndMin feeds each item's price, rate and amount to the base
 * checkItemMaxAndMin and refreshes texts. getItemCount triggers it lazily until calc is set.
 * Prices are formatted with the model's own decimal count, and hover details are filled only for
 * column 3.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.util.BondConst;

import app.util.BondTableFormatter;

/**
 * 集合竞价左侧数据.
 *
 */

public class LeftBiddingData extends BaseIntermittentLeftData<BondBiddingItem> {

    public LeftBiddingData(BondVo bondVo) {
        // The single column 3 is the value updateMoveDetail checks before filling details.
        super(bondVo, BondConst.BondDeal.BIDDING, BondConst.BondMode.DEAL, new int[] { 3 });
    }

    @Override
    public void calcMaxAndMin(int start, int length) {
        clear();
        BondArrayModel models = vo.getBond3374();
        if (models != null) {
            // end is the smaller of the model total and start + length; start 0, length 50 and
            // total 30 gives 30.
            int end = Math.min(models.getTotal(), start + length);
            data = models.getItems();
            count = models.getCount();
            // updateTexts runs only when end is positive, but calc is set whenever a model exists,
            // even an empty one.
            if (end > 0) {
                for (int i = start; i < end; i++) {
                    BondBiddingItem item = data.valueAt(i);
                    checkItemMaxAndMin(item.getPrice(), item.getRate(), item.getAmount());
                }
                updateTexts();
            }
            calc = true;
        } else {
            // Without a model, count drops to 0 and calc stays false, so getItemCount retries on
            // its next call.
            data = null;
            count = 0;
        }
    }

    @Override
    public int getItemCount() {
        if (!calc) {
            BondArrayModel models = vo.getBond3374();
            calcMaxAndMin(0, models != null ? models.getCount() : 0);
        }
        return count;
    }

    @Override
    public int getTotalCount() {
        BondArrayModel models = vo.getBond3374();
        return models != null ? models.getTotal() : 0;
    }

    @Override
    public long getTime(int position) {
        // Unlike getPrice, this does not check the item for null, so position must map to an
        // existing entry.
        return data.valueAt(position).getTime();
    }

    @Override
    public long getPrice(int position, int column) {
        BondBiddingItem item = data.valueAt(position);
        return item == null ? 0L : item.getPrice();
    }

    @Override
    public String formatPrice(long value) {
        Bond3374 models = vo.getBond3374();
        // Returns "--" when the model is missing, because its decimal count is then unknown.
        return models != null ? BondVo.formatPrice(value, models.getDecimal()) : "--";
    }

    @Override
    public String updateMoveDetail(int position, DetailDisplayData displayData, int column) {
        BondBiddingItem item = getItem(position);
        if (item == null) {
            return null;
        }

        // For any other column, displayData is left unchanged but the item's formatted time is
        // still returned.
        if (column == 3) {
            BondTableFormatter.fillBiddingDetails(
                    item,
                    displayData.names,
                    displayData.details,
                    displayData.detailColors,
                    vo.stockVo.getCp(),
                    vo.stockVo.getmDecimalLen()
            );
        }
        return BondVo.formatTime(item.getTime());
    }
}
