package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.KChartLineWidgetView;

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
}
