package com.android.dazhihui.ui.delegate.screen.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.ggtnew.GgtEntrustNew;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * An investor with both HK-connect links' accounts (the stand-in's account 10050, holding 02661 on the Shanghai link and
 * 01877 on the Shenzhen link): the trade menu's 深港通交易 → 资金股份 lists the Shenzhen-link holding alone.
 */
public class GgtLinkHoldingsTest extends TradeTestBase {
    public GgtLinkHoldingsTest() {
        super("10050", "505050");
    }

    @Test
    public void shenzhenLinkHoldingsAreListed() throws Exception {
        GgtTradeMenu sz = GgtOrderQueryTest.click(main, "深港通交易", GgtTradeMenu.class);
        GgtQuiryActivity held = GgtTodayListsTest.open(sz, "4.资金股份");
        TableLayoutGroup table = null;
        for (int i = 0; i < 100 && (table == null || table.getDataModel().isEmpty()); i++) {
            idle();
            if (held.currentFragment != null) table = ((app.trade.protocol.ui.BaseTableFragment) held.currentFragment).tableLayout;
        }
        for (int i = 0; i < 10; i++) idle();
        assertEquals(1, table.getDataModel().size());
        assertTrue(Arrays.asList(table.getDataModel().get(0).values).contains("01877"));
    }

    /**
     * 港股通: a buy of 腾讯控股 under its last price (382.538) stays open; 3.撤单 (12656) lists it and its row's 撤单 (12652) takes it
     * off the list, 当日委托 shows it cancelled and 资金股份's 可用资金 is the 200000.00 held before.
     */
    @Test
    public void openBuyIsCancelledFromTheCancelList() throws Exception {
        GgtTradeMenu hk = GgtOrderQueryTest.click(main, "港股通", GgtTradeMenu.class);
        GgtOrderQueryTest.buy(hk, "370");
        GgtQuiryActivity cancel = GgtTodayListsTest.open(hk, "3.撤单");
        assertTrue(GgtTodayListsTest.firstRow(cancel).containsAll(Arrays.asList("腾讯控股", "370", "100")));
        TableLayoutGroup table = ((app.trade.protocol.ui.BaseTableFragment) cancel.currentFragment).tableLayout;
        tap(table, 30, table.headerHeight + table.rowHeight * 0.5f);
        ShadowLooper.idleMainLooper();
        confirmAndAwaitAnswer(cancel).confirmButton.performClick();
        for (int i = 0; i < 100 && !table.getDataModel().isEmpty(); i++) idle();
        assertEquals(0, table.getDataModel().size());
        assertTrue(GgtTodayListsTest.firstRow(GgtTodayListsTest.open(hk, "15.当日委托")).contains("已撤单"));
        assertTrue(GgtTodayListsTest.firstRow(GgtTodayListsTest.open(hk, "4.资金股份")).contains("200000.00"));
    }

    /** 港股通 → 卖出 of 02661 at a price: 可卖 gives the 3000 shares held, not what the cash would buy. */
    @Test
    public void sellFormOffersTheSharesHeld() throws Exception {
        GgtEntrust sell = GgtOrderQueryTest.click(GgtOrderQueryTest.click(main, "港股通", GgtTradeMenu.class), "2.卖出", GgtEntrust.class);
        for (int i = 0; i < 40; i++) idle();
        ((TextView) sell.findViewById(R.id.ggt_et_code)).setText("02661");
        for (int i = 0; i < 100 && !"示例港股二".contentEquals(((TextView) sell.findViewById(R.id.ggt_tv_name)).getText()); i++) idle();
        ((TextView) sell.findViewById(R.id.et_price)).setText("9.150");
        GgtEntrustNew form = GgtOrderQueryTest.entrust(sell.getSupportFragmentManager().getFragments());
        for (int i = 0; i < 100 && !form.availableText.getText().toString().matches("可卖\\d+股"); i++) idle();
        assertEquals("可卖3000股", form.availableText.getText().toString());
    }
}
