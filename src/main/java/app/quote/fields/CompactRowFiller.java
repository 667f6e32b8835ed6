/*
 * Fills 18 parallel slots of quote values and text colors from one StockVo. It reads every figure
 * up front, then writes slots 0 to 17 in order. Prices use the stock's decimal length, and most
 * are colored against the value from getCp. The status, rank and transfer-way slots pick fixed
 * strings from bit flags and codes, and long volume and amount strings are scaled through
 * formatValue. The white-theme override at the end must run after every color is set, since it
 * overwrites some of them.
 */
package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.util.PriceFormatter;
import app.util.NumberFormatter;

/** Row filler that fills 18 fields. */
public class CompactRowFiller implements RowFiller {

	@Override
	public void applyRows(StockVo vo, String[] columnNames, String[] values, int[] textColors) {
		int[] dat = vo.getmData2939();
		long zd2 = PriceFormatter.decodeLong(dat[6]);
		int decimal = vo.getmDecimalLen();
		int zrsp = vo.getCp();
		int lb = vo.getmLb();
		long cjl = vo.getmVol();
		long zb = vo.getmNpVol();
		int zgb = vo.getmUp();
		int zdb = vo.getmDp();
		int jj = vo.getmJj();
		int jk = vo.getmOp();
		int cje = vo.getmTotalAmount();
		StockVo.Api2955_4416 wb_info = vo.getApi2955_4416Data();
		int ststu = vo.getmStockStatus();
		int transferWay = vo.getTransferWay();
		int stockExtendRank = vo.getStockExtendRank();
		int tradeNumForNewThreeMarket = vo.getTradeNumForNewThreeMarket();
		values[0] = PriceFormatter.formatPrice(dat[4], decimal);
		textColors[0] = PriceFormatter.getPriceColor(dat[4], zrsp);
		// The value from getmLb is always formatted with two decimals rather than the stock's
		// decimal length.
		values[1] = PriceFormatter.formatPrice(lb, 2);
		textColors[1] = -2628628;
		values[2] = PriceFormatter.formatRatio(zd2 + cjl, zd2);
		textColors[2] = -2699741;
		values[3] = PriceFormatter.formatAmplitude(zgb - zdb, zrsp);
		textColors[3] = -2628628;
		values[4] = NumberFormatter.formatDecimal(wb_info.wb, 2);
		textColors[4] = NumberFormatter.getSignColor(wb_info.wb);
		String cj = PriceFormatter.formatVolume(cjl);
		// Strings of five or more characters go through shiftDecimal before the suffix is added:
		// "123456" becomes "12.34" and "12345" becomes "1.23". A four-character string such as
		// "1234" is shown unchanged.
		values[5] = cj.length() >= 5 ? formatValue(cj) + "\u4e07" : cj;
		textColors[5] = -11337729;
		String je = PriceFormatter.formatVolume(PriceFormatter.decodeLong(cje));
		// Unlike slot 5, short amount strings also get a suffix, and it differs from the one used
		// for long strings.
		values[6] = je.length() >= 5 ? formatValue(je) + "\u4ebf" : je + "\u4e07";
		textColors[6] = -2699741;
		if (stockExtendRank == 2) values[7] = "\u521b\u65b0\u5c42";
		else if (stockExtendRank == 1) values[7] = "\u57fa\u7840\u5c42";
		else values[7] = "--";
		textColors[7] = -2628628;
		// c0 is true when bit 0 is set, but c8 is true when bit 8 is clear. Bit 0 takes precedence
		// over bits 9 and 10, and bit 9 over bit 10.
		boolean c0 = (ststu >>> 0 & 1) == 1, c8 = (ststu >>> 8 & 1) == 0;
		boolean c91 = (ststu >>> 9 & 1) == 1, c10 = (ststu >>> 10 & 1) == 1;
		if (c0) values[8] = c8 ? "\u505c\u724c-\u63a5\u53d7\u7533\u62a5" : "\u505c\u724c-\u4e0d\u63a5\u53d7\u7533\u62a5";
		else if (c91) values[8] = "\u9996\u65e5\u6302\u724c-\u6b63\u5e38\u4ea4\u6613";
		else if (c10) values[8] = "\u6302\u724c-\u65b0\u589e\u80a1\u7968\u8f6c\u8ba9";
		else values[8] = "\u6302\u724c-\u6b63\u5e38\u4ea4\u6613";
		textColors[8] = -2628628;
		values[9] = PriceFormatter.formatPrice(dat[5], decimal);
		textColors[9] = PriceFormatter.getPriceColor(dat[5], zrsp);
		values[10] = PriceFormatter.formatPrice(jj, decimal);
		textColors[10] = -2628628;
		values[11] = PriceFormatter.formatPrice(jk, decimal);
		textColors[11] = PriceFormatter.getPriceColor(jk, zrsp);
		values[12] = PriceFormatter.formatPrice(zgb, decimal);
		textColors[12] = PriceFormatter.getPriceColor(zgb, zrsp);
		values[13] = PriceFormatter.formatPrice(zdb, decimal);
		textColors[13] = PriceFormatter.getPriceColor(zdb, zrsp);
		// Slot 14 gets the volume minus the value from getmNpVol, and slot 15 gets that value
		// itself.
		values[14] = PriceFormatter.formatVolume(cjl - zb);
		textColors[14] = -65536;
		values[15] = NumberFormatter.formatAmount(zb);
		textColors[15] = -11753174;
		if (transferWay == 84) values[16] = "\u534f\u8bae";
		else if (transferWay == 77) values[16] = "\u505a\u5e02";
		else if (transferWay == 66) values[16] = "\u96c6\u5408\u7ade\u4ef7+\u8fde\u7eed\u7ade\u4ef7";
		else if (transferWay == 67) values[16] = "\u96c6\u5408\u7ade\u4ef7";
		else if (transferWay == 48) values[16] = "\u5176\u4ed6";
		textColors[16] = -2628628;
		values[17] = tradeNumForNewThreeMarket + "";
		textColors[17] = -2628628;
		// Under the white theme the listed slots switch to one fixed color. Slots 0, 4, 9 and 11
		// to 15 keep the colors computed above.
		if (getLookFace() == LookFace.WHITE) {
			for (int i : new int[]{1,2,3,5,6,7,8,10,16,17})
				textColors[i] = -14540254;
		}
	}

	/**
	 * Reads the theme from the ThemeManager singleton on every call, so a theme change shows up on
	 * the next fill.
	 */
	@Override
	public LookFace getLookFace() { return RowHelper.getLookFace(this); }

 /**
  * shiftDecimal returns "--" for strings shorter than four characters, but this class only calls
  * it with strings of five or more.
  */
 @Override
	public String formatValue(String v) { return RowHelper.shiftDecimal(this, v); }
}
