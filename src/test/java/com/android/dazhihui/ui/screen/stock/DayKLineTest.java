package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.KChartLineWidgetView;

import org.junit.Test;

public class DayKLineTest extends StockPageTestBase {
    /** Job 2: the day K-line chosen in the period bar shows the stand-in's 41 days, the newest one built from today's minutes. */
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
    }
}
