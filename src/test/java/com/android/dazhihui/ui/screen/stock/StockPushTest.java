package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import com.android.dazhihui.ui.widget.stockchart.StockChartPriceView;

public class StockPushTest extends HkPushTestBase {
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
}
