/*
 * Mirrors the answer list but reads the BondVo's sell-side record, which update3373 fills from
 * types 0–2. It returns null when either the BondVo or that record is absent.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;

/**
 * 竞价列表的数据
 */
public class BottomBiddingData extends BaseBottomData<BondBiddingItem> {

    public BottomBiddingData() {
        rightData = new DetailDisplayData(new String[]{""});
    }

    @Override
    public SparseArray<BondBiddingItem> getDataArray() {
        BondArrayModel<BondBiddingItem> arrayModel = bondVo != null ? bondVo.getSell3373() : null;
        return arrayModel != null ? arrayModel.getItems() : null;
    }
}
