/*
 * Draws a landscape quote header for a stock chart: a name and code block on the left, and a grid
 * of price figures to its right. On each onDraw the view takes the StockVo from the chart
 * container, and updateValues fills the parallel values and valueColors arrays. Those figures come
 * either from the live quote fields or from the k-line bar under the chart cursor, and drawTitle
 * then lays them out. Slots 1 to 3 form the large price column, and slots 4 onward are label/value
 * pairs stacked two per column. setHolder has to be called before the first draw, because onDraw
 * reads chartContainer without a null check. Presses inside the title block call the registered
 * OnClickCallback.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3303Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.CanvasUtils;
import app.common.core.util.ExtVolumeFormatter;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import app.util.ValueFormatter;

import java.util.Arrays;

public class StockLandTitle extends View {
    /**
     * Lower bound for titleWidth; drawTitle resets titleWidth to this value and widens it only
     * when the name/code block needs more room.
     */
    public int baseWidth;
    public int lastPrice;
    /**
     * Used both as the text size of the code line and as a height term in the textTop split, so
     * changing it moves the code text and resizes it.
     */
    public int lineSpacing;
    /**
     * Width the name is shrunk to fit, in 2px text size steps, before drawing.
     */
    public int maxNameWidth;
    public int minHeight;
    public int minWidth;
    public int nameTextSize;
    public int prevClose;
    public int sidePadding;
    public int smallTextSize;
    /**
     * Width of the left block as last drawn; the value grid and the touch hit zone both start from
     * it, so it is only up to date after a drawTitle pass.
     */
    public int titleWidth;
    public int valueSize;
    public int viewHeight;
    public int viewWidth;
    public StockChartContainer chartContainer;
    /**
     * Shown under the name; updateValues replaces an empty code with "--".
     */
    public String code = "";
    public Bitmap downBitmap = null;
    /**
     * Labels currently in use: labelsNormal, or labelsCc when the stock's CC tag is 1. Entry i
     * labels value slot i + 4.
     */
    public String[] labels;
    public int labelSize;
    public String[] labelsCc;
    /**
     * Labels for value slots beyond labels.length + 4; slot i takes labelsExt[i - 10].
     */
    public String[] labelsExt;
    public String[] labelsNormal;
    public int leftInset;
    public boolean hasRong;
    public Paint paint;
    public StockVo stockVo;
    public OnClickCallback clickCallback = null;
    public String name = "";
    public Rect textBounds;
    public int titleTextSize;
    /**
     * Text for each slot: 0 date/time, 1 price, 2 change, 3 change percent, 4 onward labelled
     * figures. The length is 10, or 12 for extended, VN or HK stocks.
     */
    public String[] values;
    public int[] valueColors;
    public int subColor;
    public int textColor = -1182986;
    /**
     * Vertical gap used around the name and code lines, recomputed on every drawTitle from
     * viewHeight.
     */
    public int textTop;
    public int titleColor = -409087;
    public LookFace theme;
    public Bitmap upBitmap = null;
    public int iconColor = -2849024;
    /**
     * 0 draws no arrow beside the name, 1 draws downBitmap and 2 draws upBitmap; set through
     * setmExistList.
     */
    public int arrowState = 0;

    /**
     * Fired when a press that started anywhere ends, by up or cancel, inside the title hit zone;
     * see onTouchEvent.
     */
    public interface OnClickCallback {
        void onClick();
    }

    public StockLandTitle(Context context) {
        this(context, null, 0);
    }

    public StockLandTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockLandTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.textTop = 10;
        // Default colours above are overwritten by the setTheme call at the end of this
        // constructor.
        this.paint = new Paint(1);
        Resources res = context.getResources();
        this.nameTextSize = res.getDimensionPixelSize(R.dimen.tlineName);
        this.maxNameWidth = res.getDimensionPixelSize(R.dimen.tlineMaxNameWidth);
        this.lineSpacing = res.getDimensionPixelSize(R.dimen.tlineInc);
        this.minHeight = res.getDimensionPixelSize(R.dimen.tlineMinHeight);
        this.minWidth = res.getDimensionPixelSize(R.dimen.tlineMinWidth);
        this.textBounds = new Rect();
        this.smallTextSize = res.getDimensionPixelSize(R.dimen.font10);
        // Both arrow bitmaps are scaled to dip10 wide by dip5 high, so the arrow placement in
        // drawTitle can use their size directly.
        Bitmap downBitmap = BitmapFactory.decodeResource(res, R.drawable.kchart_advanceanalysis_triangle_down);
        Resources resources = getResources();
        int dip10 = R.dimen.dip10;
        int width = resources.getDimensionPixelOffset(dip10);
        resources = getResources();
        int dip5 = R.dimen.dip5;
        this.downBitmap = Bitmap.createScaledBitmap(downBitmap, width, resources.getDimensionPixelOffset(dip5), false);
        this.upBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.kchart_advanceanalysis_triangle_up), getResources().getDimensionPixelOffset(dip10), getResources().getDimensionPixelOffset(dip5), false);
        // titleWidth and baseWidth both start at dip60, so the grid has a left edge even before
        // the first name measurement.
        int labelsOffset = getResources().getDimensionPixelOffset(R.dimen.dip60);
        this.titleWidth = labelsOffset;
        this.baseWidth = labelsOffset;
        this.labelsNormal = getResources().getStringArray(R.array.klinectrl_label1);
        this.labelsCc = getResources().getStringArray(R.array.klinectrl_label2);
        this.labelsExt = getResources().getStringArray(R.array.klinectrl_label_kc_ext);
        this.labelSize = getResources().getDimensionPixelSize(R.dimen.font14);
        this.valueSize = getResources().getDimensionPixelSize(R.dimen.font14);
        this.sidePadding = getResources().getDimensionPixelSize(dip10);
        this.leftInset = getResources().getDimensionPixelSize(dip10);
        this.titleTextSize = getResources().getDimensionPixelSize(R.dimen.font24);
        // Picks the colour set for the current global theme; setTheme also posts an invalidate, so
        // a redraw follows.
        setTheme(ThemeManager.getInstance().getLookFace());
    }

    /**
     * Any theme other than BLACK takes the second colour set. postInvalidate is used, so this may
     * be called off the UI thread.
     */
    public void setTheme(LookFace theme) {
        this.theme = theme;
        if (theme == LookFace.BLACK) {
            this.textColor = -1182986;
            this.subColor = -8616044;
            this.iconColor = -2849024;
            this.titleColor = -409087;
        } else {
            this.textColor = -14540254;
            this.subColor = -6642515;
            this.iconColor = -30720;
            this.titleColor = -12686651;
        }
        postInvalidate();
    }

    // Compares a k-line value with the previous close (or the open for the first bar).
    public final int getKColor(int index, int line) {
        int[][] Data = this.chartContainer.getDataModel().getKData();
        if (index == 0) {
            return NumberFormatter.getUpDownColor(Data[index][line], Data[index][1]);
        }
        return NumberFormatter.getUpDownColor(Data[index][line], Data[index - 1][4]);
    }

    public void drawTitle(Canvas canvas) {
        canvas.save();
        int newSize = this.nameTextSize;
        int s_nameWidth = CanvasUtils.measureTextWidthSized(this.name, newSize);
        // The loop stops after at most 21 shrinks (42px), even if the name still does not fit, so
        // a very long name can overflow maxNameWidth.
        int times = 20;
        // Shrink the name until it fits, giving up after a limited number of steps
        while (s_nameWidth > this.maxNameWidth) {
            newSize -= 2;
            s_nameWidth = CanvasUtils.measureTextWidthSized(this.name, newSize);
            times--;
            if (times < 0) {
                break;
            }
        }
        int nameWidth = s_nameWidth;
        // Width of the name/code block, starting from the code width
        int titleAreaWidth = CanvasUtils.measureTextWidthSized(this.code, this.lineSpacing);
        this.paint.setTextSize(newSize);
        this.paint.setColor(this.textColor);
        this.paint.setFakeBoldText(false);
        // Splits the leftover height into three equal gaps: above the name, between the lines, and
        // below the code. Example: viewHeight 90, name size 30, lineSpacing 18 gives textTop 14,
        // and the code line is drawn at 90 - 18 - 14 = 58.
        this.textTop = (this.viewHeight - newSize - this.lineSpacing) / 3;
        if (this.arrowState != 0) {
            int nameWithGap = nameWidth + 10;
            if (this.downBitmap.getWidth() + nameWithGap > titleAreaWidth) {
                titleAreaWidth = this.downBitmap.getWidth() + nameWithGap;
            }
        } else if (nameWidth > titleAreaWidth) {
            titleAreaWidth = nameWidth;
        }
        // Both lines are centred on the block and shifted 10px right of the view's left edge.
        int nameCenterX = titleAreaWidth / 2 + 10;
        CanvasUtils.drawTextWithPaint(this.name, nameCenterX, this.textTop, Paint.Align.CENTER, canvas, this.paint);
        if (this.arrowState == 1) {
            // The x value equals nameCenterX + nameWidth/2, the right edge of the centred name.
            // Example: block 100, name 80 gives 110 - 10 = 100. The arrow is centred vertically
            // within the name's text size.
            CanvasUtils.drawBitmap(this.downBitmap, (titleAreaWidth + 10) - ((titleAreaWidth - nameWidth) / 2), this.textTop + ((newSize - this.downBitmap.getHeight()) / 2), canvas);
        } else if (this.arrowState == 2) {
            CanvasUtils.drawBitmap(this.upBitmap, (titleAreaWidth + 10) - ((titleAreaWidth - nameWidth) / 2), this.textTop + ((newSize - this.upBitmap.getHeight()) / 2), canvas);
        }
        // Must run before the grid layout below, which uses titleWidth as its left offset.
        this.titleWidth = this.baseWidth;
        if (this.titleWidth < titleAreaWidth) {
            this.titleWidth = titleAreaWidth;
        }
        // In this mode the code is drawn left-aligned and followed by a filled square holding "R".
        // The code and the square are centred together in the block, instead of the code alone.
        if (this.hasRong) {
            this.paint.setTextSize(this.lineSpacing);
            Paint paint = this.paint;
            String codeText = this.code;
            paint.getTextBounds(codeText, 0, codeText.length(), this.textBounds);
            this.paint.setTextAlign(Paint.Align.LEFT);
            this.paint.setColor(this.subColor);
            // The square's side is the code font's ascent-to-descent span plus 2px, so the badge
            // matches the code line height.
            int boxTop = (int) (this.textTop * 2 + newSize + this.paint.getFontMetrics().descent) - 1;
            int boxBottom = (int) (this.textTop * 2 + newSize - this.paint.getFontMetrics().ascent) + 1;
            int size = boxBottom - boxTop;
            // Subtracting the square's size before halving centres the pair of code plus square.
            // There is a 5px gap between them, from boxLeft.
            int dx = ((titleAreaWidth - this.textBounds.width()) - size) / 2 + 10;
            CanvasUtils.drawTextWithPaint(this.code, dx, (this.viewHeight - this.lineSpacing) - this.textTop, Paint.Align.LEFT, canvas, this.paint);
            int boxLeft = dx + this.textBounds.width() + 5;
            int boxRight = boxLeft + boxBottom - boxTop;
            CanvasUtils.fillRect(boxLeft, boxTop, size, size, this.iconColor, canvas);
            // The "R" colour is switched by theme so it contrasts with the square, which uses
            // iconColor.
            if (this.theme == LookFace.WHITE) {
                this.paint.setColor(-1);
            } else {
                this.paint.setColor(-16777216);
            }
            this.paint.setTextSize(this.smallTextSize);
            this.paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("R", boxLeft / 2 + boxRight / 2, boxBottom - this.paint.descent() / 2.0f, this.paint);
        } else {
            this.paint.setTextSize(this.lineSpacing);
            this.paint.setColor(this.subColor);
            CanvasUtils.drawTextWithPaint(this.code, nameCenterX, (this.viewHeight - this.lineSpacing) - this.textTop, Paint.Align.CENTER, canvas, this.paint);
        }
        int contentHeight = (getHeight() - getPaddingTop()) - getPaddingBottom();
        // A 12-slot array holds 8 labelled pairs, so 4 columns; 10 slots hold 6 pairs, so 3. One
        // more column share is added for the price column.
        int gridColumns = this.values.length == 12 ? 4 : 3;
        // Example: width 800, no padding, leftInset 20, titleWidth 120, 3 columns gives (800 - 20
        // - 120 - 5) / 4 = 163px per column.
        int gridWidth = ((((getWidth() - getPaddingLeft()) - getPaddingRight()) - this.leftInset) - this.titleWidth - 5) / (gridColumns + 1);
        int gridLeft = getPaddingLeft() + this.titleWidth + this.leftInset;
        // Two rows of label text with three equal gaps above, between and below them; halfGap
        // trims spacing in the price column.
        int rowGap = (getHeight() - (this.labelSize * 2)) / 3;
        int halfGap = rowGap / 2;
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.paint.setTextSize(this.valueSize);
        this.paint.getTextBounds(this.values[2], 0, this.values[2].length(), this.textBounds);
        int w1 = this.textBounds.width();
        this.paint.getTextBounds(this.values[3], 0, this.values[3].length(), this.textBounds);
        int w2 = this.textBounds.width();
        this.paint.setColor(this.valueColors[2]);
        // Change and change percent share one line under the price, separated by a gap equal to
        // valueSize. The first starts at center - (w1 + w2 + gap)/2, and the second starts right
        // after it at center + (w1 - w2 + gap)/2.
        int columnCenterX = gridWidth / 2 + gridLeft;
        // Subtracting ascent, which is negative, makes the given y the top of the text rather than
        // its baseline.
        canvas.drawText(this.values[2], columnCenterX - (w1 + w2 + this.valueSize) / 2, getHeight() - getPaddingBottom() - this.valueSize - halfGap - this.paint.getFontMetrics().ascent, this.paint);
        this.paint.setColor(this.valueColors[3]);
        canvas.drawText(this.values[3], (w1 - w2 + this.valueSize) / 2 + columnCenterX, getHeight() - getPaddingBottom() - this.valueSize - halfGap - this.paint.getFontMetrics().ascent, this.paint);
        int priceSize = this.titleTextSize;
        this.paint.setTextSize(priceSize);
        this.paint.getTextBounds(this.values[1], 0, this.values[1].length(), this.textBounds);
        // Shrink the price text until it fits the first column
        while (priceSize > 1 && (contentHeight - halfGap * 2 - this.valueSize + rowGap < this.textBounds.height() || this.textBounds.width() >= gridWidth - this.sidePadding * 2)) {
            int shrunkSize = --priceSize;
            this.paint.setTextSize(shrunkSize);
            this.paint.getTextBounds(this.values[1], 0, this.values[1].length(), this.textBounds);
        }
        this.paint.setColor(this.valueColors[1]);
        // Places the price in the first column, centred horizontally and roughly centred
        // vertically above the change line.
        canvas.drawText(this.values[1], columnCenterX - this.textBounds.width() / 2, getPaddingTop() + contentHeight / 2 - priceSize / 2 - this.valueSize / 2 - halfGap - this.paint.getFontMetrics().ascent, this.paint);
        // Despite its name, this is the x of the first labelled column, right after the price
        // column; curYLabelAreaWidth is the y of the current row.
        int labelAreaWidth = gridLeft + gridWidth;
        int curYLabelAreaWidth = getPaddingTop() + rowGap;
        this.paint.setTextSize(this.labelSize);
        int index = 4;
        // Remaining values are laid out two per column
        while (index < this.values.length) {
            // A null slot is replaced in the array itself, so later measuring and drawing never
            // see null.
            if (this.values[index] == null) {
                this.values[index] = "";
            }
            int offset = index - 4;
            // Every second pair starts a new column and returns to the top row. Example: index 6
            // gives offset 2, which moves to the second labelled column.
            if (offset > 0 && offset % 2 == 0) {
                labelAreaWidth += gridWidth;
                curYLabelAreaWidth = getPaddingTop() + rowGap;
            }
            this.paint.setColor(this.textColor);
            String label;
            // Slots past the main label array draw from labelsExt. Example: with six main labels,
            // slot 10 uses labelsExt[0].
            if (index >= this.labels.length + 4) {
                label = this.labelsExt[index - 10] + ":";
            } else {
                label = this.labels[offset] + ":";
            }
            float top = curYLabelAreaWidth;
            canvas.drawText(label, labelAreaWidth, top - this.paint.getFontMetrics().ascent, this.paint);
            this.paint.getTextBounds(label, 0, label.length(), this.textBounds);
            this.paint.setColor(this.valueColors[index]);
            // The value starts 5px after the measured width of its label, so label and value sit
            // together on one line.
            canvas.drawText(this.values[index], this.textBounds.width() + labelAreaWidth + 5, top - this.paint.getFontMetrics().ascent, this.paint);
            curYLabelAreaWidth += this.labelSize + rowGap;
            index++;
        }
        canvas.restore();
    }

    /**
     * Rebuilds values and valueColors from stockVo and the chart cursor, resetting every slot
     * first. Any slot a branch does not set, and every slot after an early return, shows "--" in
     * textColor. It reads stockVo and chartContainer without null checks, so it is only called
     * after onDraw has confirmed stockVo.
     */
    public final void updateValues() {
        long n;
        this.labels = this.labelsNormal;
        boolean isExt = this.stockVo != null && StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus());
        boolean isVN = StockClassifier.hasBit19Vo(this.stockVo);
        boolean isHK = Functions.isHkStock(this.stockVo.getType(), this.stockVo.getMarketType());
        // Extended, VN and HK stocks add slots 10 and 11, which makes drawTitle switch to four
        // labelled columns.
        int columnCount = (isExt || isVN || isHK) ? 12 : 10;
        this.values = new String[columnCount];
        this.valueColors = new int[columnCount];
        Arrays.fill(this.values, "--");
        Arrays.fill(this.valueColors, this.textColor);
        if (this.stockVo != null) {
            this.code = this.stockVo.getCode();
            this.name = this.stockVo.getName();
            if (TextUtils.isEmpty(this.name)) {
                this.name = "--";
            }
            if (TextUtils.isEmpty(this.code)) {
                this.code = "--";
            }
            this.lastPrice = this.stockVo.getZxj();
            this.prevClose = this.stockVo.getCp();
            int isKCM = this.stockVo.getCCTag();
            int spos = this.stockVo.getKLineOffset();
            int[][] K = this.stockVo.getKData();
            long[] V = this.stockVo.getKVolData();
            long[] O = this.stockVo.getKAmountData();
            int dec = this.stockVo.getmDecimalLen();
            this.labels = this.labelsNormal;
            if (isKCM == 1) {
                this.labels = this.labelsCc;
            }
            long[][] kAvgPrice = this.chartContainer.getKChartContainer().getAvgPrice();
            int scrIndex = this.chartContainer.getKChartContainer().getScreenIndex();
            // Live quote values are used unless the cursor is shown on a valid screen index and
            // both average-price and k-line arrays exist.
            if (!this.chartContainer.getKChartContainer().isCursorShown() || scrIndex == -1 || kAvgPrice == null || K == null) {
                // Live quote values
                this.values[0] = "--";
                this.valueColors[0] = this.titleColor;
                this.values[1] = PriceFormatter.formatPrice(this.lastPrice, dec);
                // All of slots 1 to 3 are coloured by the last price against the previous close,
                // so they always share one colour.
                this.valueColors[1] = NumberFormatter.getUpDownColor(this.lastPrice, this.prevClose);
                this.values[2] = PriceFormatter.formatChange(this.lastPrice, this.prevClose, dec);
                this.valueColors[2] = NumberFormatter.getUpDownColor(this.lastPrice, this.prevClose);
                this.values[3] = NumberFormatter.formatChangePercent(this.lastPrice, this.prevClose);
                this.valueColors[3] = NumberFormatter.getUpDownColor(this.lastPrice, this.prevClose);
                this.values[4] = PriceFormatter.formatPrice(this.stockVo.getmOp(), dec);
                this.valueColors[4] = NumberFormatter.getUpDownColor(this.stockVo.getmOp(), this.prevClose);
                // With a CC tag of 1, slot 5 shows the previous close and slot 9 the holding
                // figure, in place of the ratio and amount used otherwise.
                if (isKCM == 1) {
                    this.values[5] = PriceFormatter.formatPrice(this.prevClose, dec);
                    this.valueColors[5] = this.textColor;
                    this.values[9] = NumberFormatter.formatHolding(this.stockVo.getmCc());
                    this.valueColors[9] = this.textColor;
                } else {
                    // Slot 5 is the formatted ratio of volume + n to n, where n is entry 6 of
                    // mData2939. A missing array or a zero n leaves "--".
                    if (this.stockVo.getmData2939() == null) {
                        n = 0L;
                    } else {
                        n = PriceFormatter.toLong(this.stockVo.getmData2939()[6]);
                    }
                    if (n != 0L) {
                        this.values[5] = NumberFormatter.formatRatio(this.stockVo.getmVol() + n, n);
                        this.valueColors[5] = this.textColor;
                    } else {
                        this.values[5] = "--";
                        this.valueColors[5] = this.textColor;
                    }
                    if (this.stockVo.getmTotalAmount() != 0) {
                        // Total amount is multiplied by 10000 before formatting, matching the
                        // cursor branch, which appends "0000" to the bar amount.
                        this.values[9] = Functions.formatLargeNumber(PriceFormatter.longToString(PriceFormatter.toLong(this.stockVo.getmTotalAmount()) * 10000L));
                    } else {
                        this.values[9] = "--";
                    }
                    this.valueColors[9] = this.textColor;
                }
                this.values[6] = PriceFormatter.formatPrice(this.stockVo.getmUp(), dec);
                this.valueColors[6] = NumberFormatter.getUpDownColor(this.stockVo.getmUp(), this.prevClose);
                this.values[7] = PriceFormatter.formatPrice(this.stockVo.getmDp(), dec);
                this.valueColors[7] = NumberFormatter.getUpDownColor(this.stockVo.getmDp(), this.prevClose);
                this.values[8] = Functions.formatLargeNumber(PriceFormatter.longToString(this.stockVo.getmVol()));
                // A volume formatter is picked in priority order: extended first, then VN or HK,
                // and formatLargeNumber otherwise.
                if (isExt) {
                    this.values[8] = ExtVolumeFormatter.formatVolume(String.valueOf(this.stockVo.getmVol()), true);
                } else if (isVN || isHK) {
                    this.values[8] = ValueFormatter.formatVolume(String.valueOf(this.stockVo.getmVol()), true);
                }
                this.valueColors[8] = this.textColor;
                // HK is checked first, so an HK stock that is also extended takes its figures from
                // the 3802 record, using only the extended volume formatter. A zero volume or
                // amount shows "--".
                if (isHK) {
                    n = this.stockVo.getStock3802Vo().getVolume();
                    if (isExt) {
                        this.values[10] = n == 0L ? "--" : ExtVolumeFormatter.formatStockVolume(this.stockVo, String.valueOf(n), true);
                    } else {
                        this.values[10] = n == 0L ? "--" : ValueFormatter.formatVolume(String.valueOf(n), true);
                    }
                    this.valueColors[10] = this.textColor;
                    n = this.stockVo.getStock3802Vo().getAmount();
                    this.values[11] = n != 0L ? Functions.formatLargeNumber(String.valueOf(n)) : "--";
                    this.valueColors[11] = this.textColor;
                } else if (isExt) {
                    n = this.stockVo.getStock3302Vo().getVolume();
                    this.values[10] = n == 0L ? "--" : ExtVolumeFormatter.formatVolume(String.valueOf(n), true);
                    this.valueColors[10] = this.textColor;
                    n = this.stockVo.getStock3302Vo().getAmount();
                    this.values[11] = n != 0L ? Functions.formatLargeNumber(String.valueOf(n)) : "--";
                    this.valueColors[11] = this.textColor;
                } else if (isVN) {
                    n = this.stockVo.getStock3312Vo().getVolume();
                    this.values[10] = n == 0L ? "--" : ValueFormatter.formatVolume(String.valueOf(n), true);
                    this.valueColors[10] = this.textColor;
                    n = this.stockVo.getStock3312Vo().getAmount();
                    this.values[11] = n != 0L ? Functions.formatLargeNumber(String.valueOf(n)) : "--";
                    this.valueColors[11] = this.textColor;
                }
            } else {
                // Values of the k-line bar under the cursor
                if (scrIndex + spos > kAvgPrice.length - 1) {
                    spos = kAvgPrice.length - 1;
                } else {
                    spos += scrIndex;
                }
                if (spos < 0 || spos >= K.length) {
                    return;
                }
                String date = String.valueOf(K[spos][0]);
                // A bar whose date has two digits or fewer aborts the update, leaving placeholders
                // in every slot.
                if (date.length() <= 2) {
                    return;
                }
                // An 8-digit value is split 4-2-2 and joined with dashes; other lengths are shown
                // unchanged.
                if (date.length() == 8) {
                    date = new StringBuffer().append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, date.length())).toString();
                }
                this.values[0] = date;
                // Periods shorter than a day show a formatted time instead. A result of 9
                // characters or fewer aborts the update, leaving only slot 0 filled.
                if (this.chartContainer.getKChartContainer().getKLinePeriodValue() < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()) {
                    this.values[0] = Functions.formatKLineTime(K[spos][0]);
                    if (this.values[0].length() <= 9) {
                        return;
                    }
                }
                this.valueColors[0] = this.titleColor;
                this.values[1] = PriceFormatter.formatPrice(K[spos][4], dec);
                this.valueColors[1] = getKColor(spos, 4);
                // The first bar has no previous close, so change and percent show "--" there.
                if (spos > 0) {
                    this.values[2] = PriceFormatter.formatChange(K[spos][4], K[spos - 1][4], dec);
                    this.valueColors[2] = NumberFormatter.getUpDownColor(K[spos][4], K[spos - 1][4]);
                } else {
                    this.values[2] = "--";
                    this.valueColors[2] = 0;
                }
                if (spos > 0) {
                    this.values[3] = NumberFormatter.formatChangePercent(K[spos][4], K[spos - 1][4]);
                    this.valueColors[3] = NumberFormatter.getUpDownColor(K[spos][4], K[spos - 1][4]);
                } else {
                    this.values[3] = "--";
                    this.valueColors[3] = 0;
                }
                this.values[4] = PriceFormatter.formatPrice(K[spos][1], dec);
                this.valueColors[4] = getKColor(spos, 1);
                if (isKCM == 1) {
                    if (spos > 0) {
                        // For CC-tagged stocks, slot 5 is the previous bar's close, and slot 9
                        // formats column 7 of the current bar.
                        this.values[5] = PriceFormatter.formatPrice(K[spos - 1][4], dec);
                    } else {
                        this.values[5] = "--";
                    }
                    this.valueColors[5] = this.textColor;
                    this.values[9] = Functions.formatPosition(String.valueOf(K[spos][7]));
                    this.valueColors[9] = this.textColor;
                } else {
                    n = this.stockVo.getStock3371Vo().getLiuTongGuBen(K[spos][0], this.chartContainer.getKChartContainer().getKLinePeriodValue());
                    if (n != 0L) {
                        // Slot 5 receives V + n against n, where n is the circulating share base for
                        // this bar's date and period. Zero n leaves "--".
                        this.values[5] = NumberFormatter.formatRatio(V[spos] + n, n);
                    } else {
                        this.values[5] = "--";
                    }
                    this.valueColors[5] = this.textColor;
                    // Appending "0000" to the digits multiplies the amount by 10000, as in the
                    // live branch. Example: 123 becomes "1230000" before formatLargeNumber.
                    if (O != null && O[spos] != 0L) {
                        this.values[9] = Functions.formatLargeNumber(String.valueOf(O[spos]) + "0000");
                    } else {
                        this.values[9] = "--";
                    }
                    this.valueColors[9] = this.textColor;
                }
                this.values[6] = PriceFormatter.formatPrice(K[spos][2], dec);
                this.valueColors[6] = getKColor(spos, 2);
                this.values[7] = PriceFormatter.formatPrice(K[spos][3], dec);
                this.valueColors[7] = getKColor(spos, 3);
                this.values[8] = Functions.formatLargeNumber(String.valueOf(V[spos]));
                if (isExt) {
                    this.values[8] = ExtVolumeFormatter.formatVolume(String.valueOf(V[spos]), true);
                } else if (isVN || isHK) {
                    this.values[8] = ValueFormatter.formatVolume(String.valueOf(V[spos]), true);
                }
                this.valueColors[8] = this.textColor;
                if (isHK) {
                    // HK and extended stocks both take per-bar volume and amount from the 3303
                    // record at the same index as the bar; VN uses the 3313 record.
                    Stock3303Vo.Item item = this.stockVo.getStock3303Vo().getItem(spos);
                    if (isExt) {
                        this.values[10] = ExtVolumeFormatter.formatVolume(String.valueOf(item.getVolume()), true);
                    } else {
                        this.values[10] = ValueFormatter.formatVolume(String.valueOf(item.getVolume()), true);
                    }
                    this.valueColors[10] = this.textColor;
                    this.values[11] = Functions.formatLargeNumber(String.valueOf(item.getAmount()));
                    this.valueColors[11] = this.textColor;
                } else if (isExt) {
                    Stock3303Vo.Item item = this.stockVo.getStock3303Vo().getItem(spos);
                    this.values[10] = ExtVolumeFormatter.formatVolume(String.valueOf(item.getVolume()), true);
                    this.valueColors[10] = this.textColor;
                    this.values[11] = Functions.formatLargeNumber(String.valueOf(item.getAmount()));
                    this.valueColors[11] = this.textColor;
                } else if (isVN) {
                    Stock3303Vo.Item item2 = this.stockVo.getStock3313Vo().getItem(spos);
                    this.values[10] = ValueFormatter.formatVolume(String.valueOf(item2.getVolume()), true);
                    this.valueColors[10] = this.textColor;
                    this.values[11] = Functions.formatLargeNumber(String.valueOf(item2.getAmount()));
                    this.valueColors[11] = this.textColor;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stock is re-read from the container on every frame, and values are rebuilt before
        // each draw, so nothing is cached between frames.
        this.stockVo = this.chartContainer.getDataModel();
        if (this.stockVo == null) {
            return;
        }
        updateValues();
        drawTitle(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both dimensions follow the height measure mode
        if (heightMode == 1073741824) {
            width = widthSize;
        } else {
            width = Math.min(this.minWidth, widthSize);
        }
        if (heightMode == 1073741824) {
            height = heightSize;
        } else {
            height = Math.min(this.minHeight, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        // viewHeight feeds the textTop split in drawTitle, so the first correct layout follows the
        // first size change.
        this.viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        switch (action) {
            // ACTION_DOWN always returns true, so the view keeps getting this gesture's later
            // events. The hit zone runs from x = 0 to titleWidth + 19 + titleWidth/2; for
            // titleWidth 120 that is 0 to 199.
            case 0:
                if (x < 0 || x > (this.titleWidth + 4) + 15 + (this.titleWidth / 2)) {
                    return true;
                }
                if (this.clickCallback == null) {
                    return true;
                }
                // Keeps the parent from taking over the gesture while a press on the title block
                // is in progress.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case 1:
            case 3:
                // ACTION_UP and ACTION_CANCEL are handled the same way, so a cancelled gesture
                // that ends inside the zone still fires the callback.
                if (x >= 0 && x <= (this.titleWidth + 4) + 15 + (this.titleWidth / 2)) {
                    if (this.clickCallback != null) {
                        this.clickCallback.onClick();
                    }
                }
                // The disallow flag is cleared on every up or cancel, wherever the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setHasRong(boolean hasRong) {
        // Redraws at once so the code line switches between centred text and text plus "R" square.
        this.hasRong = hasRong;
        invalidate();
    }

    public void setHolder(StockChartContainer holder) {
        // Must be set before the first draw; no redraw is requested here.
        this.chartContainer = holder;
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.clickCallback = callback;
    }

    public void setmExistList(int bDay) {
        // Any value other than 1 or 2 draws no arrow. A non-zero value still widens the block by
        // the arrow width.
        this.arrowState = bDay;
        invalidate();
    }
}
