package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.android.dazhihui.R;

public class HkDayKLineTest extends HkPushTestBase {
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
}
