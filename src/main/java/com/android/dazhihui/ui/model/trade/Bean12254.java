/*
 * Result for the 12254 securities-to-bank transfer, holding only the value under key 1598. It is
 * not marked @Multiline.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;

/**
 * 12254 证券转银行
 */
public class Bean12254 extends DataResult {

	/** 银行流水号 */
	@FieldKey(Key = "1598")
	private String str1598;

	public String getStr1598() {
		return str1598;
	}

	public void setStr1598(String str1598) {
		this.str1598 = str1598;
	}
}
