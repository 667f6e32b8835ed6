/*
 * Serializable wrapper around a map from integer keys to lists of MarketStockVo; the getter
 * returns the map itself, not a copy.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MarkePlateHolder implements Serializable {
    private static final long serialVersionUID = -7633030213189060253L;
    public HashMap<Integer, ArrayList<MarketStockVo>> mList = new HashMap<Integer, ArrayList<MarketStockVo>>();

    public MarkePlateHolder(HashMap<Integer, ArrayList<MarketStockVo>> list) {
        // A null argument keeps the empty default map.
        if (list != null) {
            this.mList = list;
        }
    }

    public HashMap<Integer, ArrayList<MarketStockVo>> getStkInfoList() {
        return this.mList;
    }

    /**
     * Unlike the constructor, this stores null as given, after which getStkInfoList returns null.
     */
    public void setList(HashMap<Integer, ArrayList<MarketStockVo>> list) {
        this.mList = list;
    }
}
