/*
 * Opens the mine tab's message centre against a local quote server, waits for MessageCenterList to
 * hold two notices, and checks both titles in the rows' second text views. It then taps the second
 * row and checks that it starts BrowserActivity with the notice's link in the nexturl extra.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.BrowserActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.settings.LocalDataStore;
import stubs.quote.QuoteServer;

/** The mine tab's 消息中心 lists the quote stand-in's notices (3001/518); tapping one with a link opens it in the browser. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        quotes.start(12346);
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
    }

    @After
    public void stopStandIns() {
        quotes.stop();
    }

    @Test
    public void messageCentreListsTheServersNoticesAndOpensOne() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.bottomLayout.menuButtons[4].performClick();
        idle();
        // The entry is clicked as an adapter item so the list's item click listener runs, which is
        // what starts the message list activity.
        clickItem(main.findViewById(R.id.main_content), "消息中心");
        Intent open = shadowOf(main).getNextStartedActivity();
        MessageCenterList list = Robolectric.buildActivity(MessageCenterList.class, open).setup().get();
        // Notices arrive from the server after the screen is set up; waits up to 100 idle rounds
        // for two entries.
        for (int i = 0; i < 100 && list.entries.size() < 2; i++) idle();
        assertEquals(2, list.entries.size());
        // Measuring and laying the list out 2000 pixels tall creates its first two rows as
        // children for the title checks.
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.listView.layout(0, 0, 1080, 2000);
        String shown = ((TextView) list.listView.getChildAt(0).findViewById(android.R.id.text2)).getText() + " "
                + ((TextView) list.listView.getChildAt(1).findViewById(android.R.id.text2)).getText();
        assertTrue(shown, shown.contains("浦发银行发布年度分红实施公告") && shown.contains("系统升级公告"));

        // newest first: the 09:05 notice carries a link
        list.listView.performItemClick(list.listView.getChildAt(1), 1, 0);
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The link travels in the nexturl extra of the browser intent.
        assertEquals("http://localhost:8080/notice/1001.html", browser.getStringExtra("nexturl"));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text; from it the code climbs
     * to the direct child of the nearest AdapterView and performs an item click with that child's
     * position and id. A matching text must therefore sit inside an adapter item, and false is
     * returned when nothing matches.
     */
    private static boolean clickItem(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View item = view;
            while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
            AdapterView<?> grid = (AdapterView<?>) item.getParent();
            int position = grid.getPositionForView(item);
            grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
            return true;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickItem(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Five looper passes with 50 ms sleeps between let the server's replies be posted and handled
     * on the main thread.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
