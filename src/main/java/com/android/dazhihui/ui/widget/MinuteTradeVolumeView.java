/*
 * Draws one bar for each minute's volume in tradeData, coloured by comparing that minute's price
 * in data with the previous one. Bars use the same spacing as MinutePriceView, index over
 * totalPoint - 1, so they line up with the price points when both views share totalPoint. Nothing
 * is drawn while tradeData is null or length is 0.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Per-minute volume bars under MinutePriceViewNew. A bar is red when its price is above the
 * previous point's (the first point compares with the previous close), green when below, grey
 * when equal; the tallest bar fills the height.
 */
public class MinuteTradeVolumeView extends View {
    public int[] data;
    public long[] tradeData;
    public int length, totalPoint = 241, closePrice;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MinuteTradeVolumeView(Context context) {
        this(context, null);
    }

    public MinuteTradeVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int[] prices) { data = prices; }

    public void setTradeData(long[] volumes) { tradeData = volumes; }

    public void setLength(int length) { this.length = length; }

    public void set2942TotalPoint(int totalPoint) { this.totalPoint = totalPoint; }

    public void setClosePrice(int closePrice) { this.closePrice = closePrice; }

    public void reset() {
        data = null;
        tradeData = null;
        length = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // n is bounded by tradeData alone; where data is shorter or null, the remaining bars stay
        // grey.
        int n = tradeData == null ? 0 : Math.min(length, tradeData.length);
        if (n == 0) return;
        // Starting at 1 keeps an all-zero day from dividing by zero.
        long maxVol = 1;
        for (int i = 0; i < n; i++) maxVol = Math.max(maxVol, tradeData[i]);
        float w = getWidth() - 1, h = getHeight() - 1;
        for (int i = 0; i < n; i++) {
            int color = 0xFF999999;
            if (data != null && i < data.length) {
                // Example: with close 1000 and data 1005, 1005, 1002, the bars are red, grey,
                // green.
                int prev = i == 0 ? closePrice : data[i - 1];
                color = data[i] > prev ? 0xFFFF0000 : data[i] < prev ? 0xFF00AA00 : color;
            }
            paint.setColor(color);
            float x = totalPoint <= 1 ? 0 : w * i / (totalPoint - 1);
            // Example: with maxVol 2000, h 99 and volume 1000, the bar is 49.5 px tall, drawn up
            // from the bottom.
            canvas.drawLine(x, h, x, h - tradeData[i] * h / maxVol, paint);
        }
    }
}
