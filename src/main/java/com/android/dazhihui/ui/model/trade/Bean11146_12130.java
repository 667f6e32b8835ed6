/*
 * Result shared by queries 11146 and 12130, with three keyed String fields and plain accessors.
 * Unlike most beans here, it carries no @Multiline annotation.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;

/**
 * 11146
 * 12130 市场查询
 */
public class Bean11146_12130 extends DataResult {
	@FieldKey(Key = "1061")
	private String str1061;
	/**
	 * Key 6001 is also declared in Bean22028, where its comment labels it as the entrust time.
	 */
	@FieldKey(Key = "6001")
	private String str6001;
	@FieldKey(Key = "6208")
	private String str6208;
	
	public String getStr1061() {
		return str1061;
	}
	public String getStr6001() {
		return str6001;
	}
	public String getStr6208() {
		return str6208;
	}
	public void setStr1061(String str1061) {
		this.str1061 = str1061;
	}
	public void setStr6001(String str6001) {
		this.str6001 = str6001;
	}
	public void setStr6208(String str6208) {
		this.str6208 = str6208;
	}
}
