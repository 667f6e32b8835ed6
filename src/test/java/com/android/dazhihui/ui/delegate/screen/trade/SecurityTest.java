package com.android.dazhihui.ui.delegate.screen.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

/** 安全设置 of the trade menu's 更多 (issue 14; the rebuilt fund-sale system's Security screen): reserved information and the last login. */
public class SecurityTest extends TradeTestBase {
    /**
     * 安全设置 (the rebuilt fund-sale system's Security screen): a new reserved information is saved after the password
     * check and, from the next login, shows there with that login's previous one (the server's date, address and phone).
     */
    @Test
    public void reservedInformationIsSavedAndShownWithTheLastLoginAfterTheNextLogin() throws Exception {
        TradeConfig.openFunctionById(main, "11");
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Security security = open(more, R.id.TradeMenu_ListView, "安全设置", Security.class);
        security.changeLayout.performClick();
        AccountVerify verify = Robolectric.buildActivity(AccountVerify.class, shadowOf(security).getNextStartedActivity()).setup().get();
        verify.passwordEdit.setText("111111");
        verify.findViewById(R.id.btn_ok).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && (next = shadowOf(verify).getNextStartedActivity()) == null; i++) idle();
        EarmarkedEitor editor = Robolectric.buildActivity(EarmarkedEitor.class, next).setup().get();
        editor.inputEdit.setText("我的暗号");
        editor.confirmButton.performClick();
        BaseDialog done = dialog(editor, null);
        assertEquals("本次设置将在下次登录时生效", done.contentText);
        done.confirmButton.performClick();
        assertTrue(editor.isFinishing());

        TradeConfig.init(); // logged out, then in again
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class).putExtra("type", 0)).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        Security after = open(more, R.id.TradeMenu_ListView, "安全设置", Security.class);
        assertEquals("我的暗号", after.infoView.getText().toString());
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), after.dateView.getText().toString());
        assertEquals("127.0.0.1", after.ipView.getText().toString());
        assertEquals("138****0000", after.macView.getText().toString()); // the bound phone
    }

    /** Clicks the numbered list row "N.name" of a menu screen. */
    private static void click(Activity screen, int listId, String name) {
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.child_tv)).getText().toString().endsWith("." + name)) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static <T extends Activity> T open(Activity screen, int listId, String name, Class<T> next) {
        click(screen, listId, name);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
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
