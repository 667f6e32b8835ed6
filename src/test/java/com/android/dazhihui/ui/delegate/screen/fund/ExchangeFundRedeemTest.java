/*
 * Tests that redeem and split fund shares as account 10005. Each drives menus from the main screen
 * to a fund form, enters a code and amount, confirms, and checks the success answer. The LOF test
 * then re-enters the code to see the redeem limit fall from 10000 to 6000 and finds the order in
 * 7.委托查询. The money-fund test finds its redeem in 当日委托查询, and the split test sees the held shares
 * fall from 10000 to 8000. menuRow, clickRow and openItem find rows by exact text, click them and
 * build the activity each click starts.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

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
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.fund.autoinvest.FundMergeSplitFragment;
import app.fund.autoinvest.FundTradeFragment;
import app.fund.autoinvest.OrderCancelScreen;
import app.margin.ui.BaseDialog;
import app.trade.moneyfund.entrust.MoneyFundEntrustActivity;
import app.trade.querymenu.CancelOrderFragment;

/**
 * Exchange-fund redeem: account 10005 holds 10000 shares of the stand-in's LOF; 基金 → 更多 → 场内基金,
 * tab 场内赎回 shows them as the redeem limit, 4000 are redeemed, the order shows in the fund menu's 委托查询 and
 * the shares still redeemable drop to 6000. It holds 50 shares of the money fund too, in its Shanghai account.
 */
public class ExchangeFundRedeemTest extends TradeTestBase {
    /**
     * Every test here runs as account 10005, whose holdings give the 10000, 50 and 10000 shares
     * the tests start from.
     */
    public ExchangeFundRedeemTest() {
        super("10005", "555555");
    }

