package com.android.dazhihui.ui.delegate.screen.threetrade;

import static org.junit.Assert.assertTrue;

import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The NEEQ menu's 当日委托 (12598) and 成交查询 (12622) after a limit sell of the stand-in's account 10004 at the last
 * price, which deals at once (the sell as ThreeTradeTest places it).
 */
public class ThreeTradeTodayListsTest extends TradeTestBase {
    public ThreeTradeTodayListsTest() {
        super("10004", "444444");
    }

    @Test
    public void sellAtTheLastPriceIsListedInTodaysOrdersAndDeals() throws Exception {
        ThreeTradeMenu menu = ThreeTradeTest.menu(main);
        ThreeTradeTest.sell(menu, "8.50");

        List<String> order = ThreeTradeTest.firstRow(ThreeTradeTest.open(menu, "当日委托"));
        assertTrue(order.toString(), order.containsAll(Arrays.asList("诺思兰德", "卖出", "8.50", "500", "已成交")));
        List<String> deal = ThreeTradeTest.firstRow(ThreeTradeTest.open(menu, "成交查询"));
        assertTrue(deal.toString(), deal.containsAll(Arrays.asList("诺思兰德", "卖出", "500")));
    }
}
