/*
 * Mutable record of public fields grouping several display strings, two ints and a HitBox for one
 * item.
 */
package com.android.dazhihui.ui.model.stock;

import app.margin.ui.HitBox;

public class PlateItem {
	public String code;
	public String name;
	public String zxj;
	public String zd;
	public String zf;
	public int bid;
	public HitBox rect;
	public String zjlr;
	public int color;
}
