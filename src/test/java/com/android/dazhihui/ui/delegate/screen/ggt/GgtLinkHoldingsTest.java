package com.android.dazhihui.ui.delegate.screen.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Arrays;

import org.junit.Test;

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
}
