/*
 * Robolectric tests of the exchange-fund purchase form, reached by 基金, then the fund menu's more
 * button, then 18.场内基金 and its 场内申购 tab. The first test buys 1000 of 160105: it passes the order
 * confirmation, opens and confirms every product document, ticks the consent box and submits. It
 * then polls for the success answer and finds the order in 7.委托查询. The second writes a documents
 * config into SettingsStore before submitting and checks only the documents dialog. Screens are
 * built from the Intent each click starts, with its class asserted, and rows are found and clicked
 * by their exact text.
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
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import app.fund.autoinvest.FundTradeFragment;
import app.fund.autoinvest.OrderCancelScreen;
import app.util.SettingsStore;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * Exchange-traded fund purchase: 基金 → 更多 → 场内基金, tab 场内申购; the stand-in's LOF is bought for
 * 1000 yuan past the product-documents confirmation and the suitability check (its R3 suits the account's C3),
 * and the order shows in the fund menu's 委托查询.
 */
public class ExchangeFundPurchaseTest extends TradeTestBase {
    @Test
    public void lofPurchasedShowsInFundOrderQuery() throws Exception {
        FundActivity fund = openItem(main, "基金", FundActivity.class);
        // start needs fund_menu_more to start FundMenu; menu is kept so 委托查询 can be opened from it
        // later.
        FundMenu menu = start(fund, R.id.fund_menu_more, FundMenu.class);
        // The row is scrolled into view first, since find only sees rows that are laid out.
        IFundMenu exchange = Robolectric.buildActivity(IFundMenu.class,
                clickRow(menu, menuRow(menu, "18.场内基金"))).setup().get();
        find(exchange.getWindow().getDecorView(), "场内申购").performClick();
        idle();
        // The tab's fragment is the one at the pager's current page, read after the idle that
        // follows the tab click.
        FundTradeFragment buy = (FundTradeFragment) exchange.fragments.get(exchange.viewPager.getCurrentItem());
        assertEquals("申购", buy.confirmButton.getText().toString());
        buy.fundCodeInput.setText("160105");
        // The name appearing shows the code was looked up before the amount is entered.
        waitFor(buy.fundNameView, "示例LOF");
        buy.amountEditText.setText("1000");
        buy.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = null;
        // The last BaseDialog found is taken as the order confirmation.
        for (android.app.Fragment f : exchange.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog) confirm = (BaseDialog) f;
        }
        confirm.getConfirmButton().performClick();
        ShadowLooper.idleMainLooper();
        // the product-documents confirmation: open each document, confirm it, tick the box, confirm
        ViewGroup links = buy.queryDialog.protocolLayout;
        // Each link opens a dialog titled with the link's own text, which dialog() looks up by
        // that title and confirms before the next link is clicked.
        for (int i = 0; i < links.getChildCount(); i++) {
            links.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            dialog(exchange, ((TextView) links.getChildAt(i)).getText().toString()).getConfirmButton().performClick();
        }
        // Consent is ticked only after every document has been confirmed; the documents dialog
        // itself is then confirmed.
        buy.queryDialog.checkImage.performClick();
        buy.queryDialog.dialog.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            // Polled by the answer's prefix, since the earlier dialogs may still be in the
            // fragment manager.
            done = dialogWith(exchange, "委托请求提交成功。合同号为：");
        }
        // The contract number must be digits only, e.g. 委托请求提交成功。合同号为：123.
        assertTrue(done.contentText, done.contentText.matches("委托请求提交成功。合同号为：\\d+"));

        // The same FundMenu is used again; its 委托查询 row is scrolled to and clicked.
        FundFragmentActivity query = Robolectric.buildActivity(FundFragmentActivity.class,
                clickRow(menu, menuRow(menu, "7.委托查询"))).setup().get();
        OrderCancelScreen list = null;
        // Polls until the OrderCancelScreen fragment exists and its table has rows, for up to 100
        // rounds.
        for (int i = 0; i < 100 && (list == null || list.tableLayout.getDataModel().isEmpty()); i++) {
            idle();
            for (androidx.fragment.app.Fragment f : query.getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderCancelScreen) list = (OrderCancelScreen) f;
            }
        }
        java.util.List<String> row = Arrays.asList(list.tableLayout.getDataModel().get(0).values);
        // containsAll finds the values anywhere in the row, so column order does not matter; the
        // amount 1000 shows as 1000.00.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("示例LOF", "场内申购", "1000.00", "已报")));
    }

    /**
     * A product-documents config with only the shared "jjxqdzh" list, and no 基金产品详情 entry ("jjxq") in it: the
     * confirmation lists the configured documents and puts the built-in title in its consent line.
     */
    @Test
    public void documentsConfirmationShowsWithoutProductDetailsEntry() throws Exception {
        // Same path and form input as the first test, up to the amount.
        FundActivity fund = openItem(main, "基金", FundActivity.class);
        FundMenu menu = start(fund, R.id.fund_menu_more, FundMenu.class);
        IFundMenu exchange = Robolectric.buildActivity(IFundMenu.class,
                clickRow(menu, menuRow(menu, "18.场内基金"))).setup().get();
        find(exchange.getWindow().getDecorView(), "场内申购").performClick();
        idle();
        FundTradeFragment buy = (FundTradeFragment) exchange.fragments.get(exchange.viewPager.getCurrentItem());
        buy.fundCodeInput.setText("160105");
        waitFor(buy.fundNameView, "示例LOF");
        buy.amountEditText.setText("1000");
        // Written after the form is filled and before 申购 is clicked, so the documents confirmation
        // built after the click reads this config.
        SettingsStore.getInstance(exchange).putString2("SANBAN_CYB", "[{\"data\":{\"jjxqdzh\":[{\"flag_id\":\"jjht\","
                + "\"title\":\"《基金合同》\",\"iscode\":\"0\",\"info\":\"http://127.0.0.1:8080/contract.html\"}]}}]");
        buy.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = null;
        for (android.app.Fragment f : exchange.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog) confirm = (BaseDialog) f;
        }
        confirm.getConfirmButton().performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup links = buy.queryDialog.protocolLayout;
        // One child per configured document, so the single jjht entry gives one link.
        assertEquals(1, links.getChildCount());
        assertEquals("《基金合同》", ((TextView) links.getChildAt(0)).getText().toString());
        assertEquals("本人已阅读并同意《基金产品详情》", buy.queryDialog.confirmView.getText().toString());
    }

    private static BaseDialog dialog(Activity screen, String title) {
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            // Matches the title exactly; the title is the clicked link's text.
            if (f instanceof BaseDialog && title.equals(((BaseDialog) f).titleText)) return (BaseDialog) f;
        }
        // Fails at once rather than polling, so the dialog must already be shown after the looper
        // idles.
        throw new AssertionError("no dialog " + title);
    }

    private static BaseDialog dialogWith(Activity screen, String text) {
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            // Dialogs with no content text are skipped before startsWith is called.
            if (f instanceof BaseDialog && ((BaseDialog) f).contentText != null && ((BaseDialog) f).contentText.startsWith(text)) return (BaseDialog) f;
        }
        // null lets the caller keep polling.
        return null;
    }

    /** Clicks a view of the screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T start(Activity from, int id, Class<T> screen) {
        // Only the next started Intent is read, and its class must be the expected screen's.
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Scrolls the fund menu's list until the item shows, as the user does. */
    private static View menuRow(FundMenu menu, String item) {
        android.widget.ListView list = menu.findViewById(R.id.FundMenu_ListView);
        View row = null;
        // setSelection moves the list to position p and the looper idle lays it out. find only
        // searches the attached child views, so rows further down, such as 18.场内基金, are found only
        // after scrolling. Returns null if no position shows the item.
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

    /** Clicks the list item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T openItem(Activity from, String item, Class<T> screen) {
        // Same steps as clickRow, with the class check of start.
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
        // contentEquals needs the whole text to match, so 更多 does not match a longer label that
        // contains it.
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
        // Up to 100 idle rounds; the assertion then reports the last text shown.
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
    }
}
