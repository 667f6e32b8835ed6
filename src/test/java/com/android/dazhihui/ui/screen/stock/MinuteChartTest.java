package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.view.View;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.RangeDisplayData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import app.stock.bond.StockDisplayHelper;
import stock.chart.drawer.RangeDrawer;

public class MinuteChartTest extends StockPageTestBase {
    /** Job 1: the minute chart's price line runs through the stand-in's minutes (56 so far, high 10.29, low 9.80). */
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
}
