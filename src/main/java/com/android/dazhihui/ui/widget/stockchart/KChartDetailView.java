/*
 * Shows the data panel for the K line selected on the chart. updateValues reads the data model and
 * the selected screen index through the StockChartContainer. It formats ten or twelve strings into
 * values, each with a matching colour in valueColors, and then invalidates. onDraw only lays these
 * arrays out, so they and activeLabels are the state the two methods share, and nothing is drawn
 * until updateValues has filled them. Slot 0 holds the date, slot 1 the large price, and slots 2
 * and 3 the change and percent under it; slots 4 onward form a label:value grid, with labels taken
 * from string-array resources. Colours depend on the current LookFace and on comparing each price
 * with the previous bar's field 4, or with the issue price on the first bar.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3303Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.quote.util.NumberUtil;
import app.util.StockClassifier;
import app.util.ValueFormatter;

public class KChartDetailView extends View {
    /**
     * Parallel to values: the entry at each index is the colour used to draw that slot.
     */
    public int[] valueColors;
    public StockChartContainer container;
    /**
     * Either labelsLeft or labelsRight, chosen on each update by the stock's CC tag; it labels
     * slots 4 onward.
     */
    public String[] activeLabels;
    /**
     * Labels for slots 10 and 11, which exist only in the twelve-slot layout.
     */
    public String[] extendedLabels;
    public String[] labelsLeft;
    public String[] labelsRight;
    public Paint paint;
    public String[] values;
    public Rect textBounds = new Rect();
    public int labelColor = -2302756;
    public int dateColor = -409087;
    public int mediumTextSize;
    public int smallTextSize;
    public int largeTextSize;
    public int gapSize;
    public int titleTextSize;

    public KChartDetailView(Context context) {
        super(context);
        init();
    }

    public KChartDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KChartDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        applyColors(ThemeManager.getInstance().getLookFace());
        this.largeTextSize = getResources().getDimensionPixelSize(R.dimen.font13);
        this.smallTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
        this.mediumTextSize = getResources().getDimensionPixelSize(R.dimen.font13);
        this.gapSize = getResources().getDimensionPixelSize(R.dimen.dip10);
        this.titleTextSize = getResources().getDimensionPixelSize(R.dimen.font35);
        this.labelsLeft = getResources().getStringArray(R.array.klinectrl_label1);
        this.labelsRight = getResources().getStringArray(R.array.klinectrl_label2);
        this.extendedLabels = getResources().getStringArray(R.array.klinectrl_label_kc_ext);
        // Flag 1 is ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setTextSize((float) this.largeTextSize);
    }

    public void setHolder(StockChartContainer container) {
        this.container = container;
    }

    /** Takes the look's colours and recolours the K-line shown, whose values keep the colours they were given. */
    public void setLookFace(LookFace lookFace) {
        applyColors(lookFace);
        updateValues();
    }

    /**
     * The white look gets its own label and date colours; every other look falls back to the
     * defaults the fields start with.
     */
    public final void applyColors(LookFace lookFace) {
        if (lookFace == LookFace.WHITE) {
            this.labelColor = -14540254;
            this.dateColor = -12686651;
            return;
        }
        this.labelColor = -2302756;
        this.dateColor = -409087;
    }

    public void updateValues() {
        // The values take their colours here, so they are read in the look shown now (also on a pooled page).
        applyColors(ThemeManager.getInstance().getLookFace());
        StockVo data = this.container.getDataModel();
        if (data != null) {
            int tag = data.getCCTag();
            int offset = data.getKLineOffset();
            int[][] KData = data.getKData();
            long[] volumeData = data.getKVolData();
            long[] amountData = data.getKAmountData();
            int decimal = data.getmDecimalLen();
            this.activeLabels = this.labelsLeft;
            // With tag 1, the right-hand labels are used and slots 5 and 9 hold different fields.
            if (tag == 1) {
                this.activeLabels = this.labelsRight;
            }
            long[][] area = this.container.getKChartContainer().getAvgPrice();
            int screenIndex = this.container.getKChartContainer().getScreenIndex();
            if (screenIndex != -1 && area != null && KData != null) {
                boolean flag = StockClassifier.hasBit5OrFlag(data.getStockExtendedStatus());
                boolean bIt19 = StockClassifier.hasBit19Vo(data);
                boolean bSpecial = Functions.isSpecialStock(data.getType(), data.getMarketType());
                // The three flags add two slots, 10 and 11, for volume and amount read from a
                // sub-model; without any of them there are ten slots.
                this.values = new String[((flag || bIt19 || bSpecial) ? 12 : 10)];
                this.valueColors = new int[((flag || bIt19 || bSpecial) ? 12 : 10)];
                // The screen index is relative to the visible window, and adding the offset gives
                // the index into the full data, e.g. 5 plus 100 is 105; it is then clamped to the
                // last average-price entry.
                int index = screenIndex + offset;
                if (index > area.length - 1) {
                    index = area.length - 1;
                }
                // An index outside KData ends the update without invalidating.
                if (index < 0 || index >= KData.length) {
                    return;
                }
                // Field 0 holds the bar's time as digits; two digits or fewer end the update.
                StringBuffer timeBuf = new StringBuffer(String.valueOf(KData[index][0]));
                if (timeBuf.length() <= 2) {
                    return;
                }
                // Eight digits are split 4-2-2 with dashes, e.g. 12345678 becomes 1234-56-78.
                if (timeBuf.length() == 8) {
                    timeBuf = new StringBuffer().append(timeBuf.substring(0, 4)).append("-").append(timeBuf.substring(4, 6)).append("-").append(timeBuf.substring(6, timeBuf.length()));
                }
                this.values[0] = timeBuf.toString();
                // Periods shorter than a day use the intraday time format instead, and a result of
                // nine characters or fewer ends the update.
                if (this.container.getKChartContainer().getKLinePeriodValue() < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()) {
                    this.values[0] = Functions.formatKLineTime(KData[index][0]);
                    if (this.values[0].length() <= 9) {
                        return;
                    }
                }
                // The first K line is compared with the issue price
                int compareValue = Integer.MAX_VALUE;
                if (index == 0) {
                    compareValue = data.getIssuePrice();
                }
                this.valueColors[0] = this.dateColor;
                this.values[1] = PriceFormatter.formatPrice(KData[index][4], decimal);
                this.valueColors[1] = getChangeValue(index, 4, compareValue);
                // From here, the reference for change, change percent and colours is the previous
                // bar's field 4, or the issue price on the first bar.
                if (index == 0) {
                    compareValue = data.getIssuePrice();
                } else {
                    compareValue = KData[index - 1][4];
                }
                // The change and percent show "--" with colour 0 only if the reference is still
                // Integer.MAX_VALUE.
                if (compareValue < Integer.MAX_VALUE) {
                    this.values[2] = PriceFormatter.formatChange(KData[index][4], compareValue, decimal);
                    this.valueColors[2] = NumberUtil.getChangeColor(KData[index][4], compareValue);
                } else {
                    this.values[2] = "--";
                    this.valueColors[2] = 0;
                }
                if (compareValue < Integer.MAX_VALUE) {
                    this.values[3] = NumberUtil.formatChangePercent(KData[index][4], compareValue);
                    this.valueColors[3] = NumberUtil.getChangeColor(KData[index][4], compareValue);
                } else {
                    this.values[3] = "--";
                    this.valueColors[3] = 0;
                }
                this.values[4] = PriceFormatter.formatPrice(KData[index][1], decimal);
                this.valueColors[4] = getChangeValue(index, 1, compareValue);
                // With tag 1, slot 5 is the previous bar's field 4 (or "--" on the first bar) and
                // slot 9 is field 7 of this bar.
                if (tag == 1) {
                    if (index > 0) {
                        this.values[5] = PriceFormatter.formatPrice(KData[index - 1][4], decimal);
                    } else {
                        this.values[5] = "--";
                    }
                    this.valueColors[5] = this.labelColor;
                    this.values[9] = Functions.formatNumber(String.valueOf(KData[index][7]));
                    this.valueColors[9] = this.labelColor;
                } else {
                    // Otherwise slot 5 comes from the volume and the liuTongGuBen figure for this
                    // bar's time and period.
                    long liuTongGuBen = data.getStock3371Vo().getLiuTongGuBen(KData[index][0], this.container.getKChartContainer().getKLinePeriodValue());
                    if (volumeData == null || index >= volumeData.length) {
                        this.values[5] = "--";
                    } else {
                        this.values[5] = NumberUtil.priceUpImage(volumeData[index] + liuTongGuBen, liuTongGuBen);
                    }
                    this.valueColors[5] = this.labelColor;
                    if (amountData == null || amountData[index] == 0) {
                        this.values[9] = "--";
                    } else {
                        // The amount gets "0000" appended as text before unit formatting, e.g. 123
                        // becomes 1230000.
                        this.values[9] = Functions.formatWithUnit(new StringBuilder(String.valueOf(amountData[index])).append("0000").toString());
                    }
                    this.valueColors[9] = this.labelColor;
                }
                this.values[6] = PriceFormatter.formatPrice(KData[index][2], decimal);
                this.valueColors[6] = getChangeValue(index, 2, compareValue);
                this.values[7] = PriceFormatter.formatPrice(KData[index][3], decimal);
                this.valueColors[7] = getChangeValue(index, 3, compareValue);
                // Volume defaults to unit formatting; flag instead multiplies it by the stock's
                // unit, and bIt19 or bSpecial use the stock-code formatter.
                if (volumeData == null || index >= volumeData.length) {
                    this.values[8] = "--";
                } else {
                    this.values[8] = Functions.formatWithUnit(String.valueOf(volumeData[index]));
                    if (flag) {
                        this.values[8] = app.util.PriceFormatter.formatText(String.valueOf(volumeData[index] * StockVo.getUnit(data)), true);
                    } else if (bIt19 || bSpecial) {
                        this.values[8] = ValueFormatter.formatStockCode(String.valueOf(volumeData[index]), true);
                    }
                }
                this.valueColors[8] = this.labelColor;
                // bSpecial takes precedence and reads items from getStock3803Vo; the other two
                // cases read their own sub-models. Each case fills slots 10 and 11.
                if (bSpecial) {
                    Stock3303Vo.Item _bit19 = data.getStock3803Vo().getItem(index);
                    if (flag) {
                        this.values[10] = app.util.PriceFormatter.formatText(String.valueOf(_bit19.getVolume()), true);
                    } else {
                        this.values[10] = ValueFormatter.formatStockCode(String.valueOf(_bit19.getVolume()), true);
                    }
                    this.valueColors[10] = this.labelColor;
                    this.values[11] = Functions.formatWithUnit(String.valueOf(_bit19.getAmount()));
                    this.valueColors[11] = this.labelColor;
                } else if (flag) {
                    Stock3303Vo.Item _bit19 = data.getStock3303Vo().getItem(index);
                    this.values[10] = app.util.PriceFormatter.formatText(String.valueOf(_bit19.getVolume()), true);
                    this.valueColors[10] = this.labelColor;
                    this.values[11] = Functions.formatWithUnit(String.valueOf(_bit19.getAmount()));
                    this.valueColors[11] = this.labelColor;
                } else if (bIt19) {
                    Stock3303Vo.Item _bit19 = data.getStock3313Vo().getItem(index);
                    this.values[10] = ValueFormatter.formatStockCode(String.valueOf(_bit19.getVolume()), true);
                    this.valueColors[10] = this.labelColor;
                    this.values[11] = Functions.formatWithUnit(String.valueOf(_bit19.getAmount()));
                    this.valueColors[11] = this.labelColor;
                }
            }
            // This redraw is reached only when a data model exists and no early return was taken
            // above.
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width;
        int height;
        int line;
        int x;
        int y;
        int screenIndex = this.container.getKChartContainer().getScreenIndex();
        // Nothing is drawn until updateValues has filled the arrays and a bar is selected.
        if (this.values != null && this.valueColors != null && this.activeLabels != null && screenIndex != -1) {
            canvas.save();
            width = (getWidth() - getPaddingLeft()) - getPaddingRight();
            height = (getHeight() - getPaddingTop()) - getPaddingBottom();
            // Portrait uses 2 columns and 3 rows, or 4 rows with twelve slots; landscape uses 2
            // rows and 3 or 4 columns.
            line = 3;
            int column = 2;
            if (this.values.length == 12) {
                line = 4;
            }
            if (getResources().getConfiguration().orientation != 1) {
                column = 4;
                if (this.values.length != 12) {
                    column = 3;
                }
                line = 2;
            }
            // The width, less one large text size, is split into column plus one equal parts, and
            // the leftmost part is the title area, e.g. (500 − 40) / 3 = 153.
            int titleWidth = (width - this.largeTextSize) / (column + 1);
            x = getPaddingLeft();
            // The height left after the text rows is shared equally between the gaps, e.g. (200 −
            // 3 × 40) / 4 = 20.
            int rowInterval = (height - this.largeTextSize * line) / (line + 1);
            int titleHeight = rowInterval;
            if (getResources().getConfiguration().orientation != 1) {
                titleHeight /= 2;
            }
            this.paint.setTextSize((float) this.smallTextSize);
            this.paint.getTextBounds(this.values[0], 0, this.values[0].length(), this.textBounds);
            this.paint.setColor(this.valueColors[0]);
            // The date is centred in the title area near the top, drawn in the small size.
            canvas.drawText(this.values[0], ((titleWidth / 2) + x) - (this.textBounds.width() / 2), ((float) ((titleHeight / 2)+getPaddingTop())) - this.paint.getFontMetrics().ascent, this.paint);
            this.paint.setTextSize((float) this.mediumTextSize);
            this.paint.getTextBounds(this.values[2], 0, this.values[2].length(), this.textBounds);
            int width1 = this.textBounds.width();
            this.paint.getTextBounds(this.values[3], 0, this.values[3].length(), this.textBounds);
            int width2 = this.textBounds.width();
            this.paint.setColor(this.valueColors[2]);
            // The change and percent are centred as one pair at the bottom of the title area, with
            // a gap of one medium text size between them.
            canvas.drawText(this.values[2], ((x + (titleWidth / 2)) - ((width1 + width2 + this.mediumTextSize) / 2)),  ((float) ((getHeight()-getPaddingBottom()) - this.mediumTextSize))- this.paint.getFontMetrics().ascent, this.paint);
            this.paint.setColor(this.valueColors[3]);
            canvas.drawText(this.values[3], ((x + (titleWidth / 2)) + ((width1 - width2 + this.mediumTextSize) / 2)), ((float) ((getHeight()-getPaddingBottom()) - this.mediumTextSize)) - this.paint.getFontMetrics().ascent, this.paint);
            int titleSize = this.titleTextSize;
            this.paint.setTextSize((float) titleSize);
            this.paint.getTextBounds(this.values[1], 0, this.values[1].length(), this.textBounds);
            // Shrink the price text until it fits the title area
            while (titleSize > 1 && ((((height - (titleHeight * 2)) - this.smallTextSize) - this.mediumTextSize) - titleHeight < this.textBounds.height() || this.textBounds.width() >= titleWidth - this.gapSize * 2)) {
                titleSize = titleSize - 1;
                this.paint.setTextSize((float) titleSize);
                this.paint.getTextBounds(this.values[1], 0, this.values[1].length(), this.textBounds);
            }
            this.paint.setColor(this.valueColors[1]);
            // The price is centred vertically, shifted up by half its size and by half the
            // difference between the medium and small sizes.
            canvas.drawText(this.values[1], (x + (titleWidth / 2)) - (this.textBounds.width() / 2),  ((float)(height/2+getPaddingTop())) - ((float) (titleSize/2)) - ((float) ((this.mediumTextSize - this.smallTextSize) / 2)) - this.paint.getFontMetrics().ascent, this.paint);
            // The grid starts just right of the title area, one row gap below the top padding.
            int offset = x + titleWidth;
            y = getPaddingTop() + rowInterval;
            this.paint.setTextSize((float) this.largeTextSize);
            if (this.values.length == 12) {
                // With twelve slots, the gap is recomputed for four rows.
                rowInterval = (height - (this.largeTextSize * 4)) / 5;
            }
            int index = 4;
            while (true) {
                if (index < this.values.length) {
                    // Slots left unfilled are drawn as empty strings.
                    if (this.values[index] == null) {
                        this.values[index] = "";
                    }
                    if (index > 4) {
                        // A new row begins each time a row of column cells is full, e.g. with 2
                        // columns at slots 6, 8 and 10.
                        if ((index - 4) % column == 0) {
                            offset = getPaddingLeft()+ titleWidth;
                            y += this.largeTextSize + rowInterval;
                        }
                    }
                    this.paint.setColor(this.labelColor);
                    // Slots below 4 plus the active label count use activeLabels[index − 4]; later
                    // slots use extendedLabels[index − 10], e.g. with six active labels slot 10
                    // uses extendedLabels[0].
                    String drawText = index >= this.activeLabels.length + 4 ? this.extendedLabels[index - 10] + ":" : this.activeLabels[index - 4] + ":";
                    canvas.drawText(drawText, (float) offset, ((float) y) - this.paint.getFontMetrics().ascent, this.paint);
                    this.paint.getTextBounds(drawText, 0, drawText.length(), this.textBounds);
                    this.paint.setColor(this.valueColors[index]);
                    // The value is drawn 5 pixels after the label's measured width.
                    canvas.drawText(this.values[index], ((float) (offset + this.textBounds.width())) + 5.0f, ((float) y) - this.paint.getFontMetrics().ascent, this.paint);
                    offset += titleWidth;
                    index++;
                } else {
                    canvas.restore();
                    return;
                }
            }
        }
    }

    /**
     * Returns the colour for field kLineIndex of bar i by comparing it with the previous bar's
     * field 4. On the first bar it compares with preClosePrice, or with the bar's own field 1 when
     * preClosePrice is Integer.MAX_VALUE.
     */
    public final int getChangeValue(int i, int kLineIndex, int preClosePrice) {
        int[][] KData = this.container.getDataModel().getKData();
        if (i == 0) {
            if (preClosePrice == Integer.MAX_VALUE) {
                return NumberUtil.entrustDisplayRows(KData[i][kLineIndex], KData[i][1]);
            }
            return NumberUtil.entrustDisplayRows(KData[i][kLineIndex], preClosePrice);
        }
        return NumberUtil.entrustDisplayRows(KData[i][kLineIndex], KData[i - 1][4]);
    }
}
