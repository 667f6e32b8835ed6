/*
 * Result for the order information query, marked @Multiline, with two keyed String fields stored
 * and returned unchanged.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;
import net.sydalor.annotated.Multiline;

/**
 * 查询委托信息 通过注解
 */
@Multiline
public class Bean11110 extends DataResult {
	@FieldKey(Key = "1061")
	private String str1061;
	/**
	 * Key 1078 is the same key that Capital in Bean11104_12132 labels as funds.
	 */
	@FieldKey(Key = "1078")
	private String str1078;

	public String getStr1061() {
		return str1061;
	}

	public String getStr1078() {
		return str1078;
	}

	public void setStr1061(String str1061) {
		this.str1061 = str1061;
	}

	public void setStr1078(String str1078) {
		this.str1078 = str1078;
	}
}
