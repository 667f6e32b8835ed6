package com.android.dazhihui.ui.delegate.screen.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.screen.specialstock.SpecialStockManagerActivity;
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

import app.margin.ui.BaseDialog;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import d.b.a.v.b.d.entrust.TradeEntrustFragment;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/** STAR after-hours fixed-price trading (issue 14): the trade menu's 特别股票管理 → 科创板盘后交易; a buy fills and the sell side can sell it. */
@RunWith(RobolectricTestRunner.class)
public class AfterHoursTradeTest {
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
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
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

    @Test
    public void afterHoursBuyFillsAndCanBeSold() throws Exception {
        SpecialStockManagerActivity special = open(main, "特别股票管理", SpecialStockManagerActivity.class);
        TechnologyCommonStock screen = open(special, "科创板盘后交易", TechnologyCommonStock.class);
        idle();
        TradeEntrustFragment buy = (TradeEntrustFragment) screen.currentFragment;
        buy.stockQueryView.getmEtCode().setText("688999");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the typed code goes to the screen after 2 s
        for (int i = 0; i < 100 && !"示例科创".equals(buy.stockQueryView.getStockName()); i++) idle();
        buy.priceEdit.setText("45.00");
        buy.quantityEdit.setText("200");
        buy.entrustButton.performClick();
        BaseDialog confirm = dialog(screen, null);
        confirm.confirmButton.performClick();
        BaseDialog answer = dialog(screen, confirm);
        assertTrue(answer.contentText, answer.contentText.matches("委托请求提交成功。合同号为：\\d+"));

        screen.tabViews[1].performClick(); // 卖出
        idle();
        TradeEntrustFragment sell = (TradeEntrustFragment) screen.currentFragment;
        sell.stockQueryView.getmEtCode().setText("688999");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !"可卖200股".equals(sell.availableText.getText().toString()); i++) idle();
        assertEquals("可卖200股", sell.availableText.getText().toString()); // the shares just bought
    }

    /** Clicks the list row showing that text and builds the screen it starts. */
    private static <T extends Activity> T open(Activity from, String item, Class<T> screen) {
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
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

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }
}
