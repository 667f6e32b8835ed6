package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.StockVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import app.util.StockNavigator;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import stubs.quote.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {
    private QuoteServer quotes;

    @Before
    public void startStandIns() throws Exception {
        quotes = new QuoteServer();
        quotes.start(12346);
        DzhService service = Robolectric.buildService(DzhService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DzhService.class), service.onBind(null));
    }

    @After
    public void stopStandIns() {
        quotes.stop();
    }

    private StockChartScreen open(String code) throws Exception {
        // The consent was given at an earlier start (ProgramStartTest takes that path): the program starts up.
        DzhApplication.getInstance().initAfterAgreement();
        NetworkManager.getInstance().startDispatch();
        for (int i = 0; i < 50 && !NetworkManager.getInstance().isConnected(); i++) idle(1);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StockNavigator.openStock(from, new StockVo("", code, -1, false), null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        idle(40);
        return screen;
    }

    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** A stock opened the way a list row opens it gets its name from the stand-in's static data (2939)
     * and its deal list (2941) from the stand-in's ticks. */
    @Test
    public void openedStockShowsTheStandInsNameAndDeals() throws Exception {
        StockChartScreen screen = open("SH600000");
        StockVo vo = screen.getChartFragment().getStockVo();
        assertEquals("浦发银行", vo.getName());
        assertSame(vo, screen.getChartFragment().getChartContainer().getStockVo());
        // The minute chart's deal list holds the stand-in's ticks (first: 09:30, 10.27, 2740 hands).
        int[] first = vo.getMinDealData().get(0);
        assertEquals(93000, first[0]);
        assertEquals(1027, first[1]);
    }

    /** An A share's bottom bar offers 买入, which asks for the trade login carrying the stock's code. */
    @Test
    public void bottomBarBuysTheStock() throws Exception {
        StockChartScreen screen = open("SH600000");
        View buy = screen.getChartFragment().bottomFastWidget.getChildAt(0);
        assertEquals("买入", ((TextView) buy).getText().toString());
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("SH600000", next.getStringExtra("code"));
    }
}
