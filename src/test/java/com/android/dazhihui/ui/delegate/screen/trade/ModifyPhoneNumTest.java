package com.android.dazhihui.ui.delegate.screen.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import app.margin.ui.BaseDialog;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/** Security (issue 14): the trade menu's 更多 → 修改手机号 (the code texted to the new number binds it) and 安全设置 (reserved information). */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneNumTest {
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
    public void checkedNewNumberIsBound() throws Exception {
        TradeConfig.openFunctionById(main, "11"); // 更多 of the trade menu
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ModifyPhoneNum screen = open(more, R.id.TradeMenu_ListView, "修改手机号", ModifyPhoneNum.class);
        for (int i = 0; i < 100 && screen.curPhoneText.getText().length() == 0; i++) idle();
        assertEquals("13800000000", screen.curPhoneText.getText().toString());

        screen.newPhoneEdit.setText("13900000000");
        screen.sendButton.performClick();
        for (int i = 0; i < 100 && trade.smsSentTo("13900000000") == null; i++) idle();
        String sms = trade.smsSentTo("13900000000");
        screen.verifyCodeEdit.setText(sms.substring(sms.length() - 6)); // the code the user reads
        screen.confirmButton.performClick();
        BaseDialog done = dialog(screen, null);
        assertEquals("手机号修改成功：13900000000", done.contentText);
        done.confirmButton.performClick();
        assertTrue(screen.isFinishing());

        ModifyPhoneNum again = open(more, R.id.TradeMenu_ListView, "修改手机号", ModifyPhoneNum.class);
        for (int i = 0; i < 100 && again.curPhoneText.getText().length() == 0; i++) idle();
        assertEquals("13900000000", again.curPhoneText.getText().toString());
    }

    /** 安全设置: the reserved information the server took shows when the editor opens again. */
    @Test
    public void reservedInformationIsSaved() throws Exception {
        TradeConfig.openFunctionById(main, "11");
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EarmarkedEitor editor = open(more, R.id.TradeMenu_ListView, "安全设置", EarmarkedEitor.class);
        editor.inputEdit.setText("我的暗号");
        editor.confirmButton.performClick();
        BaseDialog done = dialog(editor, null);
        assertEquals("预留信息设置成功", done.contentText);
        done.confirmButton.performClick();
        assertTrue(editor.isFinishing());

        EarmarkedEitor again = open(more, R.id.TradeMenu_ListView, "安全设置", EarmarkedEitor.class);
        assertEquals("我的暗号", again.inputEdit.getText().toString());
    }

    /** Clicks the numbered list row "N.name" of a menu screen. */
    private static void click(Activity screen, int listId, String name) {
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.child_tv)).getText().toString().endsWith("." + name)) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static <T extends Activity> T open(Activity screen, int listId, String name, Class<T> next) {
        click(screen, listId, name);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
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
