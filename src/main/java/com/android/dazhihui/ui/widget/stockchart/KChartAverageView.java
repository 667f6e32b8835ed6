/*
 * Draws the strip of text above a K-line chart. It shows either the caller's labels or
 * moving-average values read from a KChartContainer. onDraw draws nothing until setHolder has been
 * called. While labels set through setLabels are non-empty they take precedence; otherwise the
 * view picks one bar's averages and prints an "MA" prefix and then one centred column per period.
 * Both paths shrink the font until the text fits.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

import app.util.PriceFormatter;
import app.util.NumberFormatter;

public class KChartAverageView extends View {
    /**
     * Supplies the average table, the per-period colours, the periods and the data model; it must
     * be set before anything is drawn.
     */
    public KChartContainer holder;
    public Paint paint;
    /**
     * Scratch rectangle reused for every text measurement.
     */
    public Rect textBounds;

    public int spacing;
    public int fontSize;
    /**
     * Each entry is drawn as its first two strings joined together; labelColors is indexed in
     * parallel and must be at least as long.
     */
    public String[][] labels;
    public int[] labelColors;
    public StockVo stockVo;

    public KChartAverageView(Context context) {
        super(context);
        this.textBounds = new Rect();
        initPaint();
    }

    public void initPaint() {
        this.paint = new Paint(1);
        this.fontSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        this.paint.setTextSize((float) this.fontSize);
        this.spacing = getResources().getDimensionPixelSize(R.dimen.dip10);
    }

    public final void drawAverages(Canvas canvas) {
        long[][] xavgs = this.holder.getAvgPrice();
        int[] anColor = this.holder.getAvgsColors();
        int[] mas = this.holder.getMAs();
        this.stockVo = this.holder.getDataModel();
        if (xavgs != null && xavgs.length != 0 && this.stockVo != null) {
            long[] temp;
            // A holder screen index of -1 selects the last bar.
            int screenIndex = xavgs.length - 1;
            if (this.holder.getScreenIndex() != -1) {
                // Shifted by the model's K-line offset to index into xavgs; for example, screen
                // index 5 with offset 100 reads row 105, and the result is then clamped into
                // range.
                screenIndex = this.holder.getScreenIndex() + this.stockVo.getKLineOffset();
            }
            if (screenIndex > xavgs.length - 1) {
                screenIndex = xavgs.length - 1;
            } else if (screenIndex < 0) {
                screenIndex = 0;
            }
            int width = getWidth();
            int length = mas.length;
            this.paint.getTextBounds("MA", 0, 2, this.textBounds);
            // Reserves 1.5 times the width of "MA" for the prefix and splits the rest evenly among
            // the periods. For example, width 600, "MA" 20 pixels wide and four periods give x 30
            // and intervalX 142.
            int x = (int) (((double) this.textBounds.width()) * 1.5d);
            int intervalX = (width - x) / length;
            long[] avgData = xavgs[screenIndex];
            // The row's largest value, shown with a "10:" period prefix, serves as the widest
            // sample string for sizing the font.
            long maxPrice = avgData[0];
            for (long j : avgData) {
                if (maxPrice < j) {
                    maxPrice = j;
                }
            }
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("10:" + PriceFormatter.formatPrice((int) NumberFormatter.unscale(maxPrice), this.stockVo.getmDecimalLen()));
            int textSize = this.fontSize;
            this.paint.setTypeface(Typeface.DEFAULT);
            this.paint.setFakeBoldText(false);
            this.paint.setTextSize((float) textSize);
            this.paint.getTextBounds(sBuffer.toString(), 0, sBuffer.length(), this.textBounds);
            // Shrinks by 2px until the sample fits one column, stopping before the text size
            // would drop to zero or below.
            for (int i = this.textBounds.width(); i >= intervalX && textSize > 2; i = this.textBounds.width()) {
                textSize -= 2;
                this.paint.setTextSize((float) textSize);
                this.paint.getTextBounds(sBuffer.toString(), 0, sBuffer.length(), this.textBounds);
            }
            this.paint.setTextAlign(Paint.Align.LEFT);
            // The "MA" prefix takes the first period's colour.
            this.paint.setColor(anColor[0]);
            // The text top is at (height - 2 - textSize) / 2, and subtracting the negative ascent
            // moves the baseline below that top.
            canvas.drawText("MA", 2.0f, ((((getHeight() - 2) - textSize) >> 1) - this.paint.getFontMetrics().ascent) + 0.0f, this.paint);
            // Columns begin 2 pixels past the prefix, and each value is centred at start + i *
            // intervalX + intervalX / 2.
            int start = x + 2;
            this.paint.setTextAlign(Paint.Align.CENTER);
            for (int i2 = 0; i2 < length; i2++) {
                sBuffer = new StringBuffer();
                temp = xavgs[screenIndex];
                // Periods longer than the available bars have no value yet
                if (screenIndex + 1 < mas[i2]) {
                    sBuffer.append(mas[i2] + ":--");
                } else {
                    sBuffer.append(mas[i2] + ":" + PriceFormatter.formatPrice((int) NumberFormatter.unscale(temp[i2]), this.stockVo.getmDecimalLen()));
                }
                // anColor needs one entry per period in mas.
                this.paint.setColor(anColor[i2]);
                canvas.drawText(sBuffer.toString(), (float) (((intervalX * i2) + start) + (intervalX / 2)), ((((getHeight() - 2) - textSize) >> 1) - this.paint.getFontMetrics().ascent) + 0.0f, this.paint);
            }
        }
    }

    public void setLabels(String[][] labels, int[] labelColors) {
        this.labels = labels;
        this.labelColors = labelColors;
        invalidate();
    }

    public final void drawLabels(Canvas canvas) {
        if (this.labels != null && this.labels.length > 0) {
            StringBuffer sb = new StringBuffer();
            int textSize = this.fontSize;
            this.paint.setTextSize((float) textSize);
            // The same vertical centring as the averages, computed once from the starting font
            // size.
            int start = ((getHeight() - 2) - textSize) >> 1;
            int x = getPaddingLeft() + 3;
            for (String[] s : this.labels) {
                // Measured with no gaps; the loop below adds the half-spacing gaps between labels
                // itself.
                sb.append(s[0] + s[1]);
            }
            this.paint.getTextBounds(sb.toString(), 0, sb.length(), this.textBounds);
            int textWidth = this.textBounds.width();
            int spacing = this.spacing / 2;
            int size = this.labels.length;
            // Shrinks by 1px until all labels plus half-spacing gaps fit within the view width,
            // or the text size reaches 1px.
            while (textWidth + (spacing * (size - 1)) >= getWidth() && textSize > 1) {
                textSize--;
                this.paint.setTextSize((float) textSize);
                this.paint.getTextBounds(sb.toString(), 0, sb.length(), this.textBounds);
                textWidth = this.textBounds.width();
                spacing = this.spacing / 2;
                size = this.labels.length;
            }
            this.paint.setTextAlign(Paint.Align.LEFT);
            for (size = 0; size < this.labels.length; size++) {
                String label = this.labels[size][0] + this.labels[size][1];
                this.paint.setColor(this.labelColors[size]);
                canvas.drawText(label, (float) x, (start - this.paint.getFontMetrics().ascent) + 0.0f, this.paint);
                this.paint.getTextBounds(label, 0, label.length(), this.textBounds);
                // Advances by each label's own width at the final font size plus half the spacing,
                // so a label 40 pixels wide with spacing 20 moves the next one 50 pixels right.
                x += this.textBounds.width() + (this.spacing / 2);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (this.holder != null) {
            // Calling setLabels with null or an empty array brings the averages back.
            if (this.labels == null || this.labels.length <= 0) {
                drawAverages(canvas);
            } else {
                drawLabels(canvas);
            }
        }
        canvas.restore();
    }

    public void setHolder(KChartContainer holder) {
        this.holder = holder;
    }

    /**
     * Every constructor allocates textBounds and sets up the paint, because both draw paths depend
     * on them.
     */
    public KChartAverageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.textBounds = new Rect();
        initPaint();
    }

    public KChartAverageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textBounds = new Rect();
        initPaint();
    }
}
