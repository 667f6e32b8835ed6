/*
 * Paints one thin vertical bar per minute for up to five days, taking the data model, the maximum
 * volume and the points per day from the container and the price view, so the bars line up with
 * the price columns.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * The volume bars of the five-day chart: each day's minute volumes (mMinData's fourth field) in its column,
 * scaled to the container's largest volume.
 */
public class FiveDayVolumnView extends View {

    private FiveDayChartContainer holder;
    private final Paint paint = new Paint();
    private int barColor = 0xFFFFD200;

    public FiveDayVolumnView(Context context) {
        super(context);
    }

    public void setHolder(FiveDayChartContainer holder) {
        this.holder = holder;
    }

    public void applyTheme(LookFace lookFace) {
        barColor = lookFace == LookFace.WHITE ? 0xFFFF8A00 : 0xFFFFD200;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StockVo stock = holder == null ? null : holder.getDataModel();
        StockVo.FiveDayData[] days = stock == null ? null : stock.getFiveDayDatas();
        int maxVol = holder == null ? 0 : holder.getFiveDayMaxVol();
        // Without days or a positive maximum volume nothing is drawn, which also keeps the
        // division by maxVol away from zero.
        if (days == null || maxVol <= 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        float dayWidth = w / (float) FiveDayTreadPriceView.DAYS;
        int points = FiveDayTreadPriceView.pointsPerDay(stock);
        paint.setColor(barColor);
        // Days beyond the fifth are ignored, and a null day or one without minute rows is skipped.
        for (int d = 0; d < Math.min(FiveDayTreadPriceView.DAYS, days.length); d++) {
            int[][] rows = days[d] == null ? null : days[d].mMinData;
            if (rows == null) {
                continue;
            }
            // Only the first minLen rows are drawn, capped at the array length, so a day whose
            // minLen is 0 shows no bars.
            for (int i = 0; i < Math.min(days[d].minLen, rows.length); i++) {
                float x = d * dayWidth + i * dayWidth / points;
                // Example: height 100, maxVol 5000 and a volume of 2500 give a bar from y = 100 up
                // to y = 50.
                canvas.drawLine(x, h, x, h - rows[i][3] * (float) h / maxVol, paint);
            }
        }
    }
}
