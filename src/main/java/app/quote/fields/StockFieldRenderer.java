/*
 * Fills values and values1 for slots 0 to 16 of a stock quote panel from a StockVo, its 2939 array
 * k2 and the Api2955_4416 block. Type 12 and stocks flagged by hasBit5Vo go to RowHelper.fillRows
 * before any of this runs. Slot 8 is a text label chosen from bits of the stock status. The white
 * LookFace check at the end overrides many of the colors.
 */
package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockClassifier;

public class StockFieldRenderer implements RowFiller {
   @Override
   public void applyRows(StockVo stockVo, String[] rows, String[] values, int[] values1) {
      int type = stockVo.getType();
      // Type 12 and stocks flagged by hasBit5Vo go to the shared filler, and nothing below
      // is written.
      if (type == 12) {
		RowHelper.fillRows(this,stockVo,rows,values,values1);
         return;
      } else if (StockClassifier.hasBit5Vo(stockVo)) {
		RowHelper.fillRows(this,stockVo,rows,values,values1);
         return;
      }

      // k2 is read only after the early returns, so delegated stocks never touch the 2939 array
      // here.
      int[] k2 = stockVo.getmData2939();
      PriceFormatter.decodeLong(k2[6]);

      int decimalLength = stockVo.getmDecimalLen();
      int cp = stockVo.getCp();
      stockVo.getmLb();
      long sumVol = stockVo.getmVol();
      long outVol = stockVo.getmNpVol();
      stockVo.getmXsVol();

      int zde = stockVo.getmUp();
      int zdf = stockVo.getmDp();
      int xsjz = stockVo.getmJj();
      int getmOp = stockVo.getmOp();

      stockVo.getTtmsyl();
      stockVo.getJtsyl();

      stockVo.getZxj();
      int allPrice = stockVo.getmTotalAmount();
      StockVo.Api2955_4416 api_data = stockVo.getApi2955_4416Data();
      int stockStatus = stockVo.getmStockStatus();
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

      int v = 0;
      String value = "--";
      String qz_Buy = "--";
      String zx_Price = "--";
      String sLeft = "--";
      String sRight = "--";
      int color = 0xffd7e3ec;
      int color_value = 0xffd6ce23;

      zx_Price = PriceFormatter.formatPrice(k2[4], decimalLength);
      values[0] = zx_Price;
      values1[0] = PriceFormatter.priceColor(k2[4], cp);

      // Slot 1 shows zde minus zdf formatted against cp with a fixed color. Slots 0, 9 and 11 take
      // their colors from priceColor against cp.
      values[1] = PriceFormatter.formatChange(zde - zdf, cp);
      values1[1] = 0xffd7e3ec;

      values[2] = NumberFormatter.formatDecimal(api_data.wb, 2);
      values1[2] = NumberFormatter.wbColor(api_data.wb);

      value = PriceFormatter.formatNumber(sumVol);
      values[3] = value.length() >= 5 ? Functions.formatWithUnit(value) : value;
      color = 0xff52ffff;
      values1[3] = color;

      value = PriceFormatter.formatNumber(PriceFormatter.decodeLong(allPrice));
      // The suffix depends on string length: "1234" becomes "1234万", while "12345" goes through
      // formatValue and gets "亿".
      values[4] = value.length() >= 5 ? (formatValue(value) + "亿")
            : (value + "万");
      color_value = 0xffd6ce23;
      values1[4] = color_value;

      // Share counts are the decoded k2[6] and k2[7] multiplied by k2[2]; strings of five or more
      // characters go through formatWithUnit.
      qz_Buy = NumberFormatter.formatCount(PriceFormatter.decodeLong(k2[6]) * k2[2]);
      values[5] = qz_Buy.length() >= 5 ? Functions.formatWithUnit(qz_Buy) : qz_Buy;
      color_value = 0xffd6ce23;
      values1[5] = color_value;

      value = PriceFormatter.formatNumber(PriceFormatter.decodeLong(k2[7]) * k2[2]);
      values[6] = value.length() >= 5 ? Functions.formatWithUnit(value) : value;
      color_value = 0xffd6ce23;
      values1[6] = color_value;

      v = api_data.syl;
      if (v == 0) {
         values[7] = NumberFormatter.formatDecimal(v, 2);
      } else {
         values[7] = NumberFormatter.formatDecimal(v, 2);
      }
      color = 0xffd7e3ec;
      values1[7] = color;

      // The mask 0x0e keeps only bits 1 to 3. A result of 0 gives "社会公众", 2 gives "合格投资者", 4 gives
      // "合格机构", and any other result leaves the slot empty. For example, status 0x13 masks to
      // 0x02, and 0x01 masks to 0 because bit 0 is ignored.
      value = "";
      if ((stockStatus & 0x0e) == 0x0) {
         value = "社会公众";
      } else if ((stockStatus & 0x0e) == 0x2) {
         value = "合格投资者";
      } else if ((stockStatus & 0x0e) == 0x4) {
         value = "合格机构";
      }
      values[8] = value;
      color = 0xffd7e3ec;
      values1[8] = color;

      sRight = PriceFormatter.formatPrice(k2[5], decimalLength);
      values[9] = sRight;
      values1[9] = PriceFormatter.priceColor(k2[5], cp);

      sLeft = PriceFormatter.formatPrice(xsjz, decimalLength);
      values[10] = sLeft;
      values1[10] = 0xffd7e3ec;

      sLeft = PriceFormatter.formatPrice(getmOp, decimalLength);
      values[11] = sLeft;
      values1[11] = PriceFormatter.priceColor(getmOp, cp);

      // Slot 12 is sumVol minus outVol and slot 13 is outVol, each with a fixed color that the
      // white face leaves alone.
      sLeft = PriceFormatter.formatNumber(sumVol - outVol);
      values[12] = sLeft;
      values1[12] = 0xFFFF0000;

      sRight = NumberFormatter.formatCount(outVol);
      values[13] = sRight;
      values1[13] = 0xff4ca92a;

      // The two market-value strings from StockVo are copied into slots 14 and 15 unchanged.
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
      color = 0xffd7e3ec;
      values1[16] = color;

      // This is applied last so these colors win; slots 0, 2, 9, 11, 12 and 13 keep the colors set
      // above.
      LookFace zt = getLookFace();
      if (zt == LookFace.WHITE) {
         values1[1] = 0xff222222;
         values1[3] = 0xff222222;
         values1[4] = 0xff222222;
         values1[5] = 0xff222222;
         values1[6] = 0xff222222;
         values1[7] = 0xff222222;
         values1[8] = 0xff222222;
         values1[10] = 0xff222222;
         values1[14] = 0xff222222;
         values1[15] = 0xff222222;
         values1[16] = 0xff222222;
      }
   }

   /**
    * Both overrides delegate to RowHelper with this renderer passed in; formatValue builds the "亿"
    * amount text in slot 4.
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
