/*
 * Holds a titled list of TradeFunction items and two tip strings. The first constructor takes the
 * title from TradeConfig for an id and leaves the list null; the second uses one name as both id
 * and title. The list is copied whenever it is set, but getFunctions hands out that copy itself,
 * so changes made through it change this category.
 */
package com.android.dazhihui.ui.delegate.domain;

import java.util.ArrayList;
import java.util.List;

import app.trade.protocol.TradeConfig;

/**
 * A group of trade menu functions shown under one title. A category made from a function id takes
 * its title from that id; its functions are set later (setFunctionsList).
 */
public class TradeFunctionCategory {

    private String functionCategoryId;
    private String functionCategoryName;
    private ArrayList<TradeFunction> functions;
    private String ponitTip;
    private String explainTip;
    /**
     * false until setIsNeedExpand is called.
     */
    private boolean isNeedExpand;

    public TradeFunctionCategory(String functionCategoryId) {
        this.functionCategoryId = functionCategoryId;
        this.functionCategoryName = TradeConfig.getFunctionName(functionCategoryId);
    }

    public TradeFunctionCategory(String functionCategoryName, List<TradeFunction> functions) {
        this.functionCategoryId = functionCategoryName;
        this.functionCategoryName = functionCategoryName;
        setFunctionsList(functions);
    }

    public String getFunctionCategoryId() {
        return functionCategoryId;
    }

    public String getFunctionCategoryName() {
        return functionCategoryName;
    }

    public ArrayList<TradeFunction> getFunctions() {
        return functions;
    }

    public void setFunctionsList(List<TradeFunction> functions) {
        // A null list stays null rather than becoming empty, so getFunctions may return null;
        // duplicate items are kept as given.
        this.functions = functions == null ? null : new ArrayList<TradeFunction>(functions);
    }

    public String getPonitTip() {
        return ponitTip;
    }

    public void setPonitTip(String ponitTip) {
        this.ponitTip = ponitTip;
    }

    public String getExplainTip() {
        return explainTip;
    }

    public boolean isNeedExpand() {
        return isNeedExpand;
    }

    public void setIsNeedExpand(boolean isNeedExpand) {
        this.isNeedExpand = isNeedExpand;
    }
}
