package com.android.dazhihui.ui.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.trade.login.TradeLoginActivity;
import com.torvetor.trade.login.bean.EntrustAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.margin.ui.BaseDialog;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.accountcache.AccountTypeCache;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/**
 * Trade login against the stand-in trade server, reached at the trade address the address screen stores:
 * the trade tab's login button, the login screen, DelegateLoginManager's handshake (type 13) and encrypted login
 * 11100 (type 12); a wrong password; a session the server dropped; the 安全设置 popup's 记住账号 row.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
    /** One trade server for the class: the app reads the stored trade address once, as on a device until restart. */
    private static TradeServer trade;
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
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
        if (trade == null) {
            trade = new TradeServer(0);
            trade.start();
        }
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + trade.getPort());
        Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        // ARouter finds its route tables by reading the APK's dex files, which the host has not: it is given them as
        // the route cache an installed app keeps (arouter-api's tables and the app's, which the build generates).
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        DzhApplication.getInstance().initAfterAgreement(); // what the accepted consent starts (ProgramStartTest)
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        // the mobile verified before (MobileVerifyJz) with the communication password the handshake checks
        AccountTable.mobileAccount = new String[]{"13800000000", "123456"};
        TradeConfig.saveLoginState(app);
    }

    @After
    public void stopStandIns() throws Exception {
        quotes.stop();
    }

    @Test
    public void tradeTabLoginOpensTradeMenu() throws Exception {
        MainScreen main = loginFromTradeTab();
        assertEquals("the logged-in trade menu replaces the login prompt", View.GONE, main.findViewById(R.id.layLogin).getVisibility());
        assertEquals("A100000001", TradeConfig.accountTable[0][1]); // the shareholder accounts the server sent
        assertNull("no failure toast (the login screen's 13118 is answered)", ShadowToast.getTextOfLatestToast());
    }

    /** The trade tab's 登录, logged in as 10001: the program back on the trade tab. */
    private MainScreen loginFromTradeTab() throws Exception {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen main = controller.get();
        main.bottomLayout.menuButtons[3].performClick();
        main.findViewById(R.id.btnLogin).performClick();
        controller.pause().stop();
        Intent back = login(shadowOf(main).getNextStartedActivity(), "111111");
        assertEquals(MainScreen.class.getName(), back.getComponent().getClassName());
        controller.restart().newIntent(back).resume();
        for (int i = 0; i < 60 && main.findViewById(R.id.layLogin).getVisibility() != View.GONE; i++) idle();
        return main;
    }

    /** After a trade login 我的 opens with the name and 账号 masked; the name's 显示 shows them whole, a second tap masks them again. */
    @Test
    public void mineTabNameEyeShowsAndMasksTheAccount() throws Exception {
        MainScreen main = loginFromTradeTab();
        main.bottomLayout.menuButtons[4].performClick();
        idle();
        TextView name = main.findViewById(R.id.name_tv), account = main.findViewById(R.id.account_tv), eye = main.findViewById(R.id.my_eye_iv1);
        assertEquals("张*", name.getText().toString());
        assertEquals("账号 **001", account.getText().toString());
        assertEquals("显示", eye.getText().toString());
        eye.performClick();
        assertEquals("张三", name.getText().toString());
        assertEquals("账号 10001", account.getText().toString());
        assertEquals("隐藏", eye.getText().toString());
        eye.performClick();
        assertEquals("张*", name.getText().toString());
        assertEquals("账号 **001", account.getText().toString());
        assertEquals("显示", eye.getText().toString());
    }

    /** Not logged in, a stock page's 买入 opens the common login (登录客户号); once logged in, the order screen with the stock. */
    @Test
    public void stockPageBuyLogsInAndOpensTheOrderScreen() throws Exception {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen main = controller.get();
        app.util.StockNavigator.openStock(main, new com.android.dazhihui.ui.model.stock.StockVo("", "SH600036", -1, false), null);
        com.android.dazhihui.ui.screen.stock.StockChartScreen stock = Robolectric.buildActivity(
                com.android.dazhihui.ui.screen.stock.StockChartScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 20; i++) idle();
        controller.pause().stop();
        stock.getChartFragment().bottomFastWidget.getChildAt(0).performClick(); // 买入
        Intent back = login(shadowOf(stock).getNextStartedActivity(), "111111");
        assertEquals("登录客户号", loginScreen.titleText.getText().toString());
        controller.restart().newIntent(back).resume();
        Intent order = null;
        for (int i = 0; i < 60 && order == null; i++, idle()) order = shadowOf(main).getNextStartedActivity();
        assertEquals(com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock.class.getName(), order.getComponent().getClassName());
        assertEquals(0, order.getIntExtra("type", -1));
        assertEquals("600036", order.getStringExtra("scode"));
    }

    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class).putExtra("type", 0);
        assertEquals(null, login(open, "999999"));
        assertFalse(TradeConfig.isLoggedIn());
        BaseDialog dialog = (BaseDialog) loginScreen.getFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        assertEquals("交易密码错误", dialog.contentText);
        assertEquals("", loginScreen.pwdEdit.getText().toString());
    }

    @Test
    public void droppedSessionIsReloggedOnReturnAndServerRefusalShown() throws Exception {
        login(new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class).putExtra("type", 0), "111111");
        assertTrue(TradeConfig.isLoggedIn());
        byte[] key = app.trade.protocol.Packet.aesKey;
        trade.dropSessions();

        Thread.sleep(2100); // tryRelogin checks at most every 2 s
        DzhApplication.getInstance().onForeground(loginScreen); // the user comes back to the app
        for (int i = 0; i < 60 && DelegateLoginManager.getInstance().getLoginState() != 6; i++) idle();
        assertEquals(6, DelegateLoginManager.getInstance().getLoginState());
        assertFalse("a new handshake agreed a new key", Arrays.equals(key, app.trade.protocol.Packet.aesKey));

        final app.trade.protocol.TradePacket[] answer = new app.trade.protocol.TradePacket[1];
        app.net.request.TradeRequest funds = new app.net.request.TradeRequest(new app.trade.protocol.Packet(TradeConfig.newPacket("11104").toBytes()));
        funds.setCallback(new app.net.request.RequestCallback() {
            public void handleTimeout(app.net.request.Request r) { }
            public void netException(app.net.request.Request r, Exception e) { }
            public void handleResponse(app.net.request.Request r, app.net.request.Response resp) {
                answer[0] = app.trade.protocol.TradePacket.parse(((app.net.request.TradeResponse) resp).getPack().getBody());
            }
        });
        com.android.dazhihui.network.NetworkManager.getInstance().send(funds);
        for (int i = 0; i < 60 && answer[0] == null; i++) idle();
        assertFalse(answer[0].isSuccess());
        assertEquals("会话已失效，请重新登录", answer[0].getMessage());
    }

    @Test
    public void rememberAccountRowDecidesWhetherTheAccountIsKept() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class).putExtra("type", 0);
        logInAs(openLogin(open), "10003", "333333", false); // 安全设置's 记住账号 unticked
        assertTrue(TradeConfig.isLoggedIn());
        assertFalse("not kept", rememberedAccounts().contains("10003"));
        logInAs(openLogin(open), "10003", "333333", true);
        assertTrue("kept", rememberedAccounts().contains("10003"));
    }

    /** The accounts of the common trade (mode 0) the logins kept, as the background login reads them. */
    private static List<String> rememberedAccounts() {
        List<String> accounts = new ArrayList<>();
        List<EntrustAccount> kept = AccountTypeCache.INSTANCE.getEntrustAccounts(0);
        if (kept != null) for (EntrustAccount a : kept) accounts.add(a.getAccount());
        return accounts;
    }

    /** The login screen, opened as the trade tab opens it. */
    private static TradeLoginActivity openLogin(Intent open) throws InterruptedException {
        TradeLoginActivity screen = Robolectric.buildActivity(TradeLoginActivity.class, open).setup().get();
        idle();
        return screen;
    }

    /** Sets 记住账号 in the login screen's 安全设置 popup as the user would, then logs in. */
    private static void logInAs(TradeLoginActivity screen, String account, String password, boolean remember) throws InterruptedException {
        screen.findViewById(R.id.safeSettingView).performClick();
        CheckBox box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cbRememberAccount);
        assertEquals(View.VISIBLE, ((View) box.getParent()).getVisibility());
        if (box.isChecked() != remember) {
            box.setPressed(true);
            box.performClick();
        }
        screen.accountEdit.setText(account);
        screen.pwdEdit.setText(password);
        screen.loginButton.performClick();
        for (int i = 0; i < 60 && DelegateLoginManager.getInstance().loginView != null; i++) idle();
    }

    private TradeLoginActivity loginScreen;

    /** Types the account and password on the login screen the intent opens and logs in; the screen it goes on to. */
    private Intent login(Intent open, String password) throws InterruptedException {
        assertEquals(TradeLoginActivity.class.getName(), open.getComponent().getClassName());
        loginScreen = Robolectric.buildActivity(TradeLoginActivity.class, open).setup().get();
        loginScreen.accountEdit.setText("10001");
        loginScreen.pwdEdit.setText(password);
        loginScreen.loginButton.performClick();
        for (int i = 0; i < 60 && DelegateLoginManager.getInstance().loginView != null; i++) idle();
        return shadowOf(loginScreen).getNextStartedActivity();
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
