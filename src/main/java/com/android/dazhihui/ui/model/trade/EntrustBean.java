/*
 * Result for the entrust query, marked @Multiline, with eight String fields, each tied by
 * @FieldKey to one numeric key and reached through a getter and setter pair. Getters return the
 * stored text unchanged, and setters overwrite it without checks, so a null or empty value passes
 * straight through.
 */
package com.android.dazhihui.ui.model.trade;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;
import net.sydalor.annotated.Multiline;

/**
 * 委托查询
 */
@Multiline
public class EntrustBean extends DataResult {
	@FieldKey(Key = "1864")
	private String str1864;
	@FieldKey(Key = "1396")
	private String str1396;

	@FieldKey(Key = "6224")
	private String str6224;
	@FieldKey(Key = "1208")
	private String str1208;
	@FieldKey(Key = "6221")
	private String str6221;
	@FieldKey(Key = "6220")
	private String str6220;
	@FieldKey(Key = "1042")
	private String str1042;
	@FieldKey(Key = "1800")
	private String str1800;


	/**
	 * Accessors are grouped per field, getter then setter. They start with 1042 and 1800 even
	 * though those two fields are declared last, so the order of declarations does not match the
	 * order of methods.
	 */
	public String getStr1042() {
		return str1042;
	}

	public void setStr1042(String str1042) {
		this.str1042 = str1042;
	}

	public String getStr1800() {
		return str1800;
	}

	public void setStr1800(String str1800) {
		this.str1800 = str1800;
	}

	public String getStr1864() {
		return str1864;
	}

	public void setStr1864(String str1864) {
		this.str1864 = str1864;
	}

	public String getStr1396() {
		return str1396;
	}

	public void setStr1396(String str1396) {
		this.str1396 = str1396;
	}

	public String getStr6224() {
		return str6224;
	}

	public void setStr6224(String str6224) {
		this.str6224 = str6224;
	}

	public String getStr1208() {
		return str1208;
	}

	public void setStr1208(String str1208) {
		this.str1208 = str1208;
	}

	public String getStr6221() {
		return str6221;
	}

	public void setStr6221(String str6221) {
		this.str6221 = str6221;
	}

	public String getStr6220() {
		return str6220;
	}

	public void setStr6220(String str6220) {
		this.str6220 = str6220;
	}
}
