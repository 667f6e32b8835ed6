package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.linkage.StockBondKChartParamView;

/**
 * The indicator panel under the K-line: the volume of each K-line in view (K-line rows are
 * date, open, high, low, close, volume, ...), up days red and down days green, with the largest
 * volume in view written at the top.
 */
public class KChartParamView extends View {

    private KChartContainer holder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long maxVolume;

    public KChartParamView(Context context) {
        super(context);
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
    }

    /** Same units as the bond K-line panel: plain, 万 or 亿. */
    public static String formatVolume(long volume) {
        return StockBondKChartParamView.formatVolume(volume);
    }

    public void setHolder(KChartContainer holder) {
        this.holder = holder;
    }

    /** The figures behind the panel changed: the largest volume in view is found again. */
    public void updateParams() {
        maxVolume = 0;
        StockVo stock = holder == null ? null : holder.getDataModel();
        int[][] kData = stock == null ? null : stock.getKData();
        if (kData == null) {
            return;
        }
        int start = Math.max(0, stock.getKLineOffset());
        int end = Math.min(kData.length, start + holder.getKLineSize());
        for (int i = start; i < end; i++) {
            maxVolume = Math.max(maxVolume, kData[i][5]);
        }
    }

    public void refreshParams() {
        updateParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateParams();
        StockVo stock = holder == null ? null : holder.getDataModel();
        int[][] kData = stock == null ? null : stock.getKData();
        if (kData == null || maxVolume <= 0) {
            return;
        }
        int start = Math.max(0, stock.getKLineOffset());
        int end = Math.min(kData.length, start + holder.getKLineSize());
        int width = holder.getKLineWidth();
        float top = paint.getTextSize() + 2;
        float height = getHeight() - top;
        for (int i = start; i < end; i++) {
            float x = (i - start) * width;
            float h = height * kData[i][5] / maxVolume;
            paint.setColor(kData[i][4] >= kData[i][1] ? 0xFFE03C3C : 0xFF2BAA45);
            canvas.drawRect(x + 1, getHeight() - h, x + width - 1, getHeight(), paint);
        }
        paint.setColor(0xFF8E8E8E);
        canvas.drawText("VOL " + formatVolume(maxVolume), 4, paint.getTextSize(), paint);
    }
}
