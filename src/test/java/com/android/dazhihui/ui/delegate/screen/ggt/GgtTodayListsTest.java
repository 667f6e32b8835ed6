package com.android.dazhihui.ui.delegate.screen.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The HK-connect menu's 当日委托 (12658), 当日成交 (12660) and 资金股份 (12654, under the columns the login's dictionary gives
 * 12655) after a buy of the stand-in's account 10004 above the last price, which deals at once (the buy as GgtOrderQueryTest
 * places it).
 */
public class GgtTodayListsTest extends TradeTestBase {
    public GgtTodayListsTest() {
        super("10004", "444444");
    }

    @Test
    public void stockBoughtAboveTheLastPriceIsListedInTodaysOrdersDealsAndHoldings() throws Exception {
        GgtTradeMenu hk = GgtOrderQueryTest.click(main, "港股通", GgtTradeMenu.class);
        GgtOrderQueryTest.buy(hk, "390");

        List<String> order = firstRow(open(hk, "15.当日委托"));
        assertTrue(order.toString(), order.containsAll(Arrays.asList("腾讯控股", "买入", "390", "100", "已成交")));
        List<String> deal = firstRow(open(hk, "16.当日成交"));
        assertTrue(deal.toString(), deal.containsAll(Arrays.asList("腾讯控股", "买入", "100")));
        List<String> held = firstRow(open(hk, "4.资金股份"));
        assertTrue(held.toString(), held.containsAll(Arrays.asList("腾讯控股", "00700", "100")));
    }

    /**
     * 港股通 → 7.交割单查询 (12676) lists the buy's fill, 10.沪港通标的证券 (12778) the Shanghai link's HK stocks and 深港通交易 →
     * 10.深港通标的证券 the Shenzhen link's.
     */
    @Test
    public void deliveriesAndEachLinksStocksAreListed() throws Exception {
        GgtTradeMenu hk = GgtOrderQueryTest.click(main, "港股通", GgtTradeMenu.class);
        GgtOrderQueryTest.buy(hk, "390");

        List<String> deal = rows(open(hk, "7.交割单查询")).get(0);
        assertTrue(deal.toString(), deal.containsAll(Arrays.asList("腾讯控股", "证券买入", "100")));
        String sh = rows(open(hk, "10.沪港通标的证券")).toString();
        assertTrue(sh, sh.contains("腾讯控股") && sh.contains("示例港股二") && !sh.contains("示例港股三"));
        List<List<String>> sz = rows(open(GgtOrderQueryTest.click(main, "深港通交易", GgtTradeMenu.class), "10.深港通标的证券"));
        assertEquals(1, sz.size());
        assertTrue(sz.toString(), sz.get(0).contains("示例港股三"));
    }

    /** Clicks the menu's row of that text (scrolled to, as the list holds more rows than a screen) and builds its screen. */
    static GgtQuiryActivity open(GgtTradeMenu hk, String item) {
        ListView list = findList(hk.getWindow().getDecorView());
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (hasText(row, item)) {
                list.performItemClick(row, p, list.getItemIdAtPosition(p));
                ShadowLooper.idleMainLooper();
                Intent intent = shadowOf(hk).getNextStartedActivity();
                assertEquals(GgtQuiryActivity.class.getName(), intent.getComponent().getClassName());
                return Robolectric.buildActivity(GgtQuiryActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** The only row of the query screen's table, once the stand-in has answered. */
    static List<String> firstRow(GgtQuiryActivity screen) throws InterruptedException {
        List<List<String>> rows = rows(screen);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** The rows of the query screen's table, once the stand-in has answered. */
    private static List<List<String>> rows(GgtQuiryActivity screen) throws InterruptedException {
        TableLayoutGroup table = null;
        for (int i = 0; i < 100 && (table == null || table.getDataModel().isEmpty()); i++) {
            idle();
            if (screen.currentFragment != null) table = ((app.trade.protocol.ui.BaseTableFragment) screen.currentFragment).tableLayout;
        }
        List<List<String>> rows = new java.util.ArrayList<>();
        for (TableLayoutGroup.RowModel row : table.getDataModel()) rows.add(Arrays.asList(row.values));
        return rows;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
