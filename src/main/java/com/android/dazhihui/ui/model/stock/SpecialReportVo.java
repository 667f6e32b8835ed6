/*
 * Turns a JSON special-report response into a header (title, lead, related stocks, images) plus a
 * list of news items, with Gson filling the public fields by matching key names.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SpecialReportVo {
	public Header header;
	public ArrayList<KxNewsVo.KxItem> data = new ArrayList<KxNewsVo.KxItem>();
	
	public static SpecialReportVo decode(String json) {
		// Responses may come wrapped in a single-element array
		if (json.startsWith("[")) {
			// Drops exactly one leading and one trailing character, so "[{...}]" becomes "{...}"
			// before parsing.
			json = json.substring(1, json.length() - 1);
		}
		Gson parser = new Gson();
		return parser.fromJson(json, SpecialReportVo.class);
	}
	
	
	public static class Header {
		public String title;
		public String lead;
		public ArrayList<Stock> stock;
		public ArrayList<ImageItem> imgList;
	}
	
	public static class Stock {
		public String stockcode;
		public String stockname;
	}
	
	public static class ImageItem {
		public String path;
		public int width;
		public int height;
	}
	
}
