/*
 * Draws a framed volume chart from data set through public fields or setters. The data setters
 * (setData, setTradeData, setLength, setClosePrice, set2942TotalPoint, reset) only store values
 * and never redraw, so callers fill them and then invalidate; setTheme is the only member that
 * posts a redraw itself. onDraw reads priceData, tradeData, length, closePrice and totalPoints
 * together, so the two arrays are meant to be index-aligned minute by minute.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

/**
 * Volume bars under RalraTorMoreMinutePriceWidget on the multi-stock minute page: one bar per
 * minute, red when the price rose from the minute before (the previous close for the first
 * minute), green when it fell, grey when unchanged; bar heights are scaled to the largest volume.
 */
public class RalraTorMoreMinuteTradeVolumeView extends View {
    public int[] priceData;
    public long[] tradeData;
    public int length;
    /**
     * Number of horizontal slots the width is split into; bars sit at slot positions, so fewer
     * bars than slots leave the right side empty.
     */
    public int totalPoints = 241;
    /**
     * Reference price for the colour of the first bar, on the same integer scale as priceData.
     */
    public int closePrice;
    public LookFace theme = ThemeManager.getInstance().getLookFace();
    public int dividerColor;
    /**
     * Shared paint; onDraw resets its style, width and colour on every pass.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RalraTorMoreMinuteTradeVolumeView(Context context) {
        this(context, null);
    }

    public RalraTorMoreMinuteTradeVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateThemeColors();
    }

    /**
     * Chooses the border colour from the current look face; runs in the constructor and again in
     * setTheme.
     */
    private void updateThemeColors() {
        dividerColor = getResources().getColor(theme == LookFace.BLACK
                ? R.color.theme_black_self_stock_group_divider : R.color.minute_bg_line_color_white);
    }

    public void setTheme(LookFace theme) {
        this.theme = theme;
        updateThemeColors();
        postInvalidate();
    }

    /**
     * Clears the data without redrawing; the next onDraw then draws only the border.
     */
    public void reset() {
        priceData = null;
        tradeData = null;
        length = 0;
    }

    public void setData(int[] priceData) {
        this.priceData = priceData;
    }

    public void setTradeData(long[] tradeData) {
        this.tradeData = tradeData;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void set2942TotalPoint(int total) {
        totalPoints = total;
    }

    public void setClosePrice(int price) {
        closePrice = price;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(dividerColor);
        canvas.drawRect(1f, 1f, w - 1, h - 1, paint);
        // Returns only after the border is drawn, so an empty view still shows its frame.
        if (tradeData == null || priceData == null || totalPoints <= 0) return;
        // Bounded by both arrays as well as length, so a length larger than either array cannot
        // index past its end.
        int n = Math.min(length, Math.min(tradeData.length, priceData.length));
        long max = 0;
        for (int i = 0; i < n; i++) max = Math.max(max, tradeData[i]);
        // With no positive volume there is nothing to scale against, and returning here also
        // avoids dividing by a zero max.
        if (max <= 0) return;
        for (int i = 0; i < n; i++) {
            // Each bar is coloured against the minute before it, and the first against closePrice,
            // in the order rise, fall, unchanged.
            int prev = i == 0 ? closePrice : priceData[i - 1];
            paint.setColor(priceData[i] > prev ? 0xffEF3939 : (priceData[i] < prev ? 0xff4CA927 : 0xff999999));
            // Spreads the slots over the inner width: with w = 243 and totalPoints = 241, bar 120
            // lands at 240 * 120 / 241 + 1 ≈ 120.5.
            float x = (w - 3f) * i / totalPoints + 1f;
            // The largest volume reaches y = 1, just inside the top border, and zero stays at h -
            // 2; with h = 103 and half the max, top = 101 - 50 = 51.
            float top = (h - 2) - (h - 3) * (float) tradeData[i] / max;
            canvas.drawLine(x, top, x, h - 2, paint);
        }
    }
}
