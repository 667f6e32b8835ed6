/*
 * Computes summary statistics over a chosen range of K-line bars and draws them as text in a
 * two-half landscape panel. setHolder stores the chart fragment, and loadStats(begin, end) pulls
 * bar, volume, amount and average-price arrays from that fragment's data model. It fills the
 * parallel twelve-slot arrays values and colors, then invalidates. onDraw only reads those arrays
 * and lays them out. Colors for value cells are copied into colors when loadStats runs, so a later
 * applyLookFace recolors only textColor-drawn labels until loadStats is called again.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import app.util.ValueFormatter;

/**
 * Its state is filled from outside: setHolder must be called before loadStats or onDraw can do
 * anything, since both bail out while chartFragment is null.
 */
public class KChartPhaseStatsDetailLandView extends View {
    public StockChartFragment chartFragment;
    /**
     * Parallel to values, one color per slot, captured from highlightColor, valueColor or a change
     * color at loadStats time rather than at draw time.
     */
    public int[] colors;
    /**
     * gap separates a label from its value, margin is the horizontal inset of each column, padding
     * is the vertical inset, and smallTextSize is the base size for the bottom-left change cells.
     */
    public int gap, margin, padding, smallTextSize;
    /**
     * Points at labelNames once loadStats runs; onDraw pairs labels[0..5] with values[6..11].
     */
    public String[] labels;
    public String[] labelNames;
    public Rect labelBounds = new Rect();
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this single Paint is reused for every string, so each draw
     * step resets its size and color before measuring or drawing.
     */
    public Paint paint = new Paint(1);
    public StockVo stockVo;
    /**
     * These three initial colors are overwritten by the applyLookFace call in the constructor.
     */
    public int textColor = -4932146;
    public int textSize;
    public int highlightColor = -409087;
    public int headerTextSize;
    public Rect valueBounds = new Rect();
    /**
     * Twelve display strings: begin time, end time, base price, end close, change, change percent,
     * high, low, average close, rate, volume and amount.
     */
    public String[] values;
    public int valueColor = -14540254;

    public KChartPhaseStatsDetailLandView(Context context) {
        this(context, null);
    }

    public KChartPhaseStatsDetailLandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes are read once here from dimension resources in pixels, so a later configuration change
     * does not resize this view's text.
     */
    public KChartPhaseStatsDetailLandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources r = context.getResources();
        this.padding = r.getDimensionPixelOffset(R.dimen.dip4);
        this.margin = r.getDimensionPixelOffset(R.dimen.dip5);
        this.labelNames = getResources().getStringArray(R.array.klinephasestats_label);
        this.textSize = getResources().getDimensionPixelSize(R.dimen.font12);
        this.gap = r.getDimensionPixelSize(R.dimen.dip5);
        this.smallTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
        this.headerTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
        // Applies the current theme immediately so the color fields match it before the first
        // draw.
        applyLookFace(ThemeManager.getInstance().getLookFace());
    }

    /**
     * The WHITE face gets one palette and every other face gets the second. postInvalidate makes
     * this callable off the UI thread, but colors already stored in colors keep their old values.
     */
    public void applyLookFace(LookFace lookFace) {
        if (lookFace == LookFace.WHITE) {
            this.textColor = -10066330;
            this.highlightColor = -12686651;
            this.valueColor = -14540254;
        } else {
            this.textColor = -4932146;
            this.highlightColor = -409087;
            this.valueColor = -1182986;
        }
        postInvalidate();
    }

    /**
     * indexBegin and indexEnd are bar positions relative to the visible window; the data model's
     * K-line offset shifts them to absolute indices. Without both the fragment and its container
     * the call does nothing, including no invalidate.
     */
    public void loadStats(int indexBegin, int indexEnd) {
        if (this.chartFragment != null && this.chartFragment.getChartContainer() != null) {
            StockVo stockVo = this.chartFragment.getChartContainer().getDataModel();
            if (stockVo != null) {
                stockVo.getCCTag();
                int offset = stockVo.getKLineOffset();
                int[][] kdatas = stockVo.getKData();
                long[] vdatas = stockVo.getKVolData();
                long[] adatas = stockVo.getKAmountData();
                int decimal = stockVo.getmDecimalLen();
                // labels shares the resource array rather than copying it.
                this.labels = this.labelNames;
                long[][] ravgprc = this.chartFragment.getChartContainer().getKChartContainer().getAvgPrice();
                if (ravgprc != null && kdatas != null) {
                    int i;
                    // The arrays are replaced before any of the range checks below, so an early
                    // return leaves values[11] null and onDraw then draws nothing until a later
                    // call succeeds.
                    this.values = new String[12];
                    this.colors = new int[12];
                    // Example: offset 10, begin 5 and end 20 give 15 and 30; with 25 average-price
                    // rows end is clamped to 24.
                    indexBegin += offset;
                    indexEnd += offset;
                    if (indexBegin > ravgprc.length - 1) {
                        indexBegin = ravgprc.length - 1;
                    }
                    if (indexEnd > ravgprc.length - 1) {
                        indexEnd = ravgprc.length - 1;
                    }
                    // Clamping only lowers indices, so this still rejects negative indices and
                    // ranges that fall beyond the bar array when it is shorter than the
                    // average-price array.
                    if (indexBegin < 0 || indexEnd < 0 || indexBegin >= kdatas.length || indexEnd >= kdatas.length) {
                        return;
                    }
                    String timeBegin = String.valueOf(kdatas[indexBegin][0]);
                    // Column 0 of a bar is its time as an integer; an eight-digit value is split
                    // into yyyy-MM-dd form, other lengths above two are kept as digits.
                    if (timeBegin.length() <= 2) {
                        return;
                    }
                    if (timeBegin.length() == 8) {
                        timeBegin = new StringBuffer().append(timeBegin.substring(0, 4)).append("-").append(timeBegin.substring(4, 6)).append("-").append(timeBegin.substring(6, timeBegin.length())).toString();
                    }
                    // For periods shorter than a day the time is reformatted by
                    // Functions.formatKLineTime instead, and a result of nine characters or fewer
                    // aborts the whole load.
                    if (this.chartFragment.getChartContainer().getKChartContainer().getKLinePeriodValue() < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()) {
                        timeBegin = Functions.formatKLineTime(kdatas[indexBegin][0]);
                        if (timeBegin.length() <= 9) {
                            return;
                        }
                    }
                    this.values[0] = timeBegin;
                    this.colors[0] = this.highlightColor;
                    // The end time goes through the same checks as the begin time, so either one
                    // can abort the load.
                    String timeEnd = String.valueOf(kdatas[indexEnd][0]);
                    if (timeEnd.length() <= 2) {
                        return;
                    }
                    if (timeEnd.length() == 8) {
                        timeEnd = new StringBuffer().append(timeEnd.substring(0, 4)).append("-").append(timeEnd.substring(4, 6)).append("-").append(timeEnd.substring(6, timeEnd.length())).toString();
                    }
                    if (this.chartFragment.getChartContainer().getKChartContainer().getKLinePeriodValue() < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()) {
                        timeEnd = Functions.formatKLineTime(kdatas[indexEnd][0]);
                        if (timeEnd.length() <= 9) {
                            return;
                        }
                    }
                    // The base price is the close (column 4) of the bar just before the range;
                    // when the range starts at index 0 there is no prior bar, so that bar's column
                    // 1 is used.
                    int yesclose = indexBegin > 0 ? kdatas[indexBegin - 1][4] : kdatas[indexBegin][1];
                    this.values[1] = timeEnd;
                    this.colors[1] = this.highlightColor;
                    this.values[2] = PriceFormatter.formatPrice(yesclose, decimal);
                    this.colors[2] = this.valueColor;
                    this.values[3] = PriceFormatter.formatPrice(kdatas[indexEnd][4], decimal);
                    this.colors[3] = this.valueColor;
                    // Change is end close minus base. With base 1000 and end close 1050 the
                    // difference 50 is formatted with the stock's decimal length, and its color
                    // comes from comparing the two prices.
                    this.values[4] = PriceFormatter.formatPrice(kdatas[indexEnd][4] - yesclose, decimal);
                    this.colors[4] = NumberFormatter.getChangeColor(kdatas[indexEnd][4], yesclose);
                    this.values[5] = PriceFormatter.formatChangePercent(kdatas[indexEnd][4], yesclose);
                    this.colors[5] = this.colors[4];
                    // max and min start at the int extremes so the first bar always replaces them;
                    // column 2 is scanned for the high and column 3 for the low.
                    int max = Integer.MIN_VALUE;
                    i = indexBegin;
                    int min = Integer.MAX_VALUE;
                    long vol = 0;
                    long amount = 0;
                    long close = 0;
                    // Inclusive loop over the range; the volume and amount arrays are indexed with
                    // the same absolute indices as the bar array.
                    while (i <= indexEnd) {
                        if (kdatas[i][2] > max) {
                            max = kdatas[i][2];
                        }
                        if (kdatas[i][3] < min) {
                            min = kdatas[i][3];
                        }
                        vol += vdatas[i];
                        amount += adatas[i];
                        close += (long) kdatas[i][4];
                        i++;
                    }
                    this.values[6] = PriceFormatter.formatPrice(max, decimal);
                    this.colors[6] = this.valueColor;
                    this.values[7] = PriceFormatter.formatPrice(min, decimal);
                    this.colors[7] = this.valueColor;
                    // Integer average of the closes: closes 100, 103 and 105 sum to 308 over 3
                    // bars, giving 102, with the remainder dropped.
                    this.values[8] = PriceFormatter.formatPrice((int) (close / ((long) ((indexEnd - indexBegin) + 1))), decimal);
                    this.colors[8] = this.valueColor;
                    // The share base is looked up for the end bar's time and the current period.
                    // When it is zero the cell shows "--" instead of a rate.
                    long zgb = stockVo.getStock3371Vo().getLiuTongGuBen(kdatas[indexEnd][0], this.chartFragment.getChartContainer().getKChartContainer().getKLinePeriodValue());
                    if (zgb != 0) {
                        // turnover: the volume expressed as a rate of the circulating shares
                        this.values[9] = NumberFormatter.formatChangeRate(vol + zgb, zgb);
                    } else {
                        this.values[9] = "--";
                    }
                    this.colors[9] = this.valueColor;
                    // Volume defaults to formatLargeNumber; bit 19 is tested before bit 5, so a
                    // stock matching both uses the first formatter.
                    this.values[10] = Functions.formatLargeNumber(String.valueOf(vol));
                    if (StockClassifier.hasBit19Vo(stockVo)) {
                        this.values[10] = ValueFormatter.formatStockCode(String.valueOf(vol), true);
                    } else if (StockClassifier.hasBit5Vo(stockVo)) {
                        this.values[10] = PriceFormatter.formatText(String.valueOf(vol), true);
                    }
                    this.colors[10] = this.valueColor;
                    // Appending "0000" scales the summed amount by ten thousand in string form
                    // before formatting, so 12 is passed on as "120000"; a zero sum shows "--".
                    if (amount != 0) {
                        this.values[11] = Functions.formatLargeNumber(String.valueOf(amount) + "0000");
                    } else {
                        this.values[11] = "--";
                    }
                    this.colors[11] = this.valueColor;
                }
                invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // values stays null, or its last slot null, until loadStats has filled it, so nothing is
        // drawn before then.
        if (this.chartFragment != null && this.values != null && this.values[11] != null && this.chartFragment.getChartContainer() != null) {
            // The data model is re-read on every draw, but only for the null check; all drawn text
            // comes from values.
            this.stockVo = this.chartFragment.getChartContainer().getDataModel();
            if (this.stockVo != null) {
                int x = 0;
                float y = 0;
                int w = getWidth();
                int h = getHeight();
                // The left half of the width holds the time and change cells in two sub-columns of
                // width w2. h1 is the height of each of its two rows after three paddings.
                int w1 = w / 2;
                int w2 = (w1 - this.margin) / 2;
                int h1 = (h - (this.padding * 3)) / 2;
                canvas.save();
                this.paint.setTextSize((float) this.textSize);
                // Only values[0] is measured here, so values[2] is placed one gap after the begin
                // time's width.
                this.paint.getTextBounds(this.values[0], 0, this.values[0].length(), this.valueBounds);
                this.paint.setColor(this.colors[0]);
                x = this.margin + 0;
                // Font ascent is negative, so subtracting it puts the text's top at padding below
                // the view's top padding.
                y = (this.padding + getPaddingTop()) - this.paint.getFontMetrics().ascent;
                canvas.drawText(this.values[0], (float) x, y, this.paint);
                x += this.gap + this.valueBounds.width();
                this.paint.setColor(this.colors[2]);
                canvas.drawText(this.values[2], (float) x, y, this.paint);
                this.paint.getTextBounds(this.values[1], 0, this.values[1].length(), this.valueBounds);
                this.paint.setColor(this.colors[1]);
                // The end time and end close start at the second left sub-column, sharing the
                // first row's baseline.
                x = this.margin + w2;
                y = (this.padding + getPaddingTop()) - this.paint.getFontMetrics().ascent;
                canvas.drawText(this.values[1], (float) x, y, this.paint);
                x += this.gap + this.valueBounds.width();
                this.paint.setColor(this.colors[3]);
                canvas.drawText(this.values[3], (float) x, y, this.paint);
                this.paint.setTextSize((float) this.smallTextSize);
                this.paint.getTextBounds("涨跌额：", 0, "涨跌额：".length(), this.valueBounds);
                this.paint.setColor(this.textColor);
                x = this.margin;
                // The bottom row's baseline is lifted by the measured label height plus the
                // ascent-to-descent span so the text sits above the bottom padding.
                canvas.drawText("涨跌额：", (float) x, ((float) ((h - this.padding) - this.valueBounds.height())) - this.paint.getFontMetrics().ascent - this.paint.getFontMetrics().descent, this.paint);
                float xType3 = ((float) x) + ((float) (this.valueBounds.width() + (this.smallTextSize / 2)));
                // The change value starts at twice the small size and drops by 2 each pass until
                // it fits. It must end by w2 from its label's right edge plus half the small size,
                // and fit within h1. Size 2 is the floor, so the loop always ends.
                int currTextSize = this.smallTextSize * 2;
                this.paint.setTextSize((float) currTextSize);
                this.paint.getTextBounds(this.values[4], 0, this.values[4].length(), this.valueBounds);
                // shrink the text until it fits into its cell
                while (true) {
                    if ((((float) this.valueBounds.width()) + xType3 <= ((float) w2) && this.valueBounds.height() <= h1) || currTextSize <= 2) {
                        break;
                    }
                    currTextSize -= 2;
                    this.paint.setTextSize((float) currTextSize);
                    this.paint.getTextBounds(this.values[4], 0, this.values[4].length(), this.valueBounds);
                }
                this.paint.setColor(this.colors[4]);
                canvas.drawText(this.values[4], xType3, ((float) ((h - this.padding) - this.valueBounds.height())) - this.paint.getFontMetrics().ascent - this.paint.getFontMetrics().descent, this.paint);
                this.paint.setTextSize((float) this.smallTextSize);
                this.paint.getTextBounds("涨跌幅：", 0, "涨跌幅：".length(), this.valueBounds);
                this.paint.setColor(this.textColor);
                x = this.margin + w2;
                canvas.drawText("涨跌幅：", (float) x, ((float) ((h - this.padding) - this.valueBounds.height())) - this.paint.getFontMetrics().ascent - this.paint.getFontMetrics().descent, this.paint);
                xType3 = ((float) x) + ((float) (this.valueBounds.width() + (this.smallTextSize / 2)));
                currTextSize = this.smallTextSize * 2;
                this.paint.setTextSize((float) currTextSize);
                this.paint.getTextBounds(this.values[5], 0, this.values[5].length(), this.valueBounds);
                while (true) {
                    // Same shrink rule for the change percent, but its right limit is the end of
                    // the second sub-column, 2 * w2.
                    if ((((float) this.valueBounds.width()) + xType3 <= ((float) (w2 * 2)) && this.valueBounds.height() <= h1) || currTextSize <= 2) {
                        break;
                    }
                    currTextSize -= 2;
                    this.paint.setTextSize((float) currTextSize);
                    this.paint.getTextBounds(this.values[5], 0, this.values[5].length(), this.valueBounds);
                }
                this.paint.setColor(this.colors[5]);
                canvas.drawText(this.values[5], xType3, ((float) ((h - this.padding) - this.valueBounds.height())) - this.paint.getFontMetrics().ascent - this.paint.getFontMetrics().descent, this.paint);
                this.paint.setTextSize((float) this.headerTextSize);
                this.paint.getTextBounds("最高", 0, "最高".length(), this.labelBounds);
                this.labelBounds.height();
                // The right half splits the height left after two header sizes into three gaps,
                // with one gap above each of its two rows. Example: h 120 and header 12 give
                // lineHeight 32.
                int lineHeight = (h - (this.headerTextSize * 2)) / 3;
                x = w1 + this.margin;
                y = lineHeight - ((int) this.paint.getFontMetrics().ascent);
                // w2 is reused here as the width of three equal columns across the right half,
                // replacing the left-half sub-column width.
                w2 = (w1 - (this.margin * 2)) / 3;
                this.paint.setColor(this.textColor);
                // Each right-half column draws a label in textColor, measures it, then draws its
                // value a gap after the label's width in the value's stored color.
                canvas.drawText(this.labels[0], (float) x, y, this.paint);
                this.paint.getTextBounds(this.labels[0], 0, this.labels[0].length(), this.labelBounds);
                this.paint.setColor(this.colors[6]);
                canvas.drawText(this.values[6], ((float) ((x + this.labelBounds.width()) + this.gap)) + 0.0f, y, this.paint);
                // The second row's offset uses the height of the label just measured above, so
                // rows in different columns can sit at slightly different heights.
                y += lineHeight + this.labelBounds.height();
                this.paint.setColor(this.textColor);
                canvas.drawText(this.labels[1], (float) x, y, this.paint);
                this.paint.getTextBounds(this.labels[1], 0, this.labels[1].length(), this.labelBounds);
                this.paint.setColor(this.colors[7]);
                canvas.drawText(this.values[7], ((float) ((x + this.labelBounds.width()) + this.gap)) + 0.0f, y, this.paint);
                // Each new column resets y to the first row's baseline and steps x by one column
                // width.
                x += w2;
                y = lineHeight - ((int) this.paint.getFontMetrics().ascent);
                this.paint.setColor(this.textColor);
                canvas.drawText(this.labels[2], (float) x, y, this.paint);
                this.paint.getTextBounds(this.labels[2], 0, this.labels[2].length(), this.labelBounds);
                this.paint.setColor(this.colors[8]);
                canvas.drawText(this.values[8], ((float) ((x + this.labelBounds.width()) + this.gap)) + 0.0f, y, this.paint);
                y += lineHeight + this.labelBounds.height();
                this.paint.setColor(this.textColor);
                canvas.drawText(this.labels[3], (float) x, y, this.paint);
                this.paint.getTextBounds(this.labels[3], 0, this.labels[3].length(), this.labelBounds);
                this.paint.setColor(this.colors[9]);
                canvas.drawText(this.values[9], ((float) ((x + this.labelBounds.width()) + this.gap)) + 0.0f, y, this.paint);
                x += w2;
                y = lineHeight - ((int) this.paint.getFontMetrics().ascent);
                this.paint.setColor(this.textColor);
                canvas.drawText(this.labels[4], (float) x, y, this.paint);
                this.paint.getTextBounds(this.labels[4], 0, this.labels[4].length(), this.labelBounds);
                this.paint.setColor(this.colors[10]);
                canvas.drawText(this.values[10], ((float) ((x + this.labelBounds.width()) + this.gap)) + 0.0f, y, this.paint);
                y += lineHeight + this.labelBounds.height();
                this.paint.setColor(this.textColor);
                canvas.drawText(this.labels[5], (float) x, y, this.paint);
                this.paint.getTextBounds(this.labels[5], 0, this.labels[5].length(), this.labelBounds);
                this.paint.setColor(this.colors[11]);
                // The last value is placed with the gap added as a float, which lands at the same
                // position as the other columns.
                canvas.drawText(this.values[11], ((float) (x + this.labelBounds.width())) + ((float) this.gap), y, this.paint);
                canvas.restore();
            }
        }
    }

    /**
     * The fragment is the only source of data; loadStats and onDraw both read through its chart
     * container at call time.
     */
    public void setHolder(StockChartFragment fragment) {
        this.chartFragment = fragment;
    }
}
