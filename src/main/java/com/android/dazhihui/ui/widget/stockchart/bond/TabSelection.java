/*
 * Stores the last chosen bond mode and deal type. Both start at DEAL and ALL, and reset restores
 * those values. The getters return whatever was last set, without checking for null or unchanged
 * values.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import com.android.dazhihui.util.BondConst;

public class TabSelection {
    private BondConst.BondMode bondMode = BondConst.BondMode.DEAL;
    /**
     * A single shared default used both for the initial deal type and by reset, so the two cannot
     * drift apart.
     */
    private static final BondConst.BondDeal DEFAULT = BondConst.BondDeal.ALL;
    private BondConst.BondDeal bondDeal = DEFAULT;

    public void reset() {
        this.bondDeal = DEFAULT;
        this.bondMode = BondConst.BondMode.DEAL;
    }

    public void onChangeBondMode(BondConst.BondMode mode) {
        this.bondMode = mode;
    }

    public void onChangeBondDealType(BondConst.BondDeal type) {
        this.bondDeal = type;
    }

    public BondConst.BondMode getPreviousBondMode() {
        return this.bondMode;
    }

    public BondConst.BondDeal getPreviousBondDeal() {
        return this.bondDeal;
    }
}
