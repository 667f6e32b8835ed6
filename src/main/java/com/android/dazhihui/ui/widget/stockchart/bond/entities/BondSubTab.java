/*
 * Mutable tab descriptor for a bond list, holding a title plus list type, sort, market and a
 * selection flag. Every field except the title is filled through setters after construction.
 * getTitle serves TitleProvider.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.entities;

import app.ui.adapter.title.TitleProvider;

/**
 * 债券列表标签
 */
public class BondSubTab implements TitleProvider {

    private String title;


    private int listType;
    private int sort;
    private int market;
    private boolean selected;


    /**
     * These count and extend getters return a fixed 0 or null and carry no tab data.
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

    /**
     * Only the title is set here; listType, sort and market start at 0 and selected starts at
     * false until their setters run.
     */
    public BondSubTab(String title) {
        this.title = title;
    }

    public int getListType() {
        return listType;
    }

    public int getMarket() {
        return market;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setMarket(int market) {
        this.market = market;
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
