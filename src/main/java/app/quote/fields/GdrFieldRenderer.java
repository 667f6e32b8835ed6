/*
 * Fills two parallel arrays for a CDR/GDR quote panel: values gets a display string and values1 an
 * ARGB color for each slot from 0 to 22. The data comes from the StockVo, its 2939 array k2, the
 * Api2955_4416 block, and the optional Stock3216Vo and Stock3217Vo. When rows is non-null and
 * either StockClassifier.hasBit0 is set or TradeConfig is in simple mode,
 * StockFieldFormatter.fillRow does all the work instead. A missing sub-object leaves its slots at
 * "--". The white LookFace check runs last and overrides many of the colors already written.
 */
package app.quote.fields;

import android.text.TextUtils;

import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.Stock3217Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.util.PriceFormatter;
import app.trade.protocol.TradeConfig;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import app.util.StockFieldFormatter;

/**
 * CDR / GDR 报价字段渲染
 */
public class GdrFieldRenderer implements RowFiller {
   @Override
   public void applyRows(StockVo stockVo, String[] rows, String[] values, int[] values1) {
      int[] k2 = stockVo.getmData2939();
      PriceFormatter.decodeLong(k2[6]);

      int decimalLength = stockVo.getmDecimalLen();
      int cp = stockVo.getCp();
      long sumVol = stockVo.getmVol();
      long outVol = stockVo.getmNpVol();

      int zde = stockVo.getmUp();
      int zdf = stockVo.getmDp();
      int xsjz = stockVo.getmJj();
      int getmOp = stockVo.getmOp();

      String sSyl = stockVo.getTtmsyl();
      String sTSyl = stockVo.getJtsyl();

      int allPrice = stockVo.getmTotalAmount();
      StockVo.Api2955_4416 api_data = stockVo.getApi2955_4416Data();

      long stockExtendedStatus = stockVo.getStockExtendedStatus();
      Stock3216Vo m3216Vo = stockVo.getmStock3216Vo();
      Stock3217Vo m3217Vo = stockVo.getStock3217Vo();

      String dy = stockVo.getTotalMarketValue();


      int v = 0;
      String value = "--";
      String qz_Buy = "--";
      String zx_Price = "--";
      String sLeft = "--";
      String sRight = "--";
      int color = 0xffd7e3ec;
      int color_value = 0xffd6ce23;
      // Both early exits need rows to be non-null; when rows is null, the full fill below runs
      // even if bit 0 is set or simple mode is on.
      if (rows != null && StockClassifier.hasBit0(stockExtendedStatus)) {
         StockFieldFormatter.fillRow(stockVo, rows, values, values1);
         return;
      }
      if (rows != null && TradeConfig.isSimpleMode()) {
         StockFieldFormatter.fillRow(stockVo, rows, values, values1);
         return;
      }

      // values and values1 must hold at least 23 entries, since slots up to 22 are written. The
      // two listed strings from formatPrice are shown as "--".
      zx_Price = PriceFormatter.formatPrice(k2[4], decimalLength);
      if ("99999.99".equals(zx_Price) || "9999.999".equals(zx_Price)) {
         zx_Price = "--";
      }
      values[0] = zx_Price;
      // priceColor compares the raw k2[4] with cp, so the color is kept even when the text has
      // been replaced by "--".
      values1[0] = PriceFormatter.priceColor(k2[4], cp);

      values[1] = PriceFormatter.formatChange(zde - zdf, cp);
      values1[1] = 0xffd7e3ec;

      values[2] = NumberFormatter.formatDecimal(api_data.wb, 2);
      values1[2] = NumberFormatter.wbColor(api_data.wb);

      value = PriceFormatter.formatNumber(sumVol);
      // Strings of five or more characters go through Functions.formatWithUnit. For example,
      // "1234" is shown as it is, while "12345" is passed on.
      values[3] = value.length() >= 5 ? Functions.formatWithUnit(value) : value;
      color = 0xff52ffff;
      values1[3] = color;

      value = PriceFormatter.formatNumber(PriceFormatter.decodeLong(allPrice));
      // The decoded total amount gets its suffix by string length: "1234" becomes "1234万", while
      // "12345" is first passed to formatValue and then gets "亿".
      values[4] = value.length() >= 5 ? (formatValue(value) + "亿")
            : (value + "万");
      color_value = 0xffd6ce23;
      values1[4] = color_value;

      if (m3216Vo != null) {
         // isCdr is tested first, so a stock that also passes isLtOrBit10Vo uses zlCDR. The 1L
         // factor makes the product with k2[2] a long multiplication, so it cannot overflow int.
         if (StockClassifier.isCdr(stockExtendedStatus)) {
            long zlADR = ((m3216Vo.zlCDR * 1L) * k2[2]);
            value = PriceFormatter.formatNumber(zlADR);
         } else if (StockClassifier.isLtOrBit10Vo(stockVo)) {
            long zlADR = ((m3216Vo.zlADR * 1L) * k2[2]);
            value = PriceFormatter.formatNumber(zlADR);
         } else {
            value = "--";
         }
      } else {
         value = "--";
      }
      values[5] = value.length() >= 5 ? Functions.formatWithUnit(value) : value;
      color_value = 0xffd6ce23;
      values1[5] = color_value;

      values[6] = dy;
      color_value = 0xffd6ce23;
      values1[6] = color_value;

      values[7] = sSyl;
      color = 0xffd7e3ec;
      values1[7] = color;

      v = api_data.sjl;
      if (v == 0) {
         values[8] = NumberFormatter.formatDecimal(v, 2);
      } else {
         values[8] = NumberFormatter.formatDecimal(v, 2);
      }
      color = 0xffd7e3ec;
      values1[8] = color;

      values[9] = m3217Vo != null ? m3217Vo.getZh() : "--";
      color = 0xffd7e3ec;
      values1[9] = color;

      String qz = "--";
      if (m3216Vo != null) {
         // The equality test for "--" must come before startsWith("-"), because "--" also starts
         // with a minus and would otherwise get the negative color. Every other string gets the
         // positive color.
         qz_Buy = m3216Vo.getyj();
         if (qz_Buy.equals("--")) {
            color = PriceFormatter.signColor(0);
         } else if (qz_Buy.startsWith("-")) {
            color = PriceFormatter.signColor(-1);
         } else {
            color = PriceFormatter.signColor(1);
         }
      } else {
         qz_Buy = "--";
         color = 0xffd7e3ec;
      }
      values[10] = qz_Buy;
      values1[10] = color;

      if (m3217Vo == null || TextUtils.isEmpty(m3217Vo.depositoryName)) {
         values[11] = "--";
      } else {
         values[11] = m3217Vo.depositoryName;
      }
      values1[11] = 0xffd7e3ec;

      sRight = PriceFormatter.formatPrice(k2[5], decimalLength);
      // k2[5] has its own pair of strings replaced by "--", while values1[12] is still derived
      // from the raw k2[5].
      if ("0.01".equals(sRight) || "0.001".equals(sRight)) {
         sRight = "--";
      }
      values[12] = sRight;
      values1[12] = PriceFormatter.priceColor(k2[5], cp);

      sLeft = PriceFormatter.formatPrice(xsjz, decimalLength);
      values[13] = sLeft;
      values1[13] = 0xffd7e3ec;

      sLeft = PriceFormatter.formatPrice(getmOp, decimalLength);
      values[14] = sLeft;
      values1[14] = PriceFormatter.priceColor(getmOp, cp);

      // Slot 15 shows sumVol minus outVol and slot 16 shows outVol itself, each with a fixed color
      // that the white face does not override.
      sLeft = PriceFormatter.formatNumber(sumVol - outVol);
      values[15] = sLeft;
      values1[15] = 0xFFFF0000;

      sRight = NumberFormatter.formatCount(outVol);
      values[16] = sRight;
      values1[16] = 0xff4ca92a;

      if (m3216Vo != null) {
         if (StockClassifier.isCdr(stockExtendedStatus)) {
            long data2 = m3216Vo.cdrAdd;
            // This makes the same CDR-first choice as slot 5, but cdrAdd is added to the share
            // count before multiplying by k2[2]. The sum is already long, so the product is long
            // too.
            long zlADR = ((m3216Vo.zlCDR * 1L) + data2) * k2[2];
            String value1 = PriceFormatter.formatNumber(zlADR);
            qz_Buy = value1.length() >= 5 ? Functions.formatWithUnit(value1) : value1;
         } else if (StockClassifier.isLtOrBit10Vo(stockVo)) {
            long data2 = m3216Vo.cdrAdd;
            long zlADR = (((m3216Vo.zlADR * 1L) + data2) * k2[2]);
            String value2 = PriceFormatter.formatNumber(zlADR);
            qz_Buy = value2.length() >= 5 ? Functions.formatWithUnit(value2) : value2;
         } else {
            qz_Buy = "--";
         }
      } else {
         qz_Buy = "--";
      }
      values[17] = qz_Buy;
      values1[17] = 0xffd7e3ec;

      v = api_data.syl;
      if (v == 0) {
         values[18] = NumberFormatter.formatDecimal(v, 2);
      } else {
         values[18] = NumberFormatter.formatDecimal(v, 2);
      }
      values1[18] = 0xffd7e3ec;

      values[19] = sTSyl;
      values1[19] = 0xffd7e3ec;

      // Only isCdr decides the label; every other stock that reaches this line is labelled "GDR".
      values[20] = StockClassifier.isCdr(stockExtendedStatus) ? "CDR" : "GDR";
      values1[20] = 0xffd7e3ec;

      qz = "--";
      color = 0xffd7e3ec;
      if (m3216Vo != null) {
         qz = m3216Vo.getzsj();
      }
      values[21] = qz;
      values1[21] = color;

      // Slot 22 repeats the sign coloring of slot 10 for getyjl; without m3216Vo it stays "--"
      // with the default color.
      qz_Buy = "--";
      color = 0xffd7e3ec;
      if (m3216Vo != null) {
         qz_Buy = m3216Vo.getyjl();
         if (qz_Buy.equals("--")) {
            color = PriceFormatter.signColor(0);
         } else if (qz_Buy.startsWith("-")) {
            color = PriceFormatter.signColor(-1);
         } else {
            color = PriceFormatter.signColor(1);
         }
      }
      values[22] = qz_Buy;
      values1[22] = color;

      // This runs last so it overrides the colors set above. Slots 0, 2, 10, 12, 14, 15, 16 and 22
      // keep their price-based, ratio-based, sign-based or fixed colors under the white face.
      LookFace zt = getLookFace();
      if (zt == LookFace.WHITE) {
         values1[1] = 0xff222222;
         values1[3] = 0xff222222;
         values1[4] = 0xff222222;
         values1[5] = 0xff222222;
         values1[6] = 0xff222222;
         values1[7] = 0xff222222;
         values1[8] = 0xff222222;
         values1[9] = 0xff222222;
         values1[11] = 0xff222222;
         values1[13] = 0xff222222;
         values1[17] = 0xff222222;
         values1[18] = 0xff222222;
         values1[19] = 0xff222222;
         values1[20] = 0xff222222;
         values1[21] = 0xff222222;
      }
   }

   /**
    * The theme lookup comes from RowHelper with this renderer passed in; applyRows reads it once,
    * at the end.
    */
   @Override
   public LookFace getLookFace() {
      return RowHelper.getLookFace(this);
   }

   /**
    * applyRows calls this for amounts of five or more characters before appending "亿";
    * RowHelper.shiftDecimal produces the result.
    */
   @Override
   public String formatValue(String value) {
      return RowHelper.shiftDecimal(this, value);
   }
}
