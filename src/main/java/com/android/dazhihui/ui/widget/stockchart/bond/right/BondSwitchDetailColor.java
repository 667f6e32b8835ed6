/*
 * Holds the switch view's colors as resolved ints for one of two themes. The constructor and any
 * later changeLookFace call load every field from application color resources. LookFace.WHITE
 * selects the white set and any other value the black set. The three menu getters expose the title
 * menu colors through the MenuSkin interface.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

public class BondSwitchDetailColor implements TitleMenuDrawer.MenuSkin {

    /**
     * Fields are public and are reassigned by changeLookFace, so a value copied elsewhere keeps
     * the old theme after a switch.
     */
    public int selectedTextColor, normalTextColor, backgroundColor;

    public int typeRectBackground, typeText;

    public int titleText, buyColor, sellColor, loadingText, timeText, dividerColor, rangeItemStrokeColor;

    /**
     * Badge text color and the backgrounds for the trading, closed and fusing state badges.
     */
    public int stateTextColor, stateTradingBackground, stateClosedBackground, stateFusingBackground;

    public BondSwitchDetailColor(final LookFace lookFace) {
        // Filling the fields through changeLookFace means construction and a theme switch share
        // one code path.
        this.changeLookFace(lookFace);
    }

    public void changeLookFace(final LookFace lookFace) {
        // Resources come from the application instance rather than from a Context argument, so the
        // constructor needs none.
        final Resources resources = DzhApplication.getInstance().getResources();
        // The comparison is by identity, so null or any other LookFace falls through to the black
        // colors.
        if (lookFace == LookFace.WHITE) {
            // Passing a null theme to ResourcesCompat.getColor resolves each color without theme
            // attributes.
            this.selectedTextColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_menu_text_selected_white, null);
            this.normalTextColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_menu_text_normal_white, null);
            this.backgroundColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_menu_background_white, null);
            this.typeRectBackground = ResourcesCompat.getColor(resources, R.color.bond_deal_type_background_white, null);
            this.typeText = ResourcesCompat.getColor(resources, R.color.bond_deal_type_text_white, null);
            this.titleText = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_title_text_white, null);
            this.loadingText = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_loading_text_white, null);
            this.buyColor = ResourcesCompat.getColor(resources, R.color.bond_detail_buy_white, null);
            this.sellColor = ResourcesCompat.getColor(resources, R.color.bond_detail_sell_white, null);
            this.stateTextColor = ResourcesCompat.getColor(resources, R.color.bond_deal_state_text_white, null);
            this.stateTradingBackground = ResourcesCompat.getColor(resources, R.color.bond_deal_state_trading_background_white, null);
            this.stateClosedBackground = ResourcesCompat.getColor(resources, R.color.bond_deal_state_trading_closed_white, null);
            this.stateFusingBackground = ResourcesCompat.getColor(resources, R.color.bond_deal_state_fusing_background_white, null);
            this.timeText = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_time_text_white, null);
            this.dividerColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_divider_white, null);
            this.rangeItemStrokeColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_range_item_stroke_white, null);
        } else {
            // This branch assigns the same sixteen fields as the white branch, so no field keeps a
            // value from the previous theme.
            this.selectedTextColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_menu_text_selected_black, null);
            this.normalTextColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_menu_text_normal_black, null);
            this.backgroundColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_menu_background_black, null);
            this.typeRectBackground = ResourcesCompat.getColor(resources, R.color.bond_deal_type_background_black, null);
            this.typeText = ResourcesCompat.getColor(resources, R.color.bond_deal_type_text_black, null);
            this.titleText = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_title_text_black, null);
            this.loadingText = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_loading_text_black, null);
            this.buyColor = ResourcesCompat.getColor(resources, R.color.bond_detail_buy_black, null);
            this.sellColor = ResourcesCompat.getColor(resources, R.color.bond_detail_sell_black, null);
            this.stateTextColor = ResourcesCompat.getColor(resources, R.color.bond_deal_state_text_black, null);
            this.stateTradingBackground = ResourcesCompat.getColor(resources, R.color.bond_deal_state_trading_background_black, null);
            this.stateClosedBackground = ResourcesCompat.getColor(resources, R.color.bond_deal_state_trading_closed_black, null);
            this.stateFusingBackground = ResourcesCompat.getColor(resources, R.color.bond_deal_state_fusing_background_black, null);
            this.timeText = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_time_text_black, null);
            this.dividerColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_divider_black, null);
            this.rangeItemStrokeColor = ResourcesCompat.getColor(resources, R.color.bond_switch_detail_range_item_stroke_black, null);
        }
    }

    /**
     * Returns the current selected-text color, which changes after changeLookFace.
     */
    @Override
    public int getMenuSelectedTextColor() {
        return this.selectedTextColor;
    }

    @Override
    public int getMenuNormalTextColor() {
        return this.normalTextColor;
    }

    @Override
    public int getMenuBackgroundColor() {
        return this.backgroundColor;
    }

}
