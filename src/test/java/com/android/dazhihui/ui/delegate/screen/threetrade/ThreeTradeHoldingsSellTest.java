package com.android.dazhihui.ui.delegate.screen.threetrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.trade.ipo.EntrustFragment2;

/**
 * The NEEQ menu's 持仓查询 in its list display (委托撤单's header switches it): a holding's quick menu 卖出 opens the sell
 * form with the stock, and the sell goes through (a class of its own: the tests of one class share the first one's
 * trade stand-in, whose shares this sell holds).
 */
public class ThreeTradeHoldingsSellTest extends TradeTestBase {
    public ThreeTradeHoldingsSellTest() {
        super("10004", "444444");
    }

    @Test
    public void sellFromPositionQuery() throws Exception {
        ThreeTradeMenu menu = ThreeTradeTest.menu(main);
        ThreeTradeTest.open(menu, "委托撤单").header.findViewWithTag(3).performClick();
        NewThreeMarketCaptialHoldActivity holdings = ThreeTradeTest.open(menu, "持仓查询", NewThreeMarketCaptialHoldActivity.class);
        for (int i = 0; i < 100 && holdings.tableLayout.getDataModel().isEmpty(); i++) idle();
        tap(holdings.tableLayout, 100, holdings.tableLayout.getHeaderHeight() + 20);
        holdings.quickPopup.getContentView().findViewById(R.id.tv_sell).performClick();
        ThreeTradeFragmentActivity sell = Robolectric.buildActivity(ThreeTradeFragmentActivity.class, shadowOf(holdings).getNextStartedActivity()).setup().get();
        EntrustFragment2 form = (EntrustFragment2) sell.currentFragment;
        for (int i = 0; i < 100 && !"1000".contentEquals(form.canNumValueView.getText()); i++) idle();
        assertEquals("诺思兰德", form.stockCodeQuery.getStockName());
        assertNull(sell.getFragmentManager().findFragmentByTag("")); // no dialog stands over the form
        form.priceEdit.setText("9.00");
        tap(form.volumeEdit, 10, 10);
        press(form.keyboardHelper.keyboardView, "5", "0", "0", "完成");
        form.operateButton.performClick();
        idle();
        String answer = confirmAndAwaitAnswer(sell).contentText;
        assertTrue(answer, answer.startsWith("委托请求提交成功。合同号为："));
    }
}
