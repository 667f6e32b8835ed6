package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.KChartLineWidgetView;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DayKLineTest extends StockPageTestBase {
    /**
     * Job 2: the day K-line chosen in the period bar shows the stand-in's 41 days, the newest one built from today's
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
     * Issue 59: the VOL panel under the day K-line draws each day's volume in hands: 示例量柱's 48,517-hand day is the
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
}
