/*
 * Left-side data for the quote mode, drawing a buy line and a sell line from bondVo's Bond3356
 * model. calcMaxAndMin feeds both sides of every BondQuoteItem into the base extremes, so one
 * range spans buy and sell values. Column 1 selects buy values and column 2 sell values in
 * getPrice and updateMoveDetail. getItemCount computes lazily until calc is set, and prices use
 * the model's decimal.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.util.BondConst;

import app.util.BondTableFormatter;

/**
 * 报价左侧数据
 *
 */
public class LeftQuoteData extends BaseIntermittentLeftData<BondQuoteItem> {

    /**
     * These fixed label pairs are passed to fillQuoteDetails instead of displayData.names, so the
     * fields filled depend on the chosen side.
     */
    private static final String[] LABEL_BUY = { "报买价", "买量" };
    private static final String[] LABEL_SELL = { "报卖价", "卖量" };

    public LeftQuoteData(BondVo bondVo, BondConst.BondDeal deal) {
        // The two columns {1, 2} match the buy and sell cases handled in getPrice and
        // updateMoveDetail.
        super(bondVo, deal, BondConst.BondMode.QUOTE, new int[] { 1, 2 });
    }

    @Override
    public void calcMaxAndMin(int start, int length) {
        clear();
        BondArrayModel models = vo.getBond3356();
        if (models != null) {
            // end is capped by the model total, while count is taken from the model's count.
            int end = Math.min(models.total, start + length);
            data = models.items;
            count = models.count;
            if (end > 0) {
                for (int i = start; i < end; i++) {
                    BondQuoteItem item = data.valueAt(i);
                    // Buy and sell values go through the same check, so both lines are fitted to
                    // one shared price, rate and volume range.
                    checkItemMaxAndMin(item.buyPrice, item.buyYieldRate, item.buyVolume);
                    checkItemMaxAndMin(item.sellPrice, item.sellYieldRate, item.sellVolume);
                }
                // Texts refresh only when end is positive; calc is set whenever a model exists.
                updateTexts();
            }
            calc = true;
        } else {
            // A missing model leaves count at 0 and calc false, so getItemCount tries again.
            data = null;
            count = 0;
        }
    }

    @Override
    public int getItemCount() {
        if (!calc) {
            BondArrayModel models = vo.getBond3356();
            calcMaxAndMin(0, models != null ? models.count : 0);
        }
        return count;
    }

    @Override
    public int getTotalCount() {
        BondArrayModel models = vo.getBond3356();
        return models != null ? models.total : 0;
    }

    @Override
    public long getTime(int position) {
        // The declare time of the quote serves as the time axis.
        return data.valueAt(position).declareTime;
    }

    @Override
    public long getPrice(int position, int column) {
        BondQuoteItem item = getItem(position);
        if (item == null) {
            return 0L;
        }

        // column 1: buy side, column 2: sell side
        switch (column) {
            case 1:
                return item.buyPrice;
            case 2:
                return item.sellPrice;
        }
        // Any other column, like a missing item, yields 0.
        return 0L;
    }

    @Override
    public String formatPrice(long value) {
        Bond3356 models = vo.getBond3356();
        return models != null ? BondVo.formatPrice(value, models.decimal) : "--";
    }

    @Override
    public String updateMoveDetail(int position, DetailDisplayData displayData, int column) {
        BondQuoteItem item = getItem(position);
        if (item == null) {
            return null;
        }
        // Columns other than 1 and 2 leave displayData unchanged.
        if (column == 1) {
            BondTableFormatter.fillQuoteDetails(
                    item,
                    LABEL_BUY,
                    displayData.details,
                    displayData.detailColors,
                    vo.stockVo.getCp(),
                    vo.stockVo.getmDecimalLen()
            );
        } else if (column == 2) {
            BondTableFormatter.fillQuoteDetails(
                    item,
                    LABEL_SELL,
                    displayData.details,
                    displayData.detailColors,
                    vo.stockVo.getCp(),
                    vo.stockVo.getmDecimalLen()
            );
        }
        // The declare time is returned formatted, whichever column was chosen.
        return BondVo.formatTime(item.declareTime);
    }
}
