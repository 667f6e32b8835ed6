package com.android.dazhihui.ui.delegate.screen.threetrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The NEEQ menu's 定价申报行情 (12518) after a 定价卖出 of the stand-in's account 10004 above the last price, which stays
 * open: the stock's code entered, the open fixed-price declaration is listed.
 */
public class ThreeTradeDeclarationsTest extends TradeTestBase {
    public ThreeTradeDeclarationsTest() {
        super("10004", "444444");
    }

    @Test
    public void fixedPriceSellIsListedInPricedDeclarations() throws Exception {
        ThreeTradeMenu menu = ThreeTradeTest.menu(main);
        ThreeTradeTest.sell(menu, "定价卖出", "9.00");

        ThreeMarketTableNew quotes = ThreeTradeTest.open(menu, "定价申报行情", ThreeMarketTableNew.class);
        quotes.inputCodeEdit.setText("430047");
        quotes.inputCodeButton.performClick();
        for (int i = 0; i < 100 && quotes.table.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, quotes.table.getDataModel().size());
        List<String> row = Arrays.asList(quotes.table.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("诺思兰德", "卖出", "9.00", "500")));
    }
}
