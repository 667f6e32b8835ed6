package com.android.dazhihui.ui.delegate.domain;

import app.trade.protocol.TradeConfig;

/**
 * One trade menu function: its id (a trade_function_id_* string), its display name and whether the
 * user has picked it for the main menu. The icon is looked up from the id.
 */
public class TradeFunction {

    private String functionId;
    private String functionName;
    private boolean isSelected;

    public TradeFunction(String functionId, String functionName) {
        this(functionId, functionName, false);
    }

    public TradeFunction(String functionId, boolean isSelected) {
        this(functionId, TradeConfig.getFunctionName(functionId), isSelected);
    }

    public TradeFunction(String functionId, String functionName, boolean isSelected) {
        this.functionId = functionId;
        this.functionName = functionName;
        this.isSelected = isSelected;
    }

    public String getFunctionId() {
        return functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getFunctionTip() {
        return TradeConfig.getFunctionTip(functionId);
    }

    public int getFunctionIconRes() {
        return TradeConfig.getFunctionIcon(functionId);
    }

    public boolean isIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
