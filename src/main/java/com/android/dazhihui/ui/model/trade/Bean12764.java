/*
 * Result for the 12764 share transfer custody query, marked @Multiline, holding one String under
 * key 1739 with a getter and setter.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;
import net.sydalor.annotated.Multiline;

/**
 * 12764 查询股转托管
 */
@Multiline
public class Bean12764 extends DataResult {

	/** 股份数量 */
	@FieldKey(Key = "1739")
	private String str1739;

	public String getStr1739() {
		return str1739;
	}

	public void setStr1739(String str1739) {
		this.str1739 = str1739;
	}
}
