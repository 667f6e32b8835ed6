/*
 * Tests block-trade intention orders in the shared trade session. The buy test opens the
 * block-trade menu from the trade menu and fills the entrust form, typing the quantity on the
 * form's own keyboard. It then confirms and checks the declaration in the quotes list. The sell
 * test builds a reply that carries an alert and a declaration, passes it to showConfirmDialog, and
 * confirms. click reaches a menu item by its text, scrolling the list when the item is not laid
 * out, and builds the activity started from the intent. Success is read from the BaseDialog that
 * appears after the confirm dialog.
 */
package com.android.dazhihui.ui.delegate.screen.blockTrade;

import com.android.dazhihui.ui.delegate.TradeTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * Block trade: the trade menu's 大宗交易 (permission signed in the stand-in's account data) opens the
 * block-trade menu; an intention buy (22152), its quantity typed on the form's keyboard, is declared and shows in 大宗行情查询 (12074).
 */
public class BlockTradeTest extends TradeTestBase {
    @Test
    public void intentionBuyIsDeclaredAndListedInBlockQuotes() throws Exception {
        BlockTradeActivity block = open("大宗交易", BlockTradeActivity.class);
        BlockTradeEntrust buy = click(block, "意向买入", BlockTradeEntrust.class);
        buy.fuzzyQueryView.getmEtCode().setText("600000");
        // Waits for the code lookup to fill in the stock name, so the form holds a resolved stock
        // before the price is entered.
        for (int i = 0; i < 100 && !"浦发银行".equals(buy.fuzzyQueryView.getStockName()); i++) idle();
        buy.priceEdit.setText("10.20");
        tap(buy.quantityEdit, 10, 10); // the quantity on the form's own keyboard
        // Typing 3 and then 000 makes the quantity 3000, which the quotes row must show.
        press(buy.quantityKeyboard.keyboardView, "3", "000", "完成");
        buy.contactEdit.setText("张三");
        buy.phoneEdit.setText("13800000000");
        buy.confirmButton.performClick();
        // One looper run lets the confirm dialog be added before it is looked up by its empty tag.
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) buy.getFragmentManager().findFragmentByTag("");
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        // The success dialog is any BaseDialog other than the confirm one; polling up to 100
        // rounds covers the round trip to the server.
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : buy.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm) done = (BaseDialog) f;
            }
        }
        // The server assigns the contract number, so the test only checks that it is digits.
        assertTrue(done.contentText, done.contentText.matches("委托请求提交成功。合同号为：\\d+"));

        Activity quotes = click(block, "大宗行情查询", com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity.class);
        app.margin.contract.MarginContractScreen list = (app.margin.contract.MarginContractScreen)
                ((com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity) quotes).currentFragment;
        // Waits until the table has data, then checks that the first row's values include the
        // order's fields, in any order.
        for (int i = 0; i < 100 && list.tableLayout.getDataModel().isEmpty(); i++) idle();
        java.util.List<String> row = Arrays.asList(list.tableLayout.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("浦发银行", "买入", "10.20", "3000", "张三")));
    }

    @Test
    public void intentionSellConfirmedAfterTheServersAlertIsDeclared() throws Exception {
        BlockTradeActivity block = open("大宗交易", BlockTradeActivity.class);
        BlockTradeEntrust sell = click(block, "意向卖出", BlockTradeEntrust.class);
        java.util.HashMap<String, String> order = new java.util.HashMap<>(); // the declaration the alert came back with
        // The business code is taken from the form itself, so the reply matches this screen.
        order.put("1026", sell.bizCode);
        order.put("1036", "600000");
        order.put("1041", "10.20");
        order.put("1040", "1000");
        order.put("2325", "张三");
        order.put("1024", "13800000000");
        com.android.dazhihui.ui.model.trade.EntrustBean reply = new com.android.dazhihui.ui.model.trade.EntrustBean();
        reply.setStr1208("该证券为大宗交易意向申报，是否继续？");
        reply.setExtraData(order);
        // The built reply makes the screen show its alert text and keep the declaration to send
        // when the alert is confirmed.
        sell.showConfirmDialog(reply);
        ShadowLooper.idleMainLooper();
        BaseDialog alert = (BaseDialog) sell.getFragmentManager().findFragmentByTag("");
        alert.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : sell.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != alert) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.matches("委托请求提交成功。合同号为：\\d+"));
    }

    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Clicks the trade menu's item of that name and builds the screen it starts, which must be of that class. */
    private <T extends Activity> T open(String item, Class<T> screen) throws InterruptedException {
        return click(main, item, screen);
    }

    /** Clicks the list item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T click(Activity from, String item, Class<T> screen) throws InterruptedException {
        View row = find(from.getWindow().getDecorView(), item);
        if (row == null) { // below the rows shown: the user scrolls the menu down to it
            android.widget.ListView menu = from.findViewById(com.android.dazhihui.R.id.list_block_trade);
            // Selects the last position, then measures and lays out the list at its current size,
            // so it creates the rows at the end and find can reach them.
            menu.setSelection(menu.getCount() - 1);
            menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(menu.getHeight(), View.MeasureSpec.EXACTLY));
            menu.layout(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
            row = find(menu, item);
        }
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (int i = 0; i < 100 && intent == null; i++) { // 大宗交易 asks the server for the permission (12376) first
            idle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitFor(Activity screen, int id, String text) throws InterruptedException {
        TextView view = screen.findViewById(id);
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
    }

    private static View find(View view, String text) {
        // A depth-first search for the first TextView whose text is exactly this string; hidden
        // views are searched too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
