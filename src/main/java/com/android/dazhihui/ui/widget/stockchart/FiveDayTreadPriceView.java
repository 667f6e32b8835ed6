package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * The price lines of the five-day chart: one column per day, each day's minute prices
 * (mMinData rows [time, price, ...]) scaled between the container's highest and lowest shown
 * price, with the previous close as a dashed middle line. A long press puts the cursor on the
 * pressed minute.
 */
public class FiveDayTreadPriceView extends View {

    static final int DAYS = 5;

    private FiveDayChartContainer holder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor = 0xFFFFFFFF;
    private int gridColor = 0xFF333333;
    private float touchX;
    /** Hides the cursor a while after the finger lifts, as the minute chart does. */
    private final Runnable hideMoveViewTask = () -> holder.setMoveViewVisibility(GONE);

    public FiveDayTreadPriceView(Context context) {
        super(context);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setHolder(FiveDayChartContainer holder) {
        this.holder = holder;
    }

    public void applyTheme(LookFace lookFace) {
        lineColor = lookFace == LookFace.WHITE ? 0xFF333333 : 0xFFFFFFFF;
        gridColor = lookFace == LookFace.WHITE ? 0xFFDDDDDD : 0xFF333333;
        invalidate();
    }

    public int getMaxPrice() {
        return holder == null ? 0 : holder.getFiveDayChartMaxShowPrice();
    }

    public int getMinPrice() {
        return holder == null ? 0 : holder.getFiveDayChartMinShowPrice();
    }

    /** Points per day column: the stock's minute count, or a trading day's 241 minutes. */
    static int pointsPerDay(StockVo stock) {
        return stock != null && stock.getMinTotalPoint() > 0 ? stock.getMinTotalPoint() : 241;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        if (holder != null && holder.isMoveLineVisible() && event.getAction() == MotionEvent.ACTION_MOVE) {
            handleLongPress();
        }
        removeCallbacks(hideMoveViewTask);
        if (holder != null && holder.isMoveLineVisible() && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            postDelayed(hideMoveViewTask, 1500);
        }
        return super.onTouchEvent(event);
    }

    /** Puts the cursor on the day and minute under the last touch. */
    public void handleLongPress() {
        if (holder == null || getWidth() <= 0) {
            return;
        }
        float dayWidth = getWidth() / (float) DAYS;
        int page = Math.max(0, Math.min(DAYS - 1, (int) (touchX / dayWidth)));
        int index = (int) ((touchX - page * dayWidth) * pointsPerDay(holder.getDataModel()) / dayWidth);
        holder.setScreenPosition(page, index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float dayWidth = w / (float) DAYS;
        paint.setColor(gridColor);
        for (int i = 1; i < DAYS; i++) {
            canvas.drawLine(i * dayWidth, 0, i * dayWidth, h, paint);
        }
        StockVo stock = holder == null ? null : holder.getDataModel();
        StockVo.FiveDayData[] days = stock == null ? null : stock.getFiveDayDatas();
        int max = getMaxPrice();
        int min = getMinPrice();
        if (days == null || max <= min) {
            return;
        }
        int prevClose = stock.getCp();
        if (prevClose > min && prevClose < max) {
            float y = h - (prevClose - min) * (float) h / (max - min);
            canvas.drawLine(0, y, w, y, paint);
        }
        paint.setColor(lineColor);
        int points = pointsPerDay(stock);
        for (int d = 0; d < Math.min(DAYS, days.length); d++) {
            if (days[d] == null || days[d].mMinData == null) {
                continue;
            }
            int[][] rows = days[d].mMinData;
            int len = Math.min(days[d].minLen > 0 ? days[d].minLen : rows.length, rows.length);
            float lastX = -1;
            float lastY = 0;
            for (int i = 0; i < len; i++) {
                float x = d * dayWidth + i * dayWidth / points;
                float y = h - (rows[i][1] - min) * (float) h / (max - min);
                if (lastX >= 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
