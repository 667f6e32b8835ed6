/*
 * Holds stock search results: a total count, a first count, the query text and the matched items.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

public class SearchStockVo {
	public int numFound = 0;
	public int firstNumFound = 0;
	public String query = "";
	public List<SearchItem> docs = new ArrayList<SearchItem>();

	public static class SearchItem {
		public String code;
		public String name;
		public String ucode;
		public String exchange;
		public String url;
		public String tag;
		public Boolean isMineStock = false;  //是否是自选股
	    public Boolean isLong = false;       //是否长按
	    public Boolean isHttpItem = false;

	    public long stockExtendedStatus;

	}

	/**
	 * Returns every field to its starting value and empties the existing list in place rather than
	 * replacing it.
	 */
	public void cleanList() {

		numFound=0;
		firstNumFound=0;
		query="";
		docs.clear();

	}
}
