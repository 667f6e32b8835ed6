/*
 * Serializable holder for a menu configuration: a header with two strings, a data block with three
 * lists of top-level menu items that each own a list of sub-items, and a millisecond time that
 * isSameDay compares with the current clock.
 */
package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;
import java.util.List;

public class MenuConfigVo implements Serializable {
	
	/**
	 * Keeping this id fixed lets previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 8584392639069175077L;
	public Header header;
	public Data data;
	public long time;
	
	/**
	 * 判断保存的时间与当前时间相差是否不超过6小时
	 *
	 * @return 如果时间差不超过6小时, 则返回true, 否则返回false.
	 */
	public boolean isSameDay() {
		long curTime = System.currentTimeMillis();
		final long sixHourMill = 1000 * 60 * 60 * 6; //6小时, 单位毫秒
		// The absolute difference means a stored time up to six hours ahead of the clock also
		// passes, despite the method name.
		long dif = Math.abs(time - curTime);
		return dif <= sixHourMill;
	}
	
	public static class Header{
		public String vs;
		public String error;
	}
	
	public static class Data{
		public List<FirstMenuItem> indexdb;
		public List<FirstMenuItem> transIndex;
		public List<FirstMenuItem> newsIndex;
	}
	
	public static class SecondMenuItem{
		public int id;
		public String name;
		public int type;
		public String urlPath;

		public int menuflag;
		public int countid;
		public int isDisplay;//是否显示

		public String getVs() {
			// Joins the string from MenuManager.getVs() with the item name and countid, e.g. "v"
			// plus "Quotes" and 3 gives "vQuotes3"; a null name appears as "null".
			return MenuManager.getInstance().getVs() + name + countid;
		}

		public SecondMenuItem() {
		}

		public SecondMenuItem(int id, String name, int type, String urlPath) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.urlPath = urlPath;
		}
	}
	
	public static class FirstMenuItem{
		public int id;
		public String fname;
		public List<SecondMenuItem> subnames;

		public int menuflag;
		public int countid;
		public int isDisplay;//是否显示
		public int type;
		public String urlPath;

		public FirstMenuItem() {
		}

		public FirstMenuItem(int id, String fname, List<SecondMenuItem> subnames) {
			this.id = id;
			this.fname = fname;
			this.subnames = subnames;
		}
	}

}
