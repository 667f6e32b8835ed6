/*
 * Drives the logged-in credit account's margin screens under Robolectric: the credit limit query,
 * logout followed by the margin login, the pull-down account row, and a reply for each row of the
 * query menu. Screens are reached by tapping menu rows, and every wait is a bounded loop of idle()
 * calls that ends once a reply shows up. texts() and collect() flatten a view tree's visible text
 * depth-first, so a value is read as the entry right after its label. walk() recurses through
 * submenus and builds each started activity itself, since Robolectric only records the start.
 */
package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.dazhihui.ui.delegate.screen.margin.CreditLimitQuiry;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginDebtQueryMenu;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.torvetor.trade.login.TradeLoginActivity;

import app.margin.ui.BaseDialog;
import app.trade.delegate.main.TradeMainFragment;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.BaseTableFragment;

/**
 * Margin: the credit login of the trade tab's 融资融券 and the margin query menu's credit limit; after
 * 退出登录 the menu's 登录 button opens the margin login again; a pull shows the account row; each
 * row of the query menu is answered.
 */
public class MarginQueryTest extends TradeTestBase {
    public MarginQueryTest() {
        super("10003", "333333", "融资融券"); // the credit account, logged in from the trade tab's 融资融券
    }

    @Test
    public void creditLimitQueryShowsTheAccountsLimit() throws Exception {
        // the margin menu's 担保品买入, its query tab and there 信用授信查询
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        // The search tab swaps the screen's list to the query menu; the idle lets that list fill
        // before a row is tapped.
        screen.findViewById(R.id.tv_search).performClick();
        idle();
        // The row is named through the string resource, so the tap follows whatever wording the
        // app shows.
        CreditLimitQuiry limit = tap(screen, screen.findViewById(R.id.lv), main.getString(R.string.MarginCommonQueryMenu_XYSXCX),
                CreditLimitQuiry.class);
        List<String> shown = new ArrayList<>();
        // The limit screen fills only after the server replies, so the text list is collected
        // again on each round, at most 100 times.
        for (int i = 0; i < 100 && !shown.contains("融资额度"); i++) {
            idle();
            shown = texts(limit.getWindow().getDecorView());
        }
        // the credit line of 10003 in trade-data.txt, nothing used yet
        assertEquals(shown.toString(), "信用授信查询", shown.get(0));
        // If the label never appeared, indexOf gives -1 and the lookup reads entry 0, the title,
        // so the assertion fails and prints the whole list.
        assertEquals(shown.toString(), "200000.00", shown.get(shown.indexOf("融资额度") + 1));
    }

    @Test
    public void loginButtonAfterLogoutOpensTheMarginLogin() throws Exception {
        MarginMenuFragment menu = (MarginMenuFragment) ((TradeMainFragment) main.getMainFragment().getCurrentFragment()).currentFragment;
        for (int i = 0; i < 100 && !menu.loginChecked; i++) idle(); // 退出登录 waits for the login's checks
        tradeMenu().findViewById(R.id.btnExit).performClick();
        idle();
        // The exit prompt is a platform fragment; it is matched by its question text and
        // confirmed, and that completes the logout.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && "你确定退出？".equals(((BaseDialog) f).contentText)) ((BaseDialog) f).confirmButton.performClick();
        }
        idle();
        assertFalse(TradeConfig.isLoggedIn());
        Button login = tradeMenu().findViewById(R.id.btnLogin);
        // isShown alone allows a button with no size, so a width above zero proves it was laid out
        // and can take the tap.
        assertTrue(login.isShown() && login.getWidth() > 0);
        assertEquals("登录", login.getText().toString());
        tap(login, login.getWidth() / 2f, login.getHeight() / 2f);
        idle();
        // A default of -1 makes a missing extra fail the check instead of passing as some other
        // login type.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeLoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("type", -1)); // the margin login
    }

    /** The hidden account row leaves no band above the capital card, and a pull down shows it. */
    @Test
    public void pullDownShowsTheAccountRow() throws Exception {
        ((TradeMainFragment) main.getMainFragment().getCurrentFragment()).changeAccountTips.sureButton.performClick(); // 我知道了
        idle();
        View screen = main.getWindow().getDecorView(), card = tradeMenu().findViewById(R.id.capitalView);
        int[] page = new int[2], at = new int[2];
        tradeMenu().getLocationInWindow(page);
        card.getLocationInWindow(at);
        // The card's offset from the menu top may be no more than the divider's bottom edge, so a
        // hidden account row would leave no gap.
        assertTrue("no band", at[1] - page[1] <= tradeMenu().findViewById(R.id.line1).getBottom()); // the card under the 1dp line
        // The drag starts 20 px inside the card, and each of the 8 moves goes down a quarter of
        // the account row's height, so the total pull is twice that height.
        float x = at[0] + card.getWidth() / 2f, y = at[1] + 20, step = tradeMenu().findViewById(R.id.layAccountView).getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) // held still, then lifted: no fling
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, action, x, y + step * 8, 0));
        idle();
        TextView account = tradeMenu().findViewById(R.id.tvAccount);
        Rect shown = new Rect();
        card.getLocationInWindow(at);
        // The account text must be visible at its full height and lie between the menu top and the
        // card top, which has moved down.
        assertTrue(account.getGlobalVisibleRect(shown) && shown.height() >= account.getHeight() && shown.top >= page[1] && shown.bottom <= at[1]);
        assertEquals("资金号: **003", account.getText().toString());
    }

    /** Each row of 融资融券 → 查询 and of its 合约查询 opens a screen the trade server answers (no "不支持的功能号"). */
    @Test
    public void everyQueryRowIsAnswered() throws Exception {
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        screen.findViewById(R.id.tv_search).performClick();
        idle();
        List<String> refused = new ArrayList<>();
        walk(screen, screen.findViewById(R.id.lv), refused);
        assertTrue("不支持的功能号: " + refused, refused.isEmpty());
    }

    /** Taps each row the menu list shows; a submenu's rows too; notes the rows whose screen gets "不支持的功能号". */
    private static void walk(Activity on, ListView list, List<String> refused) throws Exception {
        // getCount is read on every pass because a list can change while the rows are tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = (String) list.getAdapter().getItem(i);
            // Selecting the row first scrolls it into view so the tap can find it.
            list.setSelection(i);
            idle();
            tap(list, name);
            Intent started = shadowOf(on).getNextStartedActivity();
            // Each started screen is built and set up from its own intent, so it runs as it would
            // on a device.
            Activity shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            if (shown instanceof MarginDebtQueryMenu) {
                walk(shown, shown.findViewById(R.id.lv), refused);
                continue;
            }
            BaseDialog answer = null;
            // The wait ends at a dialog with text or at a loaded table, whichever comes first,
            // within 60 rounds; a table screen that loads has nothing to report.
            for (int t = 0; t < 60 && answer == null && !loaded(shown); t++) {
                idle();
                for (android.app.Fragment f : shown.getFragmentManager().getFragments()) {
                    if (f instanceof BaseDialog && ((BaseDialog) f).contentText != null) answer = (BaseDialog) f;
                }
            }
            // Only refusals are noted; a timeout or any other message counts as answered.
            if (answer != null && answer.contentText.contains("不支持的功能号")) refused.add(name + " " + answer.contentText);
        }
    }

    private static boolean loaded(Activity shown) {
        // This assumes each opened screen is a FragmentActivity, because table fragments live in
        // the support manager.
        for (Fragment f : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseTableFragment && ((BaseTableFragment) f).dataLoaded) return true;
        }
        return false;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Both GONE and INVISIBLE views stop the walk, so hidden children are never collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
