/*
 * Result row for the 11102 query: nine String fields, each tied by @FieldKey to one numeric key
 * and exposed through plain getters and setters. The class is marked @Multiline and extends
 * DataResult. Each field stays null until it is set.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;
import net.sydalor.annotated.Multiline;

/**
 * 11102 撤单查询 通过注解
 */
@Multiline
public class Bean11102 extends DataResult {

	/**
	 * "1036"委托价格 "1037"委托价格 "1021"委托数量 "1167"证券名称 "1181"成交数量
	 * "1156"委托时间 "1172"委托排队 "1178"委托状态 "1173"证券代码
	 */
	@FieldKey(Key = "1036")
	private String str1036;
	/**
	 * Key 1037 has the same label as 1036 in the comment above, but the two are kept as separate
	 * fields with their own accessors.
	 */
	@FieldKey(Key = "1037")
	private String str1037;
	@FieldKey(Key = "1021")
	private String str1021;
	@FieldKey(Key = "1167")
	private String str1167;
	@FieldKey(Key = "1181")
	private String str1181;
	@FieldKey(Key = "1156")
	private String str1156;
	@FieldKey(Key = "1172")
	private String str1172;
	@FieldKey(Key = "1178")
	private String str1178;
	@FieldKey(Key = "1173")
	private String str1173;

	/**
	 * Getters return the raw String as stored, with no parsing; a numeric value such as the
	 * quantity under 1021 stays text, and the caller must convert it.
	 */
	public String getStr1036() {
		return str1036;
	}

	public String getStr1037() {
		return str1037;
	}

	public String getStr1021() {
		return str1021;
	}

	public String getStr1167() {
		return str1167;
	}

	public String getStr1181() {
		return str1181;
	}

	public String getStr1156() {
		return str1156;
	}

	public String getStr1172() {
		return str1172;
	}

	public String getStr1178() {
		return str1178;
	}

	public String getStr1173() {
		return str1173;
	}

	/**
	 * Setters overwrite the field directly without validation, so a null or empty string is stored
	 * as given and later returned by the matching getter.
	 */
	public void setStr1036(String str1036) {
		this.str1036 = str1036;
	}

	public void setStr1037(String str1037) {
		this.str1037 = str1037;
	}

	public void setStr1021(String str1021) {
		this.str1021 = str1021;
	}

	public void setStr1167(String str1167) {
		this.str1167 = str1167;
	}

	public void setStr1181(String str1181) {
		this.str1181 = str1181;
	}

	public void setStr1156(String str1156) {
		this.str1156 = str1156;
	}

	public void setStr1172(String str1172) {
		this.str1172 = str1172;
	}

	public void setStr1178(String str1178) {
		this.str1178 = str1178;
	}

	public void setStr1173(String str1173) {
		this.str1173 = str1173;
	}

}
