/*
 * Fills 29 quote slots from one StockVo. It combines the price and volume figures of the smaller
 * layouts with text figures looked up by label through StockFieldFormatter.getTopValue. Several
 * status slots first check SanBanFaXing and SanBanYaoYue and show "--" for either match. Otherwise
 * they test bits of the stock status and the tips and code from getStock3435Vo. Transfer-way and
 * rank codes map to their own fixed strings, and the white theme overrides selected colors last.
 */
package app.quote.fields;

import android.text.TextUtils;

import com.android.dazhihui.ui.model.stock.SanBanFaXing;
import com.android.dazhihui.ui.model.stock.SanBanYaoYue;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockFieldFormatter;

/** Row filler that fills 29 fields. */
public class FullRowFiller implements RowFiller {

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
		values[1] = PriceFormatter.formatPrice(lb, 2);
		textColors[1] = -2628628;
		values[2] = PriceFormatter.formatRatio(zd2 + cjl, zd2);
		textColors[2] = -2699741;
		values[3] = PriceFormatter.formatAmplitude(zgb - zdb, zrsp);
		textColors[3] = -2628628;
		values[4] = NumberFormatter.formatDecimal(wb_info.wb, 2);
		textColors[4] = NumberFormatter.getSignColor(wb_info.wb);
		String cj = PriceFormatter.formatVolume(cjl);
		// The same scaling as the other layouts applies: "12345" becomes "1.23" before the suffix
		// is added.
		values[5] = cj.length() >= 5 ? formatValue(cj) + "\u4e07" : cj;
		textColors[5] = -11337729;
		String je = PriceFormatter.formatVolume(PriceFormatter.decodeLong(cje));
		values[6] = je.length() >= 5 ? formatValue(je) + "\u4ebf" : je + "\u4e07";
		textColors[6] = -2699741;
		// Slots 7 to 10 and 22 to 25 take whatever string getTopValue returns for the given label,
		// with no further formatting here.
		values[7] = StockFieldFormatter.getTopValue(vo, "\u6d41\u901a\u80a1");
		textColors[7] = -2699741;
		values[8] = StockFieldFormatter.getTopValue(vo, "\u603b\u80a1\u672c");
		textColors[8] = -2699741;
		values[9] = StockFieldFormatter.getTopValue(vo, "\u5e02\u76c8\u7387(\u52a8)");
		textColors[9] = -2628628;
		values[10] = StockFieldFormatter.getTopValue(vo, "\u5e02\u76c8\u7387(\u9759)");
		textColors[10] = -2628628;
		// The first match decides: membership in either SanBan class, then bit 9, then bit 10,
		// then tips and code both non-empty.
		if (SanBanFaXing.isSanBanFaXing(vo) || SanBanYaoYue.isSanBanYaoYue(vo)) values[11] = "--";
		else if ((ststu >> 9 & 1) == 1) values[11] = "\u9996\u65e5\u6302\u724c";
		else if ((ststu >> 10 & 1) == 1) values[11] = "\u65b0\u589e\u80a1\u7968\u6302\u724c";
		else if (!TextUtils.isEmpty(vo.getStock3435Vo().getTips()) && !TextUtils.isEmpty(vo.getStock3435Vo().getCode())) values[11] = "\u5df2\u5207\u6362";
		else values[11] = "\u6b63\u5e38\u72b6\u6001";
		textColors[11] = -2628628;
		if (transferWay == 84) values[12] = "\u5927\u5b97\u4ea4\u6613";
		else if (transferWay == 77) values[12] = "\u505a\u5e02\u4ea4\u6613";
		else if (transferWay == 66) values[12] = "\u96c6\u5408+\u8fde\u7eed";
		else if (transferWay == 67) values[12] = "\u96c6\u5408\u7ade\u4ef7\u4ea4\u6613";
		else if (transferWay == 48) values[12] = "\u5176\u4ed6\u7c7b\u578b";
		textColors[12] = -2628628;
		// This layout also maps rank code 3, which the two smaller layouts show as "--".
		if (stockExtendRank == 1) values[13] = "\u57fa\u7840\u5c42";
		else if (stockExtendRank == 2) values[13] = "\u521b\u65b0\u5c42";
		else if (stockExtendRank == 3) values[13] = "\u7cbe\u9009\u5c42";
		textColors[13] = -2628628;
		// r1 is bit 6 and r2 is bit 7. The four combinations give four different results, and
		// neither bit set gives "--".
		boolean r1 = (ststu >> 6 & 1) == 1, r2 = (ststu >> 7 & 1) == 1;
		values[14] = r1 ? r2 ? "\u9664\u6743\u9664\u606f" : "\u9664\u6743" : r2 ? "\u9664\u606f" : "--";
		textColors[14] = -2628628;
		values[15] = PriceFormatter.formatPrice(dat[5], decimal);
		textColors[15] = PriceFormatter.getPriceColor(dat[5], zrsp);
		values[16] = PriceFormatter.formatPrice(jj, decimal);
		textColors[16] = PriceFormatter.getPriceColor(jj, zrsp);
		values[17] = PriceFormatter.formatPrice(jk, decimal);
		textColors[17] = PriceFormatter.getPriceColor(jk, zrsp);
		values[18] = PriceFormatter.formatPrice(zgb, decimal);
		textColors[18] = PriceFormatter.getPriceColor(zgb, zrsp);
		values[19] = PriceFormatter.formatPrice(zdb, decimal);
		textColors[19] = PriceFormatter.getPriceColor(zdb, zrsp);
		values[20] = PriceFormatter.formatVolume(cjl - zb);
		textColors[20] = -65536;
		values[21] = NumberFormatter.formatAmount(zb);
		textColors[21] = -11753174;
		values[22] = StockFieldFormatter.getTopValue(vo, "\u6d41\u901a\u503c");
		textColors[22] = -2699741;
		values[23] = StockFieldFormatter.getTopValue(vo, "\u603b\u5e02\u503c");
		textColors[23] = -2699741;
		values[24] = StockFieldFormatter.getTopValue(vo, "\u5e02\u51c0\u7387");
		textColors[24] = -2628628;
		values[25] = StockFieldFormatter.getTopValue(vo, "\u5e02\u76c8\u7387(TTM)");
		textColors[25] = -2628628;
		// c27 is bit 0 set and c26 is bit 8 clear. With bit 0 set, c26 picks between two strings;
		// non-empty tips and code give "--" only after the bit-0 checks.
		boolean c27 = (ststu >> 0 & 1) == 1, c26 = (ststu >> 8 & 1) == 0;
		if (SanBanFaXing.isSanBanFaXing(vo) || SanBanYaoYue.isSanBanYaoYue(vo)) values[26] = "--";
		else if (c27 && c26) values[26] = "\u505c\u724c\u53ef\u7533\u62a5";
		else if (c27) values[26] = "\u505c\u724c\u4e0d\u53ef\u7533\u62a5";
		else if (!TextUtils.isEmpty(vo.getStock3435Vo().getTips()) && !TextUtils.isEmpty(vo.getStock3435Vo().getCode())) values[26] = "--";
		else values[26] = "\u6b63\u5e38\u4ea4\u6613";
		textColors[26] = -2628628;
		values[27] = tradeNumForNewThreeMarket + "";
		textColors[27] = -2628628;
		// Slot 28 shows "--" in three cases: SanBan stocks, a non-77 code with zero volume and
		// zero dat[4], or code 77 with zero volume and a zero getCp value. For example, code 84
		// with volume 0 and dat[4] 0 gives "--". Code 77 with the same numbers but getCp 500 gives
		// the other string.
		if ((SanBanFaXing.isSanBanFaXing(vo) || SanBanYaoYue.isSanBanYaoYue(vo)) || (transferWay != 77 && cjl == 0 && dat[4] == 0) || (transferWay == 77 && cjl == 0 && zrsp == 0))
			values[28] = "--";
		else
			values[28] = "\u5141\u8bb8\u534f\u8bae";
		textColors[28] = -2628628;
		if (getLookFace() == LookFace.WHITE) {
			// Under the white theme, slots 0, 4 and 15 to 19 keep their computed colors; all other
			// slots are overwritten.
			for (int i : new int[]{1,2,3,5,6,7,8,9,10,11,12,13,14,20,21,22,23,24,25,26,27,28})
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
