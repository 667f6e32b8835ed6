/*
 * Shows at most the last five items of the BondVo's 3354 record through getItemData, not through
 * the array path. It has no right-hand detail.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;

/**
 * 最新列表的数据
 */
public class BottomLatestData extends BaseBottomData<BondQuoteItem> {

    private Bond3354 bond3354;

    @Override
    public int getItemCount() {
        // Caches the record in a field that getItemData reads after calling this method.
        bond3354 = bondVo != null ? bondVo.getBond3354(false) : null;
        return Math.min(bond3354 != null ? bond3354.count : 0, 5);
    }

    @Override
    public SparseArray<BondQuoteItem> getDataArray() {
        return null;
    }

    @Override
    public BondQuoteItem getItemData(int index) {
        int count = getItemCount();
        if (bond3354 != null && count != 0) {
            if (bond3354.count > 5) {
                // Offsets into the newest five items: with a count of 8, indexes 0–4 map to items
                // 3–7.
                return bond3354.items.get((bond3354.count - 5) + index);
            }
            return bond3354.items.get(index);
        }
        return null;
    }

    @Override
    public void clear() {
        super.clear();
        bond3354 = null;
    }

    @Override
    public DetailDisplayData getRightDetailData() {
        return null;
    }
}
