/*
 * Result for the 12124 profit and loss query, marked @Multiline, with four keyed String fields.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;
import net.sydalor.annotated.Multiline;

/**
 * 12124 盈亏查询
 */
@Multiline
public class Bean12124 extends DataResult{
	/**
	 * These fields are public, unlike those of the other beans, so callers can write them directly
	 * or through the setters; both paths change the same value.
	 */
	@FieldKey(Key = "1061")
	public String str1061;
	@FieldKey(Key = "1463")
	public String str1463;
	@FieldKey(Key = "1462")
	public String str1462;
	@FieldKey(Key = "1568")
	public String str1568;
	
	public String getStr1061() {
		return str1061;
	}
	public String getStr1462() {
		return str1462;
	}
	public String getStr1463() {
		return str1463;
	}
	public String getStr1568() {
		return str1568;
	}
	/**
	 * Setters store the value unchanged, including null.
	 */
	public void setStr1061(String str1061) {
		this.str1061 = str1061;
	}
	public void setStr1462(String str1462) {
		this.str1462 = str1462;
	}
	public void setStr1463(String str1463) {
		this.str1463 = str1463;
	}
	public void setStr1568(String str1568) {
		this.str1568 = str1568;
	}
}
