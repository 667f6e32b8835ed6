/*
 * Groups the bond screen's tab configuration into five independent sections: main list tabs, cash
 * titles and sub-tabs, buy-back tabs and sub-tabs, convertible title tabs with nested sub-lists,
 * and bottom tabs. Each section is a plain holder of BondItem lists, filled through setters.
 * BondItem acts as both a TabItem and a TitleProvider, so the same entry can feed either kind of
 * tab or title view. Every section field and every list inside a section stays null until its
 * setter runs, so readers must null-check both levels.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.entities;

import app.ui.adapter.title.TitleProvider;
import app.margin.ui.TabItem;

import java.io.Serializable;
import java.util.List;

/**
 * Nested section classes are Serializable themselves, so a BondTab with any section set can be
 * serialized.
 */
public class BondTab implements Serializable {

    /**
     * Each section may be absent on its own; setting one leaves the others untouched.
     */
    private BondMainTitles bondMainTitles;
    private BondCash bondCash;
    private BuyBack buyBack;
    private ConvertibleBond convertibleBond;
    private BondListBottom bondListBottom;

    public BondCash getBondCash() {
        return bondCash;
    }

    public BondListBottom getBondListBottom() {
        return bondListBottom;
    }

    public BondMainTitles getBondMainTitles() {
        return bondMainTitles;
    }

    public BuyBack getBuyBack() {
        return buyBack;
    }

    public ConvertibleBond getConvertibleBond() {
        return convertibleBond;
    }

    public void setBondCash(BondCash bondCash) {
        this.bondCash = bondCash;
    }

    public void setBondListBottom(BondListBottom bondListBottom) {
        this.bondListBottom = bondListBottom;
    }

    public void setBondMainTitles(BondMainTitles bondMainTitles) {
        this.bondMainTitles = bondMainTitles;
    }

    public void setBuyBack(BuyBack buyBack) {
        this.buyBack = buyBack;
    }

    public void setConvertibleBond(ConvertibleBond convertibleBond) {
        this.convertibleBond = convertibleBond;
    }


    public static class BondMainTitles implements Serializable {

        private List<BondItem> bondListTabs;

        public List<BondItem> getBondListTabs() {
            return bondListTabs;
        }

        public void setBondListTabs(List<BondItem> bondListTabs) {
            this.bondListTabs = bondListTabs;
        }

    }

    /**
     * Holds two separate lists, titles and sub-title tabs, and each can be set or left null on its
     * own.
     */
    public static class BondCash implements Serializable {

        private List<BondItem> bondCashTitles;
        private List<BondItem> bondCashSubTitleTabs;

        public List<BondItem> getBondCashSubTitleTabs() {
            return bondCashSubTitleTabs;
        }

        public List<BondItem> getBondCashTitles() {
            return bondCashTitles;
        }

        public void setBondCashSubTitleTabs(List<BondItem> bondCashSubTitleTabs) {
            this.bondCashSubTitleTabs = bondCashSubTitleTabs;
        }

        public void setBondCashTitles(List<BondItem> bondCashTitles) {
            this.bondCashTitles = bondCashTitles;
        }

    }

    /**
     * Like the cash section, this keeps its top-level tabs and its sub-tabs as two lists that are
     * set independently.
     */
    public static class BuyBack implements Serializable {

        private List<BondItem> buyBackTabs;
        private List<BondItem> buyBackSubTabs;

        public List<BondItem> getBuyBackSubTabs() {
            return buyBackSubTabs;
        }

        public List<BondItem> getBuyBackTabs() {
            return buyBackTabs;
        }

        public void setBuyBackSubTabs(List<BondItem> buyBackSubTabs) {
            this.buyBackSubTabs = buyBackSubTabs;
        }

        public void setBuyBackTabs(List<BondItem> buyBackTabs) {
            this.buyBackTabs = buyBackTabs;
        }
    }

    /**
     * This section alone stores its sub-titles as a list of lists, so sub-tabs can be grouped per
     * entry.
     */
    public static class ConvertibleBond implements Serializable {

        private List<BondItem> convertibleTitleTabs;
        /**
         * Nothing in this class ties the number of inner lists to the size of
         * convertibleTitleTabs; callers that index one by the other must check the sizes
         * themselves.
         */
        private List<List<BondItem>> convertibleSubTitle;

        public List<List<BondItem>> getConvertibleSubTitle() {
            return convertibleSubTitle;
        }

        public List<BondItem> getConvertibleTitleTabs() {
            return convertibleTitleTabs;
        }

        public void setConvertibleSubTitle(List<List<BondItem>> convertibleSubTitle) {
            this.convertibleSubTitle = convertibleSubTitle;
        }

        public void setConvertibleTitleTabs(List<BondItem> convertibleTitleTabs) {
            this.convertibleTitleTabs = convertibleTitleTabs;
        }
    }

    public static class BondListBottom implements Serializable {
        private List<BondItem> bondListBottomTabs;

        public List<BondItem> getBondListBottomTabs() {
            return bondListBottomTabs;
        }

        public void setBondListBottomTabs(List<BondItem> bondListBottomTabs) {
            this.bondListBottomTabs = bondListBottomTabs;
        }

    }

    /**
     * A single tab entry whose one title answers both getTabTitle and getTitle, so TabItem and
     * TitleProvider consumers see the same text. getTabSelectedIcon and getTabUnselectedIcon both
     * return 0.
     */
    public static class BondItem implements TabItem, TitleProvider, Serializable {

        private String title;

        private int id;
        private int sort;
        private boolean selected;

        /**
         * The no-argument constructor leaves every field at its default, with a null title, id and
         * sort at 0 and selected at false, until the setters fill them.
         */
        public BondItem() {
        }

        /**
         * These count and extend getters return a fixed 0 or null whatever the entry's state.
         */
        public int getCountid() {
            return 0;
        }

        public int getExtendMarketType() {
            return 0;
        }

        public String getExtendStockCode() {
            return null;
        }

        public String getExtendStockName() {
            return null;
        }

        public String getExtendExplain() {
            return null;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
