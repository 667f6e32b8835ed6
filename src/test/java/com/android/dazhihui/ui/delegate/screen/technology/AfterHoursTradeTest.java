package com.android.dazhihui.ui.delegate.screen.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.delegate.screen.specialstock.SpecialStockManagerActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;
import app.trade.querymenu.CancelOrderFragment;
import app.trade.querymenu.TradeQueryMenuFragment;
import d.b.a.v.b.d.entrust.TradeEntrustFragment;

/**
 * STAR after-hours fixed-price trading: the trade menu's 特别股票管理 → 科创板盘后交易; the code fills the price box
 * with the last price in two decimals, a buy at it fills and the sell side can sell it.
 */
public class AfterHoursTradeTest extends TradeTestBase {
    @Test
    public void afterHoursBuyFillsAndCanBeSold() throws Exception {
        TechnologyCommonStock screen = afterHoursScreen();
        BaseDialog answer = buy(screen, "45.00");
        assertTrue(answer.contentText, answer.contentText.matches("委托请求提交成功。合同号为：\\d+"));

        screen.tabViews[1].performClick(); // 卖出
        idle();
        TradeEntrustFragment sell = (TradeEntrustFragment) screen.currentFragment;
        sell.stockQueryView.getmEtCode().setText("688999");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !"可卖200股".equals(sell.availableText.getText().toString()); i++) idle();
        assertEquals("可卖200股", sell.availableText.getText().toString()); // the shares just bought
    }

    /** An open after-hours buy is listed by the 撤单 tab (22064) and cancelled from its row (22068); 查询's 当日委托 shows it cancelled. */
    @Test
    public void openAfterHoursOrderIsCancelledAndQueried() throws Exception {
        TechnologyCommonStock screen = afterHoursScreen();
        BaseDialog placed = buy(screen, "44.00"); // under the last price (45.00): stays open

        screen.tabViews[2].performClick(); // 撤单
        idle();
        CancelOrderFragment cancel = (CancelOrderFragment) screen.currentFragment;
        for (int i = 0; i < 100 && cancel.tableLayout.getDataModel().isEmpty(); i++) idle();
        assertEquals("示例科创", cancel.tableLayout.getDataModel().get(0).values[0]);
        long t = SystemClock.uptimeMillis();
        float y = cancel.tableLayout.headerHeight + cancel.tableLayout.rowHeight * 0.5f;
        cancel.tableLayout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, y, 0));
        cancel.tableLayout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 30, y, 0));
        BaseDialog ask = dialog(screen, placed);
        assertEquals("是否撤单？", ask.titleText);
        ask.confirmButton.performClick();
        dialog(screen, ask);

        screen.tabViews[3].performClick(); // 查询
        idle();
        TradeQueryMenuFragment menu = (TradeQueryMenuFragment) screen.currentFragment;
        View row = menu.listView.getAdapter().getView(0, null, menu.listView);
        assertEquals("当日委托", ((TextView) row.findViewById(R.id.child_tv)).getText().toString());
        menu.listView.performItemClick(row, 0, 0);
        TradeQueryActivity list = Robolectric.buildActivity(TradeQueryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        CancelOrderFragment table = (CancelOrderFragment) list.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        String shown = java.util.Arrays.toString(table.tableLayout.getDataModel().get(0).values);
        assertTrue(shown, shown.contains("示例科创") && shown.contains("已撤单"));
    }

    /** 示例芯片 (688777) from 120.10 to 122.36: the quote box signs its change once, and a STAR stock's limits are ±20% of 120.10. */
    @Test
    public void quoteBoxShowsTheChangeOnceAndTheStarLimits() throws Exception {
        TradeEntrustFragment buy = (TradeEntrustFragment) afterHoursScreen().currentFragment;
        buy.stockQueryView.getmEtCode().setText("688777");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        TechnologyMarketView box = buy.technologyMarketView;
        for (int i = 0; i < 100 && "--".contentEquals(box.ratioView.getText()); i++) idle();
        assertEquals("+2.26", box.gainView.getText().toString());
        assertEquals("+1.88%", box.ratioView.getText().toString());
        assertEquals("144.12", buy.limitUpText.getText().toString());
        assertEquals("96.08", buy.limitDownText.getText().toString());
    }

    /** A configuration change the screen handles itself (setupViews again) keeps the price refresh thread running. */
    @Test
    public void configurationChangeKeepsThePriceRefreshRunning() throws Exception {
        TradeEntrustFragment buy = (TradeEntrustFragment) afterHoursScreen().currentFragment;
        buy.onConfigurationChanged(buy.getResources().getConfiguration());
        idle();
        assertTrue(buy.refreshThread.isAlive());
    }

    /** Leaving the screen on its 自选 tab stops the tab's 5-second quote poll of the self-selected stocks. */
    @Test
    public void leavingTheScreenOnTheSelfTabStopsItsPoll() throws Exception {
        java.util.Vector<RalraTor> self = new java.util.Vector<>();
        self.add(new RalraTor("浦发银行", "SH600000", 1, 2, 0, 0, false, 0, 0, 0, 0, false));
        SelfSelectedStockManager.getInstance().setLocalRalraTorVector(self);
        try {
            SpecialStockManagerActivity special = open(main, "特别股票管理", SpecialStockManagerActivity.class);
            ActivityController<TechnologyCommonStock> screen = start(special, "科创板盘后交易", TechnologyCommonStock.class);
            idle();
            TradeEntrustFragment buy = (TradeEntrustFragment) screen.get().currentFragment;
            buy.selfTab.performClick();
            idle();
            assertTrue(buy.ralraTorPoller.pollHandler.hasMessages(0));
            screen.pause().stop().destroy();
            assertFalse(buy.ralraTorPoller.pollHandler.hasMessages(0));
        } finally {
            SelfSelectedStockManager.getInstance().clearLocalRalraTorVector(); // the host keeps the singleton between tests
        }
    }

    /** The trade menu's 特别股票管理 → 科创板盘后交易, on its 买入 tab. */
    private TechnologyCommonStock afterHoursScreen() throws InterruptedException {
        SpecialStockManagerActivity special = open(main, "特别股票管理", SpecialStockManagerActivity.class);
        TechnologyCommonStock screen = open(special, "科创板盘后交易", TechnologyCommonStock.class);
        idle();
        return screen;
    }

    /** Buys 200 of 688999 at the price on the 买入 tab, confirmed; the server's answer. */
    private static BaseDialog buy(TechnologyCommonStock screen, String price) throws InterruptedException {
        TradeEntrustFragment buy = (TradeEntrustFragment) screen.currentFragment;
        buy.stockQueryView.getmEtCode().setText("688999");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the typed code goes to the screen after 2 s
        for (int i = 0; i < 100 && !"示例科创".equals(buy.stockQueryView.getStockName()); i++) idle();
        assertEquals("45.00", buy.priceEdit.getText().toString()); // the last price, in two decimals
        buy.priceEdit.setText(price);
        buy.quantityEdit.setText("200");
        buy.entrustButton.performClick();
        BaseDialog confirm = dialog(screen, null);
        confirm.confirmButton.performClick();
        return dialog(screen, confirm);
    }

    /** Clicks the list row showing that text and builds the screen it starts. */
    private static <T extends Activity> T open(Activity from, String item, Class<T> screen) {
        return start(from, item, screen).get();
    }

    /** As open, giving the screen's controller. */
    private static <T extends Activity> ActivityController<T> start(Activity from, String item, Class<T> screen) {
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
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

    private static BaseDialog lastDialog(Activity screen) {
        BaseDialog last = null;
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog) last = (BaseDialog) f;
        }
        return last;
    }

    /** The dialog the screen shows next (another than before). */
    private static BaseDialog dialog(Activity screen, BaseDialog before) throws InterruptedException {
        BaseDialog shown = null;
        for (int i = 0; i < 100 && (shown == null || shown == before); i++) {
            idle();
            shown = lastDialog(screen);
        }
        return shown == before ? null : shown;
    }
}
