package app.trade.querymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.trade.login.TradeLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/**
 * Trading (issue 13) against the stand-in trade server, logged in from the trade tab as a user does:
 * the positions and funds the order screen of the trade menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingTest {
    private QuoteServer quotes;
    private TradeServer trade;
    private MainScreen main;

    @Before
    public void logIn() throws Exception {
        quotes = new QuoteServer();
        for (int i = 0; ; i++) {
            try {
                quotes.start(12346);
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        trade = new TradeServer(0);
        int port = trade.start();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
        // The host has no dex for ARouter to scan for its route table: the (empty) table an install caches is given.
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
                app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", info.versionName)
                .putInt("LAST_VERSION_CODE", info.versionCode).putStringSet("ROUTER_MAP", new java.util.HashSet<String>()).commit();
        DzhApplication.getInstance().initAfterAgreement();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + port);
        AccountTable.mobileAccount = new String[]{"13800000000", "123456"};
        TradeConfig.saveLoginState(RuntimeEnvironment.getApplication());

        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.bottomLayout.menuButtons[3].performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btnLogin).performClick();
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) {
            idle();
        }
        assertTrue("logged in", TradeConfig.isTradeReady());
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopStandIns() throws Exception {
        trade.stop();
        quotes.stop();
    }

    /** The cancel tab the menu opens, then the positions tab: it shows the funds the server computes from its holdings. */
    @Test
    public void positionsTabShowsServerFunds() throws Exception {
        TradeCommonStock screen = openFromTradeMenu("80003");
        screen.tabViews[3].performClick();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains("184200.00"); i++) {
            idle();
            shown = texts(screen.getWindow().getDecorView());
        }
        // 10001 holds 2000 600000 at 10.50, 1000 000001 at 11.20 and 400 00700 at 380.00 (trade-data.txt)
        assertTrue(shown.toString(), shown.contains("184200.00")); // market value
        assertTrue(shown.contains("284200.00")); // total assets: 100000.00 cash + market value
        assertTrue(shown.contains("8600.00")); // profit over cost
    }

    /** The trade menu's route for a function (TradeMenuFragment's item click): 80001 buy, 80003 cancel. */
    private TradeCommonStock openFromTradeMenu(String functionId) {
        TradeConfig.openFunctionById(main, functionId);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), open.getComponent().getClassName());
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
