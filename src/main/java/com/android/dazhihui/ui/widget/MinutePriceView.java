/*
 * Draws one trading day's minute chart from integer prices held in public fields. Points are
 * placed across the width by index against totalPoint, so a partly traded day fills only the left
 * part. Prices are scaled between minValue at the bottom and maxValue at the top of the upper
 * area. The grid is always drawn, but lines, bars and labels appear only when maxValue is greater
 * than minValue; lines and bars also need at least one point.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.util.PriceFormatter;

/**
 * Minute chart of one day: price and average lines over a dashed previous-close line in the upper
 * three quarters, per-minute volume bars in the lower quarter. The owner gives the day's points
 * (setData/setDataAverage/setTradeData with setLength), the number of points of a full day
 * (set2942TotalPoint) and the vertical range (setMaxMinValue around setClosePrice). In the history
 * chart (setHistoryMinChartView) the high, close and low prices are written on the left.
 */
public class MinutePriceView extends View {
    public int[] data, dataAverage, dataTimes, tradeData, dataCj;
    /**
     * totalPoint keeps 241 until set2942TotalPoint is called; decLen is the number of decimals
     * handed to PriceFormatter for the labels.
     */
    public int length, totalPoint = 241, closePrice, maxValue, minValue, decLen = 2, stockType, detailsTag;
    public boolean historyMinChartView;
    public int gridColor, priceColor, averageColor, volumeColor, textColor;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public MinutePriceView(Context context) {
        this(context, null);
    }

    public MinutePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font10));
        // Colours are loaded from the current theme at construction, so the first draw already has
        // them.
        changeLookFace(ThemeManager.getInstance().getLookFace());
    }

    public void changeLookFace(LookFace face) {
        boolean black = face == LookFace.BLACK;
        gridColor = getResources().getColor(black ? R.color.minute_bg_line_color : R.color.minute_bg_line_color_white);
        priceColor = getResources().getColor(black ? R.color.minute_default_xj_color : R.color.minute_white_xj_color);
        averageColor = getResources().getColor(black ? R.color.minute_default_jj_color : R.color.minute_white_jj_color);
        // Volume and text colours are fixed ARGB values, while grid, price and average colours
        // come from resources.
        volumeColor = black ? 0xFFFFFF00 : 0xFF999999;
        textColor = black ? 0xFFFFFFFF : 0xFF333333;
        invalidate();
    }

    public void setClosePrice(int closePrice) { this.closePrice = closePrice; }

    public void setMaxMinValue(int max, int min) {
        maxValue = max;
        minValue = min;
    }

    public void set2942TotalPoint(int totalPoint) { this.totalPoint = totalPoint; }

    public void setStockType(int stockType) { this.stockType = stockType; }

    public void setHistoryMinChartView(boolean history) { historyMinChartView = history; }

    public void setdecLen(int len) { decLen = len; }

    public void setData(int[] prices) { data = prices; }

    public void setDataAverage(int[] average) { dataAverage = average; }

    public void setDataTimes(int[] times) { dataTimes = times; }

    public void setTradeData(int[] volumes) { tradeData = volumes; }

    public void setDataCj(int[] amounts) { dataCj = amounts; }

    public void setDetailstag(int tag) { detailsTag = tag; }

    public void setLength(int length) { this.length = length; }

    /**
     * closePrice, totalPoint and the colours survive a clear; with maxValue and minValue both 0,
     * onDraw draws only the grid.
     */
    public void clearData() {
        data = dataAverage = dataTimes = tradeData = dataCj = null;
        length = 0;
        maxValue = minValue = 0;
    }

    /**
     * Example: with totalPoint 241 and w 480, index 120 lands at x 240 and index 240 at the right
     * edge. totalPoint of 1 or less puts every point at 0 and avoids dividing by zero.
     */
    private float x(int i, float w) { return totalPoint <= 1 ? 0 : w * i / (totalPoint - 1); }

    /**
     * Example: min 1000, max 1100, h 300, price 1050 gives 300 - 50 * 300 / 100 = 150. Equal max
     * and min give the middle instead of dividing by zero.
     */
    private float y(int price, float h) {
        return maxValue == minValue ? h / 2 : h - (price - minValue) * h / (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes are one less than the view so strokes on the right and bottom edges stay inside.
        // Example: height 401 gives priceH 300, volTop 301 and volH 99.
        float w = getWidth() - 1, priceH = (getHeight() - 1) * 3 / 4f, volTop = priceH + 1, volH = getHeight() - 1 - volTop;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(gridColor);
        canvas.drawRect(0, 0, w, getHeight() - 1, paint);
        canvas.drawLine(0, priceH, w, priceH, paint);
        // The 6-on, 6-off dash is cleared right after the middle line so later lines are solid.
        paint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
        canvas.drawLine(0, priceH / 2, w, priceH / 2, paint);
        paint.setPathEffect(null);
        // n never exceeds the array, so a length larger than the data does not read past its end.
        int n = Math.min(length, data == null ? 0 : data.length);
        if (n > 0 && maxValue > minValue) {
            drawLine(canvas, data, n, w, priceH, priceColor);
            if (dataAverage != null) drawLine(canvas, dataAverage, Math.min(n, dataAverage.length), w, priceH, averageColor);
            if (tradeData != null) {
                // maxVol starts at 1, so all-zero volumes cannot divide by zero; the tallest bar
                // reaches volTop.
                int maxVol = 1;
                for (int i = 0; i < n && i < tradeData.length; i++) maxVol = Math.max(maxVol, tradeData[i]);
                paint.setColor(volumeColor);
                for (int i = 0; i < n && i < tradeData.length; i++) {
                    float vx = x(i, w);
                    canvas.drawLine(vx, getHeight() - 1, vx, getHeight() - 1 - tradeData[i] * volH / maxVol, paint);
                }
            }
        }
        if (historyMinChartView && maxValue > minValue) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // A baseline of -ascent puts the top of the high price at the top edge; the close
            // label is roughly centred on the dashed line and the low sits on the bottom of the
            // price area.
            canvas.drawText(PriceFormatter.formatPrice(maxValue, decLen), 2, -fm.ascent, paint);
            canvas.drawText(PriceFormatter.formatPrice(closePrice, decLen), 2, priceH / 2 - fm.ascent / 2, paint);
            canvas.drawText(PriceFormatter.formatPrice(minValue, decLen), 2, priceH - fm.descent, paint);
        }
    }

    /**
     * The shared path is reset each time and starts with moveTo, so separate lines never join.
     */
    private void drawLine(Canvas canvas, int[] values, int n, float w, float h, int color) {
        path.reset();
        for (int i = 0; i < n; i++) {
            if (i == 0) path.moveTo(x(i, w), y(values[i], h));
            else path.lineTo(x(i, w), y(values[i], h));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
