package com.android.dazhihui.ui.delegate.screen.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.ggtnew.GgtEntrustNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * HK connect: an investor whose risk level suits HK stocks (the stand-in's account 10004, level 5) buys
 * one through the trade menu's 港股通 item, past the suitability check, and the menu's 成交查询 (its first tab,
 * 当日委托) lists the order.
 */
public class GgtOrderQueryTest extends TradeTestBase {
    public GgtOrderQueryTest() {
        super("10004", "444444");
    }

    @Test
    public void boughtStockIsListedInTodaysOrders() throws Exception {
        GgtTradeMenu hk = click(main, "港股通", GgtTradeMenu.class);
        buy(hk, "380");

        GgtTabFragmentActivity query = click(hk, "6.成交查询", GgtTabFragmentActivity.class);
        TableLayoutGroup table = ((app.trade.protocol.ui.BaseTableFragment) query.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, table.getDataModel().size());
        List<String> row = Arrays.asList(table.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("腾讯控股", "买入", "380", "100")));
    }

    /**
     * The new HK buy form (GgtTradeMain's 买入, which a build with the new HK menu shows) with 小米集团 (01810, from its
     * previous close 41.600 to 41.050): 涨跌 and 涨幅 against the previous close the stock lookup gives.
     */
    @Test
    public void buyFormShowsTheChangeFromThePreviousClose() throws Exception {
        Intent open = new Intent(main, TradeCommonStock2.class).putExtra("type", 0).putExtra("sh_sz_type", 0);
        TradeCommonStock2 screen = Robolectric.buildActivity(TradeCommonStock2.class, open).setup().get();
        for (int i = 0; i < 40; i++) idle();
        GgtEntrustNew buy = entrust(screen.getSupportFragmentManager().getFragments());
        buy.codeEdit.setText("01810");
        for (int i = 0; i < 100 && buy.priceList.changeTv.getText().toString().replace("--", "").isEmpty(); i++) idle();
        assertEquals("-0.550", buy.priceList.changeTv.getText().toString());
        assertEquals("-1.32%", buy.priceList.rangeTv.getText().toString());
    }

    /** 港股通 → 买入 of 02661 (lot 1000 shares): the quote box's 每手, 汇率 and 额度, and + adds a lot to the quantity. */
    @Test
    public void buyFormGivesTheLotRateAndQuota() throws Exception {
        GgtEntrust buy = open(click(main, "港股通", GgtTradeMenu.class), "02661");
        GgtEntrustNew form = entrust(buy.getSupportFragmentManager().getFragments());
        for (int i = 0; i < 100 && form.priceList.getmMbgsTv().getText().length() == 0; i++) idle();
        buy.findViewById(R.id.iv_num_up).performClick();
        buy.findViewById(R.id.iv_num_up).performClick();
        assertEquals("2000", ((TextView) buy.findViewById(R.id.et_num)).getText().toString());
        assertEquals("0.9274", form.priceList.getRateTv().getText().toString());
        assertEquals("¥520.0亿", form.priceList.quotaTv.getText().toString());
    }

    /** 港股通 → 买入 of 02661 (last 9.150): the five levels beside the form show the quote's bids and asks, 0.01 apart. */
    @Test
    public void buyFormShowsTheFiveLevelsOfTheQuote() throws Exception {
        GgtEntrust buy = open(click(main, "港股通", GgtTradeMenu.class), "02661");
        GgtEntrustNew form = entrust(buy.getSupportFragmentManager().getFragments());
        for (int i = 0; i < 100 && "--".equals(form.fiveLevel.getBuyPriceOne()); i++) idle();
        assertEquals("9.140", form.fiveLevel.getBuyPriceOne());
        assertEquals("9.160", form.fiveLevel.getSellPriceOne());
    }

    /** 02661 rises from 9.050 to 9.150: 涨跌 and 涨幅 keep their "+" once the quote has come. */
    @Test
    public void buyFormShowsARiseWithItsSign() throws Exception {
        GgtEntrust buy = open(click(main, "港股通", GgtTradeMenu.class), "02661");
        GgtEntrustNew form = entrust(buy.getSupportFragmentManager().getFragments());
        for (int i = 0; i < 100 && "--".equals(form.fiveLevel.getBuyPriceOne()); i++) idle();
        assertEquals("+0.100", form.priceList.changeTv.getText().toString());
        assertEquals("+1.1%", form.priceList.rangeTv.getText().toString());
    }

    /** 可买 of 02661 at 9.150 with 100000 yuan free: HK$ at the buy rate 0.9274, in whole lots of 1000 shares. */
    @Test
    public void buyFormOffersWholeLotsAtTheRate() throws Exception {
        GgtEntrust buy = open(click(main, "港股通", GgtTradeMenu.class), "02661");
        GgtEntrustNew form = entrust(buy.getSupportFragmentManager().getFragments());
        for (int i = 0; i < 100 && "--".equals(form.fiveLevel.getBuyPriceOne()); i++) idle();
        ((TextView) buy.findViewById(R.id.et_price)).setText("9.150");
        for (int i = 0; i < 100 && !form.availableText.getText().toString().matches("可买\\d+股"); i++) idle();
        assertEquals("可买11000股", form.availableText.getText().toString());
    }

    /** The menu's 1.买入 with a code typed, once the form has its price steps. */
    private static GgtEntrust open(GgtTradeMenu hk, String code) throws Exception {
        ShadowLooper.idleMainLooper();
        GgtEntrust buy = click(hk, "1.买入", GgtEntrust.class);
        for (int i = 0; i < 40; i++) idle();
        ((TextView) buy.findViewById(R.id.ggt_et_code)).setText(code);
        return buy;
    }

    static GgtEntrustNew entrust(List<androidx.fragment.app.Fragment> shown) {
        for (androidx.fragment.app.Fragment f : shown) {
            GgtEntrustNew in = f instanceof GgtEntrustNew ? (GgtEntrustNew) f : entrust(f.getChildFragmentManager().getFragments());
            if (in != null) return in;
        }
        return null;
    }

    /** 买入 of 100 shares of 腾讯控股 at that price, confirmed and accepted. */
    static void buy(GgtTradeMenu hk, String price) throws Exception {
        ShadowLooper.idleMainLooper();
        GgtEntrust buy = click(hk, "1.买入", GgtEntrust.class);
        for (int i = 0; i < 40; i++) idle();
        ((TextView) buy.findViewById(R.id.ggt_et_code)).setText("00700");
        for (int i = 0; i < 100 && !"腾讯控股".contentEquals(((TextView) buy.findViewById(R.id.ggt_tv_name)).getText()); i++) idle();
        ((TextView) buy.findViewById(R.id.et_price)).setText(price);
        ((TextView) buy.findViewById(R.id.et_num)).setText("100");
        buy.findViewById(R.id.btn_entrust).performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) buy.getFragmentManager().findFragmentByTag("");
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : buy.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.startsWith("委托请求提交成功。合同号为："));
    }

    /** Clicks the list item of that name on a screen and builds the screen it starts, which must be of that class. */
    static <T extends android.app.Activity> T click(android.app.Activity from, String item, Class<T> screen) {
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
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
