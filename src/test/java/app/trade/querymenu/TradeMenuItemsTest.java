/*
 * Opens screens from the trade menu's list by clicking rows found by their text, then builds each
 * started activity from the intent Robolectric recorded and drives it. The tests cover a
 * reverse-repo lend checked against the cash shown, the fund screen's holdings, a Hong Kong
 * connect sell, and finger taps over five rows. The shared path runs through the helpers: find
 * walks the view tree for exact text, click climbs from that view to its ListView and performs an
 * item click, and waitFor and the inline loops call idle() up to 100 times for asynchronous
 * replies. A reply dialog is told apart from the confirm dialog by being any other BaseDialog.
 */
package app.trade.querymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.bravebex.BraveBexMain;
import com.android.dazhihui.ui.delegate.screen.bravebex.TransactionLending;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * The trade menu's list items after a trade login (the setup of TradeLoginTest), each opening the screen the code
 * names for it: treasury reverse repo lends against the stand-in, funds, HK connect.
 */
public class TradeMenuItemsTest extends TradeTestBase {
    /**
     * Reads the usable cash, lends 10 units of 204001 at 1.850, and expects the repo screen's cash
     * to drop by exactly 10 × 1000 after it reloads.
     */
    @Test
    public void reverseRepoLendsCashAtTheRateAsked() throws Exception {
        BraveBexMain repo = open("国债逆回购", BraveBexMain.class);
        TextView cash = repo.findViewById(R.id.tv_money);
        for (int i = 0; i < 100 && cash.getText().length() == 0; i++) idle();
        // The text must parse as a plain decimal. The loop above waits for it to be non-empty,
        // because an empty string would throw NumberFormatException.
        java.math.BigDecimal before = new java.math.BigDecimal(cash.getText().toString()); // the cash the lend can use

        repo.findViewById(R.id.btn_transactions).performClick();
        TransactionLending lend = Robolectric.buildActivity(TransactionLending.class,
                shadowOf(repo).getNextStartedActivity()).setup().get();
        ((TextView) lend.findViewById(R.id.et_code)).setText("204001");
        // For example, cash 100000.00 gives intValue 100000, divided by 1000 gives 100, so the
        // field must read "可借100手". intValue drops the fraction and integer division drops any
        // remainder below one unit.
        waitFor(lend, R.id.tv_can, "可借" + before.intValue() / 1000 + "手"); // 1000 yuan a unit
        ((TextView) lend.findViewById(R.id.et_rate)).setText("1.850");
        ((TextView) lend.findViewById(R.id.et_num)).setText("10");
        lend.findViewById(R.id.operate_btn).performClick();
        // Runs the main looper so the posted confirm dialog is attached before it is looked up.
        ShadowLooper.idleMainLooper();
        // The confirm dialog is added under an empty tag, which is why the lookup uses "". A
        // different tag would give null and a NullPointerException on the next line.
        BaseDialog confirm = (BaseDialog) lend.getFragmentManager().findFragmentByTag("");
        assertEquals("确认借出资金", confirm.titleText);
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        // Any BaseDialog other than the confirm counts as the answer, and the first one found ends
        // the loop. If none appears, done stays null and the assert below throws.
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : lend.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.startsWith("委托请求提交成功。合同号为："));

