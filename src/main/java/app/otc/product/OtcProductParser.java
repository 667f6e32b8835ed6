/*
 * Turns trade reply packets into OtcProductInfo objects and maps product period texts to state
 * constants and then to request codes. parseProducts reads every row of a multi-row reply, and
 * parseProduct reads a packet's top-level fields into one object. buildNetValueItems picks the
 * figure a product shows. getMarketType and getMarketCode chain stateFromText and stateToCode, so
 * a period text becomes a state constant and then a three-digit code string; all methods are
 * static and keep no state.
 */
package app.otc.product;

import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.screen.otc.model.OtcProductInfo;
import com.android.dazhihui.util.Functions;

import app.trade.protocol.TradePacket;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class OtcProductParser {
  /**
   * Builds one OtcProductInfo per row, in row order, and a packet with zero rows gives an empty
   * list. Each field is read by its key with getRowField, passed through Functions.safeString and
   * trimmed, so surrounding blanks never reach the model.
   */
  public static List<OtcProductInfo> parseProducts(TradePacket pack) {
    List<OtcProductInfo> result = new ArrayList();
    int count = pack.getRowCount();
    for (int i = 0; i < count; i++) {
      OtcProductInfo info = new OtcProductInfo();
      info.setField2363(Functions.safeString(pack.getRowField(i, "2363")).trim());
      info.setField6002(Functions.safeString(pack.getRowField(i, "6002")).trim());
      info.setField6003(Functions.safeString(pack.getRowField(i, "6003")).trim());
      info.setField1336(Functions.safeString(pack.getRowField(i, "1336")).trim());
      info.setField1043(Functions.safeString(pack.getRowField(i, "1043")).trim());
      info.setField2367(Functions.safeString(pack.getRowField(i, "2367")).trim());
      info.setField2368(Functions.safeString(pack.getRowField(i, "2368")).trim());
      info.setField2369(Functions.safeString(pack.getRowField(i, "2369")).trim());
      info.setField2370(Functions.safeString(pack.getRowField(i, "2370")).trim());
      info.setField2373(Functions.safeString(pack.getRowField(i, "2373")).trim());
      info.setField2352(Functions.safeString(pack.getRowField(i, "2352")).trim());
      info.setField1250(Functions.safeString(pack.getRowField(i, "1250")).trim());
      info.setField1094(Functions.safeString(pack.getRowField(i, "1094")).trim());
      info.setField2348(Functions.safeString(pack.getRowField(i, "2348")).trim());
      info.setField2350(Functions.safeString(pack.getRowField(i, "2350")).trim());
      // The detail setter is fed from the same key 2352 as setField2352 above, so both hold the
      // same text.
      info.setDetailField2352(Functions.safeString(pack.getRowField(i, "2352")).trim());
      info.setField2353(Functions.safeString(pack.getRowField(i, "2353")).trim());
      info.setField2354(Functions.safeString(pack.getRowField(i, "2354")).trim());
      info.setField2355(Functions.safeString(pack.getRowField(i, "2355")).trim());
      info.setField2356(Functions.safeString(pack.getRowField(i, "2356")).trim());
      info.setField2357(Functions.safeString(pack.getRowField(i, "2357")).trim());
      info.setField2358(Functions.safeString(pack.getRowField(i, "2358")).trim());
      info.setField2360(Functions.safeString(pack.getRowField(i, "2360")).trim());
      info.setField2362(Functions.safeString(pack.getRowField(i, "2362")).trim());
      info.setField1110(Functions.safeString(pack.getRowField(i, "1110")).trim());
      result.add(info);
    }
    return result;
  }

  /**
   * Reads the packet's top-level fields rather than rows and sets 17 of the 25 fields
   * parseProducts sets. 2350, 2354 to 2358, 2360 and 2362 are not set here, so a model from this
   * method holds only what OtcProductInfo starts with for those.
   */
  public static OtcProductInfo parseProduct(TradePacket pack) {
    OtcProductInfo info = new OtcProductInfo();
    info.setField2363(Functions.safeString(pack.getField("2363")).trim());
    info.setField6002(Functions.safeString(pack.getField("6002")).trim());
    info.setField6003(Functions.safeString(pack.getField("6003")).trim());
    info.setField1336(Functions.safeString(pack.getField("1336")).trim());
    info.setField1043(Functions.safeString(pack.getField("1043")).trim());
    info.setField2367(Functions.safeString(pack.getField("2367")).trim());
    info.setField2368(Functions.safeString(pack.getField("2368")).trim());
    info.setField2369(Functions.safeString(pack.getField("2369")).trim());
    info.setField2370(Functions.safeString(pack.getField("2370")).trim());
    info.setField2373(Functions.safeString(pack.getField("2373")).trim());
    info.setField2352(Functions.safeString(pack.getField("2352")).trim());
    info.setField1250(Functions.safeString(pack.getField("1250")).trim());
    info.setField1094(Functions.safeString(pack.getField("1094")).trim());
    info.setField2348(Functions.safeString(pack.getField("2348")).trim());
    info.setDetailField2352(Functions.safeString(pack.getField("2352")).trim());
    info.setField2353(Functions.safeString(pack.getField("2353")).trim());
    info.setField1110(Functions.safeString(pack.getField("1110")).trim());
    return info;
  }

  /**
   * Returns {shown value, label}. A non-empty net value wins: it must parse as a double and is
   * passed to NumberFormatter.format with 4, labelled 净值. Otherwise a non-empty expected yield is
   * used as it stands, labelled 预计年化收益率. When both are empty, both entries stay null.
   */
  public static String[] buildNetValueItems(OtcProductInfo model) {
    String[] profitItems = new String[2];
    String value;
    if (!TextUtils.isEmpty(model.getNetValue())) {
      value = NumberFormatter.format(Double.parseDouble(model.getNetValue()), 4);
      profitItems[0] = value;
      profitItems[1] = "净值";
    } else if (!TextUtils.isEmpty(model.getExpectedYield())) {
      value = model.getExpectedYield();
      profitItems[0] = value;
      profitItems[1] = "预计年化收益率";
    }
    return profitItems;
  }

  /**
   * The open and subscription periods (开放期, 申购期) give 16386. 认购期 and any other text give 16385, so
   * 16387 is never produced here. The argument must not be null, since a switch on a null String
   * throws, and getMarketType guards against that.
   */
  public static int stateFromText(String text) {
    switch (text) {
      case "开放期":
      case "申购期":
        return 16386;
      case "认购期":
      default:
        return 16385;
    }
  }

  /**
   * Maps 16385, 16386 and 16387 to "100", "101" and "102", and any other number falls back to
   * "100". Example: 申购期 becomes 16386 in stateFromText and then "101" here.
   */
  public static String stateToCode(int state) {
    switch (state) {
      case 16385:
        return "100";
      case 16386:
        return "101";
      case 16387:
        return "102";
      default:
        return "100";
    }
  }

  /** The product's period text (its business code, e.g. "申购期") as a state constant. */
  public static int getMarketType(String businessCode) {
    // A null code becomes the empty string, which hits stateFromText's default and yields 16385,
    // whose code is "100".
    return stateFromText(businessCode == null ? "" : businessCode);
  }

  /** The request code of a state constant, as stateToCode. */
  public static String getMarketCode(int state) {
    return stateToCode(state);
  }
}
