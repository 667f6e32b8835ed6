/*
 * Builds the rows of the right-side deal table from bondVo's latest Bond3353 model. getItemCount
 * and both position methods re-read that model into the bond3353 field, and getItemSource calls
 * getItemCount first so it indexes the fresh model. format writes one row into the base result and
 * colors arrays using the five LABELS.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.util.BondConst;

import app.util.BondTableFormatter;

import java.util.Arrays;

public class RightDealDetailData extends BaseRightDetailData<BondDealItem> {

    /**
     * The label count sets the row width given to the base class; fillDealValues fills cells in
     * this order.
     */
    private static final String[] LABELS = {
            "时间",
            "成交价",
            "成交量",
            "交易类型",
            "成交单"
    };

    /**
     * Cached model, overwritten by every count or position call.
     */
    private Bond3353 bond3353;

    public RightDealDetailData(BondConst.BondDeal deal, BondVo bondVo) {
        super(deal, bondVo, LABELS.length);
    }

    @Override
    public BondDealItem getItemSource(int index) {
        // Calling getItemCount refreshes bond3353 before it is indexed; a count of 0 also covers a
        // missing model.
        int count = getItemCount();
        if (bondVo == null || count == 0) {
            return null;
        }
        return bond3353.items.valueAt(index);
    }

    @Override
    public int getItemCount() {
        bond3353 = bondVo != null ? bondVo.getLatestBond3353() : null;
        return bond3353 != null ? bond3353.count : 0;
    }

    @Override
    public int getFirstPositionInTotal() {
        bond3353 = bondVo != null ? bondVo.getLatestBond3353() : null;
        return bond3353 != null ? bond3353.position : 0;
    }

    @Override
    public int getEndPositionInTotal() {
        bond3353 = bondVo != null ? bondVo.getLatestBond3353() : null;
        // The end position is exclusive: position 40 with count 20 gives 60.
        return bond3353 != null ? bond3353.position + bond3353.count : 0;
    }

    @Override
    public String[] format(BondDealItem item) {
        if (item == null || bondVo == null) {
            // A missing item or bondVo blanks every text cell; colors is not touched on this path.
            Arrays.fill(result, "");
        } else {
            BondTableFormatter.fillDealValues(
                    item,
                    LABELS,
                    result,
                    colors,
                    bondVo.stockVo.getCp(),
                    bondVo.stockVo.getmDecimalLen()
            );
        }
        // The same result array is returned on every call and overwritten by the next one.
        return result;
    }
}
