package com.android.dazhihui.ui.delegate.screen.threetrade;

import static org.junit.Assert.assertTrue;

import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The NEEQ menu's other queries after a limit sell of the stand-in's account 10004 at the last price, which deals
 * at once: 历史查询 (22090), 交割单 (22094), 可交易证券查询 (22026), 投资者信息查询 (22084) and 投资者可交易市场 (22086) list
 * the sell, the NEEQ stock and the account (the stand-in's sessions outlive a test: one sell a class).
 */
public class ThreeTradeQueriesTest extends TradeTestBase {
    public ThreeTradeQueriesTest() {
        super("10004", "444444");
    }

    @Test
    public void queriesListTheDealAndTheAccount() throws Exception {
        ThreeTradeMenu menu = ThreeTradeTest.menu(main);
        ThreeTradeTest.sell(menu, "8.50");

        List<String> history = cells(ThreeTradeTest.open(menu, "历史查询", ThreeTradeTabFragmentActivity.class));
        assertTrue(history.toString(), history.containsAll(Arrays.asList("诺思兰德", "卖出", "8.50", "500", "已成交")));
        List<String> slip = cells(ThreeTradeTest.open(menu, "交割单"));
        assertTrue(slip.toString(), slip.containsAll(Arrays.asList("证券卖出", "诺思兰德", "500", "4250.00")));
        List<String> stocks = cells(ThreeTradeTest.open(menu, "可交易证券查询"));
        assertTrue(stocks.toString(), stocks.containsAll(Arrays.asList("诺思兰德", "8.50")));
        List<String> investor = cells(ThreeTradeTest.open(menu, "投资者信息查询"));
        assertTrue(investor.toString(), investor.containsAll(Arrays.asList("0900000004", "赵六", "10004")));
        List<String> markets = cells(ThreeTradeTest.open(menu, "投资者可交易市场"));
        assertTrue(markets.toString(), markets.containsAll(Arrays.asList("沪港通", "H100000004", "股转A", "0900000004")));
    }

    /** The cells of every row of the list screen, once the stand-in has answered. */
    private static List<String> cells(TradeBaseFragmentActivity screen) throws InterruptedException {
        TableLayoutGroup table = ((app.trade.protocol.ui.BaseTableFragment) screen.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        List<String> cells = new ArrayList<>();
        for (TableLayoutGroup.RowModel row : table.getDataModel()) cells.addAll(Arrays.asList(row.values));
        return cells;
    }
}
