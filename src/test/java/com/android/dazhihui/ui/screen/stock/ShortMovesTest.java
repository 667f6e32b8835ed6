package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.stockchart.MinShortThreadView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ShortMovesTest extends StockPageTestBase {
    /** "More" on the stock page's short-term moves strip opens the stock's moves, found in the stand-in's
     * minutes (big orders: 09:41 bought 2953 hands, 09:33 sold 2717), the newest first. */
    @Test
    public void stockPageOpensTheStocksShortTermMoves() throws Exception {
        StockChartScreen screen = open("SH600000");
        View strip = screen.getChartFragment().getChartContainer().shortThreadView;
        strip.findViewById(R.id.min_more).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ShortThreadListActivity list = Robolectric.buildActivity(ShortThreadListActivity.class, intent).setup().get();
        idle(20);
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("09:41", text(first, R.id.title_item_time));
        assertEquals("浦发银行", text(first, R.id.title_item_name));
        assertEquals("大笔买入", text(first, R.id.title_item_type));
        assertEquals("2953", text(first, R.id.title_item_amount));
        assertEquals("大笔卖出", text(rows.getAdapter().getView(1, null, rows), R.id.title_item_type));
    }

    /** 展开 on the strip shows its tabs and the market's moves and scrolls the page down (the chart column); 收起 folds them.
     * The charts keep their size (a stock of few minutes, whose page scrolled by nothing else, squashed them). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void openingTheStripShowsItsListAndScrollsThePage() throws Exception {
        withData("\nS SH601166 兴业银行 1 2 1800 0 20774000000 20774000000 XYYH\nT SH601166 0930 1801 1000\nT SH601166 0931 1803 900\n");
        StockChartScreen screen = open("SH601166");
        View window = screen.getWindow().getDecorView();
        MinShortThreadView strip = screen.getChartFragment().getChartContainer().shortThreadView;
        View chart = screen.getChartFragment().getChartContainer().getMinChartContainer().getTreadPriceView();
        drawAt(window, 1080, 1920);
        int height = chart.getHeight();
        tap(window, strip.openImage);
        drawAt(window, 1080, 1920);
        assertEquals(height, chart.getHeight());
        assertTrue(strip.tabLayout.isShown() && strip.listLayout.isShown());
        assertEquals("10:25", text(strip.listLayout.getChildAt(0), R.id.title_item_time)); // the market's newest move under 全部
        assertTrue(screen.getChartFragment().getChartContainer().getMinChartContainer().canScrollVertically(-1));
        assertEquals("收起", strip.openImage.getText().toString());
        tap(window, strip.openImage);
        assertFalse(strip.tabLayout.isShown() || strip.listLayout.isShown());
        assertEquals("展开", strip.openImage.getText().toString());
    }

    /** A finger's tap at the middle of the view on the laid-out window. */
    private static void tap(View window, View view) throws InterruptedException {
        drawAt(window, 1080, 1920);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(2);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
