/*
 * Supplies the bottom strip for the quote view from the latest Bond3356 model held by bondVo.
 * getDataArray exposes that model's items, and updateRightDetailData shows the model's total as
 * the single "申报笔数" value. Both lookups tolerate a missing bondVo or a missing model.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;

/**
 * 报价成交底部数据
 *
 */
public class BottomQuoteData extends BaseBottomData<BondQuoteItem> {

    public BottomQuoteData() {
        // A one-label DetailDisplayData gives details a single slot at index 0, which
        // updateRightDetailData writes.
        rightData = new DetailDisplayData(new String[] { "申报笔数: " });
    }

    @Override
    public SparseArray<BondQuoteItem> getDataArray() {
        // Returns null when either bondVo or its latest Bond3356 model is absent.
        BondArrayModel models = bondVo != null ? bondVo.getLatestBond3356() : null;
        return models != null ? models.items : null;
    }

    @Override
    public void updateRightDetailData(int startIndex, int endIndex, int position) {
        // clear is called before the null check, so it runs on every update even when no model is
        // available and the total is not rewritten.
        rightData.clear(startIndex);
        BondArrayModel models = bondVo != null ? bondVo.getLatestBond3356() : null;
        if (models != null) {
            rightData.details[0] = String.valueOf(models.total);
        }
    }
}
