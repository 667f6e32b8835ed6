/*
 * Fills 21 quote slots from one StockVo using the same steps as the 18-slot layout, plus three
 * extra slots. Slot 9 holds the price from getZxj, and slot 10 one of two strings chosen by bit 13
 * of the stock status. Slot 20 holds the first column of the middle row of getMinFiveRange.
 * Because of the two inserted slots, the later figures shift by two and land at 11 to 19. Long
 * volume and amount strings are scaled through formatValue, and the white theme overrides selected
 * colors last.
 */
package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.util.PriceFormatter;
import app.util.NumberFormatter;

/** Row filler that fills 21 fields; the last one comes from the middle entry of the minimum five range. */
public class ExtendedRowFiller implements RowFiller {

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
		int xjjj = vo.getZxj();
		int cje = vo.getmTotalAmount();
		StockVo.Api2955_4416 wb_info = vo.getApi2955_4416Data();
		int ststu = vo.getmStockStatus();
		int transferWay = vo.getTransferWay();
		int stockExtendRank = vo.getStockExtendRank();
		int tradeNumForNewThreeMarket = vo.getTradeNumForNewThreeMarket();
		int[][] minuteDeal = vo.getMinFiveRange();
		values[0] = PriceFormatter.formatPrice(dat[4], decimal);
		textColors[0] = PriceFormatter.getPriceColor(dat[4], zrsp);
		values[1] = PriceFormatter.formatPrice(lb, 2);
		textColors[1] = -2628628;
		values[2] = PriceFormatter.formatRatio(zd2 + cjl, zd2);
		textColors[2] = -2699741;
		values[3] = PriceFormatter.formatAmplitude(zgb - zdb, zrsp);
		textColors[3] = -2628628;
		values[4] = NumberFormatter.formatDecimal(wb_info.wb, 2);
		textColors[4] = NumberFormatter.getSignColor(wb_info.wb);
		String cj = PriceFormatter.formatVolume(cjl);
		// Five-or-more-character strings are shifted four places with two truncated decimals, so
		// "123456" becomes "12.34".
		values[5] = cj.length() >= 5 ? formatValue(cj) + "\u4e07" : cj;
		textColors[5] = -11337729;
		String je = PriceFormatter.formatVolume(PriceFormatter.decodeLong(cje));
		values[6] = je.length() >= 5 ? formatValue(je) + "\u4ebf" : je + "\u4e07";
		textColors[6] = -2699741;
		if (stockExtendRank == 2) values[7] = "\u521b\u65b0\u5c42";
		else if (stockExtendRank == 1) values[7] = "\u57fa\u7840\u5c42";
		else values[7] = "--";
		textColors[7] = -2628628;
		// The status precedence matches the compact layout: bit 0, refined by whether bit 8 is
		// clear, then bit 9, then bit 10.
		boolean c8 = (ststu >>> 8 & 1) == 0;
		boolean c9 = (ststu >>> 9 & 1) == 1;
		boolean c10 = (ststu >>> 10 & 1) == 1;
		boolean c0 = (ststu >>> 0 & 1) == 1;
		if (c0) values[8] = c8 ? "\u505c\u724c-\u63a5\u53d7\u7533\u62a5" : "\u505c\u724c-\u4e0d\u63a5\u53d7\u7533\u62a5";
		else if (c9) values[8] = "\u9996\u65e5\u6302\u724c-\u6b63\u5e38\u4ea4\u6613";
		else if (c10) values[8] = "\u6302\u724c-\u65b0\u589e\u80a1\u7968\u8f6c\u8ba9";
		else values[8] = "\u6302\u724c-\u6b63\u5e38\u4ea4\u6613";
		textColors[8] = -2628628;
		values[9] = PriceFormatter.formatPrice(xjjj, decimal);
		textColors[9] = PriceFormatter.getPriceColor(xjjj, zrsp);
		boolean c13 = (ststu >>> 13 & 1) == 1;
		values[10] = c13 ? "\u662f" : "\u5426";
		textColors[10] = -2628628;
		values[11] = PriceFormatter.formatPrice(dat[5], decimal);
		textColors[11] = PriceFormatter.getPriceColor(dat[5], zrsp);
		values[12] = PriceFormatter.formatPrice(jj, decimal);
		// Here jj is colored against the value from getCp, whereas the compact layout gives it a
		// fixed color.
		textColors[12] = PriceFormatter.getPriceColor(jj, zrsp);
		values[13] = PriceFormatter.formatPrice(jk, decimal);
		textColors[13] = PriceFormatter.getPriceColor(jk, zrsp);
		values[14] = PriceFormatter.formatPrice(zgb, decimal);
		textColors[14] = PriceFormatter.getPriceColor(zgb, zrsp);
		values[15] = PriceFormatter.formatPrice(zdb, decimal);
		textColors[15] = PriceFormatter.getPriceColor(zdb, zrsp);
		values[16] = PriceFormatter.formatVolume(cjl - zb);
		textColors[16] = -65536;
		values[17] = NumberFormatter.formatAmount(zb);
		textColors[17] = -11753174;
		if (transferWay == 84) values[18] = "\u534f\u8bae";
		else if (transferWay == 77) values[18] = "\u505a\u5e02";
		else if (transferWay == 66) values[18] = "\u96c6\u5408\u7ade\u4ef7+\u8fde\u7eed\u7ade\u4ef7";
		else if (transferWay == 67) values[18] = "\u96c6\u5408\u7ade\u4ef7";
		else if (transferWay == 48) values[18] = "\u5176\u4ed6";
		textColors[18] = -2628628;
		values[19] = tradeNumForNewThreeMarket + "";
		textColors[19] = -2628628;
		// Slot 20 is written only for transfer-way code 67 with a non-empty range array. The
		// middle row is at index length / 2, so both 5 rows and 4 rows pick index 2.
		if (transferWay == 67 && minuteDeal != null && minuteDeal.length > 0) {
			int p = minuteDeal[minuteDeal.length / 2][0];
			values[20] = PriceFormatter.formatPrice(p, decimal);
			textColors[20] = PriceFormatter.getPriceColor(p, zrsp);
		}
		if (getLookFace() == LookFace.WHITE) {
			// The override list includes slots 16 and 17, so their volume colors are replaced
			// under the white theme, as is slot 20's price color. Slots 0, 4, 9 and 11 to 15 keep
			// their computed colors.
			for (int i : new int[]{1,2,3,5,6,7,8,10,16,17,18,19,20})
				textColors[i] = -14540254;
		}
	}

	/**
	 * Reads the current theme through RowHelper on every call.
	 */
	@Override
	public LookFace getLookFace() { return RowHelper.getLookFace(this); }

 @Override
	public String formatValue(String v) { return RowHelper.shiftDecimal(this, v); }
}
