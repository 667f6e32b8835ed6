/*
 * Formats single records for a switchable detail view. Texts go into one result array and one
 * colors array, both sized by the count given to the constructor. The abstract format fills them
 * for one item, and getItemDisplay routes through BondDetailItemFormatter.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.BondConst.BondDeal;

import app.bond.util.BondDetailItemFormatter;

/**
 * 详情数据
 */
public abstract class BaseRightDetailData<Item> implements IBondDetailSwitchView.IRefreshData<Item> {
    public final BondDeal deal;
    public final BondVo bondVo;
    public final String[] result;
    public final int[] colors;

    public BaseRightDetailData(BondDeal deal, BondVo bondVo, int count) {
        this.deal = deal;
        this.bondVo = bondVo;
        // Each format call reuses and overwrites these arrays, so a caller that needs the texts of
        // an earlier record must copy them.
        this.result = new String[count];
        this.colors = new int[count];
    }

    @Override
    public Item getItemSource(int index) {
        return null;
    }

    @Override
    public String[] getItemDisplay(int index) {
        return BondDetailItemFormatter.format(this, index);
    }

    @Override
    public int[] getColors() {
        return colors;
    }

    /** Fills result (and colors) with the display texts of one record. */
    public abstract String[] format(Item item);
}
