/*
 * Draws an intraday price chart: a dashed grid, a price line and an average line scaled between a
 * minimum and a maximum, optional signed bars around the horizontal midline, price and percentage
 * labels, and a shaded area under the price line on the white theme. Callers push arrays and
 * scalars through the setters, set the price range and point count, then request a redraw. onDraw
 * reads only fields and draws the grid, the chart, the axis labels and the firstOpen and
 * latestClose labels, in that order. onSizeChanged must run first, because computeLayout derives
 * the chart height, label column and grid step from the view size. One text paint is shared by
 * every drawing step, so each step sets the colour, size and style it needs.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.FontManager;
import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.CanvasUtils;
import app.util.NumberFormatter;

public class RalraTorMoreMinutePriceWidget extends View {
    public int width;
    public int height;
    public int stockType = 0;
    public int[] timesData;
    public int[] dealData;
    public long[] tradeData; //成交额
    public int[] priceData;
    public int[] averageData;
    public int[] hsZdNumData;
    public int firstOpen;
    public int latestClose;
    /**
     * Reference price for the percentage labels; zero suppresses all axis labels, since it is the
     * divisor there.
     */
    public int closePrice;//昨收
    /**
     * Number of horizontal slots the plot width is split into; point i sits at i/totalPoints of
     * the width, so fewer points than slots leave the lines short of the right edge.
     */
    public int totalPoints = 241;
    /**
     * How many entries of priceData and averageData drawPriceChart reads; it must not exceed
     * either array's length.
     */
    public int length;
    /**
     * Vertical range, in the same integer units as the price arrays; a maxValue of zero disables
     * drawPriceChart.
     */
    public int maxValue, minValue;
    /**
     * Running maximum of tradeData, raised by getMaxValue and cleared only by reset.
     */
    public long maxTrade;
    /**
     * These five values are set by computeLayout and stay zero until the first size change.
     */
    public int labelWidth;
    public int labelHeight;
    public int chartHeight;
    public int rightTextX;
    public int gridStep;


    public int dividerColor;
    public int axisTextColor;
    public int textColor;
    public int limitUpColor;
    public int limitDownColor;


    public int priceLineColor;
    public int averageLineColor;

    public int decimalLength;
    public Paint.FontMetrics fontMetrics;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path pricePath;
    public Path averagePath;
    public Path fillPath;


    public boolean disBorders = false;
    public LookFace theme = ThemeManager.getInstance().getLookFace();
    public boolean needDrawShadow = true;
    /**
     * Both gradient colours are equal by default, so the fill is a flat translucent tint.
     */
    public int shadowColorStart = 0x4CA4CAFF, shadowColorEnd = 0x4CA4CAFF;
    public LinearGradient shadowGradient;
    public Rect textBounds = new Rect();
    public int detailsTag;
    public Context context;
    public float strokeWidth;
    public int labelTextSize;


    /**
     * Pixels added under the label text height to form the band below the chart.
     */
    public int labelSpacing = 6;
    /**
     * Dash pattern for the dashed grid lines: 4 pixels drawn, 4 skipped, an 8 pixel period.
     */
    public int dashLength = 4, dashGap = 4;

    public RalraTorMoreMinutePriceWidget(Context context) {
        this(context, null);
    }

    public RalraTorMoreMinutePriceWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers run before this body, so theme already holds the current look when
     * updateThemeColors reads it.
     */
    public RalraTorMoreMinutePriceWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        labelTextSize = context.getResources().getDimensionPixelSize(R.dimen.font10);
        textPaint.setTextSize(labelTextSize);
        updateThemeColors();

        strokeWidth = getResources().getDimension(R.dimen.dip1);
        // The one-dip stroke is replaced by a fixed pixel width per screen-width bucket, thicker
        // on the white theme; a reported width of zero keeps the dip value.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm.widthPixels >= 1080) {
            strokeWidth = (ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? 3.0f : 2.6f);
        } else if (dm.widthPixels >= 720) {
            strokeWidth = (ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? 2.3f : 2.0f);
        } else if (dm.widthPixels != 0) {
            strokeWidth = (ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? 1.7f : 1.55f);
        }
    }

    /**
     * Example: height 400 and a 14 pixel tall "00000" give labelHeight 20, chartHeight 380 and
     * gridStep 379/4 = 94, so the grid lines fall at 94, 188 and 282.
     */
    public final void computeLayout() {
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font10));
        textPaint.getTextBounds("00000", 0, 5, textBounds);
        labelWidth = textBounds.width();
        labelHeight = textBounds.height() + labelSpacing;
        chartHeight = height - labelHeight;
        rightTextX = width - labelWidth;
        gridStep = (chartHeight - 1) / 4;
    }

    public void setTheme(LookFace theme) {
        this.theme = theme;
        updateThemeColors();
        postInvalidate();
    }

    public void reset() {
        length = 0;
        detailsTag = 0;
        priceData = null;
        averageData = null;
        hsZdNumData = null;
        latestClose = firstOpen = maxValue = minValue = 0;
        maxTrade = 0;
        tradeData = null;
    }

    // 以图表中线为基准换算纵坐标
    public final int volumeToY(int volume) {
        // The shift binds after the subtraction. Example with chartHeight 380: midline 190, scale
        // 93 per 120 units, so 120 maps to 97 and -60 maps to 236 (integer division truncates
        // -46.5 to -46). Positive values rise above the midline.
        int ssySpac = (chartHeight - 1 >> 1) + 1;
        return ssySpac - volume * ((chartHeight >> 2) - 2) / 120;
    }

    /**
     * Maps an offset above minValue onto 0..chartHeight-2, top being the range end. Example:
     * chartHeight 380, range 200, price 50 gives 94.5 and y = 283.5; price 0 gives 378. The int
     * product is formed before the float conversion.
     */
    public final float priceToY(int price, int range) {
        // Offsets below the minimum are pinned to the bottom of the plot.
        if (price < 0) price = 0;
        float position = price * (chartHeight - 2) * 1.0f / range;
        float finalPos = (chartHeight - 2) - position;
        // Anything at or beyond the range end, including the infinite or NaN result of a zero
        // range, is pinned to y = 0.
        if (finalPos > 0) finalPos = (chartHeight - position - 2);
        else finalPos = 0;
        return finalPos;
    }

    //皮肤颜色
    public final void updateThemeColors() {
        // Every look other than BLACK takes the white palette.
        if (theme == LookFace.BLACK) {
            dividerColor = this.getResources().getColor(R.color.theme_black_self_stock_group_divider);
            axisTextColor = this.getResources().getColor(R.color.theme_black_index_right_text);
            averageLineColor = this.getResources().getColor(R.color.minute_default_jj_color);
            priceLineColor = this.getResources().getColor(R.color.minute_default_xj_color);

            limitUpColor = 0xff832B31;
            limitDownColor = 0xff0B613D;
            textColor = this.getResources().getColor(R.color.theme_black_index_right_text);
        } else {
            dividerColor = getResources().getColor(R.color.minute_bg_line_color_white);
            axisTextColor = this.getResources().getColor(R.color.captial_trend_buttom_text);
            averageLineColor = this.getResources().getColor(R.color.minute_white_jj_color);
            priceLineColor = this.getResources().getColor(R.color.minute_white_xj_color);

            limitUpColor = 0xffEF9497;
            limitDownColor = 0xff78CBA3;
            textColor = this.getResources().getColor(R.color.captial_trend_buttom_text);
        }
    }

    /**
     * The three paths are kept across draws and only cleared, so repeated draws allocate no new
     * paths.
     */
    public void resetPaths() {
        if (pricePath == null) pricePath = new Path();
        else pricePath.reset();
        if (averagePath == null) averagePath = new Path();
        else averagePath.reset();
        if (fillPath == null) fillPath = new Path();
        else fillPath.reset();
    }

    public int getLength() {
        return length;
    }

    public void getMaxValue() {
        // A null array leaves maxTrade unchanged; the scan starts from its current value, so it
        // only ever rises between resets.
        if (tradeData != null && tradeData.length >= 0) {
            for (int i = 0; i < tradeData.length; i++) {
                if (tradeData[i] > maxTrade) maxTrade = tradeData[i];
            }
        }
    }

    /**
     * Draws firstOpen at the left and latestClose right-aligned to the label column, both in the
     * band under the chart. The size is reset because drawAxisLabels leaves the paint at font8 or
     * shrunk.
     */
    public final void drawTopLabels(Canvas canvas) {
        Typeface tfBackup = textPaint.getTypeface();
        textPaint.setColor(textColor);
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font10));
        textPaint.setStyle(Paint.Style.FILL);
        fontMetrics = textPaint.getFontMetrics();

        // A zero value becomes an empty string, so nothing is drawn for it.
        String topStr = firstOpen == 0 ? "" : PriceFormatter.format(firstOpen);
        FontManager.getInstance().applyRegularFont(textPaint);
        // Subtracting the negative ascent puts the top of the text at chartHeight, just below the
        // plot.
        canvas.drawText(topStr, 1f, chartHeight - fontMetrics.ascent, textPaint);

        topStr = latestClose == 0 ? "" : PriceFormatter.format(latestClose);
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font10));
        textPaint.getTextBounds(topStr, 0, topStr.length(), textBounds);
        canvas.drawText(topStr, rightTextX - textBounds.width(), chartHeight - fontMetrics.ascent, textPaint);

        // The typeface saved on entry is restored because applyRegularFont replaced it on the
        // shared paint.
        textPaint.setTypeface(tfBackup);

    }

    public void drawGrid(Canvas canvas) {
        textPaint.setColor(dividerColor);
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.STROKE);
        // The border spans the full width, but the grid lines below stop at rightTextX, leaving
        // the label column clear.
        if (!disBorders) canvas.drawRect(1f, 1f, width - 1, chartHeight - 1, textPaint);
        // The solid middle line at two grid steps matches the zero level used by volumeToY.
        canvas.drawLine(1, gridStep * 2, rightTextX - 2, gridStep * 2, textPaint);
        // Each dash ends one pixel lower than it starts, at gridStep and three grid steps.
        for (int i = 1; i < rightTextX - dashLength; i += dashLength + dashGap) {
            canvas.drawLine((float) i, (float) gridStep, (float) (i + dashLength), (float) (gridStep + 1),
                    textPaint);
        }
        for (int i = 1; i < rightTextX - dashLength; i += dashLength + dashGap) {
            canvas.drawLine((float) i, (float) (gridStep * 3), (float) (i + dashLength),
                    (float) (gridStep * 3 + 1), textPaint);
        }
        // Four dashed verticals split the plot width into quarters. Example: rightTextX 1000 gives
        // (998/4) = 249, so x = 250, 499, 748 and 997.
        for (int j = 1; j <= 4; j++) {
            int yUnit = ((rightTextX - 2) / 4) * j + 1;
            int yLocation = 0 + yUnit;
            for (int i = 1; i < chartHeight + 0 - dashLength; i += dashLength + dashGap) {
                float endY = i + dashLength;
                canvas.drawLine(yLocation, i, yLocation, endY, textPaint);
            }
        }
    }

    public final void drawAxisLabels(Canvas canvas) {
        // Returns early so the percentage maths never divides by a zero closePrice.
        if (averageData == null || priceData == null || closePrice == 0) return;

        Typeface tfBackup = textPaint.getTypeface();
        for (int i = 0; i < 5; i++) {
            // Five evenly spaced prices from top to bottom. Example: max 1100 and min 900 give
            // 1100, 1050, 1000, 950 and 900; negative values are skipped.
            int n = maxValue - (maxValue - minValue) * i / 4;
            if (n < 0) continue;
            String text = NumberFormatter.marketValueText(NumberFormatter.formatValue(n, decimalLength));
            // The top two labels are red, the middle uses the axis colour, the bottom two green.
            textPaint.setColor(i < 2 ? 0xffEF3939 : (i == 2 ? axisTextColor : 0xff4CA927));
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setStyle(Paint.Style.FILL);
            int textSize = context.getResources().getDimensionPixelSize(R.dimen.font10);
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            int textWidth = textBounds.width();
            // The size drops one pixel at a time until the text fits the label column less two
            // pixels.
            while (labelWidth - 2 < textWidth) {
                --textSize;
                textPaint.setTextSize(textSize);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                textWidth = textBounds.width();
            }
            fontMetrics = textPaint.getFontMetrics();

            // Label tops run evenly from 2 down to chartHeight minus text size minus 3, so the
            // bottom label stays inside the chart.
            int y = (int) ((chartHeight - textPaint.getTextSize() - 5f) * i / 4 + 2f);//调整一下
            // Centres the text in the label column, shifted four pixels left.
            int textleft = rightTextX - 4 + (labelWidth / 2 - textWidth / 2);
            FontManager.getInstance().applyRegularFont(textPaint);
            canvas.drawText(text, textleft, y - fontMetrics.ascent, textPaint);
        }

        // 左侧涨跌幅百分比标签
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font8));
        int k;
        for (int i = 0; i < 3; i++) {
            // Only the top, middle and bottom of the range are used here, at steps of half the
            // range.
            k = maxValue - (maxValue - minValue) * i / 2;
            if (k < 0) continue;
            int y = (int) ((chartHeight - textPaint.getTextSize() - 5f) * i / 2 + 2f);//调整一下
            // Example: closePrice 1000 with max 1100 gives "10.0%"; min 900 gives "10.0%" before
            // the minus prefix.
            String rightStr = String.format("%.1f", ((float) Math.abs(k - closePrice)) * 100f / (float) closePrice) + "%";
            // The bottom label always gets a minus sign, because the absolute difference drops the
            // sign.
            if (i == 2) rightStr = "-" + rightStr;
            textPaint.setColor(i < 1 ? 0xffEF3939 : (i == 1 ? axisTextColor : 0xff4CA927));
            textPaint.setStyle(Paint.Style.FILL);
            fontMetrics = textPaint.getFontMetrics();
            FontManager.getInstance().applyRegularFont(textPaint);
            // The middle percentage is computed but never drawn.
            if (i != 1) canvas.drawText(rightStr, 2, y - fontMetrics.ascent, textPaint);
        }
        textPaint.setTypeface(tfBackup);
    }


    public void drawPriceChart(Canvas canvas) {
        // The price, average and maximum checks guard the array reads and the scaling below.
        if (averageData == null || priceData == null || maxValue == 0) return;
        resetPaths();
        float lastY = priceToY(priceData[0] - minValue, maxValue - minValue);
        // The gradient is built on the first draw and reused afterwards, running from the plot
        // bottom to the top.
        if (shadowGradient == null)
            shadowGradient = new LinearGradient(1, chartHeight - 1, 1, 1, shadowColorStart, shadowColorEnd, Shader.TileMode.MIRROR);
        gradientPaint.setShader(shadowGradient);
        // The fill outline starts at the bottom-left corner, rises to the first price, follows the
        // price line and closes along the bottom.
        fillPath.moveTo(1, chartHeight - 1);
        fillPath.lineTo(1, lastY);
        for (int i = 0; i < length; i++) {
            // Example: rightTextX 1000, totalPoints 241 and i = 120 give 997 * 120 / 241 + 1 =
            // 497.4.
            float lastX = (1f * (rightTextX - 2 - 1) * i) / totalPoints + 1f;
            float priceSSY = priceToY(priceData[i] - minValue, maxValue - minValue);
            float averageSSY = priceToY(averageData[i] - minValue, maxValue - minValue);
            if (i == 0) {
                pricePath.moveTo(lastX, priceSSY);
                averagePath.moveTo(lastX, averageSSY);
            } else {
                // Every point after the first is drawn one pixel lower than the value priceToY
                // returns.
                pricePath.lineTo(lastX, priceSSY + 0 + 1f);
                averagePath.lineTo(lastX, averageSSY + 0 + 1f);
                fillPath.lineTo(lastX, priceSSY + 0 + 1f);
            }

            // Bars are drawn only for indices the bar array covers, so a shorter array just ends
            // the bars early.
            if (hsZdNumData != null && hsZdNumData.length > 0) {
                if (i < hsZdNumData.length) {
                    int ddYValue = volumeToY(hsZdNumData[i]);//居中
                    if (hsZdNumData[i] < 0) {
                        textPaint.setColor(0xff4CA927);
                    } else {
                        textPaint.setColor(0xffFF0101);
                    }
                    // Each bar runs from the midline to the scaled value: green below zero, red
                    // otherwise, with the one-pixel stroke left by drawGrid.
                    canvas.drawLine(lastX, (float) ddYValue, lastX, (float) ((this.chartHeight - 1) / 2 + 1), this.textPaint);
                }
            }
        }
        // Closes the fill at the x of index length, one slot past the last point, back down at the
        // bottom.
        fillPath.lineTo((1f * (rightTextX - 2 - 1) * length) / totalPoints + 1f, chartHeight - 1);
        fillPath.close();


        if (needDrawShadow && theme == LookFace.WHITE) {
            canvas.drawPath(fillPath, gradientPaint);
        }
        // The grid is drawn again after the fill so its lines stay visible on top of the shading.
        drawGrid(canvas);
        // The line paint belongs to CanvasUtils, so every attribute used is set here instead of
        // relying on earlier state.
        CanvasUtils.linePaint.setAntiAlias(true);
        CanvasUtils.linePaint.setStyle(Paint.Style.STROKE);
        CanvasUtils.linePaint.setColor(priceLineColor);
        CanvasUtils.linePaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(pricePath, CanvasUtils.linePaint);
        CanvasUtils.linePaint.setColor(averageLineColor);
        canvas.drawPath(averagePath, CanvasUtils.linePaint);

    }


    /**
     * Sets the range that priceToY and the axis labels use; maxValue must exceed minValue for the
     * lines to be scaled.
     */
    public void setPriceRange(int maxPrice, int minPrice) {
        this.maxValue = maxPrice;
        this.minValue = minPrice;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawPriceChart(canvas);
        drawAxisLabels(canvas);
        drawTopLabels(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        computeLayout();
    }

    /**
     * Changes how many horizontal slots the width is divided into; it takes effect on the next
     * draw.
     */
    public void set2942TotalPoint(int total) {
        totalPoints = total;
    }

    public void setClosePrice(int price) {
        closePrice = price;
    }

    /**
     * The array is kept by reference, so later changes to it show on the next redraw.
     */
    public void setData(int[] priceData) {
        this.priceData = priceData;
    }

    public void setDataAverage(int[] averageData) {
        this.averageData = averageData;
    }

    public void setDataCj(int[] dealData) {
        this.dealData = dealData;
    }

    public void setDataTimes(int[] timesData) {
        this.timesData = timesData;
    }

    public void setDetailstag(int detailstag) {
        this.detailsTag = detailstag;
    }


    public void setDisBorders(boolean disBorders) {
        this.disBorders = disBorders;
    }


    public void setFirstOpen(int firstOpen) {
        this.firstOpen = firstOpen;
    }

    public void setHsZdNum(int[] hsZdNumData) {
        this.hsZdNumData = hsZdNumData;
    }


    public void setLatestClose(int latestClose) {
        this.latestClose = latestClose;
    }

    /**
     * Must be set together with the arrays, since drawPriceChart indexes both line arrays up to
     * this count.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setNeedDrawShadow(boolean needDrawShadow) {
        this.needDrawShadow = needDrawShadow;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public void setTradeData(long[] tradeData) {
        this.tradeData = tradeData;
    }

    /**
     * Number of decimals used when formatting the price labels in drawAxisLabels.
     */
    public void setdecLen(int decimalLength) {
        this.decimalLength = decimalLength;
    }
}
