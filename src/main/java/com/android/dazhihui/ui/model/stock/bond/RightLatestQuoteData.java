/*
 * Serves the latest-quote list on the right from bondVo's Bond3354 model, capped at five rows.
 * getItemCount refreshes the items field from the model, and getItemData reads that field, so the
 * count must be requested before items are read.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.widget.stockchart.bond.right.LatestQuoteDrawer;

import java.util.List;

/**
 * 最新报价右侧数据
 *
 */
public class RightLatestQuoteData extends BondModelData implements LatestQuoteDrawer.ILatestQuoteData {

    /**
     * Null after clear or when no model is available.
     */
    public List<BondQuoteItem> items;

    public RightLatestQuoteData(BondVo bondVo) {
        this.bondVo = bondVo;
    }

    @Override
    public void clear() {
        super.clear();
        items = null;
    }

    @Override
    public int getItemCount() {
        Bond3354 models = bondVo != null ? bondVo.getBond3354(false) : null;
        items = models != null ? models.items : null;
        // Eight items give 5, and a missing list gives 0.
        return Math.min(items != null ? items.size() : 0, 5);
    }

    @Override
    public BondQuoteItem getItemData(int index) {
        int count = items != null ? items.size() : 0;
        // Returns null only when the list is empty or missing; index is not checked against the
        // five-row cap.
        return count == 0 ? null : items.get(index);
    }
}
