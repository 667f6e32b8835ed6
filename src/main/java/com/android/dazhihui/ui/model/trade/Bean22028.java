/*
 * Result for the basic entrust information query, with six keyed String fields and matching
 * getters and setters. It lacks @Multiline, unlike the entrust list in EntrustBean.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;

/**
 * 查询委托基本信息 通过注解
 */
public class Bean22028 extends DataResult {
	/**
	 * Key 6203 is the only field here without a label in the comment below.
	 */
	@FieldKey(Key = "6203")
	private String str6203;

	/**
	 * "1123"流水号,"6842"资金帐号,"6843"委托股东帐号,"6001"委托时间,"6861"委托编号
	 */
	@FieldKey(Key = "1123")
	private String str1123;
	@FieldKey(Key = "6842")
	private String str6842;
	@FieldKey(Key = "6843")
	private String str6843;
	@FieldKey(Key = "6001")
	private String str6001;
	@FieldKey(Key = "6861")
	private String str6861;

	public String getStr6203() {
		return str6203;
	}

	public String getStr1123() {
		return str1123;
	}

	public String getStr6842() {
		return str6842;
	}

	public String getStr6843() {
		return str6843;
	}

	/**
	 * Key 6001 holds the entrust time here; Bean11146_12130 declares the same key.
	 */
	public String getStr6001() {
		return str6001;
	}

	public String getStr6861() {
		return str6861;
	}

	public void setStr6203(String str6203) {
		this.str6203 = str6203;
	}

	public void setStr1123(String str1123) {
		this.str1123 = str1123;
	}

	public void setStr6842(String str6842) {
		this.str6842 = str6842;
	}

	public void setStr6843(String str6843) {
		this.str6843 = str6843;
	}

	public void setStr6001(String str6001) {
		this.str6001 = str6001;
	}

	public void setStr6861(String str6861) {
		this.str6861 = str6861;
	}
}
