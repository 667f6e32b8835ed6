package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.trade.login.TradeLoginActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import app.margin.ui.BaseDialog;
import trade.entrust.list.EntrustContainerFragment;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;

import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/** Margin (issue 15): a collateral buy from the margin order screen against the stand-in's credit account. */
@RunWith(RobolectricTestRunner.class)
public class MarginEntrustTest {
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
        android.app.Application app = RuntimeEnvironment.getApplication();
        // ARouter's route tables, as the cache an installed app keeps (TradeLoginTest)
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new java.util.HashSet<>(java.util.Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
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
        controller.pause().stop();
        // the credit login (type 1), as TradeConfig.startLogin(1) of the margin menu opens it
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                shadowOf(main).getNextStartedActivity().putExtra("type", 1)).setup().get();
        login.accountEdit.setText("10003");
        login.pwdEdit.setText("333333");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        assertTrue("logged in", TradeConfig.isTradeReady());
        controller.restart().newIntent(shadowOf(login).getNextStartedActivity()).resume(); // back on the trade tab
        for (int i = 0; i < 60 && main.findViewById(R.id.layLogin).getVisibility() != View.GONE; i++) idle();
    }

    @After
    public void stopStandIns() throws Exception {
        trade.stop();
        quotes.stop();
    }

    /** The margin menu's 买入 (90001): a collateral buy of 600000 typed, confirmed, and the server's contract number shown. */
    @Test
    public void collateralBuyReachesServer() throws Exception {
        TradeConfig.openFunctionById(main, "90001");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MarginCommonScreen.class.getName(), open.getComponent().getClassName());
        MarginCommonScreen screen = Robolectric.buildActivity(MarginCommonScreen.class, open).setup().get();
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        assertEquals("浦发银行", entrust.stockQueryView.getStockName());
        entrust.priceEdit.setText("10.50");
        entrust.quantityEdit.setText("100");
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        confirm.confirmButton.performClick();
        BaseDialog answer = confirm;
        for (int i = 0; i < 100 && answer == confirm; i++) {
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        assertEquals("委托请求提交成功。合同号为：1", answer.contentText);
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }
}
