package com.android.dazhihui.ui.delegate.screen.threetrade;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * NEEQ transfer trading: the trade menu's 股转交易 item, a limit sell of a NEEQ stock the stand-in's account 10004 holds
 * (at most the shares held; above its last price, so it stays open), then listed by 委托撤单; 持仓查询 (22032) lists the shares held;
 * 新股申购询价 and its 手动申购 show their tabs; a NEEQ issue subscribed from its 申购 list is listed by its 询价结果.
 */
public class ThreeTradeTest extends TradeTestBase {
    public ThreeTradeTest() {
        super("10004", "444444");
    }

    @Test
    public void limitSellIsListedForCancel() throws Exception {
        ThreeTradeMenu menu = menu(main);
        sell(menu, "9.00");

        ThreeTradeFragmentActivity cancel = open(menu, "委托撤单");
        List<String> row = firstRow(cancel);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("诺思兰德", "卖出", "9.00", "500")));
    }

    /** The trade menu's 股转交易 item. */
    static ThreeTradeMenu menu(android.app.Activity main) {
        View item = find(main.getWindow().getDecorView(), "股转交易");
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        return Robolectric.buildActivity(ThreeTradeMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** 限价卖出 of 500 shares of 诺思兰德 at that price, confirmed and accepted. */
    static void sell(ThreeTradeMenu menu, String price) throws Exception {
        sell(menu, "限价卖出", price);
    }

    /** A sell (the menu's entry of that name) of 500 shares of 诺思兰德 at that price, typed on the form's keyboard, confirmed and accepted. */
    static void sell(ThreeTradeMenu menu, String entry, String price) throws Exception {
        ThreeTradeFragmentActivity sell = open(menu, entry);
        app.trade.ipo.EntrustFragment entrust = (app.trade.ipo.EntrustFragment) sell.currentFragment;
        entrust.stockSearchEdit.getmEtCode().setText("430047");
        // the quote search knows no NEEQ code: the code is handed on after the view's 2-second wait
        for (int i = 0; i < 100 && !"诺思兰德".equals(entrust.stockSearchEdit.getStockName()); i++) {
            idle();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("诺思兰德", entrust.stockSearchEdit.getStockName());
        entrust.edtBuyOrSell.setText(price);
        for (int i = 0; i < 100 && !"最多可卖1000股".contentEquals(entrust.txtMaxQuantityValue.getText()); i++) {
            idle();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("最多可卖1000股", entrust.txtMaxQuantityValue.getText().toString()); // the shares held
        tap(entrust.edtOrderQuantity, 10, 10); // the quantity on the form's own keyboard
        press(entrust.keyboardUtil.keyboardView, "5", "0", "0", "完成");
        entrust.btnBuyOrSell.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) sell.getFragmentManager().findFragmentByTag("");
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : sell.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.startsWith("委托请求提交成功。合同号为："));
    }

    /** The only row of the list screen, once the stand-in has answered. */
    static List<String> firstRow(com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity screen) throws InterruptedException {
        TableLayoutGroup table = ((app.trade.protocol.ui.BaseTableFragment) screen.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, table.getDataModel().size());
        return Arrays.asList(table.getDataModel().get(0).values);
    }

    @Test
    public void holdingsListedByPositionQuery() throws Exception {
        NewThreeMarketCaptialHoldActivity holdings = open(menu(main), "持仓查询", NewThreeMarketCaptialHoldActivity.class);
        for (int i = 0; i < 100 && holdings.tableLayout.getDataModel().isEmpty(); i++) idle();
        List<String> row = Arrays.asList(holdings.tableLayout.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("诺思兰德", "8500.00", "1000"))); // 1000 shares at the last 8.50
    }

    /** 新股申购询价 shows its tabs 申购, 询价, 查询 (one per title of ThreeTradeSharePurchaseMenu), as does 手动申购, on the 申购 form. */
    @Test
    public void newShareScreensShowTheirTabs() throws Exception {
        ThreeTradeSharePurchase shares = open(menu(main), "新股申购询价", ThreeTradeSharePurchase.class);
        List<String> tabs = Arrays.asList("申购", "询价", "查询");
        List<String> top = texts(shares.getWindow().getDecorView());
        assertTrue(top.toString(), top.containsAll(tabs));
        View entry = find(shares.getWindow().getDecorView(), "手动申购");
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        ThreeTradeIPOPurchase manual = Robolectric.buildActivity(ThreeTradeIPOPurchase.class, shadowOf(shares).getNextStartedActivity()).setup().get();
        List<String> shown = texts(manual.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(tabs) && shown.contains("申购价格"));
    }

    /**
     * The 申购 list's 立即申购 (a finger's tap) fills the form with the stand-in's NEEQ issue and the NEEQ shareholder account;
     * its 申购 is then listed by 查询 → 询价结果, and its lot (all 100 shares, fewer asked than offered) by 中签查询's 当日中签查询.
     */
    @Test
    public void subscriptionFromTheListIsListedByQuery() throws Exception {
        ThreeTradeSharePurchase shares = open(menu(main), "新股申购询价", ThreeTradeSharePurchase.class);
        View button = null;
        for (int i = 0; i < 100 && button == null; i++, idle()) button = find(shares.getWindow().getDecorView(), "立即申购");
        tap(button, button.getWidth() / 2f, button.getHeight() / 2f);
        idle();
        ThreeTradeIPOPurchase manual = Robolectric.buildActivity(ThreeTradeIPOPurchase.class, shadowOf(shares).getNextStartedActivity()).setup().get();
        app.trade.ipo.IpoPurchaseFragment form = (app.trade.ipo.IpoPurchaseFragment) manual.getCurrentFragment();
        assertEquals("股转A 0900000004", form.accountSpinner.getCurrentItem()); // not the first account, 沪港通
        assertEquals("889001 示例精选 6.80 100-50000", form.codeEdit.getText() + " " + form.nameLabel.getText() + " "
                + form.priceEdit.getText() + " " + form.countValueLabel.getText());
        form.countAddButton.performClick(); // the least, 100
        form.operateButton.performClick();
        ShadowLooper.idleMainLooper(); // the confirm dialog shows
        assertTrue(confirmAndAwaitAnswer(manual).contentText.startsWith("委托请求提交成功"));
        find(manual.getWindow().getDecorView(), "查询").performClick();
        ThreeTradeTabFragmentActivity results = tap(manual, manual.getCurrentFragment().getView(), "询价结果", ThreeTradeTabFragmentActivity.class);
        List<String> row = firstRow(results);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("示例精选", "申购", "6.80", "100")));
        List<String> won = firstRow(tap(manual, manual.getCurrentFragment().getView(), "中签查询", ThreeTradeTabFragmentActivity.class));
        assertTrue(won.toString(), won.containsAll(Arrays.asList("示例精选", "0900000004", "100", "6.80", "680.00")));
    }

    /** 要约收购's 要约申报 (22088) tenders a third of the 诺思兰德 held to its offer (quote-data.txt's Y line, trade-data.txt's tender line). */
    @Test
    public void tenderOfferIsDeclared() throws Exception {
        ThreeTradeTenderOfferActivity tender = open(menu(main), "要约收购", ThreeTradeTenderOfferActivity.class);
        app.trade.ipo.TenderOfferFragment form = (app.trade.ipo.TenderOfferFragment) tender.fragments.get(0);
        form.codeEdit.setText("430047");
        for (int i = 0; i < 100 && "--".contentEquals(form.availableCountView.getText()); i++) idle();
        assertEquals("诺思要约 9.20", form.nameView.getText() + " " + form.offerPriceView.getText()); // the offer (3333)
        form.thirdButton.performClick(); // a third of the shares free to tender, in lots of 100
        form.confirmButton.performClick();
        ShadowLooper.idleMainLooper(); // the confirm dialog shows
        assertTrue(confirmAndAwaitAnswer(tender).contentText.startsWith("委托请求提交成功。合同号为："));
    }

    /** Clicks the NEEQ menu's entry of that name and builds the screen it starts. */
    static ThreeTradeFragmentActivity open(ThreeTradeMenu menu, String name) {
        return open(menu, name, ThreeTradeFragmentActivity.class);
    }

    static <T extends android.app.Activity> T open(ThreeTradeMenu menu, String name, Class<T> screen) {
        View entry = find(menu.getWindow().getDecorView(), name);
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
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

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
