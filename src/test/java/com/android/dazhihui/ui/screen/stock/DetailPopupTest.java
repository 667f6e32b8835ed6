package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/** Issue 33: the stock page's 盘口 popup, opened from the header's detail rows, against the quote stand-in. */
public class DetailPopupTest extends StockPageTestBase {
    /** 浦发银行's popup labels the stand-in's day: limits from the previous close 10.28, first tick 10.27, deals' sides. */
    @Test
    public void stockPopupShowsTheLabelledDay() throws Exception {
        Map<String, String> rows = detailPopup(open("SH600000").getChartFragment());
        assertEquals("11.30", rows.get("涨停"));
        assertEquals("9.25", rows.get("跌停"));
        assertEquals("10.27", rows.get("今开"));
        assertEquals("1.04亿", rows.get("成交额"));
        assertEquals("29754", rows.get("外盘")); // the hands of its up-ticks
        assertEquals("293.52亿", rows.get("流通股")); // quote-data.txt: 29,352,000,000 shares
        assertEquals("293.52亿", rows.get("总股本"));
        assertEquals("2882.37亿", rows.get("流通值")); // the 2940 quote's values: the latest 9.82 times the shares
        assertEquals("2882.37亿", rows.get("总市值"));
    }

    /** A fund's minute chart header draws without the graded-fund figures (2994), and its popup labels its rows. */
    @Test
    public void fundPageDrawsItsMinuteHeaderAndPopup() throws Exception {
        StockChartFragment page = open("SH510050").getChartFragment();
        drawAt(page.getChartContainer().getMinChartContainer().getTopView(), 480, 80);
        Map<String, String> rows = detailPopup(page);
        assertEquals("3.063", rows.get("涨停"));
        assertEquals("2.790", rows.get("今开"));
        assertEquals("3661万", rows.get("成交额"));
    }

    /** 上证指数's popup: 涨幅 in percent of the previous close 3312.45, 现手 with its unit, 换手 over 45,000,000,000 shares. */
    @Test
    public void indexPopupShowsPercentAndCount() throws Exception {
        Map<String, String> rows = detailPopup(open("SH000001").getChartFragment());
        assertEquals("2.10%", rows.get("涨幅"));
        assertEquals("10.98万", rows.get("现手"));
        assertEquals("0.30%", rows.get("换手"));
    }

    /** 内盘 is the volume of the ticks that fell and 外盘 the rest: 示例下跌 fell on each of its three ticks (800 + 700 + 600 hands). */
    @Test
    public void fallingStocksVolumeIsAllInner() throws Exception {
        Map<String, String> rows = detailPopup(open("SH688388").getChartFragment());
        assertEquals("2100", rows.get("内盘"));
        assertEquals("0", rows.get("外盘"));
    }
}
