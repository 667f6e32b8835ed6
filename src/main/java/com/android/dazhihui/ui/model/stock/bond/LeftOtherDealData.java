/*
 * Left-side data for the remaining deal types, backed by bondVo's Bond3353 model, whose
 * BondDealItem entries sit in a SparseArray. calcMaxAndMin feeds each item's price, rate and
 * volume to checkItemMaxAndMin, and getItemCount runs it lazily until calc is set. The accessors
 * read items by position, and formatPrice uses the model's price decimal.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.util.BondConst;

import app.util.BondTableFormatter;

/**
 * 债券成交左侧数据.
 *
 */

public class LeftOtherDealData extends BaseIntermittentLeftData<BondDealItem> {

    public LeftOtherDealData(BondVo bondVo, BondConst.BondDeal deal) {
        super(bondVo, deal, BondConst.BondMode.DEAL, new int[] { 0 });
    }

    @Override
    public void calcMaxAndMin(int start, int length) {
        clear();
        BondArrayModel models = vo.getBond3353();
        if (models != null) {
            // end is capped by count, whereas LeftQuoteData caps by total; start 10, length 20 and
            // count 25 scans items 10 to 24.
            int end = Math.min(models.count, start + length);
            data = models.items;
            count = models.count;
            if (end > 0) {
                for (int i = start; i < end; i++) {
                    BondDealItem item = data.valueAt(i);
                    checkItemMaxAndMin(item.price, item.rate, item.volume);
                }
            }
            // updateTexts runs even when end is 0, as long as a model exists.
            updateTexts();
            calc = true;
        } else {
            // Without a model, count is 0 and calc stays false, so the next getItemCount retries.
            data = null;
            count = 0;
        }
    }

    @Override
    public int getItemCount() {
        if (!calc) {
            BondArrayModel models = vo.getBond3353();
            calcMaxAndMin(0, models != null ? models.count : 0);
        }
        return count;
    }

    @Override
    public int getTotalCount() {
        BondArrayModel models = vo.getBond3353();
        return models != null ? models.total : 0;
    }

    @Override
    public long getTime(int position) {
        // These accessors assume position maps to a stored item; no null check is made.
        return data.valueAt(position).time;
    }

    @Override
    public long getPrice(int position, int column) {
        return data.valueAt(position).price;
    }

    @Override
    public long getVolume(int position) {
        return data.valueAt(position).volume;
    }

    @Override
    public String formatPrice(long value) {
        Bond3353 models = vo.getBond3353();
        // Returns "--" when there is no model to supply the decimal count.
        return models != null ? BondVo.formatPrice(value, models.getPriceDecimal()) : "--";
    }

    @Override
    public String updateMoveDetail(int position, DetailDisplayData displayData, int column) {
        BondDealItem item = getItem(position);
        // Stops early when getItem yields no item for this position, leaving displayData as it
        // was.
        if (item == null) {
            return null;
        }

        for (int i = 0; i < displayData.names.length; i++) {
            BondTableFormatter.fillDealValues(
                    item,
                    displayData.names,
                    displayData.details,
                    displayData.detailColors,
                    vo.stockVo.getCp(),
                    vo.stockVo.getmDecimalLen()
            );
        }
        // Always returns null, so no time text is returned for this mode.
        return null;
    }
}
