/*
 * Binds each stock row of a draggable edit list. The row's checkbox shows whether its code is in a
 * shared selection set, and swiping and checkbox visibility follow two adapter-wide flags. Callers
 * change those flags through the setters and change the selection through the Vector they passed
 * in. Neither change shows until rows are bound again.
 */
package com.torvetor.market.adapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.widget.rvswipe.EasySwipeMenuLayout;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Vector;

public class BrowserStockEditAdapter extends BaseItemDraggableAdapter<RalraTor, BaseViewHolder> {

    /**
     * Kept by reference from the constructor, not copied, so the owner's additions and removals
     * decide the checks on the next bind.
     */
    public Vector<String> selectedCodes;
    public boolean checkboxHidden = false;
    public boolean swipeLocked = false;

    public BrowserStockEditAdapter(List<RalraTor> data, Vector<String> codes) {
        super(R.layout.torvetor_browser_stock_manage_item, data);
        this.selectedCodes = codes;
    }

    @Override
    public void convert(BaseViewHolder helper, RalraTor item) {
        // Both states are set explicitly because row views are recycled and would otherwise keep
        // the previous row's check.
        if (selectedCodes.contains(item.getStockCode())) {
            helper.setChecked(R.id.cb_choose, true);
        } else {
            helper.setChecked(R.id.cb_choose, false);
        }

        EasySwipeMenuLayout menuLayout = (EasySwipeMenuLayout) helper.getView(R.id.swipeContent);
        menuLayout.setCanRightSwipe(!swipeLocked);
        menuLayout.setCanLeftSwipe(!swipeLocked);

        helper.setGone(R.id.cb_choose, checkboxHidden);
        // The displayed code drops the first two characters, so a code shorter than two characters
        // throws here.
        helper.setText(R.id.tv_stock_name, item.getStockName())
                .setText(R.id.tv_stock_code, item.getStockCode().substring(2))
                .addOnClickListener(R.id.right)
                .addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.cb_choose);

    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    public void setCheckboxHidden(boolean checkboxHidden) {
        this.checkboxHidden = checkboxHidden;
    }
}
