/*
 * Feeds the deal list from the latest 3353 record even while pages are still arriving, so rows
 * show as they load. The right-hand detail shows the deal count, refreshed by
 * updateRightDetailData.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;

/**
 * 成交列表的数据
 */
public class BottomDealData extends BaseBottomData<BondDealItem> {
    private static final String TITLE_DEAL_COUNT = "成交笔数: ";

    public BottomDealData() {
        rightData = new DetailDisplayData(new String[]{TITLE_DEAL_COUNT});
    }

    @Override
    public SparseArray<BondDealItem> getDataArray() {
        BondArrayModel<BondDealItem> arrayModel = bondVo != null ? bondVo.getLatestBond3353() : null;
        return arrayModel != null ? arrayModel.items : null;
    }

    @Override
    public void updateRightDetailData(int start, int position, int pageSize) {
        // The count is written only when a record exists; otherwise whatever clear(start) leaves
        // stays shown.
        rightData.clear(start);
        BondArrayModel<BondDealItem> arrayModel = bondVo != null ? bondVo.getLatestBond3353() : null;
        if (arrayModel != null) {
            // 成交笔数显示所有的成交记录
            rightData.details[0] = String.valueOf(arrayModel.total);
        }
    }
}
