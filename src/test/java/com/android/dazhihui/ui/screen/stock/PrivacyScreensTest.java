/*
 * Drives the privacy rows of the system settings screen under Robolectric, with a local quote
 * server on port 12346 and an HTTP stub server on port 8080 started before each test and stopped
 * after it. The test reaches the settings screen from the fifth bottom-bar tab of MainScreen. It
 * then uses open to click one row, take the intent the click queued and build the activity that
 * intent names. The helpers work together: layout gives a view a fixed size so list rows get
 * bound, texts collects visible text in tree order, and idle pumps the main looper with short
 * sleeps so answers from background threads can arrive.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;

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
import org.robolectric.shadows.ShadowLooper;

import app.settings.LocalDataStore;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/** The privacy rows of 系统设置 (mine tab): agreement and policy, permissions, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyScreensTest {
    /**
     * Created anew in each setUp and stopped in stopStandIns, so every test binds its own server
     * to the port.
     */
    private QuoteServer quotes;
    private HttpStubServer http;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        // Binding is retried on BindException once a second, since the previous test's server may
        // still hold the port; with i running 0..60 that is 61 attempts and about 60 s of sleeping
        // before the last exception is rethrown.
        for (int i = 0; ; i++) {
            try {
                quotes.start(12346);
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        http = new HttpStubServer();
        // Same retry scheme as the quote server, for the HTTP port.
        for (int i = 0; ; i++) {
            try {
                http.start(8080);
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly and its binder is registered with the shadow
        // application, so a bindService call for DzhService receives this instance's binder.
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        // The route preferences, the stored YSXY_VERSION value and initAfterAgreement run in that
        // order, so initialisation happens after both stores already hold their entries.
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        http.stop();
        // Clearing the static instance keeps this test's store object from carrying over into the
        // next test.
        LocalDataStore.instance = null;
    }

    @Test
    public void privacyRowsOfSystemSettingsOpenTheirScreens() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Clicks the fifth bottom-bar button; the settings row is then looked up in that page's
        // group2 list.
        main.bottomLayout.menuButtons[4].performClick();
        idle();
        clickRow(main.findViewById(R.id.group2), main.getString(R.string.item_systemset));
        // Robolectric records started activities instead of launching them, so the settings
        // activity is built from the queued intent.
        SystemSetingScreen settings = Robolectric.buildActivity(SystemSetingScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();

        Activity policy = open(settings, R.string.SystemSettingMenu_ServiceAgreementAndPrivacyPolicy);
        RecyclerView policies = policy.findViewById(R.id.rv_pricacy);
        layout(policies);
        // Polls up to 100 rounds of idle, each with about 250 ms of sleeping, so roughly 25 s,
        // until any text shows. The list is laid out again each round, because newly arrived rows
        // only become children after a layout pass.
        for (int i = 0; i < 100 && texts(policies, new ArrayList<String>()).isEmpty(); i++) { // the list comes over HTTP
            idle();
            layout(policies);
        }
        assertEquals("[服务协议, 隐私政策]", texts(policies, new ArrayList<String>()).toString()); // http-data.json's kjxy

        Activity logOff = open(settings, R.string.SystemSettingMenu_AccountLogOff);
        assertTrue(texts(logOff.getWindow().getDecorView(), new ArrayList<String>()).contains(logOff.getString(R.string.account_log_off_content)));

        SystemPermissionManagerActivity perms = (SystemPermissionManagerActivity) open(settings, R.string.SystemSettingMenu_PersonPermissionList);
        RecyclerView granted = perms.findViewById(R.id.rv_permission);
        layout(granted);
        List<String> shown = texts(granted, new ArrayList<String>()); // permission_config.json; the host grants none of them
        assertEquals(Arrays.asList("电话权限", "用于识别设备，保障账户与交易安全", "去设置"), shown.subList(0, 3));
        // Counts every non-empty visible text across all rows, not the number of rows.
        assertEquals(12, shown.size());
        perms.findViewById(R.id.tv_all_setting).performClick();
        Intent all = shadowOf(perms).getNextStartedActivity();
        PermissionListActivity list = Robolectric.buildActivity(PermissionListActivity.class, all).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_permission);
        layout(rows);
        // Counts adapter items, not laid-out children.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertTrue(texts(rows, new ArrayList<String>()).contains("悬浮窗权限"));
    }

    private static Activity open(SystemSetingScreen settings, int row) throws Exception {
        while (shadowOf(settings).getNextStartedActivity() != null) ; // starts queued by earlier screens
        clickRow(settings.menuList, settings.getString(row));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work posted during setup run before the caller reads the screen.
        idle();
        return a;
    }

    private static void layout(View v) {
        // Exact 1080 x 4000 specs give the view a fixed size without a window, so its adapter
        // binds enough rows for a short list to be laid out at once.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /**
     * Throws an AssertionError that lists every text in the list when no child shows the text.
     */
    private static void clickRow(AbsListView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(text)) {
                // The position is the first visible position plus the child index; for example,
                // child 2 with first visible 0 clicks adapter position 2.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        throw new AssertionError(text + " not in " + texts(list, new ArrayList<String>()));
    }

    private static List<String> texts(View view, List<String> out) {
        // Only visible, non-empty TextViews count, and the walk is depth first, so the order
        // follows the view tree.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static void idle() throws InterruptedException {
        // Five rounds of draining the main looper with 50 ms sleeps between them, about 250 ms in
        // all, give background threads time to post results that the following round then runs.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
