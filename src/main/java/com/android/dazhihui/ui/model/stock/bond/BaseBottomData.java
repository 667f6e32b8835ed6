/*
 * Serves a bottom list at most five rows long from the SparseArray a subclass supplies, newest
 * first, and holds the detail data that fills the right-side panel.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.widget.stockchart.bond.BondListViewDrawer;

import app.bond.util.BondRightDetailUpdater;

/**
 * 底部列表数据
 *
 * @param <Source> 对应的数据源
 */
public abstract class BaseBottomData<Source> extends BondModelData implements BondListViewDrawer.BondListViewData<Source> {

    public static final int MAX_DISPLAY_COUNT = 5;

    public DetailDisplayData rightData;
    public SparseArray<Source> items;

    @Override
    public void clear() {
        super.clear();
        if (rightData != null) {
            rightData.clear();
        }
    }

    @Override
    public int getItemCount() {
        items = getDataArray();
        return Math.min(items != null ? items.size() : 0, MAX_DISPLAY_COUNT);
    }

    @Override
    public Source getItemData(int index) {
        int count = items != null ? items.size() : 0;
        if (count == 0) {
            return null;
        }
        // SparseArray keeps keys ascending, so reversing puts the highest key first: with 8 items,
        // index 0 reads valueAt(7) and index 4 reads valueAt(3).
        return items.valueAt((count - 1) - index);
    }

    public abstract SparseArray<Source> getDataArray();

    @Override
    public void updateRightDetailData(int visibleCount, int scrollOffset, int selected) {
        BondRightDetailUpdater.update(this, visibleCount, scrollOffset, selected);
    }

    @Override
    public DetailDisplayData getRightDetailData() {
        return rightData;
    }

}
