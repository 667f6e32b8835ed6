package com.android.dazhihui.ui.delegate.screen.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.fund.autoinvest.OrderCancelScreen;
import app.margin.ui.BaseDialog;

/**
 * Fund purchase from the trade menu's 基金 item after a trade login: the buy screen refuses an order
 * without an amount, then buys 1000 yuan of the stand-in's fund past the product-documents confirmation and the
 * suitability check (the fund's R3 suits the account's C3); the order shows in the fund cancel list and is cancelled.
 * Redeem: 卖出 lists the open-end fund held, whose row redeems shares of it; its dialog shows the fund's rows.
 * The home sums the funds held.
 */
public class FundSubscribeTest extends TradeTestBase {
    @Test
    public void fundBoughtShowsInCancelListAndIsCancelled() throws Exception {
        FundActivity fund = openItem(main, "基金", FundActivity.class);
        FundEntrust buy = start(fund, R.id.fund_menu_mairu, FundEntrust.class);
        buy.codeEdit.setText("110022");
        waitFor(buy.nameText, "示例成长混合");
        buy.entrustButton.performClick(); // no amount yet: the screen's own check
        assertEquals("　　基金代码和申购金额都必须填写。", ShadowToast.getTextOfLatestToast());

        buy.amountEdit.setText("1000");
        buy.entrustButton.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = dialog(buy, "申购提示");
        confirm.getConfirmButton().performClick();
        for (int i = 0; i < 100 && buy.tradeDialog == null; i++) idle();
        // the product-documents confirmation, for the customer logged in: open each document, confirm it, tick the box, confirm
        assertTrue(buy.tradeDialog.infoView.getText().toString(), buy.tradeDialog.infoView.getText().toString().startsWith("客户姓名:张三 资金账号:10001"));
        assertEquals("本人已阅读并同意《基金产品详情》", buy.tradeDialog.confirmView.getText().toString()); // the title's own 《》
        ViewGroup links = buy.tradeDialog.protocolLayout;
        for (int i = 0; i < links.getChildCount(); i++) {
            links.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            dialog(buy, ((TextView) links.getChildAt(i)).getText().toString()).getConfirmButton().performClick();
        }
        buy.tradeDialog.checkImage.performClick();
        buy.tradeDialog.dialog.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            done = dialogWith(buy, "委托请求提交成功。合同号为：");
        }
        assertTrue(done.contentText, done.contentText.matches("委托请求提交成功。合同号为：\\d+"));

        FundFragmentActivity cancel = start(fund, R.id.fund_menu_chedan, FundFragmentActivity.class);
        OrderCancelScreen list = null;
        for (int i = 0; i < 100 && (list == null || list.tableLayout.getDataModel().isEmpty()); i++) {
            idle();
            for (androidx.fragment.app.Fragment f : cancel.getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderCancelScreen) list = (OrderCancelScreen) f;
            }
        }
        java.util.List<String> row = Arrays.asList(list.tableLayout.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("示例成长混合", "申购", "1000.00", "已报")));

        long t = SystemClock.uptimeMillis(); // the user taps the order's row and confirms the cancel
        float y = list.tableLayout.headerHeight + list.tableLayout.rowHeight * 0.5f;
        list.tableLayout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, y, 0));
        list.tableLayout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 30, y, 0));
        idle();
        dialog(cancel, "是否撤单？").getConfirmButton().performClick();
        BaseDialog cancelled = null;
        for (int i = 0; i < 100 && cancelled == null; i++) {
            idle();
            cancelled = dialogWith(cancel, "　　撤单请求提交成功。合同号为：");
        }
        assertEquals("　　撤单请求提交成功。合同号为：" + done.contentText.replaceAll("\\D", ""), cancelled.contentText);
    }

    @Test
    public void heldFundRedeemed() throws Exception {
        FundActivity fund = openItem(main, "基金", FundActivity.class);
        FundFragmentActivity sell = start(fund, R.id.fund_menu_maichu, FundFragmentActivity.class);
        app.fund.company.FundRedeemPage page = null;
        for (int i = 0; i < 100 && (page == null || page.adapter.getCount() == 0); i++) {
            idle();
            for (androidx.fragment.app.Fragment f : sell.getSupportFragmentManager().getFragments()) {
                if (f instanceof app.fund.company.FundRedeemPage) page = (app.fund.company.FundRedeemPage) f;
            }
        }
        assertEquals("5000.00", page.adapter.items.get(0).getHeaders().get("1098")); // trade-data.txt: 10001 holds 5000 shares of 110022
        page.adapter.getView(0, null, page.listView).findViewById(R.id.img_action).performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog ask = dialog(sell, "基金赎回确认");
        assertTrue(find(ask.getCustomContentView(), "示例成长混合") != null); // the fund's rows beside the shares box
        ((android.widget.EditText) ((ViewGroup) ask.getCustomContentView()).getChildAt(3)).setText("1000");
        ask.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            done = dialogWith(sell, "委托请求提交成功。合同号为：");
        }
        assertTrue(done.contentText, done.contentText.matches("委托请求提交成功。合同号为：\\d+"));
        for (int i = 0; i < 100 && (page.adapter.items.isEmpty() || !"4000.00".equals(page.adapter.items.get(0).getHeaders().get("1098"))); i++) idle();
        assertEquals("4000.00", page.adapter.items.get(0).getHeaders().get("1098")); // the list reloaded: the shares left
    }

    /** 基金's home: 基金市值 and 累计收益 of the funds 我的基金 lists (5000 示例成长混合 at 1.25, bought at 1.10). */
    @Test
    public void homeShowsFundValueAndGain() throws Exception {
        FundActivity fund = openItem(main, "基金", FundActivity.class);
        waitFor(fund.totalFundView, "6250.00");
        assertEquals("750.00", fund.totalBalanceView.getText().toString());
    }

    private static BaseDialog dialog(Activity screen, String title) {
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && title.equals(((BaseDialog) f).titleText)) return (BaseDialog) f;
        }
        throw new AssertionError("no dialog " + title);
    }

    private static BaseDialog dialogWith(Activity screen, String text) {
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && ((BaseDialog) f).contentText != null && ((BaseDialog) f).contentText.startsWith(text)) return (BaseDialog) f;
        }
        return null;
    }

    /** Clicks a view of the screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T start(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the list item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T openItem(Activity from, String item, Class<T> screen) {
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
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

    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
    }
}