    @Test
    public void lofRedeemedShowsInFundOrderQuery() throws Exception {
        FundActivity fund = openItem(main, "基金", FundActivity.class);
        fund.findViewById(R.id.fund_menu_more).performClick();
        FundMenu menu = Robolectric.buildActivity(FundMenu.class, shadowOf(fund).getNextStartedActivity()).setup().get();
        // menuRow scrolls to the row, then clickRow clicks it and returns the Intent that the
        // click started.
        IFundMenu exchange = Robolectric.buildActivity(IFundMenu.class, clickRow(menu, menuRow(menu, "18.场内基金"))).setup().get();
        find(exchange.getWindow().getDecorView(), "场内赎回").performClick();
        idle();
        // The redeem tab's fragment is the pager's current page after the tab click and idle.
        FundTradeFragment redeem = (FundTradeFragment) exchange.fragments.get(exchange.viewPager.getCurrentItem());
        assertEquals("赎回", redeem.confirmButton.getText().toString());
        redeem.fundCodeInput.setText("160105");
        // The limit of 10000 is the LOF shares held; reaching it shows the code was looked up.
        waitFor(redeem.limitView, "10000");
        assertEquals("示例LOF", redeem.fundNameView.getText().toString());
        assertEquals("20000.00", redeem.canAmountView.getText().toString()); // 可用资金: the account's cash
        redeem.amountEditText.setText("4000");
        redeem.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        // Every BaseDialog shown after the click is taken as the confirmation, checked by its
        // title and confirmed.
        for (android.app.Fragment f : exchange.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog) {
                assertEquals("场内赎回确认", ((BaseDialog) f).titleText); // titled after its tab
                ((BaseDialog) f).getConfirmButton().performClick();
            }
        }
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : exchange.getFragmentManager().getFragments()) {
                // String.valueOf turns a null content text into "null", which fails the prefix
                // test instead of throwing.
                if (f instanceof BaseDialog && String.valueOf(((BaseDialog) f).contentText).startsWith("委托请求提交成功。合同号为：")) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.matches("委托请求提交成功。合同号为：\\d+"));
        redeem.fundCodeInput.setText("16010"); // the user types the code again: the shares left to redeem
        redeem.fundCodeInput.setText("160105");
        // 10000 held, less the 4000 just redeemed, leaves 6000.
        waitFor(redeem.limitView, "6000");

        FundFragmentActivity query = Robolectric.buildActivity(FundFragmentActivity.class,
                clickRow(menu, menuRow(menu, "7.委托查询"))).setup().get();
        OrderCancelScreen list = null;
        for (int i = 0; i < 100 && (list == null || list.tableLayout.getDataModel().isEmpty()); i++) {
            idle();
            for (androidx.fragment.app.Fragment f : query.getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderCancelScreen) list = (OrderCancelScreen) f;
            }
        }
        java.util.List<String> row = list.tableLayout.getDataModel().stream().map(r -> Arrays.asList(r.values)) // an earlier test's orders may show too
                .filter(r -> r.contains("示例LOF")).findFirst().orElse(null);
        // row is null when no 示例LOF order is listed, and the assertion then prints null.
        assertTrue(String.valueOf(row), row != null && row.containsAll(Arrays.asList("示例LOF", "场内赎回", "4000", "已报")));
    }

    /** 交易 → 更多 → 自有资金理财 → 更多 → 货币基金赎回 opens the redeem form (no longer that menu again); 30 of
     *  the 50 示例货币 held are redeemed and show in its 当日委托查询. */
    @Test
    public void moneyFundRedeemedFromTheMoreTab() throws Exception {
        // more is reached from the main screen's trade menu, unlike the fund-menu path the other
        // tests take.
        TradeChecklistMenu more = tap(main, tradeMenu(), "更多", TradeChecklistMenu.class);
        TianfuFundMenu fund = tap(more, more.getWindow().getDecorView(), "自有资金理财", TianfuFundMenu.class);
        fund.viewPager.setCurrentItem(3); // 更多
        idle();
        MoneyFundEntrustActivity screen = tap(fund, fund.findViewById(R.id.FundMenu_ListView), "货币基金赎回", MoneyFundEntrustActivity.class);
        // The form opened is read from currentFragment rather than from a pager.
        FundTradeFragment redeem = (FundTradeFragment) screen.currentFragment;
        assertEquals("赎回", redeem.confirmButton.getText().toString());
        redeem.fundCodeInput.setText("511990");
        // 50 is the money-fund shares held.
        waitFor(redeem.limitView, "50");
        redeem.amountEditText.setText("30");
        redeem.confirmButton.performClick();
        idle();
        String answer = confirmAndAwaitAnswer(screen).contentText;
        assertTrue(answer, answer.matches("委托请求提交成功。合同号为：\\d+"));

        // 当日委托查询 is in the same 更多 tab of the fund menu, so it is tapped on fund's list again.
        TradeQueryActivity today = tap(fund, fund.findViewById(R.id.FundMenu_ListView), "当日委托查询", TradeQueryActivity.class);
        CancelOrderFragment table = (CancelOrderFragment) today.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        java.util.List<String> row = table.tableLayout.getDataModel().stream().map(r -> Arrays.asList(r.values)) // the LOF's orders may show too
                .filter(r -> r.contains("示例货币")).findFirst().orElse(null);
        // Only the money fund's row is checked, picked by its name in the filter; the type, the 30
        // shares and the state must all be in it.
        assertTrue(String.valueOf(row), row != null && row.containsAll(Arrays.asList("场内赎回", "30", "已报")));
    }

    /** 场内基金 → 更多 → 场内拆分 splits 2000 of the 10000 示例分级 held (1:1 into 示例分级A and B); 8000 are left. */
    @Test
    public void structuredFundSplitFromTheMoreTab() throws Exception {
        FundActivity fund = openItem(main, "基金", FundActivity.class);
        fund.findViewById(R.id.fund_menu_more).performClick();
        FundMenu menu = Robolectric.buildActivity(FundMenu.class, shadowOf(fund).getNextStartedActivity()).setup().get();
        IFundMenu exchange = Robolectric.buildActivity(IFundMenu.class, clickRow(menu, menuRow(menu, "18.场内基金"))).setup().get();
        // This is the 更多 tab of 场内基金, not the fund menu's more button.
        find(exchange.getWindow().getDecorView(), "更多").performClick();
        idle();
        FundFragmentActivity screen = tap(exchange, exchange.getWindow().getDecorView(), "场内拆分", FundFragmentActivity.class);
        // The split form is the built screen's currentFragment.
        FundMergeSplitFragment split = (FundMergeSplitFragment) screen.currentFragment;
        split.codeEdit.setText("161026");
        // The 1:1 scale showing means 161026 was looked up; the 10000 held is asserted only after
        // it appears.
        waitFor(split.scaleView, "1:1");
        assertEquals("10000", split.canBuyBackView.getText().toString());
        assertEquals("5000份", split.aNumView.getText().toString());
        split.amountEdit.setText("2000");
        split.confirmButton.performClick();
        idle();
        String answer = confirmAndAwaitAnswer(screen).contentText;
        assertTrue(answer, answer.matches("委托请求提交成功。合同号为：\\d+"));
        // The code is entered again, and the test waits for the held count to become 10000 − 2000
        // = 8000.
        split.codeEdit.setText("161026");
        waitFor(split.canBuyBackView, "8000");
    }

    /** Scrolls the fund menu's list until the item shows, as the user does. */
    private static View menuRow(FundMenu menu, String item) {
        android.widget.ListView list = menu.findViewById(R.id.FundMenu_ListView);
        View row = null;
        // Each position is selected and laid out in turn until find sees the item among the
        // attached rows; null if none shows it.
        for (int p = 0; p < list.getCount() && row == null; p++) {
            list.setSelection(p);
            ShadowLooper.idleMainLooper();
            row = find(list, item);
        }
        return row;
    }

    private static Intent clickRow(Activity from, View row) {
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T openItem(Activity from, String item, Class<T> screen) {
        // The item is found anywhere in the window and clicked as a list row; the started class is
        // asserted before the screen is built.
        Intent intent = clickRow(from, find(from.getWindow().getDecorView(), item));
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first view whose whole text equals the given one.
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
        // Polls for up to 100 idle rounds, then asserts, so a failure shows the last text.
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
    }
}
