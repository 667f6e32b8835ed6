package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.linkage.StockBondKChartParamView;

import app.margin.ui.indicator.IndicatorCalculator;

/**
 * The indicator panel under the K-line: the volume of each K-line in view (StockVo.getKVolData,
 * in hands), up days red and down days green, with the largest
 * volume in view written at the top; or, one tap on the panel further along the user's shown
 * indicators (KChartParamManager), that indicator's lines computed with the user's parameters
 * and its name and parameters written at the top, e.g. "MACD(12,26,9)".
 */
public class KChartParamView extends View {

    private KChartContainer holder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long maxVolume;
    /** The indicator shown, by the name KChartParamManager lists it under. */
    private String indicator = "VOL";
    /** Per K-line, the lines of the indicator shown (null for VOL). */
    public int[][] values;
    private static final int[] LINE_COLORS = {0xFFE0A030, 0xFF3C8CE0, 0xFFC040C0};

    public KChartParamView(Context context) {
        super(context);
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextIndicator();
            }
        });
    }

    public String getIndicator() {
        return indicator;
    }

    /** The next of the user's shown indicators that this panel draws (BOLL belongs to the main chart). */
    public void showNextIndicator() {
        KChartParamManager manager = KChartParamManager.getInstance();
        String[] names = manager.getIndicatorNames();
        byte[] shown = manager.getIndicatorVisibility();
        int at = java.util.Arrays.asList(names).indexOf(indicator);
        for (int step = 1; step <= names.length; step++) {
            int i = (at + step + names.length) % names.length;
            if (shown[i] != 0 && params(names[i]) != null && !"BOLL".equals(names[i])) {
                indicator = names[i];
                break;
            }
        }
        invalidate();
    }

    private static int[] params(String name) {
        KChartParamManager m = KChartParamManager.getInstance();
        switch (name) {
            case "VOL": return m.getVolParams();
            case "MACD": return m.getMacdParams();
            case "KDJ": return m.getKdjParams();
            case "RSI": return m.getRsiParams();
            case "BIAS": return m.getBiasParams();
            case "CCI": return m.getCciParams();
            case "W&R": return m.getWrParams();
            case "DMA": return m.getDmaParams();
            default: return null;
        }
    }

    /** The name and parameters written at the top, e.g. "MACD(12,26,9)". */
    public String getLegend() {
        StringBuilder b = new StringBuilder(indicator).append('(');
        int[] p = params(indicator);
        for (int i = 0; i < p.length; i++) b.append(i == 0 ? "" : ",").append(p[i]);
        return b.append(')').toString();
    }

    /** The lines of the indicator shown for every K-line: MACD gives DIF, DEA and MACD. */
    private int[][] compute(int[][] kData) {
        int[] p = params(indicator);
        int n = kData.length;
        switch (indicator) {
            case "MACD": {
                int[][] out = new int[n][5];
                IndicatorCalculator.calcMacd(p, kData, out);
                int[][] lines = new int[n][];
                for (int i = 0; i < n; i++) lines[i] = new int[]{out[i][2], out[i][3], out[i][4]};
                return lines;
            }
            case "CCI": {
                int[] out = new int[n];
                IndicatorCalculator.calcCci(p[0], kData, out);
                int[][] lines = new int[n][];
                for (int i = 0; i < n; i++) lines[i] = new int[]{out[i]};
                return lines;
            }
            case "W&R":
            case "DMA": {
                int[][] out = new int[n][2];
                if ("DMA".equals(indicator)) IndicatorCalculator.calcDma(p, kData, out);
                else IndicatorCalculator.calcWr(p, kData, out);
                return out;
            }
            default: {
                int[][] out = new int[n][3];
                if ("KDJ".equals(indicator)) IndicatorCalculator.calcKdj(p, kData, out);
                else if ("RSI".equals(indicator)) IndicatorCalculator.calcRsi(p, kData, out);
                else IndicatorCalculator.calcBias(p, kData, out);
                return out;
            }
        }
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
        values = null;
        StockVo stock = holder == null ? null : holder.getDataModel();
        int[][] kData = stock == null ? null : stock.getKData();
        if (kData == null) {
            return;
        }
        if (!"VOL".equals(indicator)) {
            values = compute(kData);
        }
        long[] vol = stock.getKVolData();
        int start = Math.max(0, stock.getKLineOffset());
        int end = Math.min(vol == null ? 0 : vol.length, start + holder.getKLineSize());
        for (int i = start; i < end; i++) {
            maxVolume = Math.max(maxVolume, vol[i]);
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
        if (kData == null) {
            return;
        }
        int start = Math.max(0, stock.getKLineOffset());
        int end = Math.min(kData.length, start + holder.getKLineSize());
        int width = holder.getKLineWidth();
        float top = paint.getTextSize() + 2;
        float height = getHeight() - top;
        if (values != null) {
            if (end > start) {
                drawLines(canvas, start, end, width, top, height);
            }
            return;
        }
        if (maxVolume <= 0) {
            return;
        }
        for (int i = start; i < end; i++) {
            float x = (i - start) * width;
            float h = height * stock.getKVolData()[i] / maxVolume;
            paint.setColor(kData[i][4] >= kData[i][1] ? 0xFFE03C3C : 0xFF2BAA45);
            canvas.drawRect(x + 1, getHeight() - h, x + width - 1, getHeight(), paint);
        }
        paint.setColor(0xFF8E8E8E);
        canvas.drawText("VOL " + formatVolume(maxVolume), 4, paint.getTextSize(), paint);
    }

    /** Each line of the indicator across the K-lines in view, scaled between their lowest and highest value. */
    private void drawLines(Canvas canvas, int start, int end, int width, float top, float height) {
        long max = Long.MIN_VALUE, min = Long.MAX_VALUE;
        for (int i = start; i < end; i++) {
            for (int v : values[i]) {
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
        }
        float range = Math.max(1, max - min);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        for (int line = 0; line < values[0].length; line++) {
            paint.setColor(LINE_COLORS[line % LINE_COLORS.length]);
            for (int i = start + 1; i < end; i++) {
                float x0 = (i - 1 - start) * width + width / 2f, x1 = (i - start) * width + width / 2f;
                canvas.drawLine(x0, top + height * (max - values[i - 1][line]) / range,
                        x1, top + height * (max - values[i][line]) / range, paint);
            }
        }
        paint.setColor(0xFF8E8E8E);
        canvas.drawText(getLegend(), 4, paint.getTextSize(), paint);
    }
}
