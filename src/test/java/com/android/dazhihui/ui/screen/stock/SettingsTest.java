package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.config.TypeFaceManager;
import app.margin.ui.BaseDialog;
import app.settings.LocalDataStore;
import app.ui.theme.DarkHomeFragment;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/** Settings that take effect on the next start: the default page (mine tab, 系统设置) and elder mode (the drawer). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private QuoteServer quotes;
    private HttpStubServer http;

    @Before
    public void startStandIns() throws Exception {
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
        http = new HttpStubServer();
        for (int i = 0; ; i++) {
            try {
                http.start(8080); // the home page address the resources name
                break;
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(1000);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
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
        TypeFaceManager.instance.onKeyboardHidden(); // the host keeps the object between tests
        LocalDataStore.instance = null;
    }

    @Test
    public void defaultPageChosenInSettingsOpensOnNextStart() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.bottomLayout.menuButtons[4].performClick();
        idle();
        clickRow(main.findViewById(R.id.group2), main.getString(R.string.item_systemset));
        SystemSetingScreen settings = Robolectric.buildActivity(SystemSetingScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_DefaultScreen));
        Intent open = shadowOf(settings).getNextStartedActivity();
        SettingDefaultScreen page = Robolectric.buildActivity(SettingDefaultScreen.class, open).setup().get();

        page.findViewById(R.id.rbInfo).performClick();
        setTime(page.beginTimeLayout, 0, 0);  // all day, so the choice holds whenever the test runs
        setTime(page.endTimeLayout, 23, 59);
        page.header.rightTextView.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("23:59", page.endTimeView.getText().toString());

        MainScreen restarted = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertEquals(2, restarted.bottomLayout.getCurrentIndex());
    }

    @Test
    public void elderModeSwitchedInDrawerShowsElderHomeWithHotNewsAfterRestart() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.bottomLayout.menuButtons[2].performClick();
        idle();
        main.findViewById(R.id.imgTitleLeftElder).performClick();
        idle();
        View row = row(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_ElderVersion));
        CheckBox box = row.findViewById(R.id.checkbox);
        box.setPressed(true);  // a finger on the box
        box.performClick();
        main.getFragmentManager().executePendingTransactions();
        BaseDialog dialog = (BaseDialog) main.getFragmentManager().findFragmentByTag("");
        dialog.getCustomContentView().findViewById(R.id.tvSwitch).performClick();
        idle();
        assertTrue(TypeFaceManager.instance.onLogout());

        LocalDataStore.instance = null; // a new process reads the stored setting again
        MainScreen restarted = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertTrue(restarted.mainScreenHost.getCurrentFragment() instanceof DarkHomeFragment);
        DarkHomeFragment home = (DarkHomeFragment) restarted.mainScreenHost.getCurrentFragment();
        for (int i = 0; i < 100 && home.newsList.getChildCount() == 0; i++) idle();
        List<String> news = texts(home.newsList, new ArrayList<String>());
        assertEquals("[新能源板块午前活跃, 两市成交额温和放大, 沪指早盘小幅高开]", news.toString()); // http-data.json's 要闻, newest first
    }

    /** Opens the time dialog of a range end and sets it on the wheel as a user would. */
    private static void setTime(View range, int hour, int minute) {
        range.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    private static View row(AbsListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(list, new ArrayList<String>()));
    }

    private static void clickRow(AbsListView list, String text) {
        View row = row(list, text);
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
