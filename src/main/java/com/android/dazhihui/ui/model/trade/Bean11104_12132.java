/*
 * Result for the 11104 funds query, also used for 12132. It holds a list of Capital rows, each
 * with two keyed String fields.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;
import net.sydalor.annotated.Multiline;

import java.util.List;

/**
 * 11104交易资金查询
 */
@Multiline
public class Bean11104_12132 extends DataResult {
	@FieldKey
	private List<Capital> capitalList;

	public List<Capital> getCapitalList() {
		return capitalList;
	}

	public void setCapitalList(List<Capital> capitalList) {
		this.capitalList = capitalList;
	}

	public static class Capital {
		/**
		 * 1078 资金
		 */
		@FieldKey(Key = "1078")
		private String str1078;
		/**
		 * Key 1415 sits beside the 1078 funds value in each row.
		 */
		@FieldKey(Key = "1415")
		private String str1415;
		public String getStr1078() {
			return str1078;
		}
		public String getStr1415() {
			return str1415;
		}
		public void setStr1078(String str1078) {
			this.str1078 = str1078;
		}
		public void setStr1415(String str1415) {
			this.str1415 = str1415;
		}
	}
}
