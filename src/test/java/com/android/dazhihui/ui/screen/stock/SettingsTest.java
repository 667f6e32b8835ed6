/*
 * Exercises the drawer and the system settings screen under Robolectric, with a local quote server
 * on port 12346 and an HTTP stub server on port 8080 started before each test and stopped after
 * it. Each test reaches its screen through openDrawer, openSettings or pullDrawer. It finds rows
 * by their text with row and clickRow, and follows the intent a click queues by building the next
 * activity from it. assertOpensPage also fetches the page's address over real HTTP and checks its
 * title. stopStandIns calls onKeyboardHidden on the font manager and clears the local store so
 * that state from one test does not carry into the next.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.eldermarket.option.view.ElderOptionStockSortMenuLayout;
import com.torvetor.market.wight.IndexTopScrollLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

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
import app.core.DispatchManager;
import app.core.ShortThreadSettings;
import app.core.ThemeManager;
import app.margin.ui.BaseDialog;
import app.settings.LocalDataStore;
import app.ui.theme.DarkHomeFragment;
import stubs.http.HttpStubServer;
import stubs.quote.QuoteServer;

/**
 * The rows of the drawer and of 系统设置 (mine tab): settings that take effect on the next start (the default page,
 * elder mode), rows that open a page of the HTTP stand-in or a screen of the program, switch rows, the hotline and
 * feedback rows waiting on the stand-in's answers, and the update 检查新版本 offers.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both servers are fields so that stopStandIns can stop the instances this test started.
     */
    private QuoteServer quotes;
    private HttpStubServer http;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        // Each port bind is retried on BindException after a one-second sleep, because the
        // previous test's server may not have released the port yet; attempts 0 to 60 mean the
        // exception surfaces after about a minute.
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
        // The service is created directly and its binder is handed to the shadow application, so
        // the app's bindService for DzhService connects to this instance.
        Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        // The route preferences and YSXY_VERSION are written before initAfterAgreement, which
        // comes last so initialisation finds them stored.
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
        // Clearing the static instance keeps this test's store object from carrying over into the
        // next test.
        LocalDataStore.instance = null;
    }

    @Test
    public void defaultPageChosenInSettingsOpensOnNextStart() throws Exception {
        SystemSetingScreen settings = openSettings();
        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_DefaultScreen));
        Intent open = shadowOf(settings).getNextStartedActivity();
        SettingDefaultScreen page = Robolectric.buildActivity(SettingDefaultScreen.class, open).setup().get();

        // rbInfo is the page picked; the restart check below expects bottom-bar index 2 for it.
        page.findViewById(R.id.rbInfo).performClick();
        setTime(page.beginTimeLayout, 0, 0);  // all day, so the choice holds whenever the test runs
        setTime(page.endTimeLayout, 23, 59);
        // The header's right text saves the choice; the toast and the end time text confirm that
        // the save ran with the times set above.
        page.header.rightTextView.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("23:59", page.endTimeView.getText().toString());

        // A new MainScreen is built in the same store, so it starts on the saved default page.
        MainScreen restarted = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertEquals(2, restarted.bottomLayout.getCurrentIndex());
    }

    @Test
    public void elderModeSwitchedInDrawerShowsElderHomeWithHotNewsAfterRestart() throws Exception {
        MainScreen main = openDrawer();
        View row = row(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_ElderVersion));
        CheckBox box = row.findViewById(R.id.checkbox);
        // Marking the box as pressed makes the click look like it came from a finger, as elderBox
        // also does.
        box.setPressed(true);  // a finger on the box
        box.performClick();
        // Running the pending transactions lets the confirmation dialog be found by its empty tag
        // right after the click.
        main.getFragmentManager().executePendingTransactions();
        BaseDialog dialog = (BaseDialog) main.getFragmentManager().findFragmentByTag("");
        dialog.getCustomContentView().findViewById(R.id.tvSwitch).performClick();
        idle();
        // onLogout is read as a flag here: true with elder mode on, and false once it is unticked
        // in elderModeSwitchedOffShowsTheNormalHomeAtOnce.
        assertTrue(TypeFaceManager.instance.onLogout());

        LocalDataStore.instance = null; // a new process reads the stored setting again
        MainScreen restarted = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertTrue(restarted.mainScreenHost.getCurrentFragment() instanceof DarkHomeFragment);
        DarkHomeFragment home = (DarkHomeFragment) restarted.mainScreenHost.getCurrentFragment();
        // Waits up to 100 idle rounds, about 25 s, for the news rows to arrive over HTTP.
        for (int i = 0; i < 100 && home.newsList.getChildCount() == 0; i++) idle();
        List<String> news = texts(home.newsList, new ArrayList<String>());
        assertEquals("[新能源板块午前活跃, 两市成交额温和放大, 沪指早盘小幅高开]", news.toString()); // http-data.json's 要闻, newest first
    }

    @Test
    public void elderModeSwitchedOffInDrawerGivesNewsItsNormalLayout() throws Exception {
        MainScreen main = openDrawer();
        // elderBox already marks the box as pressed, and the same empty-tag dialog confirms the
        // switch.
        elderBox(main).performClick();
        main.getFragmentManager().executePendingTransactions();
        ((BaseDialog) main.getFragmentManager().findFragmentByTag("")).getCustomContentView().findViewById(R.id.tvSwitch).performClick();
        idle();
        main.onBackPressed(); // the drawer closes
        main.bottomLayout.menuButtons[2].performClick(); // 资讯 in the elder layout
        idle();
        // The size check shows the elder title's drawer button is laid out on screen, not only
        // present in the tree.
        View drawerButton = main.mainScreenHost.getCurrentFragment().getView().findViewById(R.id.imgTitleLeftElder);
        assertTrue(drawerButton.getWidth() > 0 && drawerButton.getHeight() > 0);
        drawerButton.performClick();
        idle();

        // Clicking the pressed box again unticks elder mode; no confirmation dialog is handled on
        // this path.
        elderBox(main).performClick(); // unticked: back to the normal mode
        idle();
        main.onBackPressed();
        main.bottomLayout.menuButtons[2].performClick();
        idle();
        View news = main.mainScreenHost.getCurrentFragment().getView();
        assertEquals(View.VISIBLE, news.findViewById(R.id.layoutNormal).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.layoutElder).getVisibility());
    }

    @Test
    public void changeLookInDrawerRepaintsTheTabBarAndPages() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The market page is visited while the look is still white, so its views exist before the
        // change and must repaint.
        main.bottomLayout.menuButtons[1].performClick(); // 行情 first: its 自选 page and 沪深 beside it, in the white look
        View market = main.mainScreenHost.getCurrentFragment().getView();
        // Polls until the served menu has built the index scroller; up to 100 idle rounds.
        for (int i = 0; i < 100 && find(market, IndexTopScrollLayout.class) == null; i++) idle(); // the served menu's pages
        main.bottomLayout.menuButtons[2].performClick();
        idle();
        main.findViewById(R.id.imgTitleLeftElder).performClick(); // from 资讯's title
        idle();
        clickRow(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_ChangeLook));
        // The tab bar colour is read from its backgroundColor field right after the change,
        // without idling.
        assertEquals(main.getColor(R.color.main_bottom_background_color_black), main.bottomLayout.backgroundColor);
        View home = main.mainScreenHost.getCurrentFragment().getView();
        assertEquals(main.getColor(R.color.theme_black_market_bg), ((ColorDrawable) home.getBackground()).getColor());
        main.onBackPressed();
        main.bottomLayout.menuButtons[2].performClick(); // 资讯, built before the change
        idle();
        View news = main.mainScreenHost.getCurrentFragment().getView();
        // The header colour is compared with a fixed ARGB value rather than a resource.
        assertEquals(0xFF1C1F26, ((ColorDrawable) news.findViewById(R.id.dzhMainHeader).getBackground()).getColor());
        main.bottomLayout.menuButtons[1].performClick();
        idle();
        // The market views found before the change are looked up again in the same root, so these
        // checks show repainting of existing views.
        assertEquals(0xFFD0D3DA, find(market, ElderOptionStockSortMenuLayout.class).zxText.getCurrentTextColor()); // 自选's 最新
        assertEquals(main.getColor(R.color.torvetor_color_market_dark_tab), find(market, IndexTopScrollLayout.class).titleView.getCurrentTextColor()); // 沪深's 指数
    }

    @Test
    public void drawerRowsOpenTheStandInsPages() throws Exception {
        MainScreen main = openDrawer();
        // For these rows the page title matches the row text, so each row is checked against its
        // own label.
        for (int row : new int[]{R.string.DrawerSettingMenu_OnlineService, R.string.DrawerSettingMenu_MoreEntrustWay,
                R.string.DrawerSettingMenu_InformationPublicity, R.string.DrawerSettingMenu_Setting_server})
            assertOpensPage(main, main.drawerMenu.menuListView, main.getString(row), main.getString(row));
        for (int i = 0; i < 100 && DispatchManager.getInstance().getFeedbackUrl() == null; i++) idle(); // the dispatch answer
        // The feedback row opens a page whose title differs from the row text, so the title is
        // given explicitly.
        assertOpensPage(main, main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_SuggesttionFeedback), "意见反馈");
    }

    @Test
    public void drawerHotlineDialsTheStandInsNumberAndBusinessHallOpensTheLogin() throws Exception {
        MainScreen main = openDrawer();
        clickRow(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
        Intent dial = null;
        // The number arrives asynchronously, so the dial intent is polled for up to 100 idle
        // rounds.
        for (int i = 0; i < 100 && dial == null; i++) {
            idle();
            dial = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString()); // http-data.json's hotline

        clickRow(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_OnlineBusinessHall));
        Intent login = shadowOf(main).getNextStartedActivity(); // no phone login yet: that first, then trading
        assertEquals(MobileLoginSM.class.getName(), login.getComponent().getClassName());
        // The login intent carries the screenId extra that the test expects.
        assertEquals(33, login.getIntExtra("screenId", 0));
    }

    @Test
    public void drawerSwitchRowsSwitch() throws Exception {
        MainScreen main = openDrawer();
        // The short-thread state is read first, because the test only asserts that the click flips
        // it, whatever it was.
        boolean wizard = ShortThreadSettings.getInstance().isShortThreadEnabled();
        clickRow(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_ChangeLook));
        assertEquals(LookFace.BLACK, ThemeManager.getInstance().getLookFace());
        // The look row's checkbox must follow the theme switch made by the row click.
        CheckBox look = row(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_ChangeLook)).findViewById(R.id.checkbox);
        assertTrue(look.isChecked());
        clickRow(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_LargeSwitch));
        assertTrue(TypeFaceManager.instance.isLarge());
        clickRow(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_ShortWizard));
        assertEquals(!wizard, ShortThreadSettings.getInstance().isShortThreadEnabled());
    }

    @Test
    public void systemSettingRowsOpenTheStandInsPages() throws Exception {
        SystemSetingScreen settings = openSettings();
        for (int row : new int[]{R.string.SystemSettingMenu_MoreEntrustWays, R.string.SystemSettingMenu_ElectronicCertification,
                R.string.SystemSettingMenu_PrivacyPolicy_Digest, R.string.SystemSettingMenu_AllPersonMessageCollectList,
                R.string.SystemSettingMenu_Third_PartyCollectList})
            assertOpensPage(settings, settings.menuList, settings.getString(row), settings.getString(row));

        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_InformationPublicity));
        Activity publicity = start(shadowOf(settings).getNextStartedActivity());
        assertOpensPage(publicity, find(publicity.getWindow().getDecorView(), AbsListView.class), "标准佣金公告", "标准佣金公告");
    }

    @Test
    public void systemSettingRowsOpenTheirScreens() throws Exception {
        SystemSetingScreen settings = openSettings();
        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_NewGuide));
        assertEquals(LeadScreen.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_PersonMessageCollectList));
        assertEquals(PersonMessageCollectListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_TELAccount)); // no phone login yet: the login
        assertNotNull(shadowOf(settings).getNextStartedActivity().getComponent());
    }

    @Test
    public void systemSettingSwitchRowsStoreTheirSettings() throws Exception {
        SystemSetingScreen settings = openSettings();
        box(settings, R.string.SystemSettingMenu_ScreenOn).performClick();
        // The screen-on switch stores 1 under SCREEN_ON_OR_OFF.
        assertEquals(1, LocalDataStore.getInstance().getInt("SCREEN_ON_OR_OFF"));
        // This switch starts ticked, so one click turns the highlight off.
        assertTrue(box(settings, R.string.SystemSettingMenu_RalraTorHighLight).isChecked());
        box(settings, R.string.SystemSettingMenu_RalraTorHighLight).performClick();
        assertFalse(ThemeManager.getInstance().isRalraTorHighLight());
        // Only the visibility of the holding-stocks switch is checked; it is not clicked.
        assertEquals(View.VISIBLE, box(settings, R.string.SystemSettingMenu_HoldingStocks).getVisibility());
        box(settings, R.string.DrawerSettingMenu_LargeSwitch).performClick();
        assertTrue(TypeFaceManager.instance.isLarge());

        // The look row in settings is switched through its linear_black child rather than a
        // checkbox.
        row(settings.menuList, settings.getString(R.string.DrawerSettingMenu_ChangeLook)).findViewById(R.id.linear_black).performClick();
        assertEquals(LookFace.BLACK, ThemeManager.getInstance().getLookFace());
    }

    @Test
    public void selectHostTimesTheSiteAndAPickReconnectsTheMarket() throws Exception {
        SystemSetingScreen settings = openSettings();
        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_SelectHost));
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The dispatch server row is found by its 本地 label.
        TextView speed = row(screen.listView, "本地").findViewById(R.id.tv_speed); // start.xml's one dispatch server
        for (int i = 0; i < 100 && !speed.getText().toString().endsWith("ms"); i++) idle();
        // The speed text must be digits followed by ms, for example 12ms; the message shows the
        // actual text when it does not match.
        assertTrue(speed.getText().toString(), speed.getText().toString().matches("\\d+ms"));

        clickRow(screen.listView, "本地");
        for (int i = 0; i < 100 && !NetworkManager.getInstance().isConnected(); i++) idle();
        assertTrue(NetworkManager.getInstance().isConnected());
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the lines are read 300 ms after the answer
        assertEquals(" ***.**.0.1", screen.curMarketIp.getText().toString()); // the quote stand-in's 127.0.0.1
        assertEquals(" ***.**.0.1", screen.curTradeIp.getText().toString());
        // The picked row shows its state image once connected.
        assertEquals(View.VISIBLE, row(screen.listView, "本地").findViewById(R.id.img_state).getVisibility());
    }

    @Test
    public void selectHostRetestsAfterTheWaitWasClosedWithTheBackKey() throws Exception {
        SystemSetingScreen settings = openSettings();
        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_SelectHost));
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView speed = row(screen.listView, "本地").findViewById(R.id.tv_speed);
        for (int i = 0; i < 100 && !speed.getText().toString().endsWith("ms"); i++) idle();

        // Clearing the text lets the loop below wait for a fresh result instead of matching the
        // old one.
        speed.setText(""); // so the next round's time shows
        screen.testButton.performClick(); // 重新测速
        screen.progressDialog.onBackPressed(); // the wait closed before the site answers
        for (int i = 0; i < 100 && !speed.getText().toString().endsWith("ms"); i++) idle();
        idle();
        // The wait dialog must stay closed after the retest finishes even though it was dismissed
        // early.
        assertFalse(screen.progressDialog.isShowing());

        screen.testButton.performClick(); // and once more
        // A further retest shows the dialog again, so the early dismissal left the screen able to
        // test.
        assertTrue(screen.progressDialog.isShowing());
    }

    @Test
    public void checkNewVersionOffersTheStandInsVersion() throws Exception {
        SystemSetingScreen settings = openSettings();
        // Waits until the dispatch answer reports an update, because the row only offers one after
        // that.
        for (int i = 0; i < 100 && !DispatchManager.getInstance().hasUpdate(); i++) idle(); // the dispatch answer
        clickRow(settings.menuList, settings.getString(R.string.SystemSettingMenu_CheckNewVersion));
        Intent bullet = shadowOf(settings).getNextStartedActivity();
        // The queued BulletScreen intent must carry screenId 2.
        assertEquals(2, bullet.getIntExtra("screenId", 0));
        Robolectric.buildActivity(BulletScreen.class, bullet).setup();
        idle();
        // The update dialog is read from the latest AlertDialog Robolectric recorded, after idling
        // lets BulletScreen show it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最新版本：8.1.0", ((TextView) dialog.findViewById(R.id.update_tx01)).getText().toString());
        assertEquals("1. 行情页面加载更快\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.update_tx03)).getText().toString());
    }

    @Test
    public void aPullFromTheLeftEdgeOpensTheFilledDrawer() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        pullDrawer(main);
        assertTrue(main.drawerLayout.isDrawerVisible(android.view.Gravity.START));
        // row throws when the label is missing, so this call is the check that the drawer was
        // filled.
        row(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_ElderVersion));  // its rows, 长辈版 among them
    }

    /** 长辈版 ticked in the drawer pulled over 首页 shows the elder home at once; unticked, the normal one at once. */
    @Test
    public void elderModeSwitchedOffShowsTheNormalHomeAtOnce() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        pullDrawer(main);
        elderBox(main).performClick();
        main.getFragmentManager().executePendingTransactions();
        ((BaseDialog) main.getFragmentManager().findFragmentByTag("")).getCustomContentView().findViewById(R.id.tvSwitch).performClick();
        idle();
        assertTrue(main.mainScreenHost.getCurrentFragment() instanceof DarkHomeFragment);
        elderBox(main).performClick(); // unticked
        idle();
        // After unticking, the home is replaced at once without restarting the activity.
        assertFalse(main.mainScreenHost.getCurrentFragment() instanceof DarkHomeFragment);
        assertFalse(TypeFaceManager.instance.onLogout());
    }

    /** A finger pulls the drawer from the screen's left edge. */
    private static void pullDrawer(MainScreen main) throws InterruptedException {
        // Touches go to the decor view so the drawer's edge detection sees them as a real drag.
        View decor = main.getWindow().getDecorView();
        long t0 = android.os.SystemClock.uptimeMillis();
        // The drag starts 5 px from the left edge at y = 200.
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, 5, 200, 0));
        // Twelve moves of 20 px each, with 16 ms of looper time between them, take x from 25 to
        // 245 over about 192 ms.
        for (int i = 1; i <= 12; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, 5 + i * 20, 200, 0));
        }
        // Release at x = 245, the last move's position, then idle so the drawer can settle open.
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 245, 200, 0));
        idle();
    }

    /**
     * Opens the drawer from the title button of the third tab's page, the path the drawer tests
     * share.
     */
    private MainScreen openDrawer() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.bottomLayout.menuButtons[2].performClick();
        idle();
        main.findViewById(R.id.imgTitleLeftElder).performClick();
        idle();
        return main;
    }

    /**
     * Returns the elder checkbox already marked as pressed, so a following performClick acts like
     * a finger tap.
     */
    private static CheckBox elderBox(MainScreen main) {
        CheckBox box = row(main.drawerMenu.menuListView, main.getString(R.string.DrawerSettingMenu_ElderVersion)).findViewById(R.id.checkbox);
        box.setPressed(true); // a finger on the box
        return box;
    }

    /**
     * Goes through the fifth bottom-bar tab and its system settings row, then builds the settings
     * activity from the queued intent.
     */
    private SystemSetingScreen openSettings() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.bottomLayout.menuButtons[4].performClick();
        idle();
        clickRow(main.findViewById(R.id.group2), main.getString(R.string.item_systemset));
        return Robolectric.buildActivity(SystemSetingScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The row opens the in-app browser at a page of the HTTP stand-in, which answers it with the page named. */
    private static void assertOpensPage(Activity from, AbsListView list, String row, String page) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) ; // starts queued by earlier rows
        clickRow(list, row);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertNotNull(row, open);
        assertEquals(row, BrowserActivity.class.getName(), open.getComponent().getClassName());
        // The address is read from the nexturl extra and must point at port 8080 on 127.0.0.1.
        String url = open.getStringExtra("nexturl");
        assertTrue(url, url.startsWith("http://127.0.0.1:8080/"));
        // A real HTTP GET is made to the stub server, so the check covers both the address and the
        // served page.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the Scanner return the whole body as one token, which must
            // contain the expected title element.
            assertTrue(row, in.useDelimiter("\\A").next().contains("<title>" + page + "</title>"));
        }
    }

    /**
     * Switch rows in settings keep their checkbox under the screenOn id, whatever setting they
     * hold.
     */
    private static CheckBox box(SystemSetingScreen settings, int row) {
        return row(settings.menuList, settings.getString(row)).findViewById(R.id.screenOn);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Opens the time dialog of a range end and sets it on the wheel as a user would. */
    private static void setTime(View range, int hour, int minute) {
        // Clicking the range view shows its time dialog, which is then read as the latest
        // AlertDialog.
        range.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the positive button's handler updates the page before the caller
        // reads it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first view of the type, including the root itself, or
     * null when none matches.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * An exact 1080 x 8000 size lets a long settings list bind all its rows at once; an
     * AssertionError lists every text when no row matches.
     */
    private static View row(AbsListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(list, new ArrayList<String>()));
    }

    private static void clickRow(AbsListView list, String text) {
        View row = row(list, text);
        // indexOfChild plus the first visible position gives the adapter position of the row
        // found.
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
    }

    /**
     * Unlike a visibility-filtered walk, hidden TextViews count here, so row lookups also match
     * labels that are not shown.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /**
     * Five looper drains with 50 ms sleeps, about 250 ms, give network threads time to post
     * results to the main thread.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
