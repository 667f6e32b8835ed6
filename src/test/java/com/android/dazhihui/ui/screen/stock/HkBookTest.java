/*
 * Checks that an HK stock's order book view, once a pushed quote has reached the page, draws five
 * price levels a side with the sells above the buys and no blank deeper rows. The view is
 * measured, laid out and drawn by hand onto a bitmap canvas whose drawText is overridden, so every
 * string it draws lands in a list the assertions search.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;

public class HkBookTest extends HkPushTestBase {
    /** An HK stock's 盘口 shows the quote's five levels a side (2940 around the latest 85.200, steps of 0.085), no empty level-2 rows. */
    @Test
    public void hkBookShowsFiveLevelsASide() throws Exception {
        StockChartFragment page = openSubscribed("HK02688");
        http.pushAll();
        // Waits up to 150 idle rounds for a nonzero volume, the sign that the pushed quote has
        // arrived; drawing before that could capture a book with no levels yet.
        for (int i = 0; i < 150 && page.getStockVo().getmVol() == 0; i++) idle(1);
        final List<String> drawn = new ArrayList<>();
        View book = page.getChartContainer().getMinChartContainer().getDetailSwitchView();
        book.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        book.layout(0, 0, 360, 900);
        // Only drawText calls are recorded; lines, rectangles and bars drawn by the view are
        // ignored.
        book.draw(new Canvas(Bitmap.createBitmap(360, 900, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // 卖五 at the top, 买一 below the sells
        assertTrue(drawn.toString(), drawn.indexOf("85.625") >= 0 && drawn.indexOf("85.625") < drawn.indexOf("85.115"));
        assertFalse(drawn.toString(), drawn.contains("卖十") || drawn.contains("0.000"));
    }
}
