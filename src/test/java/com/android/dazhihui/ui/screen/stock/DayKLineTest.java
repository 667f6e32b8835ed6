package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.KChartLineWidgetView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

public class DayKLineTest extends StockPageTestBase {
    /**
     * The day K-line chosen in the period bar shows the stand-in's 41 days, the newest one built from today's
     * minutes; its MA legend gives the averages at the prices' scale (MA5 of the last five closes, 1696.98).
     */
    @Test
    public void dayKLineDrawsTheStandInsDays() throws Exception {
        StockChartScreen screen = open("SH600519");
        screen.findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        idle(30);
        KChartLineWidgetView kLine = (KChartLineWidgetView) screen.getChartFragment().getChartContainer().getKChartContainer().getKlineView();
        drawAt(kLine, 320, 300);
        assertEquals(41, kLine.kData.length);
        int[] today = kLine.kData[40];
        assertEquals(20261214, today[0]);
        assertEquals(169510, today[2]);
        assertEquals(167495, today[3]);
        final List<String> drawn = new ArrayList<>();
        kLine.draw(new Canvas(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.contains("5:1696.98"));
    }

    /**
     * The VOL panel under the day K-line draws each day's volume in hands: 示例量柱's 48,517-hand day is the
     * tallest bar and the legend reads it, its 5,000-hand day has a bar of its share.
     */
    @Test
    public void volumePanelDrawsEachDaysVolume() throws Exception {
        withData("\nS SZ002951 示例量柱 1 2 1000 0 100000000 80000000 SLZL\nT SZ002951 0930 1000 100\n"
                + "K SZ002951 20261210 990 1010 980 1000 48517 48517000\nK SZ002951 20261211 1000 1005 995 1000 5000 5000000\n");
        StockChartScreen screen = open("SZ002951");
        screen.findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        idle(30);
        KChartParamView panel = screen.getChartFragment().getChartContainer().getKChartContainer().getParamView();
        drawAt(panel, 320, 200);
        final List<String> drawn = new ArrayList<>();
        final List<Float> bars = new ArrayList<>();
        panel.draw(new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(bottom - top);
            }
        });
        assertEquals("[VOL 4.85万]", drawn.toString());
        assertEquals(5000f / 48517, bars.get(1) / bars.get(0), 0.001);
    }

    /**
     * Upright, a long press on 日K shows, in place of the price and the detail rows, the K-line under
     * the finger: 贵州茅台's 2026-12-04 opened at 1647.60 and closed at 1674.02, 26.42 (1.60%) up; 1.5 s after the
     * release the price (1686.64) and the detail rows are back.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void longPressShowsTheKLinesValuesInTheHeader() throws Exception {
        StockChartScreen screen = open("SH600519");
        float[] xy = longPress35thDay(screen);
        View window = screen.getWindow().getDecorView();
        StockChartContainer page = screen.getChartFragment().getChartContainer();
        List<String> shown = texts(page.headerView);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2026-12-04", "1674.02", "26.42", "1.60%", "1647.60")));
        assertTrue(shown.toString(), !shown.contains("1686.64")); // the latest price's row gives way
        window.dispatchTouchEvent(MotionEvent.obtain(0, 800, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        drawAt(window, 1080, 1920);
        shown = texts(page.headerView);
        assertTrue(shown.toString(), shown.contains("1686.64") && !shown.contains("2026-12-04"));
    }

    /**
     * The long-pressed K-line's 换手 is its volume over that day's float shares (3371), not
     * today's: 贵州茅台's 2026-12-04 traded 346,329 hands while 628,000,000 shares floated (6,280,000 hands), 5.51%.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void longPressShowsTheKLinesTurnover() throws Exception {
        withData("\nC SH600519 20261204 1256000000 628000000\n");
        StockChartScreen screen = open("SH600519");
        longPress35thDay(screen);
        List<String> shown = texts(screen.getChartFragment().getChartContainer().headerView);
        assertEquals(shown.toString(), "5.51%", shown.get(shown.indexOf("换手:") + 1));
    }

    /** The page's 换肤 over 日K repaints the K-lines too: white to black, MA5 and its legend turn light. */
    @Test
    public void lookSwitchRepaintsTheDayKLine() throws Exception {
        withData("\nS SZ002952 示例换肤 1 2 1000 0 100000000 80000000 SLHF\nT SZ002952 0930 1010 100\n"
                + "K SZ002952 20261210 990 1010 980 1000 500 500000\nK SZ002952 20261211 1000 1020 995 1010 600 600000\n"
                + "K SZ002952 20261212 1010 1030 1000 1020 700 700000\nK SZ002952 20261213 1020 1030 1000 1005 800 800000\n");
        StockChartScreen screen = open("SZ002952");
        screen.findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        idle(30);
        View bar = screen.getChartFragment().bottomFastWidget;
        withText(bar, "换肤").performClick();
        idle(2);
        KChartLineWidgetView kLine = (KChartLineWidgetView) screen.getChartFragment().getChartContainer().getKChartContainer().getKlineView();
        drawAt(kLine, 320, 300);
        final int[] ma5 = new int[1];
        kLine.draw(new Canvas(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.startsWith("5:")) ma5[0] = paint.getColor();
            }
        });
        assertTrue(Integer.toHexString(ma5[0]), Color.red(ma5[0]) > 0x80 && Color.alpha(ma5[0]) == 0xFF);
    }

    /** 日K of IF主连, a futures contract (SF), is asked again after the K-line refresh's 30 s and keeps its day. */
    @Test
    public void futuresDayKLineIsAskedAgain() throws Exception {
        StockChartScreen screen = open("SFIF0001");
        screen.findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        idle(330);
        assertEquals(1, screen.getChartFragment().getStockVo().getKData().length);
    }

    /** A long press on IF主连's 日K shows the day's 48,517 hands as volume text, 4.9万. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void longPressShowsTheFuturesVolumeText() throws Exception {
        withData("\nK SFIF0001 20261211 39000 39400 38900 39124 48517 48517000\n");
        StockChartScreen screen = open("SFIF0001");
        longPressDay(screen, 0);
        List<String> shown = texts(screen.getChartFragment().getChartContainer().headerView);
        assertEquals(shown.toString(), "4.9万", shown.get(shown.indexOf("成交量:") + 1));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens 日K and long-presses its 35th day (2026-12-04); the press's x and y. */
    private static float[] longPress35thDay(StockChartScreen screen) throws InterruptedException {
        return longPressDay(screen, 34);
    }

    /** Opens 日K and long-presses its day at the index; the press's x and y. */
    private static float[] longPressDay(StockChartScreen screen, int day) throws InterruptedException {
        screen.findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        idle(30);
        View window = screen.getWindow().getDecorView();
        drawAt(window, 1080, 1920);
        StockChartContainer page = screen.getChartFragment().getChartContainer();
        KChartLineWidgetView kLine = (KChartLineWidgetView) page.getKChartContainer().getKlineView();
        int[] at = new int[2];
        kLine.getLocationInWindow(at);
        float x = at[0] + kLine.getPaddingLeft() + kLine.itemWidth * (day + 0.5f), y = at[1] + kLine.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        drawAt(window, 1080, 1920);
        return new float[]{x, y};
    }

    private static List<String> texts(View view) {
        final List<String> drawn = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }
}
