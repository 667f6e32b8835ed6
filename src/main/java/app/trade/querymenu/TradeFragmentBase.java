/*
 * Holds one static title string that any class can read or set.
 */
package app.trade.querymenu;

public class TradeFragmentBase {
   public static String tradeTitle;
}
