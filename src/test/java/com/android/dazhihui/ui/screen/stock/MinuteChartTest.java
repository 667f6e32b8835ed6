package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.RangeDisplayData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.MinChartTradeVolumnView;
import com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice;
import com.android.dazhihui.ui.widget.stockchart.MinDealDetailsView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPriceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.stock.bond.StockDisplayHelper;
import stock.chart.drawer.RangeDrawer;

public class MinuteChartTest extends StockPageTestBase {
    /** The minute chart's price line runs through the stand-in's minutes (56 so far, high 10.29, low 9.80). */
    @Test
    public void minuteChartDrawsTheStandInsMinutes() throws Exception {
        StockChartScreen screen = open("SH600000");
        StockVo vo = screen.getChartFragment().getStockVo();
        MinChartTreadPrice trend = screen.getChartFragment().getChartContainer().getMinChartContainer().getTreadPriceView();
        drawAt(trend, 482, 300);
        RectF line = new RectF();
        trend.priceLinePath.computeBounds(line, true);
        int top = vo.getMinChartMaxShowPrice(), bottom = vo.getMinChartMinShowPrice();
        // Point i is at x = 1 + 479 * (i + 1) / 241 (241 points a day); the points after the first lie 2 px lower.
        assertEquals(1 + 479f * 56 / 241, line.right, 0.01);
        assertEquals(trend.priceToY(1029 - bottom, top - bottom) + 2, line.top, 0.01);
        assertEquals(trend.priceToY(980 - bottom, top - bottom) + 2, line.bottom, 0.01);
    }

    /**
     * The page follows the day by itself: each refresh period (刷新频率, 5 s) asks the minute line again, and a
     * pushed tick (2978, the page's mask 4128) moves the price at once. 浦发银行's 57th tick is 1026 at 9.82, its 58th 9.83.
     */
    @Test
    public void pageFollowsNewTicksByItself() throws Exception {
        StockChartFragment page = open("SH600000").getChartFragment();
        StockVo vo = page.getStockVo();
        StockChartPriceView price = page.getChartContainer().getmPriceView();
        assertEquals(56, vo.getMinLength());
        quotes.released++; // not pushed
        for (int i = 0; i < 70 && vo.getMinLength() < 57; i++) idle(1);
        assertEquals(57, vo.getMinLength());
        quotes.advance(); // released and pushed
        for (int i = 0; i < 20 && !"9.83".equals(price.currentValue); i++) {
            idle(1);
            drawAt(price, 480, 160);
        }
        assertEquals("9.83", price.currentValue);
        assertEquals("-0.45", price.changeValue);
        for (int i = 0; i < 70 && vo.getMinLength() < 58; i++) idle(1);
        assertEquals(58, vo.getMinLength());
    }

    /** The side panel's figures (tap the chart's right column): 浦发银行's 今开 is its first tick, 10.27, a price with its decimals. */
    @Test
    public void sidePanelShowsTheOpenAsAPrice() throws Exception {
        StockVo vo = open("SH600000").getChartFragment().getStockVo();
        DetailDisplayData panel = new StockDisplayHelper().getDetailDataFull(vo);
        assertEquals("10.27", panel.details[Arrays.asList(panel.names).indexOf("今开")]);
    }

    /** Tapping the side panel shows the book: an A share's 2940 quote carries five levels a side, 卖五 … 买五. */
    @Test
    public void sidePanelBookHasFiveLevelsASide() throws Exception {
        View panel = (View) open("SH688388").getChartFragment().getChartContainer().getMinChartContainer().getDetailSwitchView();
        panel.performClick();
        drawAt(panel, 270, 403);
        RangeDrawer book = ReflectionHelpers.getField(panel, "queueDrawer");
        assertArrayEquals(RangeDisplayData.FIVE_RANGE, book.data.labels);
        assertEquals("48.79", book.data.prices[5]); // 买一, a step (0.01) under the latest 48.80
    }

