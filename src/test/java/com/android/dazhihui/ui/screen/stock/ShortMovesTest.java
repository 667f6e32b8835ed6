package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShortMovesTest extends StockPageTestBase {
    /** Job 4: "more" on the stock page's short-term moves strip opens the stock's moves, found in the stand-in's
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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
