/*
 * Binds each stock row of a draggable edit list with selection, swipe and pin-to-top state. The
 * checkbox mirrors membership in a shared code set, swiping follows an adapter-wide lock flag, and
 * each item's pingTop sets the row background and the pin controls. Colours come from attributes
 * of the skin manager's current theme and are resolved on every bind, so a theme switch reaches
 * rows as they are rebound.
 */
package com.torvetor.market.adapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.widget.rvswipe.EasySwipeMenuLayout;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvetor.support.skinmanage.QMUISkinManager;

import app.ui.theme.ThemeResolver;

import java.util.List;
import java.util.Vector;

public class OptionStockEditAdapter extends BaseItemDraggableAdapter<RalraTor, BaseViewHolder> {

    /**
     * Stored by reference from the constructor. Checks follow the caller's Vector and are matched
     * against the full stock code, before any characters are dropped for display.
     */
    public Vector<String> selectedCodes;
    public boolean checkboxHidden = false;
    public boolean swipeLocked = false;

    public OptionStockEditAdapter(List<RalraTor> data, Vector<String> codes) {
        super(R.layout.torvetor_option_stock_manage_item, data);
        this.selectedCodes = codes;
    }

    @Override
    public void convert(BaseViewHolder helper, RalraTor item) {
        if (selectedCodes.contains(item.getStockCode())) {
            helper.setChecked(R.id.cb_choose, true);
        } else {
            helper.setChecked(R.id.cb_choose, false);
        }

        EasySwipeMenuLayout menuLayout = (EasySwipeMenuLayout) helper.getView(R.id.swipeContent);
        menuLayout.setCanRightSwipe(!swipeLocked);
        menuLayout.setCanLeftSwipe(!swipeLocked);

        helper.setGone(R.id.cb_choose, checkboxHidden)
                .setGone(R.id.tv_cancel_top, item.pingTop)
                .setVisible(R.id.iv_group_top, !item.pingTop);
        // Both branches set a colour so that a recycled row that was pinned does not carry its
        // background over to an unpinned item.
        if (item.pingTop){
            helper.setBackgroundColor(R.id.swipeContent,
                    ThemeResolver.resolveAttributeInt(QMUISkinManager.defaultInstance(mContext).getCurrentTheme(), R.attr.skin_option_stock_pingtop_bg));
        }else{
            helper.setBackgroundColor(R.id.swipeContent,
                    ThemeResolver.resolveAttributeInt(QMUISkinManager.defaultInstance(mContext).getCurrentTheme(), R.attr.skin_market_3x_bg));
        }
        // The code text omits the first two characters, so every stock code must be at least two
        // characters long or substring throws.
        helper.setText(R.id.tv_stock_name, item.getStockName())
                .setText(R.id.tv_stock_code, item.getStockCode().substring(2))
                .setTextColor(R.id.tv_stock_name, ThemeResolver.resolveAttributeInt(QMUISkinManager.defaultInstance(mContext).getCurrentTheme(), R.attr.skin_tv_market_common_color))
                .setTextColor(R.id.tv_stock_code, ThemeResolver.resolveAttributeInt(QMUISkinManager.defaultInstance(mContext).getCurrentTheme(), R.attr.skin_tv_market_common_color))
                .addOnClickListener(R.id.right)
                .addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.cb_choose)
                .addOnClickListener(R.id.tv_cancel_top)
                .addOnClickListener(R.id.iv_group_top);

    }

    /**
     * Only stores the flag, and rows pick it up when they are rebound, as with setCheckboxHidden.
     */
    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    public void setCheckboxHidden(boolean checkboxHidden) {
        this.checkboxHidden = checkboxHidden;
    }
}
