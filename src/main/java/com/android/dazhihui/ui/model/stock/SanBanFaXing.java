/*
 * Decodes one issue record from a ByteReader and turns its fields into display strings chosen by a
 * text label. parseHeader must run first: it reads the price decimal count, a second decimal
 * count, a 64-bit presence mask and, for protocol 3330 only, total and count. parseContent then
 * walks mask bits 0 to 9 in ascending order and reads each present field, so bit order is the
 * order on the wire. getData maps a label to one field, scaling prices by priceDecimal and
 * formatting dates through getDate.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.util.StockClassifier;
import app.util.NumberFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class SanBanFaXing {
	public static final String TAG = "SanBanFaXing";

	/**
	 * Highest mask bit parseContent reads; set bits above it are not read.
	 */
	private static final int MAX_VALID_BIT = 9;

	private int total;
	private int count;

	/**
	 * Number of decimal places implied in the scaled prices priceMin, priceMax and faXingJia.
	 */
	private int priceDecimal;
	private int rateDecimal;
	public int faXingState;
	private String faXingCode;
	private String faxingName;
	private String biaoDiCode;
	/**
	 * Presence mask from parseHeader: bit n set means the parseData case n field follows in the
	 * content.
	 */
	private long sign;
	private long faXingVolume;
	private long priceMin;
	private long priceMax;
	private long dateStart;
	private long dateEnd;
	private long volumeMin;
	private long volumeMax;
	private long faXingDate;
	private long faXingJia;

	/**
	 * True only when the market type passes isType11 and the first value of getmData2939 is 40;
	 * null or empty data gives false.
	 */
	public static boolean isSanBanFaXing(StockVo stock) {
		int[] datas = stock.getmData2939();
		if (!StockClassifier.isType11(stock.getMarketType()) || datas == null
				|| datas.length <= 0 || datas[0] != 40) {
			return false;
		}

		return true;
	}

	/**
	 * Set at construction; only 3330 makes parseHeader read total and count.
	 */
	private int protocol;

	public SanBanFaXing(int protocol) {
		this.protocol = protocol;
	}

	/**
	 * Reads the field for one mask bit. Cases 5 to 7 each consume two compact longs, minimum or
	 * start first, so dropping or reordering a read shifts every later field.
	 */
	private void parseData(ByteReader reader, int bit) {
		switch (bit) {
		case 0:
			faXingCode = reader.readString();
			break;

		case 1:
			faxingName = reader.readString();
			break;

		case 2:
			biaoDiCode = reader.readString();
			break;

		case 3:
			faXingState = reader.readByteSafe();
			break;

		case 4:
			faXingVolume = reader.readLong64();
			break;

		case 5:
			priceMin = reader.readCompactLong();
			priceMax = reader.readCompactLong();
			break;

		case 6:
			dateStart = reader.readCompactLong();
			dateEnd = reader.readCompactLong();
			break;

		case 7:
			volumeMin = reader.readCompactLong();
			volumeMax = reader.readCompactLong();
			break;

		case 8:
			faXingDate = reader.readCompactLong();
			break;

		case 9:
			faXingJia = reader.readCompactLong();
			break;

		default:
			String info = "data for bit " + bit + " did not parse";
			break;
		}
	}

	/**
	 * Resets the strings and most parsed numbers; priceDecimal, sign, total and count from the
	 * header keep their values.
	 */
	public void clear() {
		faXingCode = null;
		faxingName = null;
		biaoDiCode = null;

		faXingState = 0;
		faXingVolume = 0;
		priceMin = 0;
		priceMax = 0;
		dateStart = 0;
		dateEnd = 0;
		volumeMin = 0;
		volumeMax = 0;
		faXingDate = 0;
	}

	public String getCode() {
		return getData("发行代码");
	}

	/**
	 * Returns -1 for every label.
	 */
	public int getColor(String name) {
		return -1;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Gives "--" when name is null or unknown, or when the chosen string field is still null.
	 */
	public String getData(String name) {
		String result = "--";
		if (name != null) {
			switch (name) {
			case "发行简称":
				result = faxingName;
				break;
			case "发行代码":
				result = faXingCode;
				break;
			case "标的券代码":
			case "标的代码":
				result = biaoDiCode;
				break;
			case "发行状态":
				if (faXingState == 'I')
					result = "询价";
				else if (faXingState == 'F')
					result = "申购";
				else
					result = "--";
				break;
			// Zero or negative volume shows "--"; a positive one goes to Functions.b as a decimal
			// string.
			case "发行数量":
				if (faXingVolume > 0)
					result = Functions.b(String.valueOf(faXingVolume));
				else
					result = "--";
				break;
			case "询价价格区间":
				result = NumberFormatter.quantityEdit(priceMin, priceDecimal)
						+ " / "
						+ NumberFormatter.quantityEdit(priceMax, priceDecimal);
				break;
			case "申购价格下限":
			case "询价价格下限":
			case "询价最小价格":
				result = NumberFormatter.quantityEdit(priceMin, priceDecimal);
				break;
			case "申购价格上限":
			case "询价价格上限":
			case "询价最大价格":

				result = NumberFormatter.quantityEdit(priceMax, priceDecimal);
				break;
			case "询价开始日期":
				result = getDate(dateStart);
				break;
			case "询价结束日期":
				result = getDate(dateEnd);
				break;
			case "申购数量下限":
			case "询价数量下限":
				if (volumeMin > 0)
					result = Functions.b(String.valueOf(volumeMin));
				else
					result = "--";
				break;
			case "申购数量上限":
			case "询价数量上限":
				if (volumeMax > 0)
					result = Functions.b(String.valueOf(volumeMax));
				else
					result = "--";
				break;
			case "发行日期":
				result = getDate(faXingDate);
				break;
			case "发行价格":
				result = NumberFormatter.quantityEdit(faXingJia, priceDecimal);
				break;
			// The product stays in price-scaled units: volume 1000 at faXingJia 1250 with
			// priceDecimal 2 passes 1250000 to quantityEdit with 2 decimals.
			case "募资总额":
				if (faXingVolume > 0 && faXingJia > 0)
					result = NumberFormatter.quantityEdit(faXingVolume
							* faXingJia, priceDecimal);
				else
					result = "--";
				break;
			// Divides out the price scale before formatCount: volume 1000, priceMax 1250,
			// priceDecimal 2 gives 1000 * 1250 / 100 = 12500.0.
			case "募资总额上限":
				if (faXingVolume > 0 && priceMax > 0)
					result = NumberFormatter.formatCount((float) (faXingVolume
							* priceMax / Math.pow(10, priceDecimal)));
				else
					result = "--";
				break;
			case "募资总额下限":
				if (faXingVolume > 0 && priceMin > 0)
					result = NumberFormatter.formatCount((float) (faXingVolume
							* priceMin / Math.pow(10, priceDecimal)));
				else
					result = "--";
				break;
			default:
				String info = "getData error, name = " + name;
				break;
			}
		}

		if (result != null) {
			return result;
		} else {
			return "--";
		}
	}

	/**
	 * Zero means unset and gives "--". Otherwise the digits are parsed as yyyyMMdd and written
	 * back as yyyy/MM/dd; if parsing throws, the raw digits are returned.
	 */
	public String getDate(long date) {
		if (date == 0)
			return "--";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
					Locale.CHINA);
			Date d = formatter.parse(String.valueOf(date));
			// The same formatter is switched to the output pattern once the date is parsed.
			formatter.applyLocalizedPattern("yyyy/MM/dd");
			return formatter.format(d);
		} catch (ParseException e) {
		}

		return String.valueOf(date);
	}

	/**
	 * Returns name unchanged.
	 */
	public String getFullName(String name) {
		return name;
	}

	public int getTotal() {
		return total;
	}

	public boolean parseContent(ByteReader byteReader) {
		// each set bit in sign marks a field present in the content
		for (int bit = 0; bit <= MAX_VALID_BIT; bit++) {
			try {
				// A failed read returns false at once; fields read for earlier bits stay set.
				if ((sign & (1 << bit)) != 0) {
					parseData(byteReader, bit);
				}
			} catch (Exception e) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Must run before parseContent, which relies on the sign read here; getData relies on
	 * priceDecimal.
	 */
	public boolean parseHeader(ByteReader byteReader) {
		try {
			priceDecimal = byteReader.readByteSafe();
			rateDecimal = byteReader.readByteSafe();

			sign = byteReader.readLong64();

			// Other protocols leave total and count at their previous values, zero if never read.
			if (protocol == 3330) {
				total = byteReader.readShort();
				count = byteReader.readShort();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
