/*
 * Converts the switch view's fixed dimensions from dp and sp into whole pixels once, using the
 * display metrics of the Context given at construction. The fields are grouped for the title bar
 * menu, the range row, the title and type label, and the detail items with the latest-price state.
 * The five menu getters let the title menu drawer read its sizes through the MenuSize interface.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class BondDetailSwitchViewSize implements TitleMenuDrawer.MenuSize {

    /**
     * Menu text sizes, text spacing, side paddings and bar height, in pixels.
     */
    public final int menuSelectedTextSize, menuNormalTextSize, menuTextSpace, menuLeftPadding, menuRightPadding, menuHeight;

    /**
     * Range row divider stroke, text size and spacings.
     */
    public final int rangeDividerLineStroke, rangeTextSize, rangeTextHorizontalPadding, rangeTextSpace;

    /**
     * Sizes for the title text, detail text and small type label rectangle, plus the view's right
     * padding.
     */
    public final int titleTextSize, detailTextSize, typeTextSize, titleHeight, typeRectWidth, typeRectHeight, typeRectCorner, typeRectLeft, typeRectRight, viewRightPadding;

    public final int textSpace, itemVerticalPadding, itemTextVerticalPadding, stateRight, latestItemVerticalPadding, latestItemTextVerticalPadding;

    /**
     * State badge rectangle, badge text and latest-price layout sizes.
     */
    public final int stateRectWidth, stateRectHeight, latestPriceTextSize, stateTextSize, stateTextPadding, latestPriceLeft, latestPriceRight;

    public BondDetailSwitchViewSize(final Context context) {
        // Metrics are read only here and the fields are final, so a density or font scale change
        // needs a new instance.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        //标题栏菜单
        this.menuSelectedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, metrics);
        this.menuNormalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, metrics);
        // dp values scale with density only, and the int cast truncates; e.g. 5 dp at density 2.75
        // is 13.75, stored as 13.
        this.menuTextSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
        this.menuLeftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        this.menuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        this.menuHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        //区间
        this.rangeTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, metrics);
        // At density 3.0 this 0.5 dp stroke is 1.5 px, stored as 1.
        this.rangeDividerLineStroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics);
        this.rangeTextHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
        this.rangeTextSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
        //标题及类型标签
        this.titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, metrics);
        this.detailTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);
        this.typeTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9f, metrics);
        this.titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, metrics);
        this.typeRectWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, metrics);
        this.typeRectHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, metrics);
        this.typeRectCorner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics);
        this.typeRectLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics);
        this.typeRectRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
        this.viewRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        //明细项及最新价状态
        this.textSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, metrics);
        this.itemVerticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, metrics);
        this.itemTextVerticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, metrics);
        this.latestItemVerticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, metrics);
        this.latestItemTextVerticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, metrics);
        this.stateRectWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, metrics);
        this.stateRectHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, metrics);
        this.latestPriceTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, metrics);
        this.stateTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, metrics);
        this.stateTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, metrics);
        this.latestPriceLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, metrics);
        this.stateRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, metrics);
        this.latestPriceRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
    }

    /**
     * Each menu getter returns its precomputed field unchanged.
     */
    @Override
    public int getMenuSelectedTextSize() {
        return this.menuSelectedTextSize;
    }

    @Override
    public int getMenuNormalTextSize() {
        return this.menuNormalTextSize;
    }

    @Override
    public int getMenuTextSpace() {
        return this.menuTextSpace;
    }

    @Override
    public int getMenuLeftPadding() {
        return this.menuLeftPadding;
    }

    @Override
    public int getMenuRightPadding() {
        return this.menuRightPadding;
    }
}
