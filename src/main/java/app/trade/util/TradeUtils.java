/*
 * Static helpers for trade screens: today's date, a mapping of the sign values "2" and "3", and a
 * category check tied to one account type.
 */
package app.trade.util;

import android.text.TextUtils;

import app.util.FeatureSwitches;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeUtils {
  public static String todayDate() {
    Date curDate = new Date(System.currentTimeMillis());
    // Uses the device's default time zone, so "today" follows the device clock.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    return formatter.format(curDate);
  }

  /**
   * Maps "2" to "0" and "3" to "1"; null and any other value give "". These are the same two
   * inputs isBuyOrSellType accepts.
   */
  public static String toDirectionCode(String sign) {
    if (null == sign)
      return "";

    if (sign.equals("2")) {
      return "0";
    } else if (sign.equals("3")) {
      return "1";
    }

    return "";
  }

  public static boolean isBuyOrSellType(String type) {
    if (TextUtils.isEmpty(type)) {
      return false;
    }
    if (type.equals("2") || type.equals("3")) {
      return true;
    }
    return false;
  }

  public static boolean isSpecialType(String category) {
    // True only with account type 8653 and a category of 1, 101, 17 or 50. An empty category, a
    // null category or any other account type gives false.
    if (FeatureSwitches.getTradeAccountType() == 8653 &&
        !TextUtils.isEmpty(category)) {
      if (category.equals("1") ||
          category.equals("101") ||
          category.equals("17") ||
          category.equals("1") ||
          category.equals("101") ||
          category.equals("50")) {
        return true;
      }
    }

    return false;
  }
}
