package com.android.dazhihui.ui.delegate.screen.bravebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * Treasury reverse repo: the variety list (the quote server's 2990 list of Shanghai repo codes) opens the
 * lend screen for the code picked, which shows the code's order book and takes its buy-1 rate; the lend then shows in the repo screen's 查询 → 当日委托.
 */
public class BraveBexVarietyTest extends TradeTestBase {
    @Test
    public void pickedVarietyLendsAndShowsInTodaysOrders() throws Exception {
        BraveBexMain repo = open("国债逆回购", BraveBexMain.class);
        repo.findViewById(R.id.btn_variety).performClick();
        BraveBexTradingVariety variety = Robolectric.buildActivity(BraveBexTradingVariety.class,
                shadowOf(repo).getNextStartedActivity()).setup().get();
        View gc001 = null;
        for (int i = 0; i < 100 && gc001 == null; i++) {
            idle();
            gc001 = find(variety.getWindow().getDecorView(), "1天期");
        }
        assertTrue(texts(variety.getWindow().getDecorView()).contains("1.850")); // the annual rate, from the quote's price and decimals
        assertTrue(texts(variety.getWindow().getDecorView()).contains("5.068")); // 10万收益: 100000 * 1.850% / 365 for its 1 day
        Activity lend = click(variety, "1天期", TransactionLending.class);
        TextView rate = lend.findViewById(R.id.et_rate); // takes buy 1 of the code's order book, a rate near 1.850
        for (int i = 0; i < 100 && rate.getText().length() == 0; i++) idle();
        assertTrue(rate.getText().toString(), rate.getText().toString().matches("1\\.8\\d\\d"));
        assertEquals(rate.getText().toString(), ((TextView) lend.findViewById(R.id.tv_buy1_price)).getText().toString());
        TextView can = lend.findViewById(R.id.tv_can); // the units 11146 allows: the code picked reached the screen
        for (int i = 0; i < 100 && !can.getText().toString().startsWith("可借"); i++) idle();
        assertTrue(can.getText().toString(), can.getText().toString().matches("可借\\d+手"));
        ((TextView) lend.findViewById(R.id.et_rate)).setText("1.900");
        ((TextView) lend.findViewById(R.id.et_num)).setText("2");
        lend.findViewById(R.id.operate_btn).performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) lend.getFragmentManager().findFragmentByTag("");
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : lend.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.startsWith("委托请求提交成功"));

        repo.findViewById(R.id.btn_query).performClick();
        ShadowLooper.idleMainLooper();
        com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity orders =
                click(repo, "当日委托", com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity.class);
        app.trade.querymenu.CancelOrderFragment list = (app.trade.querymenu.CancelOrderFragment) orders.currentFragment;
        for (int i = 0; i < 100 && list.tableLayout.getDataModel().isEmpty(); i++) idle();
        java.util.List<String> row = Arrays.asList(list.tableLayout.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("GC001", "1.900", "2")));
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
    private static <T extends Activity> T click(Activity from, String item, Class<T> screen) {
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitFor(Activity screen, int id, String text) throws InterruptedException {
        TextView view = screen.findViewById(id);
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
    }

    private static View find(View view, String text) {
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
