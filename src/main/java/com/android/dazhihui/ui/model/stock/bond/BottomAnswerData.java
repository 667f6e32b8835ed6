/*
 * Supplies the answer list from the BondVo's buy-side 3373 items, with one blank right-hand
 * detail. It returns null when there is no BondVo or no buy record.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;

/**
 * 应答列表的数据, 取自买方 3373 数据
 */
public class BottomAnswerData extends BaseBottomData<BondBiddingItem> {

    public BottomAnswerData() {
        rightData = new DetailDisplayData(new String[]{""});
    }

    @Override
    public SparseArray<BondBiddingItem> getDataArray() {
        BondArrayModel data = bondVo != null ? bondVo.getBuy3373() : null;
        return data != null ? data.getItems() : null;
    }
}
