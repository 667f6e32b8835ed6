package com.android.dazhihui.ui.delegate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.trade.login.TradeLoginActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/**
 * The setup of the tests that start after a trade login (TradeLoginTest's path): the quote stand-in on the dispatch
 * port, a trade stand-in at the trade address the address screen stores, then the trade tab's login button and the
 * login screen with the account and password the test chooses, until the trade session is ready.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TradeTestBase {
    protected QuoteServer quotes;
    protected TradeServer trade;
    protected MainScreen main;
    private final String account;
    private final String password;

    /** Logs in as the stand-in's account 10001. */
    protected TradeTestBase() {
        this("10001", "111111");
    }

    protected TradeTestBase(String account, String password) {
        this.account = account;
        this.password = password;
    }

    /** The intent that opens the login screen, as the trade tab's login button sends it. */
    protected Intent loginScreen(Intent open) {
        return open;
    }

    /** Whether the test goes on from the trade tab the login screen goes back to (MainScreen stopped meanwhile). */
    protected boolean backToTradeTab() {
        return true;
    }

    @Before
    public void logIn() throws Exception {
        quotes = new QuoteServer();
        for (int i = 0; ; i++) {
            try {
                quotes.start(12346); // the dispatch address the app reads; other tests on this host may hold it a while
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        trade = new TradeServer(0);
        int port = trade.start();
        Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        // ARouter's route tables, as the route cache an installed app keeps (TradeLoginTest)
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        DzhApplication.getInstance().initAfterAgreement();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + port);
        AccountTable.mobileAccount = new String[]{"13800000000", "123456"};
        TradeConfig.saveLoginState(app);

        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        main = controller.get();
        main.bottomLayout.menuButtons[3].performClick();
        main.findViewById(R.id.btnLogin).performClick();
        if (backToTradeTab()) controller.pause().stop();
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                loginScreen(shadowOf(main).getNextStartedActivity())).setup().get();
        login.accountEdit.setText(account);
        login.pwdEdit.setText(password);
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        assertTrue("logged in", TradeConfig.isTradeReady());
        if (!backToTradeTab()) return;
        controller.restart().newIntent(shadowOf(login).getNextStartedActivity()).resume(); // the trade tab, now showing the trade menu
        for (int i = 0; i < 60 && main.findViewById(R.id.layLogin).getVisibility() != View.GONE; i++) idle();
    }

    @After
    public void stopStandIns() throws Exception {
        trade.stop();
        quotes.stop();
    }

    protected static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }
}
