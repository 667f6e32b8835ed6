/*
 * Fills values (display strings) and values1 (ARGB colors) for slots 0 to 17 of a quote panel from
 * a StockVo. Functions.usesOwnQuoteData is checked in two separate blocks. Each block picks
 * whether prices, the slot 2 ratio, share counts and ratios come from the stock's own getters or
 * from the 2939 array k2 and the Api2955_4416 block. A type check then blanks the market-value and
 * share-capital slots. The white LookFace check runs last and overrides many colors.
 */
package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockClassifier;

public class LimitFieldRenderer implements RowFiller {
	@Override
	public void applyRows(StockVo stockVo, String[] rows, String[] values, int[] values1) {
		int[] k2 = stockVo.getmData2939();
		PriceFormatter.decodeLong(k2[6]);

		int decimalLength = stockVo.getmDecimalLen();
		int type = stockVo.getType();
		int marketType = stockVo.getMarketType();
		int cp = stockVo.getCp();
		stockVo.getmLb();
		long sumVol = stockVo.getmVol();
		long outVol = stockVo.getmNpVol();
		stockVo.getmXsVol();

		int zde = stockVo.getmUp();
		int zdf = stockVo.getmDp();
		int xsjz = stockVo.getmJj();
		int getmOp = stockVo.getmOp();

		int zt = stockVo.getmZt();
		int dt = stockVo.getmDt();
		int getmWb = stockVo.getmWb();
		stockVo.getmHs();
		stockVo.getTtmsyl();
		stockVo.getJtsyl();

		stockVo.getZxj();
		int allPrice = stockVo.getmTotalAmount();
		StockVo.Api2955_4416 api_data = stockVo.getApi2955_4416Data();
		stockVo.getmStockStatus();
		stockVo.getTransferWay();

		stockVo.getStockExtendRank();
		stockVo.getTradeNumForNewThreeMarket();
		stockVo.getStockExtendedStatus();
		stockVo.getmStock3216Vo();
		stockVo.getStock3217Vo();

		stockVo.getApi2206Data();
		stockVo.getApi2994Data();
		stockVo.getApi2990Data();

		String dy = stockVo.getTotalMarketValue();
		String circulationValue = stockVo.getCirculationValue();

		stockVo.getTransactionStatus();

		int v = 0;
		String value = "--";
		String qz_Buy = "--";
		String zx_Price = "--";
		int color = 0xffd7e3ec;

		// Prices and committee ratio come from the stock's own fields here instead of the 2939 data
		if (Functions.usesOwnQuoteData(stockVo)) {
			PriceFormatter.decodeLong(k2[6]);

			// Both branches fill slots 0, 9 and 2. Slot 0 blanks "99999.99" and "9999.999", slot 9
			// blanks "0.01" and "0.001", and the colors still come from the raw values compared
			// with cp.
			zx_Price = PriceFormatter.formatPrice(zt, decimalLength);
			if ("99999.99".equals(zx_Price) || "9999.999".equals(zx_Price)) {
				zx_Price = "--";
			}
			values[0] = zx_Price;
			values1[0] = PriceFormatter.priceColor(zt, cp);

			zx_Price = PriceFormatter.formatPrice(dt, decimalLength);
			if ("0.01".equals(zx_Price) || "0.001".equals(zx_Price)) {
				zx_Price = "--";
			}
			values[9] = zx_Price;
			values1[9] = PriceFormatter.priceColor(dt, cp);

			values[2] = NumberFormatter.formatDecimal(getmWb, 2);
			values1[2] = NumberFormatter.wbColor(getmWb);
		} else {
			zx_Price = PriceFormatter.formatPrice(k2[4], decimalLength);
			if ("99999.99".equals(zx_Price) || "9999.999".equals(zx_Price)) {
				zx_Price = "--";
			}
			values[0] = zx_Price;
			values1[0] = PriceFormatter.priceColor(k2[4], cp);

			zx_Price = PriceFormatter.formatPrice(k2[5], decimalLength);
			if ("0.01".equals(zx_Price) || "0.001".equals(zx_Price)) {
				zx_Price = "--";
			}
			values[9] = zx_Price;
			values1[9] = PriceFormatter.priceColor(k2[5], cp);

			values[2] = NumberFormatter.formatDecimal(api_data.wb, 2);
			values1[2] = NumberFormatter.wbColor(api_data.wb);
		}

		zx_Price = PriceFormatter.formatPrice(xsjz, decimalLength);
		values[10] = zx_Price;
		values1[10] = 0xffd7e3ec;

		zx_Price = PriceFormatter.formatPrice(getmOp, decimalLength);
		values[11] = zx_Price;
		values1[11] = PriceFormatter.priceColor(getmOp, cp);

		// Slot order in values does not follow write order; each slot from 0 to 17 is written
		// exactly once before the type and theme overrides below.
		zx_Price = PriceFormatter.formatChange((zde - zdf), cp);
		values[1] = zx_Price;
		values1[1] = 0xffd7e3ec;

		value = PriceFormatter.formatNumber(sumVol);
		values[3] = value.length() >= 5 ? Functions.formatWithUnit(value) : value;
		color = 0xff52ffff;
		values1[3] = color;

		// values[3] uses formatWithUnit, but slots 12 and 13 pass strings of five or more
		// characters to Functions.toWanString and append "万" themselves. For example, "1234" stays
		// as it is, while "12345" goes through toWanString.
		if (PriceFormatter.formatNumber(sumVol - outVol).length() >= 5) {
			value = Functions.toWanString(PriceFormatter.formatNumber(sumVol - outVol));
			values[12] = value + "万";
		} else {
			values[12] = PriceFormatter.formatNumber(sumVol - outVol);
		}
		values1[12] = 0xFFFF0000;

		// The suffix depends on string length: "1234" becomes "1234万", while "12345" goes through
		// formatValue and gets "亿".
		value = PriceFormatter.formatNumber(PriceFormatter.decodeLong(allPrice));
		values[4] = value.length() >= 5 ? (formatValue(value) + "亿") : (value + "万");
		values1[4] = 0xffd6ce23;

		if (NumberFormatter.formatCount(outVol).length() >= 5) {
			value = NumberFormatter.formatCount(outVol);
			values[13] = Functions.toWanString(value) + "万";
		} else {
			values[13] = NumberFormatter.formatCount(outVol);
		}
		values1[13] = 0xff4ca92a;

		// In the own-data path, share counts come from getmFlowStockNum and getmTotalStock and
		// ratios from getmSyl and getmSjl. Slots 8 and 17 are copied straight from getJtsyl and
		// getTtmsyl.
		if (Functions.usesOwnQuoteData(stockVo)) {
			value = "";
			qz_Buy = NumberFormatter.formatCount(stockVo.getmFlowStockNum());
			values[5] = qz_Buy.length() >= 5 ? Functions.formatWithUnit(qz_Buy) : qz_Buy;
			values1[5] = 0xffd6ce23;

			value = PriceFormatter.formatNumber(stockVo.getmTotalStock());
			values[6] = value.length() >= 5 ? Functions.formatWithUnit(value) : value;
			values1[6] = 0xffd6ce23;

			values[7] = NumberFormatter.formatDecimal(stockVo.getmSyl(), 2);
			values1[7] = 0xffd7e3ec;

			values[8] = stockVo.getJtsyl();
			values1[8] = 0xffd7e3ec;

			values[17] = stockVo.getTtmsyl();
			values1[17] = 0xffd7e3ec;

			values[14] = circulationValue;
			values1[14] = 0xffd6ce23;

			values[15] = dy;
			values1[15] = 0xffd6ce23;

			values[16] = NumberFormatter.formatDecimal(stockVo.getmSjl(), 2);
			values1[16] = 0xffd7e3ec;
		} else {
			value = "";
			// Otherwise, share counts are the decoded k2[6] and k2[7], each multiplied by k2[2]
			// and shortened with formatWithUnit at five or more characters. Slots 7 and 16 format
			// api_data.syl and sjl to two decimals.
			qz_Buy = NumberFormatter.formatCount(PriceFormatter.decodeLong(k2[6]) * k2[2]);
			values[5] = qz_Buy.length() >= 5 ? Functions.formatWithUnit(qz_Buy) : qz_Buy;
			values1[5] = 0xffd6ce23;

			qz_Buy = PriceFormatter.formatNumber(PriceFormatter.decodeLong(k2[7]) * k2[2]);
			values[6] = qz_Buy.length() >= 5 ? Functions.formatWithUnit(qz_Buy) : qz_Buy;
			values1[6] = 0xffd6ce23;

			v = api_data.syl;
			if (v == 0) {
				values[7] = NumberFormatter.formatDecimal(v, 2);
			} else {
				values[7] = NumberFormatter.formatDecimal(v, 2);
			}
			values1[7] = 0xffd7e3ec;

			values[14] = circulationValue;
			values1[14] = 0xffd6ce23;

			values[15] = dy;
			values1[15] = 0xffd6ce23;

			v = api_data.sjl;
			if (v == 0) {
				values[16] = NumberFormatter.formatDecimal(v, 2);
			} else {
				values[16] = NumberFormatter.formatDecimal(v, 2);
			}
			values1[16] = 0xffd7e3ec;

			values[8] = stockVo.getJtsyl();
			values1[8] = 0xffd7e3ec;

			values[17] = stockVo.getTtmsyl();
			values1[17] = 0xffd7e3ec;
		}

		// These types show no market value or share capital
		if (StockClassifier.isType6Or3Or12(type) || StockClassifier.isExcludedCode(type, marketType) || StockClassifier.isType7To17(type)) {
			// This runs after both fill blocks, so for these types slots 5, 6, 14 and 15 always
			// end as "--", whichever source filled them. Moving it earlier would let the fills
			// overwrite it.
			values[14] = "--";
			values1[14] = 0xffd6ce23;

			values[15] = "--";
			values1[15] = 0xffd6ce23;

			values[5] = "--";
			values1[5] = 0xffd6ce23;

			values[6] = "--";
			values1[6] = 0xffd6ce23;
		}

		// This is applied last; slots 0, 2, 9, 11, 12 and 13 keep the colors set above under the
		// white face.
		LookFace zt2 = getLookFace();
		if (zt2 == LookFace.WHITE) {
			values1[1] = 0xff222222;
			values1[3] = 0xff222222;
			values1[4] = 0xff222222;
			values1[5] = 0xff222222;
			values1[6] = 0xff222222;
			values1[7] = 0xff222222;
			values1[8] = 0xff222222;
			values1[17] = 0xff222222;
			values1[14] = 0xff222222;
			values1[15] = 0xff222222;
			values1[16] = 0xff222222;
			values1[10] = 0xff222222;
		}
	}

	/**
	 * Both overrides delegate to RowHelper with this renderer passed in; formatValue is what turns
	 * an amount of five or more characters into the "亿" text.
	 */
	@Override
	public LookFace getLookFace() {
		return RowHelper.getLookFace(this);
	}

	@Override
	public String formatValue(String value) {
		return RowHelper.shiftDecimal(this, value);
	}
}
