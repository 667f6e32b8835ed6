package app.bond.convert.info;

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
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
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
 * Convertible-bond put-back (issue 16) from the trade menu's 新股新债 item, 其他 tab, 回售 after a trade login of the
 * account that holds 200 of the stand-in's bond 113999: the put is accepted and freezes the bonds put back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertibleBondResaleTest {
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
        login.accountEdit.setText("10002");
        login.pwdEdit.setText("222222");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !TradeConfig.isTradeReady(); i++) idle();
        assertTrue("logged in", TradeConfig.isTradeReady());
        controller.restart(); // the login screen goes back to the trade tab, now showing the trade menu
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
    public void heldBondsPutBack() throws Exception {
        ((View) find(main.getWindow().getDecorView(), "新股新债").getParent()).performClick();
        NewStockTwoMainActivity menu = Robolectric.buildActivity(NewStockTwoMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        find(menu.getWindow().getDecorView(), "其他").performClick();
        for (int i = 0; i < 10; i++) idle();
        View row = find(menu.getWindow().getDecorView(), "回售");
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(ReSaleActivity.class.getName(), open.getComponent().getClassName());
        ReSaleActivity screen = Robolectric.buildActivity(ReSaleActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("回售", screen.getHeaderText());
        ResaleEntrustScreen put = (ResaleEntrustScreen) screen.fragments.get(screen.viewPager.getCurrentItem());

        put.codeEdit.setText("113999");
        waitFor(put.availableCountView, "200");
        assertEquals("示例转债", put.nameView.getText().toString());
        put.numberEdit.setText("100");
        put.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertEquals("回售确认", confirm.titleText);
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.startsWith("委托请求提交成功。合同号为："));

        put.codeEdit.setText("113999"); // the 100 put back are frozen
        waitFor(put.availableCountView, "100");
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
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
