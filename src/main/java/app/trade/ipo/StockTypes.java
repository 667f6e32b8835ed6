/*
 * STOCK_TYPE_NAMES and STOCK_TYPE_CODES are parallel: the name at index i pairs with the code at
 * index i, from "1" to "8".
 */
package app.trade.ipo;

public class StockTypes {

    public static final String[] STOCK_TYPE_NAMES = new String[]{"无限售流通股", "首发后个人类限售股", "股权激励限售股", "首发后机构类限售股", "高管锁定股", "首发前个人类限售股", "首发前机构类限售股", "非流通股"};
    public static final String[] STOCK_TYPE_CODES = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};
}
