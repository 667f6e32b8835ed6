package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;

public class HkMinuteTopTest extends HkPushTestBase {
    /** The minute chart's top row shows 换手率 as the pushed volume over the float: 示例燃气's 1,600 hands over 1.1 bn shares. */
    @Test
    public void hkMinuteTopShowsTheTurnoverOfThePushedVolume() throws Exception {
        StockChartFragment page = openSubscribed("HK02688");
        http.pushAll();
        for (int i = 0; i < 150 && page.getStockVo().getmVol() == 0; i++) idle(1);
        final List<String> drawn = new ArrayList<>();
        View top = page.getChartContainer().getMinChartContainer().getTopView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 80);
        top.draw(new Canvas(Bitmap.createBitmap(1080, 80, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals("换手率", drawn.get(drawn.size() - 3)); // its label, the float's value, then its value
        assertEquals("0.01%", drawn.get(drawn.size() - 1));
    }
}
