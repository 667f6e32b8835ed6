/*
 * Holds one depositary-receipt record whose fields `decode` fills from a `ByteReader` in a fixed
 * order: two strings, two ratio floats, four strings, three int dates and three rate floats.
 * `getZh` then turns the two ratio floats into a two-decimal display string.
 */
package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Stock3217Vo {
	public String code; 			//存托凭证代码
	public String name; 			//存托凭证名称
	public float cdr2base;              //参考比例存托凭证
	public float base2cdr;              //参考比例对应基础证券
	public String nameISIN; 		//股票名称（国际证券识别码）
	public String baseCode; 		//基础证券代码
	public String depositoryCode; 	//存托人代码
	public String depositoryName; 	//存托人名称
	public int startDate;           //转为基础证券日期
	public int endDate;             //截止日期
	public int listDate;            //上市日期
	public float trusteeshipRate;       //托管费率
	public float dr2baseRate;           //申购费率
	public float base2drRate;           //赎回费率

	/**
	 * 解析ByteReader读取的数据
	 */
	public boolean decode(ByteReader reader) {
		boolean ret;
		// Fields are assigned as they are read, so if the reader throws partway, the fields read
		// before the failure keep their new values while `false` is returned.
		try {
			code = reader.readString();
			name = reader.readString();
			cdr2base = reader.readFloat();
			base2cdr = reader.readFloat();
			nameISIN = reader.readString();
			baseCode = reader.readString();
			depositoryCode = reader.readString();
			depositoryName = reader.readString();
			startDate = reader.readInt();
			endDate = reader.readInt();
			listDate = reader.readInt();
			trusteeshipRate = reader.readFloat();
			dr2baseRate = reader.readFloat();
			base2drRate = reader.readFloat();
			ret = true;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}


	/**
	 * `stripTrailingZeros` followed by `toPlainString` gives a short form with no exponent, for
	 * example 2.0f becomes "2" and 1.50f becomes "1.5".
	 */
	private String getFloatString(float val) {

		BigDecimal decimal = BigDecimal.valueOf(val).stripTrailingZeros();
		return decimal.toPlainString();
	}

	public String getZh() {
		// Without this guard, a zero divisor would yield Infinity or NaN, which the `BigDecimal`
		// constructor rejects with an exception.
		if (base2cdr == 0 || cdr2base == 0) {
			return "--";
		}
		// The ratio is rounded half-up to two places, for example cdr2base 1 and base2cdr 3 give
		// "0.33", and 10 and 1 give "10.00".
		return new BigDecimal((1.0 * cdr2base) / base2cdr).setScale(2, RoundingMode.HALF_UP).toString();
	}


}
