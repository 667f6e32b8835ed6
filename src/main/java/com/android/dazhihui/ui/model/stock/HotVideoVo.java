/*
 * Serializable holder for a video entry: a period, a show type and a list of pushed stocks, each
 * with a getter and setter that store and return the reference as given.
 */
package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;
import java.util.ArrayList;

public class HotVideoVo implements Serializable {
    public String Period;
    public String ShowType;
    /**
     * Stays null until setStocklist is called, and getStocklist returns this same list, so a
     * caller that changes it changes this object.
     */
    public ArrayList<HotVideoPushStockVo> stocklist;

    public HotVideoVo() {
    }

    public String getPeriod() {
        return this.Period;
    }

    public String getShowType() {
        return this.ShowType;
    }

    public ArrayList<HotVideoPushStockVo> getStocklist() {
        return this.stocklist;
    }

    public void setPeriod(String period) {
        this.Period = period;
    }

    public void setShowType(String showType) {
        this.ShowType = showType;
    }

    public void setStocklist(ArrayList<HotVideoPushStockVo> stocklist) {
        this.stocklist = stocklist;
    }
}
