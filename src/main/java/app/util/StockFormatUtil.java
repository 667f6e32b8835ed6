/*
 * Turns quote numbers into short 万/亿 text and epoch seconds into HH:mm text, using shared static
 * formatters. formatVolumeOrAmount first asks StockClassifier about bits 19 and 5 and hands those
 * stocks to ValueFormatter or PriceFormatter. All other values go through the 万/亿 scaling here.
 */
package app.util;

import com.android.dazhihui.ui.model.stock.StockVo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StockFormatUtil
{
	public static SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm", Locale.CHINESE);
	public static DecimalFormat oneDecimalFormat = new DecimalFormat(".#");
	public static DecimalFormat twoDecimalFormat = new DecimalFormat(".##");
	public final static DecimalFormat priceFormat= new DecimalFormat("0.00");

	/**
	 * Non-numeric input comes back unchanged, as do values under 10000. 123456 gives 12.3万
	 * (12.3456 shown to one decimal). 250000000 gives 2亿, because the integer division drops the
	 * remainder.
	 */
	public static String formatVolumeOrAmount(StockVo stockVo, String _value, boolean isSed) {
		if (StockClassifier.hasBit19Vo(stockVo)) {
			return ValueFormatter.formatTextWithFlag(_value, isSed);
		}
		if (StockClassifier.hasBit5Vo(stockVo)) {
			return PriceFormatter.formatSignedCode(_value, isSed);
		}
		try {
			long value = Long.parseLong(_value);
			if (value >= 10000 && value < 100000000L) {
				_value = oneDecimalFormat.format((float)value*1/10000) + "万";
			} else if (value >= 100000000L) {
				_value = value / 100000000L + "亿";
			}
		}catch (Exception e) {
		}
		return _value;
	}

	/**
	 * Zero shows "--". 56789 gives 5.7万, and 350000000 gives 3亿, since dividing by 10000 twice
	 * truncates.
	 */
	public static String formatWanYi(long value) {
		if (value == 0) {
			return "--";
		}
		else if (value < 10000) {
			return String.valueOf(value);
		}
		
		else if (value < 100000000) {
			return oneDecimalFormat.format((float)value*1/10000) + "万";
		}
		
		else {
			return value / 10000 / 10000 + "亿";
		}
	}
	/**
	 * time is in seconds, so it is multiplied by 1000 for Date's milliseconds.
	 */
	public static String formatTime(long time) {
		Date date=new Date(time*1000);
		return timeFormat.format(date);
	}


	/**
	 * Whether the feature switch is on and the stock matches one of the supported type/market combinations.
	 */
	public static boolean isDisplayableVo(StockVo sv){
		if (FeatureSwitches.isSupportHqCallMarket()) {
			if (sv == null) {
				return false;
			} else {
				if(StockClassifier.isType1Match01(sv.getType(),sv.getMarketType())
						|| StockClassifier.isType12Vo(sv)
						|| StockClassifier.isType1Match19(sv.getType(),sv.getMarketType())){
					return  true;
				}
			}
		}

		return  false;
	}

}
