/*
 * Draws a candlestick chart with moving-average lines, an MA legend, a right-hand price axis and a
 * dashed grid as an Android View. setData stores the rows, computes every average scaled by 10,
 * sets startIndex so the newest visibleCount items are shown, and calls recalculateRange to find
 * the visible minimum and maximum. onDraw then draws the grid, legend, axis, candles and lines,
 * mapping prices to y through valueToY with that shared range. All steps reuse one Paint and one
 * Rect, so each step sets the color, style and size it needs. visibleCount comes from
 * onSizeChanged, so the view must be sized before setData for startIndex to land on the newest
 * items.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.CanvasUtils;
import app.util.NumberFormatter;

public class KChartLineWidgetView extends View {
    // Moving averages per row and period, scaled by 10.
    public long[][] maValues;
    /**
     * Index into kData of the leftmost drawn item.
     */
    public int startIndex;
    public int bottomMargin;
    /**
     * Width kept free at the right for the price axis; candles and grid dashes stop before it.
     */
    public int rightDistance;
    /**
     * Number of whole items that fit across the plot; stays zero until updateVisibleCount runs.
     */
    public int visibleCount;
    /**
     * Size used for axis, legend and extreme-price text; recalculateRange may shrink it, and
     * baseTextSize keeps the unshrunk size it restarts from.
     */
    public int textSize;
    public int baseTextSize;
    /**
     * Gap between legend entries and between the legend and the left edge.
     */
    public int itemSpacing;
    /**
     * Space above the plot; the MA legend is centred vertically in it.
     */
    public int topMargin;
    /**
     * Applies only while KChartParamManager reports the extra margin enabled: the grid shrinks by
     * twice this value and candles may draw beyond the plot by it.
     */
    public int extraMargin;
    /**
     * Visible range in kData price units; these sentinels mean no range has been computed yet.
     */
    public long maxValue = Integer.MIN_VALUE;
    public long minValue = Integer.MAX_VALUE;
    /**
     * Parallel to maColors and to each maValues row; getRequestKDataLen reads index 3 as the
     * longest period.
     */
    public int[] maPeriods;
    public int[] maColors;
    public int gridLineColor;
    public int labelColor;
    public int upColor;
    public int downColor;
    public int axisColor;
    public Paint paint;
    public Rect textBounds;
    // Rows are read as [1] open, [2] high, [3] low, [4] close.
    public int[][] kData;
    /**
     * Horizontal step per item in pixels; candle bodies are this width minus lineWidth.
     */
    public int itemWidth;
    /**
     * Digit count passed to PriceFormatter for every price label.
     */
    public int decimalDigits;
    public float labelOffset;
    public float lineWidth;

    public KChartLineWidgetView(Context context) {
        this(context, null, 0);
    }

    public KChartLineWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KChartLineWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textBounds = new Rect();
        this.maPeriods = new int[]{5, 10, 20, 30};
        // Colors are packed ARGB ints; -1 is opaque white.
        this.maColors = new int[]{-1, -409087, -65281, -16711936};
        this.upColor = -1369560;
        this.downColor = -11753174;
        this.axisColor = -5127978;
        this.decimalDigits = 2;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        // Must run after maColors and paint exist, because its applyTheme call writes into
        // maColors and it configures the paint; applyTheme also replaces the up, down, axis and MA
        // colors set above.
        this.initDimens();
    }

    /**
     * Uses postInvalidate, which may be called from a thread other than the UI thread.
     */
    public void setLookFace(LookFace face) {
        this.applyTheme(face);
        this.postInvalidate();
    }

    /**
     * With kData null, onDraw draws only the grid.
     */
    public void clearData() {
        this.kData = null;
        this.maValues = null;
        this.postInvalidate();
    }

    /**
     * Computes every average over the whole array with a running sum of closes per period, so each
     * period costs one pass. Rows before period - 1 stay 0, which drawMaLines, drawMaLegend and
     * recalculateRange treat as undefined.
     */
    public final void computeMovingAverages(int[][] data) {
        int dataLen = data.length;
        int maCount = this.maPeriods.length;
        this.maValues = new long[dataLen][maCount];

        for (int maIndex = 0; maIndex < this.maPeriods.length; ++maIndex) {
            long closeSum = 0L;

            for (int i = 0; i < data.length; ++i) {
                // Once the window is full, the close that slides out is subtracted before the new
                // one is added.
                if (i >= this.maPeriods[maIndex]) {
                    closeSum -= data[i - this.maPeriods[maIndex]][4];
                }

                closeSum += data[i][4];
                // Here i + 1 is at least the period, so the divisor is always the period; period 5
                // with closes 10, 11, 12, 13, 14 gives 60 * 10 / 5 = 120 at i = 4.
                if (i >= this.maPeriods[maIndex] - 1) {
                    this.maValues[i][maIndex] = closeSum * 10L / Math.min(i + 1, this.maPeriods[maIndex]);
                }
            }
        }

    }

    // Maps a value within [0, range] to a y coordinate, with larger values higher up.
    public final int valueToY(long value, long range, int top, int height) {
        // range must be nonzero; recalculateRange keeps it at least 4. Example: top 0, height 101,
        // range 200, value 50 gives 100 - 50 * 100 / 200 = 75, while value 0 maps to the last row
        // and value range to top.
        return (int) ((long) (height - 1) - value * (long) (height - 1) / range) + top;
    }

    /**
     * Applies the current ThemeManager theme and reads all pixel sizes from dimension resources.
     */
    public final void initDimens() {
        ThemeManager theme = ThemeManager.getInstance();
        this.applyTheme(theme.getLookFace());
        this.paint.setAntiAlias(true);
        this.topMargin = this.getResources().getDimensionPixelSize(R.dimen.dip12);
        this.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.dip2);
        this.extraMargin = this.getResources().getDimensionPixelSize(R.dimen.dip5);
        this.rightDistance = this.getResources().getDimensionPixelSize(R.dimen.dip30);
        this.itemSpacing = this.getResources().getDimensionPixelOffset(R.dimen.dip2);
        this.textSize = this.getResources().getDimensionPixelSize(R.dimen.font8);
        this.baseTextSize = this.textSize;
        this.itemWidth = this.getResources().getDimensionPixelSize(R.dimen.dip4);
        // 1 is View.LAYER_TYPE_SOFTWARE.
        this.setLayerType(1, null);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so these are 6 dp and 1 dp converted to pixels.
        this.labelOffset = TypedValue.applyDimension(1, 6.0F, dm);
        this.lineWidth = TypedValue.applyDimension(1, 1.0F, dm);
    }

    /**
     * Draws a frame inside the padding and three dashed horizontal lines that split the plot
     * height into quarters.
     */
    public final void drawGrid(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        int paddingTop = this.getPaddingTop();
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingBottom = this.getPaddingBottom();
        canvas.save();
        this.paint.setColor(this.gridLineColor);
        this.paint.setStyle(Style.STROKE);
        // The stroke width is restored at the end so later steps start from the previous width.
        float width1 = this.paint.getStrokeWidth();
        this.paint.setStrokeWidth((float) this.getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
        // Inset by 1 pixel so the stroke stays inside the padding.
        canvas.drawRect((float) (paddingLeft + 1), (float) (paddingTop + 1), (float) (width - paddingRight - 1), (float) (height - paddingBottom - 1), this.paint);
        this.paint.setStrokeWidth((float) this.getResources().getDimensionPixelSize(R.dimen.dip1));
        // Example: height 200, topMargin 24, bottomMargin 4, no padding gives 172 / 4 = 43, so
        // lines at y 67, 110 and 153.
        int hdiff = (height - this.topMargin - this.bottomMargin - paddingTop - paddingBottom) / 4;
        if (KChartParamManager.getInstance().isExtraMarginEnabled()) {
            hdiff = (height - this.topMargin - this.extraMargin * 2 - this.bottomMargin - paddingTop - paddingBottom) / 4;
        }

        for (int i = 1; i <= 3; ++i) {
            int dashWidth = 6;
            int j = paddingTop + this.topMargin + i * hdiff;
            if (KChartParamManager.getInstance().isExtraMarginEnabled()) {
                j = paddingTop + this.topMargin + this.extraMargin + i * hdiff;
            }

            // Each dash is 2 pixels long and repeats every 6 pixels, stopping before the axis
            // area.
            for (int x = paddingLeft + 6; x < width - paddingRight - this.rightDistance; x += dashWidth) {
                canvas.drawLine((float) x, (float) j, (float) (x + 2), (float) j, this.paint);
            }
        }

        this.paint.setStrokeWidth(width1);
        canvas.restore();
    }

    /**
     * Draws one candle per visible item, then labels the lowest low and the highest high of the
     * visible items with a short leader line and text.
     */
    public final void drawCandles(int offsetX, int top, int right, int bottom, Canvas canvas) {
        canvas.save();
        int clipWidth = this.getWidth() - offsetX - right;
        int clipHeight = this.getHeight() - top - bottom;
        // Body width is at least one line width so very narrow items still show a body.
        float candleBodyWidth = (float) this.itemWidth - this.lineWidth;
        if (candleBodyWidth < this.lineWidth) {
            candleBodyWidth = this.lineWidth;
        }

        float halfBodyWidth = candleBodyWidth / 2.0F;
        if (KChartParamManager.getInstance().isExtraMarginEnabled()) {
            // With the extra margin, the clip reaches beyond the plot by extraMargin plus
            // bottomMargin above and below.
            canvas.clipRect(offsetX, top - this.extraMargin - this.bottomMargin, this.getWidth() - right, this.getHeight() - bottom + this.extraMargin + this.bottomMargin);
        } else {
            canvas.clipRect(offsetX, top, this.getWidth() - right, this.getHeight() - bottom);
        }

        // Exclusive end index: startIndex + visibleCount, capped at the data length.
        int priceExtreme = this.visibleCount + this.startIndex > this.kData.length ? this.kData.length : this.visibleCount + this.startIndex;
        // [0] lowest low, [1] highest high: price, x, y
        int[][] priceBoundaryInfo = new int[2][3];
        int fontMetrics = (int) this.labelOffset;
        this.paint.setTextSize((float) (fontMetrics + 4));
        this.paint.setStrokeWidth(this.lineWidth);
        this.paint.setTextAlign(Align.CENTER);

        int barColor;
        for (int i = this.startIndex; i < priceExtreme; ++i) {
            int xPos = (i - this.startIndex) * this.itemWidth + offsetX;
            // Rising when close is above open; on an equal open and close the item compares its
            // close with the previous close, and the first item counts as falling.
            boolean isUp = this.kData[i][1] < this.kData[i][4];
            if (i > 0 && this.kData[i][1] == this.kData[i][4]) {
                isUp = this.kData[i][4] >= this.kData[i - 1][4];
            }

            barColor = isUp ? this.upColor : this.downColor;
            this.paint.setColor(barColor);
            int[] yValues = new int[4];

            int yStartPrice;
            for (yStartPrice = 0; yStartPrice < 4; ++yStartPrice) {
                // yValues holds the y of open, high, low and close in that order.
                yValues[yStartPrice] = this.valueToY((long) this.kData[i][yStartPrice + 1] - this.minValue, this.maxValue - this.minValue, top, clipHeight);
            }

            // The segments open to low and high to close together span from high to low; the body
            // is drawn over them. Items with open 0 get no wick.
            if (this.kData[i][1] != 0) {
                canvas.drawLine((float) xPos + halfBodyWidth, (float) yValues[0], (float) xPos + halfBodyWidth, (float) yValues[2], this.paint);
                canvas.drawLine((float) xPos + halfBodyWidth, (float) yValues[1], (float) xPos + halfBodyWidth, (float) yValues[3], this.paint);
            }

            // A stored 0 means not yet set; >= and <= let a later item with an equal price take
            // over the label.
            if (priceBoundaryInfo[0][0] == 0 || priceBoundaryInfo[0][0] >= this.kData[i][3]) {
                priceBoundaryInfo[0][0] = this.kData[i][3];
                priceBoundaryInfo[0][1] = (int) ((float) xPos + halfBodyWidth);
                priceBoundaryInfo[0][2] = yValues[2];
            }

            if (priceBoundaryInfo[1][0] == 0 || priceBoundaryInfo[1][0] <= this.kData[i][2]) {
                priceBoundaryInfo[1][0] = this.kData[i][2];
                priceBoundaryInfo[1][1] = (int) ((float) xPos + halfBodyWidth);
                priceBoundaryInfo[1][2] = yValues[1];
            }

            int barHeight;
            if (isUp) {
                // Close lies above open, so this is the positive body height; a flat body is
                // raised to 1 pixel.
                barHeight = yValues[0] - yValues[3];
                if (barHeight == 0) {
                    barHeight = 1;
                }

                this.paint.setColor(barColor);

                // Rising candles are drawn hollow when the body is wider than a line.
                float rectLeft;
                float rectRight;
                // Bodies no wider than a line are filled; wider ones are stroked and inset 1 pixel
                // each side.
                if (candleBodyWidth <= this.lineWidth) {
                    this.paint.setStyle(Style.FILL);
                    rectLeft = 0.0F;
                    rectRight = 0.0F;
                } else {
                    rectLeft = 0.0F;
                    rectRight = 0.0F;
                    if (candleBodyWidth - 1.0F > 0.0F) {
                        rectLeft = 1.0F;
                        rectRight = 1.0F;
                    }

                    this.paint.setStyle(Style.STROKE);
                }

                canvas.drawRect((float) xPos + rectLeft, (float) yValues[3], (float) xPos + candleBodyWidth - rectRight, (float) (yValues[3] + barHeight), this.paint);
                this.paint.setStyle(Style.FILL);
            } else {
                this.paint.setColor(barColor);
                this.paint.setStyle(Style.FILL);
                // Falling bodies are filled from open down to one pixel past close, so a flat body
                // is still visible.
                canvas.drawRect((float) xPos, (float) yValues[0], (float) xPos + candleBodyWidth, (float) (yValues[3] + 1), this.paint);
            }
        }

        this.paint.setStyle(Style.FILL);
        // The lowest-low text is formatted from priceBoundaryInfo[0] and the highest-high text
        // from priceBoundaryInfo[1].
        int labelLineLength = (int) this.getResources().getDimension(R.dimen.dip15);
        String maxPrice = PriceFormatter.format(priceBoundaryInfo[0][0], this.decimalDigits);
        this.paint.setTextSize((float) this.textSize);
        this.paint.getTextBounds(maxPrice, 0, maxPrice.length(), this.textBounds);
        int maxPriceTextWidth = this.textBounds.width();
        this.paint.setColor(this.labelColor);
        int halfTextSize = this.textSize / 2;
        int iconWidth;
        // The label goes right of the point if the text and leader fit within clipWidth, otherwise
        // left with right alignment; example: x 250, leader 30, text 40, clipWidth 300 gives 320,
        // so it goes left.
        if (maxPriceTextWidth + (priceBoundaryInfo[0][1] + labelLineLength) < clipWidth) {
            // The low label sits above its point and the high label below its point, keeping both
            // inside the plot.
            canvas.drawLine((float) priceBoundaryInfo[0][1], (float) priceBoundaryInfo[0][2], (float) (priceBoundaryInfo[0][1] + labelLineLength), (float) (priceBoundaryInfo[0][2] - halfTextSize), this.paint);
            this.paint.setTextAlign(Align.LEFT);
            iconWidth = priceBoundaryInfo[0][2];
            float result = (float) (priceBoundaryInfo[0][1] + labelLineLength);
            float fontDiff = (float) (iconWidth - this.textSize) - this.paint.getFontMetrics().ascent;
            canvas.drawText(maxPrice, result, fontDiff, this.paint);
        } else {
            canvas.drawLine((float) priceBoundaryInfo[0][1], (float) priceBoundaryInfo[0][2], (float) (priceBoundaryInfo[0][1] - labelLineLength), (float) (priceBoundaryInfo[0][2] - halfTextSize), this.paint);
            this.paint.setTextAlign(Align.RIGHT);
            iconWidth = priceBoundaryInfo[0][2];
            float fontDiff = (float) (iconWidth - this.textSize) - this.paint.getFontMetrics().ascent;
            canvas.drawText(maxPrice, (float) (priceBoundaryInfo[0][1] - labelLineLength), fontDiff, this.paint);
        }

        String minPrice = PriceFormatter.format(priceBoundaryInfo[1][0], this.decimalDigits);
        this.paint.getTextBounds(minPrice, 0, minPrice.length(), this.textBounds);
        int minPriceTextWidth = this.textBounds.width();
        if (minPriceTextWidth + (priceBoundaryInfo[1][1] + labelLineLength) < clipWidth) {
            canvas.drawLine((float) priceBoundaryInfo[1][1], (float) priceBoundaryInfo[1][2], (float) (priceBoundaryInfo[1][1] + labelLineLength), (float) (priceBoundaryInfo[1][2] + halfTextSize), this.paint);
            this.paint.setTextAlign(Align.LEFT);
            canvas.drawText(minPrice, (float) (priceBoundaryInfo[1][1] + labelLineLength), (float) (priceBoundaryInfo[1][2] + 1) - this.paint.getFontMetrics().ascent, this.paint);
        } else {
            canvas.drawLine((float) priceBoundaryInfo[1][1], (float) priceBoundaryInfo[1][2], (float) (priceBoundaryInfo[1][1] - labelLineLength), (float) (priceBoundaryInfo[1][2] + halfTextSize), this.paint);
            this.paint.setTextAlign(Align.RIGHT);
            canvas.drawText(minPrice, (float) (priceBoundaryInfo[1][1] - labelLineLength), (float) (priceBoundaryInfo[1][2] + 1) - this.paint.getFontMetrics().ascent, this.paint);
        }

        canvas.restore();
    }

    /**
     * Requests enough items for the longest average to be defined from the first visible item,
     * capped at 150; example: visibleCount 80 gives 110, and 130 gives 150. Before sizing it
     * returns 150.
     */
    public int getRequestKDataLen() {
        int kDataLen = 150;
        if (this.visibleCount > 0) {
            kDataLen = this.visibleCount + this.maPeriods[3] < 150 ? this.visibleCount + this.maPeriods[3] : 150;
        }

        return kDataLen;
    }

    /**
     * Writes "MA" and, for each period, the latest average in that period's color across the top
     * margin.
     */
    public final void drawMaLegend(Canvas canvas) {
        if (this.maValues != null && this.maValues.length != 0) {
            int lastIndex = this.maValues.length - 1;
            long[] lastData = this.maValues[lastIndex];
            int labelWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            int maCount = this.maPeriods.length;
            int labelTextSize = this.textSize;
            String label = "MA";
            this.paint.setStyle(Style.FILL);
            this.paint.setTextSize((float) labelTextSize);
            this.paint.getTextBounds(label, 0, label.length(), this.textBounds);
            int labelWidth1 = this.textBounds.width();
            long max = lastData[0];
            long[] dataLimitWidth = lastData;
            int dataLimitWidth1 = lastData.length;

            for (int legendEndDataIndex = 0; legendEndDataIndex < dataLimitWidth1; ++legendEndDataIndex) {
                long legendX = dataLimitWidth[legendEndDataIndex];
                if (max < legendX) {
                    max = legendX;
                }
            }

            // Shrink the text until a sample entry fits once per period.
            StringBuffer sample = new StringBuffer();
            // The sample uses the largest latest average so every real entry is no wider than it.
            long maxPrice = NumberFormatter.unscale(max);
            sample.append("20:" + PriceFormatter.format((int) maxPrice, this.decimalDigits));
            this.paint.getTextBounds(sample.toString(), 0, sample.length(), this.textBounds);

            int sampleWidth;
            // Example: available width 300, "MA" 20 wide, spacing 4 gives a limit of 276; a
            // 70-pixel sample needs 74 * 4 = 296, so the size drops by 2 and is measured again.
            for (sampleWidth = this.textBounds.width(); (sampleWidth + this.itemSpacing) * maCount >= labelWidth - labelWidth1 - this.itemSpacing; sampleWidth = this.textBounds.width()) {
                labelTextSize -= 2;
                this.paint.setTextSize((float) labelTextSize);
                this.paint.getTextBounds(sample.toString(), 0, sample.length(), this.textBounds);
            }

            this.paint.setTextAlign(Align.LEFT);
            this.paint.setColor(this.maColors[0]);
            int x = this.itemSpacing + this.getPaddingLeft();
            // Subtraction binds before the shift, so this halves the free space; topMargin 24 and
            // size 16 give y 3, the top of the text.
            int y = this.topMargin - 2 - labelTextSize >> 1;
            canvas.drawText(label, (float) x, (float) y - this.paint.getFontMetrics().ascent, this.paint);
            x += labelWidth1 + this.itemSpacing;

            for (int i = 0; i < maCount; ++i) {
                StringBuffer content = new StringBuffer();
                // Too few items for this period, so no average exists yet.
                if (lastIndex + 1 < this.maPeriods[i]) {
                    content.append(this.maPeriods[i] + ":--");
                } else {
                    long value = NumberFormatter.unscale(lastData[i]);
                    content.append(this.maPeriods[i] + ":" + PriceFormatter.format((int) value, this.decimalDigits));
                }

                this.paint.setColor(this.maColors[i]);
                canvas.drawText(content.toString(), (float) x, (float) y - this.paint.getFontMetrics().ascent, this.paint);
                this.paint.getTextBounds(content.toString(), 0, content.length(), this.textBounds);
                int contentWidth = this.textBounds.width();
                x += this.itemSpacing + contentWidth;
            }

        }
    }

    /**
     * Joins the visible averages of each period with straight segments through the centre of each
     * item, clipped to the plot.
     */
    public final void drawMaLines(int offsetX, int top, int right, int bottom, Canvas canvas) {
        int[] maPeriodsValue = this.maPeriods;
        int[] maColorsValue = this.maColors;
        int clipHeight = this.getHeight() - top - bottom;
        if (this.maValues != null) {
            canvas.save();
            canvas.clipRect(offsetX, top, this.getWidth() - right, this.getHeight() - bottom);
            this.paint.setStrokeWidth(this.lineWidth);
            this.paint.setStyle(Style.FILL);

            label65:
            for (int maIndex = 0; maIndex < maPeriodsValue.length; ++maIndex) {
                // Periods longer than the data are skipped.
                if (this.kData.length >= maPeriodsValue[maIndex]) {
                    this.paint.setColor(maColorsValue[maIndex]);
                    // Starts at the first visible row that has a defined average.
                    int startIndexBoundary = Math.max(this.startIndex, maPeriodsValue[maIndex] - 1);
                    if (startIndexBoundary >= this.maValues.length) {
                        // Ends the drawing of this and every remaining period.
                        break;
                    }

                    int startX = offsetX + (startIndexBoundary - this.startIndex) * this.itemWidth + this.itemWidth / 2;
                    // Averages are scaled by 10, so the minimum and range are scaled the same way.
                    int startY = this.valueToY(this.maValues[startIndexBoundary][maIndex] - 10L * this.minValue, 10L * (this.maxValue - this.minValue), top, clipHeight);
                    int endIndexBoundary = this.visibleCount + this.startIndex > this.kData.length ? this.kData.length : this.visibleCount + this.startIndex;

                    while (true) {
                        // The first pass draws a zero-length segment at the start point; later
                        // passes connect each item to the previous one.
                        if (startIndexBoundary >= endIndexBoundary || startIndexBoundary >= this.maValues.length) {
                            continue label65;
                        }

                        int endX = offsetX + (startIndexBoundary - this.startIndex) * this.itemWidth + this.itemWidth / 2;
                        int endY = this.valueToY(this.maValues[startIndexBoundary][maIndex] - 10L * this.minValue, 10L * (this.maxValue - this.minValue), top, clipHeight);
                        canvas.drawLine((float) startX, (float) startY, (float) endX, (float) endY, this.paint);
                        startX = endX;
                        startY = endY;
                        ++startIndexBoundary;
                    }
                }
            }

            canvas.restore();
        }
    }

    /**
     * Writes five right-aligned prices at the right edge, from maxValue at the top to minValue at
     * the bottom.
     */
    public final void drawPriceAxis(int top, int bottom, Canvas canvas) {
        canvas.save();
        this.paint.setTextAlign(Align.RIGHT);
        this.paint.setColor(this.axisColor);
        this.paint.setTextSize((float) this.textSize);
        this.paint.setStyle(Style.FILL);
        float metrics = this.paint.getFontMetrics().ascent;
        this.paint.getTextBounds("1234567890", 0, 10, this.textBounds);
        // Height of the digits, used to keep the labels inside the plot.
        int priceLabelHeight = this.textBounds.height();
        int clipHeight = this.getHeight() - 2 - top - bottom;
        int step = clipHeight / 4;

        for (int i = 0; i < 5; ++i) {
            // Example: max 1200, min 1000 gives 1200, 1150, 1100, 1050 and 1000.
            long price = this.maxValue - (this.maxValue - this.minValue) * (long) i / 4L;
            String priceText = PriceFormatter.format((int) price, this.decimalDigits);
            int y;
            // The top label starts just under top, the bottom label ends just above the bottom,
            // and the middle three are centred on their quarter lines.
            if (i == 0) {
                y = top + 1;
            } else if (i == 4) {
                y = this.getHeight() - bottom - priceLabelHeight - 1;
            } else {
                y = step * i + top - priceLabelHeight / 2;
            }

            canvas.drawText(priceText, (float) (this.getWidth() - 1), (float) y - metrics, this.paint);
        }

        canvas.restore();
    }

    /**
     * Picks colors for the white theme or for any other theme; maColors is changed in place.
     */
    public final void applyTheme(LookFace theme) {
        if (theme == LookFace.WHITE) {
            this.gridLineColor = this.getResources().getColor(R.color.minute_bg_line_color_white);
            this.labelColor = -30720;
            this.upColor = -1900544;
            this.downColor = -14901175;
            this.axisColor = -13421773;
            this.maColors[0] = -13421773;
            this.maColors[1] = -1604334;
            this.maColors[2] = -13727002;
            this.maColors[3] = -3397226;
        } else {
            this.labelColor = -409087;
            this.gridLineColor = this.getResources().getColor(R.color.minute_bg_line_color);
            this.upColor = -2409662;
            this.downColor = -16608458;
            this.axisColor = -5127978;
            this.maColors[0] = -1;
            this.maColors[1] = -409087;
            this.maColors[2] = -65281;
            this.maColors[3] = -16711936;
        }

    }

    /**
     * Example: width 400, no padding, rightDistance 60, itemWidth 8 gives 340 / 8 = 42 items.
     */
    public final void updateVisibleCount(int width) {
        this.visibleCount = (width - this.getPaddingLeft() - this.getPaddingRight() - this.rightDistance) / this.itemWidth;
    }

    /**
     * Finds the minimum and maximum over visible highs, lows and defined averages, then shrinks
     * the axis text to fit, and always invalidates.
     */
    public void recalculateRange() {
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;
        int startIndexBoundary = this.startIndex;
        // Without data the range keeps its sentinel values.
        if (this.kData == null) {
            this.invalidate();
        } else {
            int endIndexBoundary = this.visibleCount + this.startIndex > this.kData.length ? this.kData.length : this.visibleCount + this.startIndex;

            int i;
            for (i = startIndexBoundary; i < endIndexBoundary; ++i) {
                if ((long) this.kData[i][2] > this.maxValue) {
                    this.maxValue = (long) this.kData[i][2];
                }

                if ((long) this.kData[i][3] < this.minValue) {
                    this.minValue = (long) this.kData[i][3];
                }

                // A missing high is replaced by the close in kData itself, after this item's high
                // was already compared.
                if (this.kData[i][2] == 0) {
                    this.kData[i][2] = this.kData[i][4];
                }

                if (this.maValues != null && i < this.maValues.length) {
                    for (int maIndex = 0; maIndex < this.maValues[0].length; ++maIndex) {
                        // Averages are divided by 10 back to price units; zero averages are left
                        // out of the minimum because they are undefined rows.
                        if (this.maxValue < this.maValues[i][maIndex] / 10L) {
                            this.maxValue = this.maValues[i][maIndex] / 10L;
                        }

                        if (this.minValue > this.maValues[i][maIndex] / 10L && this.maValues[i][maIndex] != 0L) {
                            this.minValue = this.maValues[i][maIndex] / 10L;
                        }
                    }
                }
            }

            // Keeps valueToY from dividing by zero and each axis quarter at least 1 unit; example:
            // max and min both 1000 gives min 996.
            if (this.maxValue - this.minValue < 4L) {
                this.minValue = this.maxValue - 4L;
            }

            // Shrink the axis text until it fits in the right margin, down to two thirds of its size.
            this.textSize = this.baseTextSize;

            // Measures the raw maxValue digits; the size drops by 1 until they fit, stopping at
            // the first size below two thirds of base, so base 24 ends at 15 at most.
            for (i = CanvasUtils.measureTextWidthSized(String.valueOf(this.maxValue), this.textSize); this.rightDistance - this.itemWidth / 2 < i; i = CanvasUtils.measureTextWidthSized(String.valueOf(this.maxValue), this.textSize)) {
                --this.textSize;
                if (this.textSize < this.baseTextSize * 2 / 3) {
                    break;
                }
            }

            this.invalidate();
        }
    }

    /**
     * data must not be null; clearData empties the chart instead. The whole array is averaged, so
     * items before startIndex still feed the visible averages.
     */
    public void setData(int[][] data, int decimalDigits) {
        this.kData = data;
        this.decimalDigits = decimalDigits;
        this.computeMovingAverages(data);
        // Example: 150 items and visibleCount 42 gives startIndex 108, showing the last 42.
        this.startIndex = Math.max(0, this.kData.length - this.visibleCount);
        this.recalculateRange();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawGrid(canvas);
        if (this.kData != null && this.kData.length > 0) {
            canvas.save();
            int width1 = this.getWidth();
            int height1 = this.getHeight();
            int paddingTop = this.getPaddingTop();
            int paddingLeft = this.getPaddingLeft();
            canvas.clipRect(paddingLeft, paddingTop, width1 - this.getPaddingRight(), height1 - this.getPaddingBottom());
            int top = this.getPaddingTop() + this.topMargin;
            int bottom = this.getPaddingBottom() + this.bottomMargin;
            int right = this.getPaddingRight() + this.rightDistance;
            this.drawMaLegend(canvas);
            this.drawPriceAxis(top, bottom, canvas);
            this.drawCandles(paddingLeft, top, right, bottom, canvas);
            this.drawMaLines(paddingLeft, top, right, bottom, canvas);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int viewWidth, int viewHeight, int oldW, int oldH) {
        super.onSizeChanged(viewWidth, viewHeight, oldW, oldH);
        // Drawing reads the new count directly; startIndex and the range refresh only when setData
        // or recalculateRange runs next.
        if (viewWidth != 0 && viewWidth != oldW) {
            this.updateVisibleCount(viewWidth);
        }

    }

    /**
     * Neither visibleCount nor the drawing is refreshed here; the new width counts from the next
     * size change or recalculation.
     */
    public void setRightDistance(int rightDistance) {
        this.rightDistance = rightDistance;
    }
}
