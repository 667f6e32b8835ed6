/*
 * Runs the reserved-information flow in Robolectric, one screen at a time. The menu row opens
 * Security, its change row starts AccountVerify, and the accepted password starts EarmarkedEitor,
 * whose confirmation dialog finishes the editor. TradeConfig is then reset, TradeLoginActivity
 * logs in again, and Security is reopened from the same menu instance to read its four shown
 * values. Each wait on a server answer polls with idle() for a fixed number of rounds.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.torvetor.trade.login.TradeLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;

/**
 * 安全设置 of the trade menu's 更多 (the rebuilt fund-sale system's Security screen): a new reserved information is saved
 * after the password check and, from the next login, shows there with that login's previous one (the server's date,
 * address and the bound phone).
 */
public class SecurityTest extends TradeTestBase {
    @Test
    public void reservedInformationIsSavedAndShownWithTheLastLoginAfterTheNextLogin() throws Exception {
        TradeConfig.openFunctionById(main, "11");
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // open clicks the matching menu row and builds the started screen; it is called again,
        // after the relogin, on this same menu instance.
        Security security = open(more);
        security.changeLayout.performClick();
        AccountVerify verify = Robolectric.buildActivity(AccountVerify.class, shadowOf(security).getNextStartedActivity()).setup().get();
        verify.passwordEdit.setText("111111");
        verify.findViewById(R.id.btn_ok).performClick();
        Intent next = null;
        // Polls until the verify screen starts something or 100 rounds pass; if nothing starts,
        // next stays null and building the editor fails.
        for (int i = 0; i < 100 && (next = shadowOf(verify).getNextStartedActivity()) == null; i++) idle();
        EarmarkedEitor editor = Robolectric.buildActivity(EarmarkedEitor.class, next).setup().get();
        editor.inputEdit.setText("我的暗号");
        editor.confirmButton.performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            // The dialog is looked up by the empty tag each round; if 100 rounds pass without it,
            // done is null and the assertion below throws NullPointerException.
            done = (BaseDialog) editor.getFragmentManager().findFragmentByTag("");
        }
        assertEquals("本次设置将在下次登录时生效", done.contentText);
        done.confirmButton.performClick();
        assertTrue(editor.isFinishing());

        TradeConfig.init(); // logged out, then in again
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class).putExtra("type", 0)).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        // The loop never asserts, so a login that never becomes ready shows up only as the
        // assertions below failing.
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        Security after = open(more);
        assertEquals("我的暗号", after.infoView.getText().toString());
        // The expected date is taken from the test machine's clock, in yyyyMMdd form.
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), after.dateView.getText().toString());
        assertEquals("127.0.0.1", after.ipView.getText().toString());
        assertEquals("138****0000", after.macView.getText().toString()); // the bound phone
    }

    /** The 更多 list's 安全设置 row and the screen it starts. */
    private static Security open(TradeChecklistMenu more) {
        ListView list = (ListView) more.findViewById(R.id.TradeMenu_ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Each row is built fresh from the adapter, and the loop does not stop at a hit, so
            // every row whose label ends with .安全设置 is clicked.
            if (((TextView) row.findViewById(R.id.child_tv)).getText().toString().endsWith(".安全设置")) list.performItemClick(row, i, 0);
        }
        // Only the next started intent is taken; if no row matched, it is null.
        return Robolectric.buildActivity(Security.class, shadowOf(more).getNextStartedActivity()).setup().get();
    }
}
