package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;

import com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice;
import com.android.dazhihui.ui.widget.stockchart.StockChartPriceView;

public class HkMinuteLineTest extends HkPushTestBase {
    /**
     * The HK page shows the quote the stand-in last pushed as soon as it subscribes, and the one-day line of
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
}