    /** Tapped to the book, the side panel keeps it through the page's next quote and push, with their prices: 浦发银行's 58th tick 9.83 puts 买一 at 9.82. */
    @Test
    public void tappedBookStaysThroughNewQuotes() throws Exception {
        StockChartFragment page = open("SH600000").getChartFragment();
        View panel = page.getChartContainer().getMinChartContainer().getDetailSwitchView();
        panel.performClick();
        quotes.released++;
        quotes.advance(); // the 58th tick, pushed
        for (int i = 0; i < 70 && page.getStockVo().getMinLength() < 58; i++) idle(1); // and the page's next quote
        idle(2);
        final List<String> texts = new ArrayList<>();
        drawAt(panel, 270, 403);
        panel.draw(new Canvas(Bitmap.createBitmap(270, 403, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        int buy1 = texts.indexOf("买一");
        assertTrue(texts.toString(), buy1 >= 0);
        assertEquals(texts.toString(), "9.82", texts.get(buy1 + 2)); // a row draws its label, hands, price
    }

    /** 上证50's constituents (2955 list 56, here 中国平安 alone) show in the list under its minute chart, with their price and change. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void indexPageListsItsConstituents() throws Exception {
        withData("S SH000016 上证50 0 2 280000 107 0 0 SZ50\nT SH000016 0930 281000 100000\n"
                + "S SH601318 中国平安 1 2 5000 0,56 18000000000 10000000000 ZGPA\nT SH601318 0930 5100 1000\n");
        StockChartScreen screen = open("SH000016");
        drawAt(screen.getWindow().getDecorView(), 1080, 1920);
        MinChartListView list = screen.getChartFragment().getChartContainer().getMinChartContainer().getListView();
        assertEquals(MinChartListView.TYPE_HS_INDEX, list.stockType);
        assertEquals(1, list.stockList.size());
        assertArrayEquals(new String[]{"中国平安", "51.00", "2.00%"}, Arrays.copyOf(list.stockList.get(0).texts, 3));
    }

    /** 贵州茅台's capital flow (2955 list 106 of its code) holds its own quote: 昨收 1688.00, 今开 1691.60. */
    @Test
    public void stockPageTakesItsCapitalFlow() throws Exception {
        StockVo.Api2955_4416 flow = open("SH600519").getChartFragment().getStockVo().getApi2955_4416Data();
        for (int i = 0; i < 50 && flow.cp == 0; i++) idle(1);
        assertEquals(168800, flow.cp);
        assertEquals(169160, flow.kp);
    }

    /** The volume strip writes its largest volume at its right edge, inside the strip. */
    @Test
    public void volumeStripsLargestVolumeLiesInsideIt() throws Exception {
        MinChartTradeVolumnView volume = open("SH600000").getChartFragment().getChartContainer().getMinChartContainer().getTradeVolumnView();
        drawAt(volume, 480, 120);
        final List<Float> rightEdges = new ArrayList<>();
        volume.draw(new Canvas(Bitmap.createBitmap(480, 120, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float w = paint.measureText(text);
                rightEdges.add(paint.getTextAlign() == Paint.Align.RIGHT ? x : paint.getTextAlign() == Paint.Align.CENTER ? x + w / 2 : x + w);
            }
        });
        assertTrue(rightEdges.toString(), rightEdges.contains(478f));
        for (float right : rightEdges) assertTrue(rightEdges.toString(), right <= 480);
    }

    /** The deal list under an option's minute chart is as tall as all its rows; swiping the chart up reaches its last row. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dealListScrollsToItsLastRow() throws Exception {
        StockChartScreen screen = open("SH10009001");
        View window = screen.getWindow().getDecorView();
        drawAt(window, 1080, 1920);
        drawAt(window, 1080, 1920); // the list has drawn its rows and taken their height
        MinDealDetailsView deals = (MinDealDetailsView) screen.getChartFragment().getChartContainer().getMinChartContainer().getmBottomView().getChildAt(0);
        assertEquals((screen.getChartFragment().getStockVo().getMinDealData().size() + 1) * deals.rowHeight, deals.getHeight());
        for (int i = 0; i < 6; i++) swipe(window, 540, 1600, 800);
        int[] at = new int[2];
        deals.getLocationInWindow(at);
        Rect seen = new Rect();
        assertTrue(deals.getGlobalVisibleRect(seen));
        assertEquals(at[1] + deals.getHeight(), seen.bottom);
    }

    /** The side panel is as wide as its figures need: 浦发银行's values all read at the panel's text size. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sidePanelFiguresReadAtFullSize() throws Exception {
        StockChartScreen screen = open("SH600000");
        MinChartContainer chart = screen.getChartFragment().getChartContainer().getMinChartContainer();
        drawAt(screen.getWindow().getDecorView(), 1080, 1920);
        assertEquals(View.GONE, chart.getmBottomView().getChildAt(0).getVisibility()); // an A share has no option deal list
        View panel = chart.getDetailSwitchView();
        final List<String> texts = new ArrayList<>();
        final List<Float> sizes = new ArrayList<>();
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                sizes.add(paint.getTextSize());
            }
        });
        assertTrue(texts.toString(), texts.contains("总手") && texts.contains("10.36万"));
        // Labels of three characters (市盈①) are drawn 2 px smaller; no figure is shrunk to fit.
        for (float size : sizes) assertTrue(texts + " " + sizes, size >= Collections.max(sizes) - 2);
    }

    /** With a large system font (180%) the side panel's rows are taller than the panel: its labels are drawn at the panel's text size, not at size 0, the rows scrolling. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, on a phone
    public void sidePanelReadsWithALargeFont() throws Exception {
        RuntimeEnvironment.setFontScale(1.8f);
        StockChartScreen screen = open("SH600000");
        drawAt(screen.getWindow().getDecorView(), 1080, 1920);
        View panel = screen.getChartFragment().getChartContainer().getMinChartContainer().getDetailSwitchView();
        final List<String> texts = new ArrayList<>();
        final List<Float> sizes = new ArrayList<>();
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                sizes.add(paint.getTextSize());
            }
        });
        int textSize = panel.getResources().getDimensionPixelSize(R.dimen.font12);
        assertTrue(texts.toString(), texts.contains("今开"));
        assertEquals(texts + " " + sizes, textSize, sizes.get(texts.indexOf("今开")), 0);
        for (float size : sizes) assertTrue(texts + " " + sizes, size > 0);
    }

    /** Turned, 分时's side panel rows lie a full text size apart, as upright (the charts take the page down to its bar). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void turnedSidePanelRowsHaveTheirRoom() throws Exception {
        StockChartScreen screen = open("SH600000");
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        idle(5);
        screen.findViewById(R.id.ctrl_bottom_minute).performClick();
        idle(5);
        drawAt(screen.getWindow().getDecorView(), 1920, 1080);
        View panel = screen.getChartFragment().getChartContainer().getMinChartContainer().getDetailSwitchView();
        final List<String> texts = new ArrayList<>();
        final List<Float> ys = new ArrayList<>();
        final float[] size = new float[1];
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                ys.add(y);
                size[0] = Math.max(size[0], paint.getTextSize());
            }
        });
        // 均卖 and 均买 head the first two rows.
        float rows = ys.get(texts.indexOf("均买")) - ys.get(texts.indexOf("均卖"));
        assertTrue(rows + " " + size[0], rows >= size[0]);
    }

    /**
     * A long press on the minute line shows the cursor and the top strip gives the minute under the
     * finger; dragged to minute 14 it gives 09:44 at 10.14; 1.5 s after the release the chart is back to normal.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void longPressShowsTheCursorUntilRelease() throws Exception {
        StockChartScreen screen = open("SH600000");
        View window = screen.getWindow().getDecorView();
        drawAt(window, 1080, 1920);
        MinChartContainer chart = screen.getChartFragment().getChartContainer().getMinChartContainer();
        View trend = chart.getTreadPriceView();
        int[] at = new int[2];
        trend.getLocationInWindow(at);
        float y = at[1] + trend.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10.5f * trend.getWidth() / 241, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertEquals(10, chart.getScreenIndex());
        window.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_MOVE, at[0] + 14.5f * trend.getWidth() / 241, y, 0));
        assertEquals(14, chart.getScreenIndex());
        assertTrue(topTexts(chart).toString(), topTexts(chart).containsAll(Arrays.asList("09:44", "10.14")));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 800, MotionEvent.ACTION_UP, at[0] + 14.5f * trend.getWidth() / 241, y, 0));
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(MinChartContainer.MinDisplayModel.NORMAL, chart.getDisplayModel());
        assertTrue(topTexts(chart).toString(), !topTexts(chart).contains("09:44"));
    }

    private static List<String> topTexts(MinChartContainer chart) {
        final List<String> texts = new ArrayList<>();
        View top = chart.getTopView();
        top.draw(new Canvas(Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
