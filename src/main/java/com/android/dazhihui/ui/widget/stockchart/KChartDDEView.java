/*
 * Draws one DDE series as bars for the K-lines in view, taking the stock data, scroll offset, bar
 * count and bar width from the holder given to setHolder. onDraw pairs each K-line in view with
 * the series row of the same date, finds the largest absolute value among them, and draws bars up
 * or down from the vertical middle scaled to it. A tap moves to the next series in enum order and
 * tells the listener so its data can be requested.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * The DDE panel under a day K-line: one of the DDX / DDY / DDZ / SUPL series of the stock, a bar
 * per K-line (rows are [date, value]), drawn for the K-lines in view. A tap shows the next series.
 */
public class KChartDDEView extends View implements View.OnClickListener {

    /** The DDE series shown. */
    public enum DDEModel {
        DDX,
        DDY,
        DDZ,
        SUPL
    }

    /** Told when a tap selected another series, so its data can be requested. */
    public interface OnModelSelectedListener {
        void onDdeModelSelected(DDEModel model);
    }

    private KChartContainer holder;
    private DDEModel model = DDEModel.DDX;
    private OnModelSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KChartDDEView(Context context) {
        super(context);
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
        setOnClickListener(this);
    }

    public void setHolder(KChartContainer holder) {
        this.holder = holder;
    }

    public void setOnModelSelectedListener(OnModelSelectedListener listener) {
        this.listener = listener;
    }

    public DDEModel getModel() {
        return model;
    }

    public void setModel(DDEModel model) {
        this.model = model;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    @Override
    public void onClick(View v) {
        DDEModel[] all = DDEModel.values();
        // Wraps around: SUPL (ordinal 3) gives (3 + 1) % 4 = 0, DDX.
        setModel(all[(model.ordinal() + 1) % all.length]);
        if (listener != null) {
            listener.onDdeModelSelected(model);
        }
    }

    /** The rows of the shown series, or null. */
    public int[][] getSeries(StockVo stock) {
        switch (model) {
            case DDY:
                return stock.getKDDY();
            case DDZ:
                return stock.getKDDZ();
            case SUPL:
                return stock.getKSupl();
            default:
                return stock.getKDDX();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StockVo stock = holder == null ? null : holder.getDataModel();
        int[][] kData = stock == null ? null : stock.getKData();
        int[][] series = stock == null ? null : getSeries(stock);
        paint.setColor(0xFF8E8E8E);
        // The label is drawn before the data check, so it shows even when there are no rows.
        canvas.drawText(model.name(), 4, paint.getTextSize(), paint);
        if (kData == null || series == null || series.length == 0) {
            return;
        }
        int start = stock.getKLineOffset();
        int end = Math.min(kData.length, start + holder.getKLineSize());
        int width = holder.getKLineWidth();
        // Starting at 1 keeps the division below from being by zero when no rows match or all are
        // 0; the long cast keeps Math.abs from overflowing on Integer.MIN_VALUE.
        long max = 1;
        for (int i = start; i < end; i++) {
            int[] row = rowForDate(series, kData[i][0]);
            if (row != null) {
                max = Math.max(max, Math.abs((long) row[1]));
            }
        }
        float mid = getHeight() / 2f;
        for (int i = start; i < end; i++) {
            int[] row = rowForDate(series, kData[i][0]);
            if (row == null) {
                continue;
            }
            float x = (i - start) * width;
            // With mid 50, max 200 and value -100, h = 48 * -100 / 200 = -24, so the bar runs from
            // 50 down to 74.
            float h = (mid - 2) * row[1] / max;
            paint.setColor(row[1] >= 0 ? 0xFFE03C3C : 0xFF2BAA45);
            // min/max keep top above bottom for either sign of h.
            canvas.drawRect(x + 1, Math.min(mid, mid - h), x + width - 1, Math.max(mid, mid - h), paint);
        }
    }

    /**
     * Linear scan returning the first row whose date matches, or null so that K-line's slot stays
     * empty.
     */
    private static int[] rowForDate(int[][] series, int date) {
        for (int[] row : series) {
            if (row[0] == date) {
                return row;
            }
        }
        return null;
    }
}
