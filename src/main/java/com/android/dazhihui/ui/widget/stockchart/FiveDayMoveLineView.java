/*
 * Draws a single vertical cursor line whose x comes from the container's screen page (the day
 * column) and screen index (the point within that day); a negative screen index draws nothing.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

/** The cursor of the five-day chart: a vertical line at the container's day and minute. */
public class FiveDayMoveLineView extends View {

    private FiveDayChartContainer holder;
    private final Paint paint = new Paint();

    public FiveDayMoveLineView(Context context) {
        super(context);
        // One dp thick.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // White by default; applyTheme switches it to dark grey for the WHITE look.
        paint.setColor(0xFFFFFFFF);
    }

    public void setHolder(FiveDayChartContainer holder) {
        this.holder = holder;
    }

    public void applyTheme(LookFace lookFace) {
        paint.setColor(lookFace == LookFace.WHITE ? 0xFF333333 : 0xFFFFFFFF);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (holder == null || holder.getScreenIndex() < 0) {
            return;
        }
        StockVo stock = holder.getDataModel();
        // Example: width 500 gives dayWidth 100; page 2, index 120 and 241 points per day give x =
        // 200 + 120 * 100 / 241 ≈ 249.8.
        float dayWidth = getWidth() / (float) FiveDayTreadPriceView.DAYS;
        float x = holder.getScreenPage() * dayWidth
                + holder.getScreenIndex() * dayWidth / FiveDayTreadPriceView.pointsPerDay(stock);
        canvas.drawLine(x, 0, x, getHeight(), paint);
    }
}
