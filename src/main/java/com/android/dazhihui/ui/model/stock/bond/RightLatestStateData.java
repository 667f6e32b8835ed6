/*
 * Supplies the right-side latest deal state from bondVo's Bond3360 model. It gives the drawer a
 * state number derived from the item's dealState, the state text for the configured deal, and the
 * raw detail item. Each method tolerates a missing bondVo, model or item.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.widget.stockchart.bond.right.LatestStateDrawer;
import com.android.dazhihui.util.BondConst;

/**
 * 最新成交状态右侧数据.
 *
 */
public class RightLatestStateData extends BondModelData implements LatestStateDrawer.IBondLatestQuoteStateData {

    /**
     * The deal kind passed to bondVo.getDealState.
     */
    private final BondConst.BondDeal deal;

    public RightLatestStateData(BondConst.BondDeal deal, BondVo bondVo) {
        this.deal = deal;
        this.bondVo = bondVo;
    }

    @Override
    public int getState() {
        Bond3360 model = bondVo != null ? bondVo.getBond3360() : null;
        BondDetailItem item = model != null ? model.item : null;
        if (item != null) {
            // maps the raw deal state code to the drawer's state
            switch (item.dealState) {
                // Codes 2 to 4 give 1, codes 5 and 6 give 2, and any other code gives 3; for
                // example, dealState 6 gives 2.
                case 2:
                case 3:
                case 4:
                    return 1;
                case 5:
                case 6:
                    return 2;
                default:
                    return 3;
            }
        }
        // A missing model or item gives 3, the same as an unrecognised code.
        return 3;
    }

    @Override
    public String getDealState() {
        // Returns "--" when bondVo is missing.
        return bondVo != null ? bondVo.getDealState(deal) : "--";
    }

    @Override
    public BondDetailItem getDetailItem() {
        // Returns null when bondVo, the model or its item is missing.
        return bondVo != null && bondVo.getBond3360() != null ? bondVo.getBond3360().item : null;
    }
}
