/*
 * Drives a NEEQ confirmation sell through the app's own screens and checks that the open order it
 * leaves is listed for cancelling. The test opens the trade menu's 股转交易 row and, from that menu,
 * opens the 成交确认卖出 form. It waits for the entered code to resolve to 诺思兰德, fills the price,
 * quantity, deal number, seat and account fields, and confirms the order. It then waits for the
 * answer dialog, opens 委托撤单 from the same menu and reads its table. The helpers `open` and `find`
 * locate menu entries by their visible text.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * NEEQ deal confirmation: the 股转交易 menu's 成交确认卖出, a confirmation sell of a NEEQ stock the stand-in's
 * account 10004 holds (with the agreed deal's number, the other side's seat and shareholder account), then listed by
 * 委托撤单 while open.
 */
public class OrderConfirmEntrustTest extends TradeTestBase {
    public OrderConfirmEntrustTest() {
        super("10004", "444444");
    }

    @Test
    public void confirmationSellIsListedForCancel() throws Exception {
        // The found view is only the row's text, so the loop below climbs until its parent is the
        // ListView, which yields the row itself.
        View item = find(main.getWindow().getDecorView(), "股转交易");
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        int position = list.getPositionForView(item);
        // Passing the row's own position and id is what a real tap on the list would deliver to
        // the item listener.
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        // The menu is built from the intent the main screen just started, so the click above must
        // come first.
        ThreeTradeMenu menu = Robolectric.buildActivity(ThreeTradeMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();

        OrderConfirmEntrust sell = Robolectric.buildActivity(OrderConfirmEntrust.class, open(menu, "成交确认卖出", OrderConfirmEntrust.class)).setup().get();
        com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView code = sell.findViewById(R.id.fuzzy_query_code);
        code.getmEtCode().setText("430047");
        // The name arrives only after the looper's clock moves on, so each round advances it 100
        // ms, up to 10 s in all.
        for (int i = 0; i < 100 && !"诺思兰德".equals(code.getStockName()); i++) {
            idle();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Asserting after the loop gives a readable failure if the name never arrived.
        assertEquals("诺思兰德", code.getStockName());
        ((TextView) sell.findViewById(R.id.trade_price_text)).setText("9.00");
        ((TextView) sell.findViewById(R.id.stock_operate_et)).setText("500");
        ((TextView) sell.findViewById(R.id.contract_num_et)).setText("000123");
        ((TextView) sell.findViewById(R.id.xiwei_et)).setText("002001");
        ((TextView) sell.findViewById(R.id.account_et)).setText("0900000009");
        sell.findViewById(R.id.operate_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The confirm dialog is shown on the main looper, so it is looked up only after the idle
        // above.
        BaseDialog confirm = (BaseDialog) sell.getFragmentManager().findFragmentByTag("");
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        // The answer is the first dialog other than the confirm one whose text is set, polled over
        // up to 100 idle rounds.
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : sell.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.startsWith("委托请求提交成功。合同号为："));

        ThreeTradeFragmentActivity cancel = Robolectric.buildActivity(ThreeTradeFragmentActivity.class,
                open(menu, "委托撤单", ThreeTradeFragmentActivity.class)).setup().get();
        TableLayoutGroup table = ((app.trade.protocol.ui.BaseTableFragment) cancel.currentFragment).tableLayout;
        // An empty table means the query has not been answered yet.
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, table.getDataModel().size());
        // `containsAll` checks the values in any column order.
        List<String> row = Arrays.asList(table.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("诺思兰德", "卖出", "9.00", "500")));
    }

    /** Clicks the NEEQ menu's entry of that name; the intent it sends, which must open that screen. */
    private static Intent open(ThreeTradeMenu menu, String name, Class<?> screen) {
        // Labels are often not clickable themselves, so the walk continues up to the nearest
        // ancestor that has a click listener.
        View entry = find(menu.getWindow().getDecorView(), name);
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Checking the target class makes a click on the wrong entry fail here, with both class
        // names in the message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View find(View view, String text) {
        // `contentEquals` compares characters, so styled text also matches. The search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        // Returns null when no view in the subtree shows that text.
        return null;
    }
}
