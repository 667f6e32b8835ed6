/*
 * Result for the 12154 treasury lending term query, marked @Multiline, holding one String under
 * key 6187 with a plain getter and setter.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;
import net.sydalor.annotated.Multiline;

/**
 * 12154国债出借期限
 */
@Multiline
public class Bean12154 extends DataResult {
	@FieldKey(Key = "6187")
	private String str6187;

	public String getStr6187() {
		return str6187;
	}

	public void setStr6187(String str6187) {
		this.str6187 = str6187;
	}
}
