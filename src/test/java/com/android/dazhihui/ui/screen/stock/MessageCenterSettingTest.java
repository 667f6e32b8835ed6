/*
 * Reaches the push settings screen the way a user does, through the mine tab's system settings row
 * and then its push row, with a local quote server and a trade server whose address is stored in
 * LocalDataStore. One test checks which push rows are shown and that switching the stock warning
 * off persists into a new screen built from the same intent. The other turns the self-stock
 * warning on through the phone login: the toggle raises a dialog, its button starts MobileLoginSM,
 * the code the trade server sent by SMS is typed, and resuming the settings screen must show the
 * toggle on.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;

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

import app.margin.ui.BaseDialog;
import app.net.NetConfig;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import core.base.app.SettingManager;
import stubs.quote.QuoteServer;
import stubs.trade.TradeServer;

/** 推送设置 (系统设置 of the mine tab): the push rows the switches show, and the self-stock warning the phone login turns on. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterSettingTest {
    /** One trade server for the class: the app reads the stored trade address once (PhoneLoginTest). */
    private static TradeServer trade;
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        // Retries the bind on port 12346 once a second, 61 attempts in all, since a previous
        // test's server may still hold the port; the last failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                quotes.start(12346);
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        // Only the first test starts the trade server; later tests reuse it, so the port written
        // into the stored address never changes within the class.
        if (trade == null) {
            trade = new TradeServer(0);
            trade.start();
        }
        // Written in every setup because the teardown drops the LocalDataStore instance, and the
        // store of the next test would otherwise lack the address.
        LocalDataStore.getInstance().putString("max911_wt_address", "127.0.0.1:" + trade.getPort());
        Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        // Registers the created service's binder so a bind to DzhService's component returns it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
        // Clears the static credentials, which a previous test's phone login may have set, so each
        // test starts signed out.
        AccountTable.accountCredentials = null;
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        // Dropping the instance makes the next test's getInstance build a fresh store.
        LocalDataStore.instance = null;
    }

    @Test
    public void pushRowsShowLabelledAndAStockWarningSwitchedOffStaysOff() throws Exception {
        Intent open = pushSettingIntent();
        MessageCenterSettingScreen screen = Robolectric.buildActivity(MessageCenterSettingScreen.class, open).setup().get();
        List<String> shown = texts(screen.getWindow().getDecorView(), new ArrayList<String>());
        // Five push rows must be visible and the two other rows must not be.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("自选股预警", "股价预警", "公告消息", "新股开板提醒", "新股中签提醒")));
        assertTrue(shown.toString(), !shown.contains("自选股资讯") && !shown.contains("云策略"));
        // Toggles are compared by the drawable resource they were created from, which tells the on
        // image from the off image.
        assertEquals(R.drawable.setting_switch_on, drawn(screen.warnStockToggle));

        screen.warnStockToggle.performClick();
        assertEquals(R.drawable.setting_switch_off, drawn(screen.warnStockToggle));
        // A second screen built from the same intent reads the saved state: the stock warning
        // stays off, while the untouched notice toggle is on.
        MessageCenterSettingScreen again = Robolectric.buildActivity(MessageCenterSettingScreen.class, open).setup().get();
        assertEquals(R.drawable.setting_switch_off, drawn(again.warnStockToggle));
        assertEquals(R.drawable.setting_switch_on, drawn(again.publicMessageToggle));
    }

    @Test
    public void selfStockWarningAsksForThePhoneLoginWhichTurnsItOn() throws Exception {
        SettingManager.getInstance().setWarnZixuanPushOn(false); // switched off when last signed in
        ActivityController<MessageCenterSettingScreen> controller =
                Robolectric.buildActivity(MessageCenterSettingScreen.class, pushSettingIntent()).setup();
        MessageCenterSettingScreen screen = controller.get();
        assertEquals(R.drawable.setting_switch_off, drawn(screen.warnZixuanToggle));
        screen.warnZixuanToggle.performClick();
        assertEquals("自选预警需要登录手机号后才能收到通知哦！", ((TextView) screen.warnDialog.findViewById(R.id.message)).getText().toString());
        // The dialog's button starts the phone login; the settings screen is paused here and
        // resumed only after the login finishes, as happens when one activity covers another.
        screen.warnDialog.findViewById(R.id.btn_exit_login).performClick();
        controller.pause();

        Intent loginIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MobileLoginSM.class.getName(), loginIntent.getComponent().getClassName());
        MobileLoginSM login = Robolectric.buildActivity(MobileLoginSM.class, loginIntent).setup().get();
        // Waits up to 100 idle rounds for the network configuration to have a primary host before
        // the phone number is entered.
        for (int i = 0; i < 100 && NetConfig.getInstance().getPrimaryHost() == null; i++) idle();
        login.mlphone.setText("13900000001");
        login.mlSendpwdView.performClick();
        // Running the pending transactions makes the confirmation dialog fragment findable at
        // once, so its confirm button can be tapped to request the code.
        login.getFragmentManager().executePendingTransactions();
        ((BaseDialog) login.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        // Polls up to 60 rounds for the trade server to record an SMS to the typed number.
        for (int i = 0; i < 60 && trade.smsSentTo("13900000001") == null; i++) idle();
        String sms = trade.smsSentTo("13900000001");
        // The last six characters of the sent message are typed as the login code.
        login.mlpassword.setText(sms.substring(sms.length() - 6));
        login.mlbtn.performClick();
        // Waits up to 60 rounds for the login screen to finish, which marks the login as done.
        for (int i = 0; i < 60 && !login.isFinishing(); i++) idle();

        controller.resume();
        // After the resume the self-stock toggle must show on, though it was off when this screen
        // first drew.
        assertEquals(R.drawable.setting_switch_on, drawn(screen.warnZixuanToggle));
    }

    /** The mine tab's 系统设置, then its 推送设置 row: the intent that opens the push settings. */
    private static Intent pushSettingIntent() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.bottomLayout.menuButtons[4].performClick();
        idle();
        clickRow(main.findViewById(R.id.group2), main.getString(R.string.item_systemset));
        // Each step builds the next activity from the intent the previous one started, since
        // Robolectric only records started activities and does not launch them.
        SystemSetingScreen settings = Robolectric.buildActivity(SystemSetingScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_PushSetting));
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(MessageCenterSettingScreen.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * Robolectric records the resource id each drawable was created from; this returns that id for
     * the toggle's current image.
     */
    private static int drawn(ImageView toggle) {
        return shadowOf(toggle.getDrawable()).getCreatedFromResId();
    }

    /**
     * Lays the list out 4000 pixels tall so its rows exist, clicks the first row whose visible
     * texts contain the text with its adapter position offset by the first visible position, and
     * fails with the list's shown texts when no row matches.
     */
    private static void clickRow(AbsListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row, new ArrayList<String>()).contains(text)) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list, new ArrayList<String>()));
    }

    /**
     * Collects non-empty texts depth first, skipping any view that is not VISIBLE together with
     * its children.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /**
     * Five looper passes with 50 ms sleeps between let background threads post results that a
     * later pass runs.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
