package com.android.dazhihui.ui.delegate.screen.blockTrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/**
 * Block trade (issue 18): the trade menu's 大宗交易 (permission signed in the stand-in's account data) opens the
 * block-trade menu; an intention buy (22152) is declared and shows in 大宗行情查询 (12074).
 */
@RunWith(RobolectricTestRunner.class)
public class BlockTradeTest {
    /** One trade server for the class: the app reads the stored trade address once (TradeLoginTest). */
    private static TradeServer trade;
    private QuoteServer quotes;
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
        if (trade == null) {
            trade = new TradeServer(0);
            trade.start();
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        // ARouter's route tables, as the route cache an installed app keeps (TradeLoginTest)
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        DzhApplication.getInstance().initAfterAgreement();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + trade.getPort());
        AccountTable.mobileAccount = new String[]{"13800000000", "123456"};
        TradeConfig.saveLoginState(app);

        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        main = controller.get();
        main.bottomLayout.menuButtons[3].performClick();
        main.findViewById(R.id.btnLogin).performClick();
        controller.pause().stop();
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        assertTrue("logged in", TradeConfig.isTradeReady());
        controller.restart();
        controller.newIntent(shadowOf(login).getNextStartedActivity());
        controller.resume();
        for (int i = 0; i < 60 && main.findViewById(R.id.layLogin).getVisibility() != View.GONE; i++) idle();
    }

    @After
    public void stopStandIns() throws Exception {
        quotes.stop();
    }

    @Test
    public void intentionBuyIsDeclaredAndListedInBlockQuotes() throws Exception {
        BlockTradeActivity block = open("大宗交易", BlockTradeActivity.class);
        BlockTradeEntrust buy = click(block, "意向买入", BlockTradeEntrust.class);
        buy.fuzzyQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(buy.fuzzyQueryView.getStockName()); i++) idle();
        buy.priceEdit.setText("10.20");
        buy.quantityEdit.setText("3000");
        buy.contactEdit.setText("张三");
        buy.phoneEdit.setText("13800000000");
        buy.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) buy.getFragmentManager().findFragmentByTag("");
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : buy.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.matches("委托请求提交成功。合同号为：\\d+"));

        Activity quotes = click(block, "大宗行情查询", com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity.class);
        app.margin.contract.MarginContractScreen list = (app.margin.contract.MarginContractScreen)
                ((com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity) quotes).currentFragment;
        for (int i = 0; i < 100 && list.tableLayout.getDataModel().isEmpty(); i++) idle();
        java.util.List<String> row = Arrays.asList(list.tableLayout.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("浦发银行", "买入", "10.20", "3000", "张三")));
    }

    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Clicks the trade menu's item of that name and builds the screen it starts, which must be of that class. */
    private <T extends Activity> T open(String item, Class<T> screen) throws InterruptedException {
        return click(main, item, screen);
    }

    /** Clicks the list item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T click(Activity from, String item, Class<T> screen) throws InterruptedException {
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (int i = 0; i < 100 && intent == null; i++) { // 大宗交易 asks the server for the permission (12376) first
            idle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitFor(Activity screen, int id, String text) throws InterruptedException {
        TextView view = screen.findViewById(id);
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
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

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }
}