        ((app.finance.BraveBexFragment) repo.currentFragment).loadData(); // back on the repo screen
        // BigDecimal subtraction keeps the larger scale. So 100000.00 minus 10000 gives 90000.00,
        // and toPlainString renders "90000.00" with no exponent, which is the text the reloaded
        // screen must show.
        waitFor(repo, R.id.tv_money, before.subtract(new java.math.BigDecimal(10000)).toPlainString()); // 10 units of 1000 lent
    }

    @Test
    public void fundItemOpensFundScreenWithHoldings() throws Exception {
        com.android.dazhihui.ui.delegate.screen.FundActivity fund = open("基金", com.android.dazhihui.ui.delegate.screen.FundActivity.class);
        // Read once before the loop, so a list that has already rendered passes without any
        // idling.
        java.util.List<String> shown = texts(fund.getWindow().getDecorView());
        for (int i = 0; i < 100 && !shown.contains("示例成长混合"); i++) {
            idle();
            shown = texts(fund.getWindow().getDecorView());
        }
        // the stand-in's 5000 shares at net value 1.25 (cost 1.10): market value and gain
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的基金", "示例成长混合", "6250.00", "750.00")));
        // Only the format is checked: one or more digits, a point, and exactly two decimals.
        assertTrue(fund.canUsedMoneyView.getText().toString().matches("\\d+\\.\\d\\d")); // the free cash (11104)
    }

    @Test
    public void hkConnectMenuSellsAHongKongStock() throws Exception {
        com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu hk = open("港股通", com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu.class);
        // Lets the menu's posted work run before its visible texts are collected.
        ShadowLooper.idleMainLooper();
        java.util.List<String> shown = texts(hk.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("港股通", "1.买入", "2.卖出", "3.撤单", "5.委托查询")));

        Activity sell = click(hk, "2.卖出", com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust.class);
        // A fixed 40 idle rounds, not a condition, give the sell screen's pending work time to run
        // before a code is typed.
        for (int i = 0; i < 40; i++) idle();
        ((TextView) sell.findViewById(R.id.ggt_et_code)).setText("00700");
        waitFor(sell, R.id.ggt_tv_name, "腾讯控股");
        ((TextView) sell.findViewById(R.id.et_price)).setText("380");
        ((TextView) sell.findViewById(R.id.et_num)).setText("100");
        sell.findViewById(R.id.btn_entrust).performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) sell.getFragmentManager().findFragmentByTag("");
        assertEquals("你确认卖出吗？", confirm.titleText);
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : sell.getFragmentManager().getFragments()) {
                // The reply must also carry content text, so a dialog without text is not taken
                // for the answer.
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.startsWith("委托请求提交成功。合同号为："));

    }

    /** A finger's tap on each of these rows opens its screen (their row's RecyclerView took the tap from the list). */
    @Test
    public void fingerTapOpensEachRow() {
        // The arrays are parallel: row i must start the activity named by the package prefix plus
        // screens[i].
        String[] rows = {"基金", "国债逆回购", "港股通", "股转交易", "更多"};
        String[] screens = {"FundActivity", "bravebex.BraveBexMain", "ggt.GgtTradeMenu", "threetrade.ThreeTradeMenu", "trade.TradeChecklistMenu"};
        for (int i = 0; i < rows.length; i++) {
            tap(tradeMenu(), rows[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            // A row that started nothing compares null with the expected name. The failure then
            // names the row instead of throwing NullPointerException.
            assertEquals(rows[i], "com.android.dazhihui.ui.delegate.screen." + screens[i], started == null ? null : started.getComponent().getClassName());
        }
    }

    /**
     * Collects the non-empty texts of visible TextViews, depth-first in child order. A parent that
     * is not VISIBLE hides its whole subtree, but a visible view with no size still counts.
     */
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
        // main is the activity whose started intent is read, since the trade menu lives in it.
        return click(main, item, screen);
    }

    /** Clicks the list item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T click(Activity from, String item, Class<T> screen) {
        // find returns null when no text matches, and the parent walk below then throws
        // NullPointerException.
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        // The position comes from the list itself, so it matches the adapter index even when the
        // list is scrolled. The id comes from the adapter, as performItemClick expects.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Robolectric records started intents instead of launching them. This takes the one the
        // item click just queued.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and makes the window visible, as a real
        // launch would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitFor(Activity screen, int id, String text) throws InterruptedException {
        TextView view = screen.findViewById(id);
        // contentEquals compares the CharSequence's characters, so styled text in the view still
        // matches a plain string.
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
    }

    /**
     * Depth-first search for the first view, in child order, whose text equals the given string
     * exactly. It returns null when nothing matches.
     */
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
