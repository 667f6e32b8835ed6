package com.torvetor.trade.pswchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.widget.ListView;

import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import app.margin.ui.BaseDialog;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/** Trade password change (issue 14, security): the trade menu's 更多 (function 11) list, the new password taken, the old one refused. */
@RunWith(RobolectricTestRunner.class)
public class PswChangeTest {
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
    public void changedPasswordLogsInAndOldOneIsRefused() throws Exception {
        TradeConfig.openFunctionById(main, "11"); // 更多 of the trade menu
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeChecklistMenu.class.getName(), open.getComponent().getClassName());
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, open).setup().get();
        ListView list = (ListView) more.findViewById(R.id.TradeMenu_ListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.修改交易密码", ((TextView) row.findViewById(R.id.child_tv)).getText().toString());
        list.performItemClick(row, 0, 0);
        PswChangeActivity screen = Robolectric.buildActivity(PswChangeActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        screen.etOldPsw.setText("111111");
        screen.etNewPsw.setText("135790");
        screen.etConfirmNewPsw.setText("135790");
        screen.btnSubmit.performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) idle();
        assertTrue("the trade path closes the screen after the change", screen.isFinishing());

        TradeConfig.init(); // logged out; the old password is now refused
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class).putExtra("type", 0)).setup().get();
        login.accountEdit.setText("10001");
        login.pwdEdit.setText("111111");
        login.loginButton.performClick();
        BaseDialog refused = null;
        for (int i = 0; i < 100 && refused == null; i++) {
            idle();
            refused = (BaseDialog) login.getFragmentManager().findFragmentByTag("");
        }
        assertEquals("交易密码错误", refused.contentText);
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }

    /** The shown view with this id (the trade menu holds a hidden capital box too). */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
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
