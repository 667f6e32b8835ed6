/*
 * Boots the application the way it starts after the user agreement, with a local quote server, a
 * bound DzhService and seeded router preferences, then drives MainScreen. One test checks the home
 * fragment comes first, reads the mine tab's visible texts, opens the side drawer from tab 2's
 * title and clicks its system settings row; the other turns the phone to landscape and back and
 * checks the selected tab survives with only its fragment visible in the content area.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.bond.history.HomeFragment;
import app.settings.LocalDataStore;
import stubs.quote.QuoteServer;

/** The home tab first, the mine tab's account prompt and menu, and the side drawer opened from a tab's title. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        // Retries the bind on port 12346 once a second, 61 attempts in all, because a previous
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
        Application app = RuntimeEnvironment.getApplication();
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        // Robolectric does not run real service binding; this registers the created service's
        // binder so a bind to DzhService's component returns it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DzhService.class), service.onBind(null));
        // Seeds the router's preferences with a version name, version code and four route class
        // names before the app initializes.
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putString("LAST_VERSION_NAME", "1.0").putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        // Stores the agreement version, then runs the initialization that follows the agreement,
        // so the screens below start on an initialized app.
        LocalDataStore.getInstance().putString("YSXY_VERSION", "1");
        DzhApplication.getInstance().initAfterAgreement();
    }

    @After
    public void stopStandIns() {
        quotes.stop();
        LocalDataStore.instance = null; // the host keeps the store between tests: the next one hands its binder over first
    }

    @Test
    public void mineTabShowsItsMenuAndTheDrawerOpensSettings() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertTrue(main.mainScreenHost.getCurrentFragment() instanceof HomeFragment);

        // Index 4 of the bottom buttons is the mine tab; idling lets the fragment switch run
        // before its texts are collected.
        main.bottomLayout.menuButtons[4].performClick();
        idle();
        List<String> mine = texts(main.findViewById(R.id.main_content), new ArrayList<String>());
        assertTrue(mine.toString(), mine.contains("点击登录") && mine.contains("系统设置") && mine.contains("消息中心"));

        main.bottomLayout.menuButtons[2].performClick();
        idle();
        // The left title image on tab 2 opens the side drawer.
        main.findViewById(R.id.imgTitleLeftElder).performClick();
        idle();
        // the drawer's content is in place (the host draws no frames, so the slide-in never runs)
        assertTrue(main.drawerMenu.isVisible());
        AbsListView list = main.drawerMenu.menuListView;
        // The list is measured and laid out by hand, 4000 pixels tall, so that its rows are
        // created as children and can be searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String setting = main.getString(R.string.DrawerSettingMenu_SystemSetting);
        // Clicks every row whose visible texts contain the settings label; the next started
        // activity must then be the system settings screen.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(setting))
                list.performItemClick(list.getChildAt(i), i, 0);
        assertEquals(SystemSetingScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningThePhoneKeepsTheTabAndShowsItsPageOnce() throws Exception {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        controller.get().bottomLayout.menuButtons[1].performClick(); // 行情
        idle();
        // Landscape and then portrait recreate the activity twice; controller.get() afterwards
        // returns the newest instance.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        MainScreen main = controller.get();
        assertEquals(1, main.bottomLayout.getCurrentIndex());
        List<Fragment> shown = new ArrayList<>();
        // Counts only visible fragments in the main content container, so a leftover visible
        // fragment from an earlier instance would make this list longer than the single current
        // page.
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page.getId() == R.id.main_content && page.isVisible()) shown.add(page);
        assertEquals(Arrays.asList(main.mainScreenHost.getCurrentFragment()), shown);
    }

    /**
     * Collects non-empty texts depth first and skips a view and its whole subtree when it is not
     * VISIBLE, so hidden rows never count.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /**
     * Runs the main looper five times with 50 ms sleeps between, giving background threads time to
     * post results that the next pass then runs.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
