package com.android.dazhihui.ui.delegate.screen.fundauto;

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
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundAutoInvestmentMain;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundProductInfoActivity;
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
import org.robolectric.shadows.ShadowToast;

import app.margin.ui.BaseDialog;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/**
 * Fund auto-invest (issue 17) from the trade menu's 基金 item after a trade login: 更多 → 基金定投 lists no plan,
 * 马上定投 lists the funds, 立即定投 on the stand-in's fund opens the plan form (its least amount from the server);
 * a plan without an end condition is refused by the form, one with it is added and shows in the plan list.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAutoInvestTest {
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
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + port);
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
        trade.stop();
        quotes.stop();
    }

    @Test
    public void planAddedShowsInPlanList() throws Exception {
        FundActivity fund = openItem(main, "基金", FundActivity.class);
        FundMenu menu = start(fund, R.id.fund_menu_more, FundMenu.class);
        View row = find(menu.getWindow().getDecorView(), "5.基金定投");
        ActivityController<FundAutoInvestmentMain> plansController = Robolectric.buildActivity(FundAutoInvestmentMain.class, clickRow(menu, row)).setup();
        FundAutoInvestmentMain plans = plansController.get();
        View none = plans.findViewById(R.id.norecord);
        for (int i = 0; i < 100 && none.getVisibility() != View.VISIBLE; i++) idle();

        FundProductInfoActivity products = start(plans, R.id.btn_investment, FundProductInfoActivity.class);
        View buy = null;
        for (int i = 0; i < 100 && buy == null; i++) {
            idle();
            buy = find(products.getWindow().getDecorView(), "立即定投");
        }
        buy.performClick();
        Intent open = shadowOf(products).getNextStartedActivity();
        assertEquals(FundAutoAddActivity.class.getName(), open.getComponent().getClassName());
        FundAutoAddActivity add = Robolectric.buildActivity(FundAutoAddActivity.class, open).setup().get();
        for (int i = 0; i < 100 && !"最低100元起".contentEquals(add.moneyEdit.getHint()); i++) idle();
        assertEquals("最低100元起", add.moneyEdit.getHint().toString());
        add.moneyEdit.setText("500");
        add.confirmButton.performClick(); // no end condition yet: the form's own check
        ShadowLooper.idleMainLooper();
        assertTrue(dialogWith(add, "请设置期满条件") != null);

        add.conditionView.performClick(); // end once 6000 yuan are invested (the first kind offered)
        Intent ask = shadowOf(add).getNextStartedActivity();
        SettingReachActivity reach = Robolectric.buildActivity(SettingReachActivity.class, ask).setup().get();
        reach.valueEdit.setText("6000");
        reach.confirmButton.performClick();
        shadowOf(add).receiveResult(ask, shadowOf(reach).getResultCode(), shadowOf(reach).getResultIntent());
        plansController.pause();
        add.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        dialog(add, "定投计划确认").getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            done = dialogWith(add, "新增定投成功，委托编号");
        }
        done.getConfirmButton().performClick();
        plansController.resume(); // back on the plan list, which reloads
        View list = plans.findViewById(R.id.listView);
        for (int i = 0; i < 100 && find(list, "示例成长混合") == null; i++) idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(find(list, "110022") != null);
    }

    private static BaseDialog dialog(Activity screen, String title) {
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && title.equals(((BaseDialog) f).titleText)) return (BaseDialog) f;
        }
        throw new AssertionError("no dialog " + title);
    }

    private static BaseDialog dialogWith(Activity screen, String text) {
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && ((BaseDialog) f).contentText != null && ((BaseDialog) f).contentText.startsWith(text)) return (BaseDialog) f;
        }
        return null;
    }

    /** Clicks a view of the screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T start(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent clickRow(Activity from, View row) {
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Clicks the list item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T openItem(Activity from, String item, Class<T> screen) {
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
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

    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }
}
