package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import org.junit.Test;

import app.main.core.ui.config.AppConfig;

/** The stock page's 盘口 popup, opened from the header's detail rows, against the quote stand-in. */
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

    /** A convertible bond's 成交量 is its volume, the hands of its ticks (宁德转债: 150 + 90). */
    @Test
    public void bondPopupShowsItsVolume() throws Exception {
        assertEquals("240", detailPopup(open("SZ128999").getChartFragment()).get("成交量"));
    }

    /** The popup's 板块 grid lists 浦发银行's sectors (2973), 银行 first with its change; a tap opens it. */
    @Test
    public void popupGridShowsTheStocksSectorsAndOpensOne() throws Exception {
        StockChartScreen screen = open("SH600000");
        detailPopup(screen.getChartFragment());
        GridView grid = grid(screen.getChartFragment().popupWindow.getContentView());
        for (int i = 0; i < 100 && grid.getCount() == 0; i++) idle(1);
        shadowOf(grid).populateItems();
        assertEquals("银行", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("0.60%", ((TextView) grid.getChildAt(0).findViewById(R.id.up_and_down)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("BK0475", AppConfig.getInstance().stockVector.get(0).getCode());
    }

    /** An HK stock's fuse row, tapped once its 2997 figures came, shows them in a popup: times, reference price and band. */
    @Test
    public void hkFuseRowShowsItsFigures() throws Exception {
        StockChartFragment page = open("HK00700").getChartFragment();
        for (int i = 0; i < 100 && page.bondInfoView.getVisibility() != View.VISIBLE; i++) idle(1);
        // The stand-in does not answer 2997: its reply, two times then three prices in the stock's 3 decimals.
        ByteBuffer reply = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        reply.putInt(1000).putInt(1600).putInt(382400).putInt(420640).putInt(344160);
        page.parse2997Data(reply.array());
        page.bondInfoView.performClick();
        idle(2);
        assertTrue(page.popupWindow != null && page.popupWindow.isShowing());
        View popup = page.popupWindow.getContentView();
        assertEquals("1600", ((TextView) popup.findViewById(R.id.end_time_content_id)).getText().toString());
        assertEquals("382.400", ((TextView) popup.findViewById(R.id.advice_price_content_id)).getText().toString());
        assertEquals("344.160", ((TextView) popup.findViewById(R.id.low_price_content_id)).getText().toString());
    }

    private static GridView grid(View view) {
        if (view instanceof GridView) return (GridView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
