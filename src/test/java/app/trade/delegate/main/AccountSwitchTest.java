package app.trade.delegate.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.view.AccountLayout;
import com.torvetor.trade.login.TradeLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.trade.protocol.TradeConfig;

/**
 * The trade tab header's account switch, alone in its class: its list holds the accounts logged in during
 * the program's run, which the program keeps in statics.
 */
public class AccountSwitchTest extends TradeTestBase {
    /** 添加账号 adds 10002 to 10001's list; a finger's tap on 10001's row then logs in as 10001 again, straight from this run's logins. */
    @Test
    public void tappedAccountRowSwitchesToIt() throws Exception {
        AccountLayout header = tradeMenu().findViewById(R.id.layAccountView);
        header.changeAccountImage.performClick();
        header.addAccountButton.performClick();
        logInOn(shadowOf(main).getNextStartedActivity(), "10002", "222222");
        header = tradeMenu().findViewById(R.id.layAccountView);
        header.changeAccountImage.performClick();
        idle(); // the list shown
        tap(header.accountListView, "张三(普通)"); // 10001's row
        assertNull("no login screen", shadowOf(main).getNextStartedActivity());
        awaitLogin("10001");
    }

    /** Logs in as that account on the login screen the intent opens, then goes back to the trade tab. */
    private void logInOn(Intent open, String account, String password) throws InterruptedException {
        assertEquals(TradeLoginActivity.class.getName(), open.getComponent().getClassName());
        controller.pause().stop();
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, open).setup().get();
        for (int i = 0; i < 300 && login.getLoadingDialog().isShowing(); i++) idle(); // the spinner while the screen connects
        assertFalse("connected, no spinner over the fields", login.getLoadingDialog().isShowing());
        login.accountEdit.setText(account);
        login.pwdEdit.setText(password);
        login.loginButton.performClick();
        awaitLogin(account);
        controller.restart().newIntent(shadowOf(login).getNextStartedActivity()).resume();
    }

    private static void awaitLogin(String account) throws InterruptedException {
        for (int i = 0; i < 300 && !(TradeConfig.isTradeReady() && account.equals(DelegateLoginManager.getInstance().getLoginData().getAccount())); i++) idle();
        assertEquals(account + " ready", DelegateLoginManager.getInstance().getLoginData().getAccount() + (TradeConfig.isTradeReady() ? " ready" : ""));
    }
}
