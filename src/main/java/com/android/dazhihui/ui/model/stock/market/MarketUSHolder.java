/*
 * Serializable holder of MarketStockVo lists grouped under Integer keys, read through
 * getStkInfoList.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MarketUSHolder implements Serializable {
	private static final long serialVersionUID = -1640699586244210105L;
	public HashMap<Integer, ArrayList<MarketStockVo>> mList = new HashMap<Integer, ArrayList<MarketStockVo>>();

	/**
	 * A null argument keeps the empty map the field starts with, so a newly built holder never
	 * returns null.
	 */
	public MarketUSHolder(HashMap<Integer, ArrayList<MarketStockVo>> list) {
		if (list != null) {
			this.mList = list;
		}
	}

	public HashMap<Integer, ArrayList<MarketStockVo>> getStkInfoList() {
		return mList;
	}

	public void setList(HashMap<Integer, ArrayList<MarketStockVo>> list) {
		this.mList = list;
	}
}
