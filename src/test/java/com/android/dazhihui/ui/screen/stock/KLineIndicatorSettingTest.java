/*
 * Drives the MACD settings screens and checks their effect. One test shows MACD under the day
 * K-line, reaches the MACD screen through the indicator list the page starts, sets the short
 * period, and compares the panel's last values with IndicatorCalculator run on the same daily
 * data. The other types a period digit by digit and checks both the field and the period
 * KChartParamManager holds.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingMacd;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.margin.ui.indicator.IndicatorCalculator;

public class KLineIndicatorSettingTest extends StockPageTestBase {
    /**
     * The user shows MACD under the day K-line, opens the indicator settings (the page's "more" menu),
     * taps MACD and sets its short period to 15; back on the page, MACD is drawn from the stand-in's days with
     * (15, 26, 9).
     */
    @Test
    public void changedMacdPeriodIsDrawnUnderTheKLine() throws Exception {
        StockChartScreen screen = open("SH600519");
        screen.findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        // Idles thirty rounds so the daily data can load before the indicator panel is tapped.
        idle(30);
        KChartParamView panel = screen.getChartFragment().getChartContainer().getKChartContainer().getParamView();
        // The assertion after the tap pins that the panel now shows MACD, the indicator the
        // settings below change.
        panel.performClick();
        assertEquals("MACD", panel.getIndicator());

        screen.getChartFragment().openKlineIndicatorSetting();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        SettingKlineIndicator list = Robolectric.buildActivity(SettingKlineIndicator.class, settings).setup().get();
        // The list activity's rows view is taken as the first child of the content root;
        // populateItems creates its rows without a real layout pass.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(rows).populateItems();
        // Row 1 is the entry whose tap starts the MACD settings screen read from the next started
        // intent.
        rows.getChildAt(1).performClick();
        Intent macdIntent = shadowOf(list).getNextStartedActivity();
        SettingMacd macd = Robolectric.buildActivity(SettingMacd.class, macdIntent).setup().get();
        ((EditText) macd.findViewById(R.id.value1)).setText("15");
        // The panel is redrawn only after the MACD screen finishes, so the legend and values below
        // reflect the period typed into it.
        macd.finish();

        drawAt(panel, 320, 200);
        assertEquals("MACD(15,26,9)", panel.getLegend());
        int[][] kData = screen.getChartFragment().getStockVo().getKData();
        int[][] expected = new int[kData.length][5];
        // The calculator fills one row per bar; columns 2 to 4 of the last bar are compared with
        // the panel's values for that bar.
        IndicatorCalculator.calcMacd(new int[]{15, 26, 9}, kData, expected);
        int last = kData.length - 1;
        assertArrayEquals(new int[]{expected[last][2], expected[last][3], expected[last][4]}, panel.values[last]);
    }

    /** The user clears MACD's short period and types 1, then 2: the field and the saved period are 12. */
    @Test
    public void typedMacdPeriodStartingBelowTheMinimumIsKept() throws Exception {
        SettingMacd macd = Robolectric.buildActivity(SettingMacd.class).setup().get();
        EditText field = (EditText) macd.findViewById(R.id.value1);
        // Clearing first and then appending one digit at a time makes the field pass through the
        // one-digit value 1 before reaching 12; both assertions pin that the final value is
        // neither replaced nor lost on the way.
        field.setText("");
        field.append("1");
        field.append("2");
        assertEquals("12", field.getText().toString());
        assertEquals(12, KChartParamManager.getInstance().getMacdParams()[0]);
    }
}
