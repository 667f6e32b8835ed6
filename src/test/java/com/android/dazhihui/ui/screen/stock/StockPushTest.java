package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.android.dazhihui.R;

import com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice;
import com.android.dazhihui.ui.widget.stockchart.StockChartPriceView;

import app.http.HttpServicesTest;
import app.http.QuoteRequestManager;
import app.http.SubscriptionList;
import io.moquette.broker.Server;
import stubs.http.HttpStubServer;

/**
 * Issue 5: a Hong Kong stock's page registers with the quote SDK (/auth of the HTTP stand-in, its reply decrypted by
 * the native TripleDES stand-in), subscribes the stock on the broker the sites name, and shows the pushed quote.
 */
public class StockPushTest extends StockPageTestBase {
    private HttpStubServer http;
    private Server broker;

    @After
    public void stopPush() {
        http.stop();
        broker.stopServer();
    }

    /** Opens the HK stock's page with the broker and the HTTP stand-in running, once its code is subscribed. */
    private StockChartFragment openSubscribed(String code) throws Exception {
        broker = new Server();
        broker.startServer(HttpServicesTest.brokerConfig());
        http = new HttpStubServer();
        http.start(8080);
        http.startPushing("tcp://127.0.0.1:1883", 600_000); // the sites name the broker; first minute released

        StockChartFragment page = open(code).getChartFragment();
        SubscriptionList hk = null;
        for (int i = 0; i < 150 && (hk == null || !hk.subscribedCodes.contains(code.substring(2) + ".hk")); i++) {
            idle(2);
            hk = QuoteRequestManager.getInstance().connections.get("hk1");
        }
        assertNotNull("no HK broker connection", hk);
        return page;
    }

    @Test
    public void hkStockPageShowsThePushedQuote() throws Exception {
        StockChartFragment page = openSubscribed("HK00700");
        assertEquals("420.640", detailPopup(page).get("涨停")); // 盘口 opens before the first push: the static limits
        http.pushAll();
        StockChartPriceView price = page.getChartContainer().getmPriceView();
        for (int i = 0; i < 150 && !"382.230".equals(price.currentValue); i++) {
            idle(1);
            drawAt(price, 480, 160);
        }
        // quote-data.txt: HK00700's first minute (0930) trades at 382.230 (prev close 382.400).
        assertEquals("382.230", price.currentValue);
        // The header's 振幅 is the day's range (none yet) over the previous close; the open 盘口 popup shows the
        // pushed amount, 382.23 * 41,200 shares in 万 yuan, and the pushed open and average price (the first minute's).
        drawAt(page.getChartContainer().getmDetailView(), 1080, 200);
        assertEquals("0.00%", page.getChartContainer().getmDetailView().valueTexts[5]);
        Map<String, String> rows = popupRows(page);
        assertEquals("1575万", rows.get("成交额"));
        assertEquals("382.230", rows.get("今开"));
        assertEquals("382.230", rows.get("均价"));
        // The pushed market values, 382.23 times quote-data.txt's 9,400,000,000 total and floating shares.
        assertEquals("3.59万亿", rows.get("流通值"));
        assertEquals("3.59万亿", rows.get("总市值"));
    }

    /**
     * Issue 54: the HK page shows the quote the stand-in last pushed as soon as it subscribes, and the one-day line of
     * the minutes released (the first, 0930 at 382.230); a pushed minute (0931 at 382.818) moves the price and the line.
     */
    @Test
    public void hkPageShowsTheQuoteAndMinuteLineAtOnce() throws Exception {
        StockChartFragment page = openSubscribed("HK00700");
        StockChartPriceView price = page.getChartContainer().getmPriceView();
        MinChartTreadPrice line = page.getChartContainer().getMinChartContainer().getTreadPriceView();
        for (int i = 0; i < 150 && (page.getStockVo().getMinLength() == 0 || !"382.230".equals(price.currentValue)); i++) {
            idle(1);
            drawAt(price, 480, 160);
        }
        assertEquals("382.230", price.currentValue);
        drawAt(line, 480, 300);
        assertEquals(1, page.getStockVo().getMinLength());
        http.released++;
        http.pushAll();
        for (int i = 0; i < 150 && page.getStockVo().getMinLength() < 2; i++) idle(1);
        drawAt(price, 480, 160);
        assertEquals("382.818", price.currentValue);
        drawAt(line, 480, 300);
        RectF drawn = new RectF();
        line.priceLinePath.computeBounds(drawn, true);
        // Point i is at x = 1 + 477 * (i + 1) / 331 (331 minutes in HK's day), the second one higher than the first.
        assertEquals(1 + 477f * 2 / 331, drawn.right, 0.01);
        assertTrue(drawn.height() > 0);
    }

    /** The HK page, phone turned: 日K draws HK00700's daily bars (quote-data.txt's 40 days and today's from its ticks) at once. */
    @Test
    public void hkPageTurnedDrawsTheDayKLines() throws Exception {
        StockChartFragment chart = openSubscribed("HK00700");
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        idle(5);
        chart.getActivity().findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        for (int i = 0; i < 150 && chart.getStockVo().getKData() == null; i++) idle(1);
        assertEquals(41, chart.getStockVo().getKData().length);
        assertEquals(20261214, chart.getStockVo().getKData()[40][0]);
    }

    /** An HK stock's 盘口 shows the quote's five levels a side (2940 around the latest 85.200, steps of 0.085), no empty level-2 rows. */
    @Test
    public void hkBookShowsFiveLevelsASide() throws Exception {
        StockChartFragment page = openSubscribed("HK02688");
        http.pushAll();
        for (int i = 0; i < 150 && page.getStockVo().getmVol() == 0; i++) idle(1);
        final List<String> drawn = new ArrayList<>();
        View book = page.getChartContainer().getMinChartContainer().getDetailSwitchView();
        book.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        book.layout(0, 0, 360, 900);
        book.draw(new Canvas(Bitmap.createBitmap(360, 900, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // 卖五 at the top, 买一 below the sells
        assertTrue(drawn.toString(), drawn.indexOf("85.625") >= 0 && drawn.indexOf("85.625") < drawn.indexOf("85.115"));
        assertFalse(drawn.toString(), drawn.contains("卖十") || drawn.contains("0.000"));
    }

    /** The minute chart's top row shows 换手率 as the pushed volume over the float: 示例燃气's 1,600 hands over 1.1 bn shares. */
    @Test
    public void hkMinuteTopShowsTheTurnoverOfThePushedVolume() throws Exception {
        StockChartFragment page = openSubscribed("HK02688");
        http.pushAll();
        for (int i = 0; i < 150 && page.getStockVo().getmVol() == 0; i++) idle(1);
        final List<String> drawn = new ArrayList<>();
        View top = page.getChartContainer().getMinChartContainer().getTopView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 80);
        top.draw(new Canvas(Bitmap.createBitmap(1080, 80, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals("换手率", drawn.get(drawn.size() - 3)); // its label, the float's value, then its value
        assertEquals("0.01%", drawn.get(drawn.size() - 1));
    }
}
