package com.android.dazhihui.ui.screen.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.StockVo;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.util.StockNavigator;
import stubs.quote.QuoteServer;

/**
 * The stock page opened from the program's start against the quote stand-in (no ticker, so the day stays
 * at its first released minutes); each subclass is one job. One job a class: the program keeps its connection
 * state in statics, which a second test in the same run would find used.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StockPageTestBase {
    protected QuoteServer quotes;
    /** The page open() opened, to turn the phone with (configurationChange). */
    protected ActivityController<StockChartScreen> page;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer(QuoteServer.class.getResourceAsStream("/quote-data.txt"), 0);
        quotes.start(12346);
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
    }

    @After
    public void stopStandIns() {
        quotes.stop();
    }

    /** Starts the quote stand-in again with quote-data.txt and the given lines of mine after it. */
    protected void withData(String lines) throws Exception {
        quotes.stop();
        quotes = new QuoteServer(new SequenceInputStream(QuoteServer.class.getResourceAsStream("/quote-data.txt"),
                new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8))), 0);
        quotes.start(12346);
    }

    /** A finger on the laid-out window: down at (x, y), moved through the middle to (x, toY), up there. */
    protected static void swipe(View window, float x, float y, float toY) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, (y + toY) / 2, toY, toY};
        for (int i = 0; i < 4; i++) window.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, actions[i], x, ys[i], 0));
    }

    /** Opens the stock the way a list row does; the consent was given at an earlier start. */
    protected StockChartScreen open(String code) throws Exception {
        DzhApplication.getInstance().initAfterAgreement();
        NetworkManager.getInstance().startDispatch();
        for (int i = 0; i < 50 && !NetworkManager.getInstance().isConnected(); i++) idle(1);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StockNavigator.openStock(from, new StockVo("", code, -1, false), null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        page = Robolectric.buildActivity(StockChartScreen.class, intent).setup();
        StockChartScreen screen = page.get();
        idle(40);
        return screen;
    }

    protected static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Taps the header's 盘口 button and gives the popup's rows, each label with its value. */
    protected static Map<String, String> detailPopup(StockChartFragment page) throws InterruptedException {
        for (int i = 0; i < 100 && page.getStockVo().getDetailData() == null; i++) idle(1); // the page's quote came
        page.getChartContainer().getmDetailView().performClick();
        idle(2);
        return popupRows(page);
    }

    /** The rows the 盘口 popup shows now. */
    protected static Map<String, String> popupRows(StockChartFragment page) {
        Map<String, String> rows = new LinkedHashMap<>();
        collectRows(page.popupWindow.getContentView(), rows);
        return rows;
    }

    private static void collectRows(View view, Map<String, String> rows) {
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        if (group.getChildCount() == 2 && group.getChildAt(0) instanceof TextView && group.getChildAt(1) instanceof TextView) {
            rows.put(((TextView) group.getChildAt(0)).getText().toString(), ((TextView) group.getChildAt(1)).getText().toString());
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) collectRows(group.getChildAt(i), rows);
    }

    /** Lays the view out at the given size and draws it, as the screen would. */
    protected static void drawAt(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }
}
