/*
 * Result for the entrust confirmation query, holding one String under key 6225, without the
 * @Multiline annotation.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;

/**
 * 查询委托确认信息 通过注解
 */
public class Bean22010 extends DataResult {
	@FieldKey(Key = "6225")
	private String str6225;

	public String getStr6225() {
		return str6225;
	}

	public void setStr6225(String str6225) {
		this.str6225 = str6225;
	}

}
