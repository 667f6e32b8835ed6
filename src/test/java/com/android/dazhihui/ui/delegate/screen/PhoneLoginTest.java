/*
 * Tests phone-number login in Robolectric. Each test starts a local quote server on a fixed port
 * and a trade server shared by all tests, points the app at them and binds the app's service. It
 * then walks the real launch path: launcher, privacy agreement, main screen, and the phone login
 * screen. openAndSendCode leaves the login screen with a code requested, and logIn finishes the
 * login with the text the server recorded. The tests check the next screen, the stored
 * credentials, the web bridge reply, the countdown and a refused code. idle mixes main-looper runs
 * with short real sleeps, because the servers' replies come in outside the main looper.
 */
package com.android.dazhihui.ui.delegate.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.trade.login.TradeLoginActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.margin.ui.BaseDialog;
import app.margin.ui.WebBridge;
import app.net.NetConfig;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import app.util.StockNavigator;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/**
 * Phone-number login from the mine tab's "点击登录", right after the program's start: the trade server stand-in texts a communication password (13028),
 * the user types it and the server checks it (13016); a wrong one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * The number typed into the login form, and also the key for looking up the text the trade
     * server recorded.
     */
    private static final String MOBILE = "13900000001";
    /**
     * Static, so the trade server created on port 0 in the first setup is reused by every later
     * test; its real port is read back through getPort.
     */
    private static TradeServer trade;
    private QuoteServer quotes;
    private MainScreen main;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        // The quote server needs the fixed port 12346. A BindException, such as the previous
        // test's server still holding the port, is retried once a second. The 61st failure is
        // rethrown.
        for (int i = 0; ; i++) {
            try {
                quotes.start(12346);
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        if (trade == null) {
            trade = new TradeServer(0);
            trade.start();
        }
        // The trade address is stored before any screen is built, so the app connects to the local
        // trade server.
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + trade.getPort());
        Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        // Registers the created service's binder so that bindService calls for DzhService receive
        // it under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        // Seeds the router cache preferences with a version name and code and the four route-table
        // class names the screens are routed through.
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        // Clears the static login state so that each test starts logged out;
        // wrongPasswordIsRefused asserts that it is still null.
        AccountTable.accountCredentials = null;
        NetConfig.getInstance().primaryHost = null;  // a new process has no market address yet
    }

    @After
    public void stopStandIns() {
        // Stops the quote server so the next setup can bind its fixed port again; the trade server
        // keeps running.
        quotes.stop();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "");
    }

    /**
     * A new user starts the program (launcher, consent accepted) and, still on 首页, taps the mine tab's login prompt:
     * the phone login opens; the code is asked for after the agreement is accepted.
     */
    private MobileLoginSM openAndSendCode() throws Exception {
        // The launcher starts the agreement screen; after pending transactions run, the consent
        // dialog is found under an empty tag.
        Activity init = Robolectric.buildActivity(InitScreen.class).setup().get();
        PrivateAgreementActivity agreement = Robolectric.buildActivity(PrivateAgreementActivity.class, shadowOf(init).getNextStartedActivity()).setup().get();
        agreement.getFragmentManager().executePendingTransactions();
        ((BaseDialog) agreement.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        Intent next = shadowOf(agreement).getNextStartedActivity();
        // Follows the chain of started activities, building each one, until an intent targets
        // MainScreen.
        while (!MainScreen.class.getName().equals(next.getComponent().getClassName()))
            next = shadowOf(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        // menuButtons[4] is the mine tab, and not_login_ll is its login prompt.
        main.bottomLayout.menuButtons[4].performClick();
        main.findViewById(R.id.not_login_ll).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MobileLoginSM.class.getName(), open.getComponent().getClassName());
        MobileLoginSM login = Robolectric.buildActivity(MobileLoginSM.class, open).setup().get();
        for (int i = 0; i < 100 && NetConfig.getInstance().getPrimaryHost() == null; i++) idle(); // the market address came
        login.mlphone.setText(MOBILE);
        // Asking for the code first shows a dialog; clicking its confirm button is what actually
        // sends the request.
        login.mlSendpwdView.performClick();
        login.getFragmentManager().executePendingTransactions();
        ((BaseDialog) login.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        // Waits up to 60 rounds for the server to record a text to the number, then idles once
        // more so the screen can handle the reply.
        for (int i = 0; i < 60 && trade.smsSentTo(MOBILE) == null; i++) idle();
        idle();
        return login;
    }

    /** The texted password typed in: the screen the login goes on to. */
    private Intent logIn() throws Exception {
        MobileLoginSM login = openAndSendCode();
        String sms = trade.smsSentTo(MOBILE);
        // The code is the last six characters of the recorded text; a text ending in 123456 types
        // 123456.
        login.mlpassword.setText(sms.substring(sms.length() - 6));
        login.mlbtn.performClick();
        Intent next = null;
        // Returns null if no activity starts within 60 rounds, which the first test checks with
        // assertNotNull.
        for (int i = 0; i < 60 && (next = shadowOf(login).getNextStartedActivity()) == null; i++) idle();
        return next;
    }

    @Test
    public void textedPasswordLogsInAndGoesOnToTradeLogin() throws Exception {
        Intent next = logIn();
        assertNotNull(next);
        assertEquals(TradeLoginActivity.class.getName(), next.getComponent().getClassName());
        // After the phone login, the first credential slot holds the phone number.
        assertEquals(MOBILE, AccountTable.accountCredentials[0]);
        TradeLoginActivity tradeLogin = Robolectric.buildActivity(TradeLoginActivity.class, next).setup().get();
        tradeLogin.accountEdit.setText("10001");  // the trade login takes the phone just logged in with
        tradeLogin.pwdEdit.setText("111111");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");  // as the phone asks
        tradeLogin.loginButton.performClick();
        // Trade login takes longer, so the test allows up to 300 rounds.
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        assertTrue("logged in", TradeConfig.isTradeReady());
        // Going to the first tab and back to the mine tab makes the mine tab show the new login.
        main.bottomLayout.menuButtons[0].performClick();
        main.bottomLayout.menuButtons[4].performClick();  // the mine tab shows the number now
        // The middle four digits are masked: 13900000001 is shown as 139****0001.
        assertEquals("139****0001\n点击登录", ((TextView) main.findViewById(R.id.click_login_tv)).getText().toString());
    }

    /** A web page in the in-app browser asks for the phone number (getDZHMoblePhone) and gets the one logged in with. */
    @Test
    public void webPageGetsTheLoggedInPhoneNumber() throws Exception {
        logIn();
        StockNavigator.openWebPage(main, "http://127.0.0.1:8080/policy/fwxy.html", "");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowWebView page = shadowOf(browser.browserFragment.getWebView());
        ((WebBridge) page.getJavascriptInterface("app")).getDZHMoblePhone();
        idle();
        assertEquals("javascript:getDZHMoblePhoneResult('1," + MOBILE + ",1,0')", page.getLastLoadedUrl());
    }

    /** After 获取验证码 the button counts a minute down in seconds before a new code can be asked for. */
    @Test
    public void codeButtonCountsAMinuteDown() throws Exception {
        MobileLoginSM login = openAndSendCode();
        assertEquals("请稍候60秒", login.mlSendpwdView.getText().toString());
        // Moves the main looper's clock on by one second, so exactly one countdown tick runs and
        // 60 becomes 59.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("请稍候59秒", login.mlSendpwdView.getText().toString());
        assertFalse(login.mlSendpwdView.isEnabled());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MobileLoginSM login = openAndSendCode();
        String sms = trade.smsSentTo(MOBILE);
        // Chooses a code that cannot match the texted one: 111111 if the text ends in 000000,
        // otherwise 000000.
        login.mlpassword.setText(sms.endsWith("000000") ? "111111" : "000000");
        login.mlbtn.performClick();
        BaseDialog dialog = null;
        // Polls up to 60 rounds, running pending transactions each time so the error dialog can be
        // found under its empty tag.
        for (int i = 0; i < 60 && dialog == null; i++) {
            idle();
            login.getFragmentManager().executePendingTransactions();
            dialog = (BaseDialog) login.getFragmentManager().findFragmentByTag("");
        }
        assertEquals("通信密码错误", dialog.contentText);
        // A refused code stores no credentials and starts no screen.
        assertNull(AccountTable.accountCredentials);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Runs the main looper, sleeps 50 ms so server replies can arrive, then runs the looper again
     * to handle what they posted.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
