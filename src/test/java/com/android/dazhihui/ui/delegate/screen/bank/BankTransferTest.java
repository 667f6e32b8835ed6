/*
 * Tests bank-securities transfers in a trade session shared by all tests. The tests run in name
 * order because each one's balances follow from the transfers made before it. Each test clicks the
 * visible transfer icon on the main screen, builds the transfer menu, and works one of its pages.
 * These are bank to securities followed by a balance query, securities to bank with a cash check,
 * and the transfer query over a custom date range picked on wheels. The last test changes the fund
 * password, then tries transfers with the old and the new one. The helpers search the visible view
 * tree for an id or collect its texts, and read serials from the query adapter.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.widget.pickerview.LoopView;
import com.torvetor.trade.pswchange.PswChangeActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.fund.capital.detail.TransferOneFragment;
import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;
import app.trade.querymenu.CancelOrderFragment;
import pellara.ui.PellaRaFragment;

/** Bank-securities transfers from the trade menu's transfer icon: the balances show them. */
// the app keeps its trade session from test to test: the bank balance the first test checks is the data file's
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BankTransferTest extends TradeTestBase {
    @Test
    public void bankToSecuritiesTransferLowersBankBalance() throws Exception {
        // shown is used instead of findViewById because a hidden capital box carries the same id.
        shown(main.getWindow().getDecorView(), R.id.imgYzzz).performClick(); // the transfer icon of the capital box
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TransferMenuNew.class.getName(), open.getComponent().getClassName());
        TransferMenuNew menu = Robolectric.buildActivity(TransferMenuNew.class, open).setup().get();
        // displayNames stays null until the menu's data arrives, so the pages are read only after
        // it is set.
        for (int i = 0; i < 100 && menu.displayNames == null; i++) idle();
        TransferOneFragment page = (TransferOneFragment) menu.fragments.get(0);
        assertEquals("工商银行 (人民币)", page.eSpiBankName.getCurrentItem().toString());

        page.eEdtMoney.setText("1000");
        page.eEdtPw.setText("888888");
        page.eredeemBtte.performClick();
        // This confirmation is a plain Dialog rather than a BaseDialog fragment, so it is found
        // through ShadowDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.transfer_positiveButton).performClick();
        // transferResult is set when the reply arrives; if the assertion fails, its message
        // carries the server's text.
        for (int i = 0; i < 100 && page.transferResult == null; i++) idle();
        assertTrue(page.transferResult.getMessage(), page.transferResult.isSuccess());

        page.tv_inquiryBalance.performClick();
        BalanceInquire balance = Robolectric.buildActivity(BalanceInquire.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && balance.bankNames == null; i++) idle();
        balance.bankPasswordEdit.setText("888888");
        balance.submitButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.transfer_positiveButton).performClick();
        List<String> shown = new ArrayList<>();
        // Collects every visible text on each round until the balance line appears, up to 100
        // rounds. 49000.00 is 50000.00 less the 1000 moved into securities.
        for (int i = 0; i < 100 && !shown.contains("当前余额为： 49000.00元"); i++) {
            idle();
            shown = texts(balance.getWindow().getDecorView());
        }
        assertTrue(shown.toString(), shown.contains("当前余额为： 49000.00元")); // 50000.00 before
    }

    /** Securities-to-bank (证券转银行): 1200 leave the account and its transferable cash shows it. */
    @Test
    public void securitiesToBankTransferLowersCash() throws Exception {
        shown(main.getWindow().getDecorView(), R.id.imgYzzz).performClick();
        TransferMenuNew menu = Robolectric.buildActivity(TransferMenuNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && menu.displayNames == null; i++) idle();
        menu.viewPager.setCurrentItem(1);
        PellaRaFragment page = (PellaRaFragment) menu.fragments.get(1);
        // Waits until the field shows a number with two decimals, such as 12345.67, before reading
        // the cash.
        for (int i = 0; i < 100 && !page.tvAvaMoney.getText().toString().matches("\\d+\\.\\d\\d"); i++) idle();
        BigDecimal cash = new BigDecimal(page.tvAvaMoney.getText().toString()); // 100000.00 in trade-data.txt, more after the transfer in above

        ((TextView) page.getView().findViewById(R.id.etTransMoney)).setText("1200");
        ((TextView) page.getView().findViewById(R.id.etAccountPwd)).setText("111111");
        ((TextView) page.getView().findViewById(R.id.etBankPwd)).setText("888888");
        page.btnConfirm.performClick();
        idle();
        ((BaseDialog) menu.getFragmentManager().findFragmentByTag("")).confirmButton.performClick();
        // BigDecimal keeps the scale of two decimals: 102000.00 less 1200 gives 100800.00, the
        // exact text the field must show.
        String left = cash.subtract(new BigDecimal(1200)).toPlainString();
        for (int i = 0; i < 100 && !left.equals(page.tvAvaMoney.getText().toString()); i++) idle();
        assertEquals(left, page.tvAvaMoney.getText().toString());
    }

    /**
     * 查询's 自定义 range: today's transfer is listed over 近一周, not over a range picked on the wheels a
     * year back (both years turned one down), and is listed again when 近一周 is tapped.
     */
    @Test
    public void queryListsOnlyTransfersInTheChosenRange() throws Exception {
        shown(main.getWindow().getDecorView(), R.id.imgYzzz).performClick();
        TransferMenuNew menu = Robolectric.buildActivity(TransferMenuNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && menu.displayNames == null; i++) idle();
        TransferOneFragment page = (TransferOneFragment) menu.fragments.get(0);
        page.eEdtMoney.setText("1000");
        page.eEdtPw.setText("888888");
        page.eredeemBtte.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.transfer_positiveButton).performClick();
        for (int i = 0; i < 100 && page.transferResult == null; i++) idle();
        // Keeps this transfer's serial so the query lists can be searched for exactly this
        // transfer.
        String no = page.transferResult.getString("1195");

        menu.viewPager.setCurrentItem(2);
        CancelOrderFragment query = (CancelOrderFragment) menu.fragments.get(2);
        // Waits for the default one-week query to return rows.
        for (int i = 0; i < 100 && query.adapter.getCount() == 0; i++) idle();
        assertTrue(serials(query).toString(), serials(query).contains(no)); // 近一周 holds today
        query.getView().findViewById(R.id.img_date).performClick(); // 自定义
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        HistoryDateSelecteActivity dates = Robolectric.buildActivity(HistoryDateSelecteActivity.class, pick.intent).setup().get();
        // Each date field opens its own wheel popup, and only the year wheel is dragged.
        for (View field : new View[]{dates.startDateEdit, dates.endDateEdit}) {
            field.performClick();
            View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            LoopView year = wheels.findViewById(R.id.loopView1);
            float row = 36 * year.getResources().getDisplayMetrics().scaledDensity; // a wheel's row: twice its 18sp text
            long t = SystemClock.uptimeMillis();
            // A down, a move one row lower and an up, over 200 ms, drag the year wheel by one row
            // to the previous year.
            year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            year.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100 + row, 0));
            year.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100 + row, 0));
            wheels.findViewById(R.id.btnOK).performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // 确定 hands the date on after 500 ms
        }
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, -1);
        // Only the end date is checked: the run date a year back, in yyyy-M-d form with no leading
        // zeros on month and day.
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(end.getTime()), dates.endDateEdit.getText().toString());
        dates.searchView.performClick();
        // The picker's result is handed to the menu by hand, along with the intent that started
        // the picker.
        shadowOf(menu).receiveResult(pick.intent, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        // This waits a fixed 20 rounds rather than on a condition, because the expected count is
        // zero and an empty list cannot show that the reply has arrived.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(0, query.adapter.getCount()); // the range ends before today

        query.weekButton.performClick(); // 近一周
        for (int i = 0; i < 100 && query.adapter.getCount() == 0; i++) idle();
        assertTrue(serials(query).toString(), serials(query).contains(no));
    }

    /** 修改资金密码: the fund password changed (11108), a 证券转银行 transfer refuses the old one and takes the new (last: the session keeps it). */
    @Test
    public void transferAsksTheChangedFundPassword() throws Exception {
        TradeConfig.openFunctionById(main, "11");
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) more.findViewById(R.id.TradeMenu_ListView);
        // Row 1 is first checked to be the fund-password change and then clicked.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2.修改资金密码", ((TextView) row.findViewById(R.id.child_tv)).getText().toString());
        list.performItemClick(row, 1, 1);
        PswChangeActivity screen = Robolectric.buildActivity(PswChangeActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        screen.etOldPsw.setText("111111"); // at first the trade password
        screen.etNewPsw.setText("246802");
        screen.etConfirmNewPsw.setText("246802");
        screen.btnSubmit.performClick();
        // The password screen finishes once the change succeeds, after which its toast is checked.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) idle();
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        shown(main.getWindow().getDecorView(), R.id.imgYzzz).performClick(); // 银证转账, its 证券转银行 page
        TransferMenuNew menu = Robolectric.buildActivity(TransferMenuNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && menu.displayNames == null; i++) idle();
        menu.viewPager.setCurrentItem(1);
        PellaRaFragment page = (PellaRaFragment) menu.fragments.get(1);
        for (int i = 0; i < 100 && !page.tvAvaMoney.getText().toString().matches("\\d+\\.\\d\\d"); i++) idle();
        TextView fundPwd = (TextView) page.getView().findViewById(R.id.etAccountPwd);
        // The old password is tried first, then the new one, on the same open transfer page.
        for (String pwd : new String[]{"111111", "246802"}) {
            ((TextView) page.getView().findViewById(R.id.etTransMoney)).setText("1200");
            fundPwd.setText(pwd);
            ((TextView) page.getView().findViewById(R.id.etBankPwd)).setText("888888");
            // Resetting toasts lets the loop tell this attempt's error toast apart from an earlier
            // one.
            ShadowToast.reset();
            page.btnConfirm.performClick();
            idle();
            ((BaseDialog) menu.getFragmentManager().findFragmentByTag("")).confirmButton.performClick();
            // Stops when the password field has been cleared, which happens after a transfer goes
            // through, or when the wrong-password toast appears.
            for (int i = 0; i < 100 && fundPwd.length() > 0 && !"资金密码错误".equals(ShadowToast.getTextOfLatestToast()); i++) idle();
            if (pwd.equals("111111")) assertEquals("资金密码错误", ShadowToast.getTextOfLatestToast()); // the old one
        }
        assertEquals("", fundPwd.getText().toString()); // the new one: transferred, the input cleared
    }

    /** The shown view with this id (the trade menu holds a hidden capital box too). */
    private static View shown(View view, int id) {
        // An invisible view is skipped together with its children, so a match under a hidden
        // parent is never returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The serial numbers (1195) of the transfers the query page lists. */
    private static List<String> serials(CancelOrderFragment query) {
        List<String> out = new ArrayList<>();
        // Reads header 1195 of each adapter item, in list order.
        for (int i = 0; i < query.adapter.getCount(); i++) out.add(query.adapter.items.get(i).getHeaders().get("1195"));
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Walks depth-first, skips invisible views and their children, and collects only non-empty
        // texts.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
