/*
 * Draws a candlestick (K-line) price chart with dashed grid, date labels, moving-average lines and
 * legend, a price axis, markers for the highest and lowest visible prices, and ex-rights
 * triangles. All data, bar width, colours and cursor state come from the IKChartContainer passed
 * to setHolder, which must be set before refreshValueRange, onDraw or touch handling run.
 * refreshValueRange scans the visible window [offset, offset + kLineSize) to set minValue and
 * maxValue, then invalidates; onDraw maps prices to pixels with valueToY using that range.
 * drawContent2 paints the frame, grid and dates, while onDraw paints candles, then MA lines and
 * the legend, then the axis labels. In non-NORMAL display modes, touches move the container's
 * cursor index instead of scrolling.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.view.IKChartContainer;

import app.core.FontManager;
import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.CanvasUtils;
import app.util.HtmlUtils;
import app.util.NumberFormatter;
import app.util.StockChartUtil;

import java.util.Arrays;

public class StockBondKChartLineView extends BaseStockBondView {

    /**
     * Source of K data, MA arrays, colours, bar width, visible bar count and cursor index; several
     * methods dereference it without a null check.
     */
    public IKChartContainer chartContainer;
    /**
     * Refreshed from chartContainer.getDataModel() by onDraw, drawMaLines, drawMaLegend and
     * refreshValueRange; formatMaLabel reads it, so it must be set first.
     */
    public StockVo dataModel;
    public LookFace lookFace;
    public final Rect textBounds = new Rect();
    /**
     * Reused for each ex-rights triangle; it is reset before each one is built.
     */
    public final Path markerPath = new Path();
    /**
     * Holds the close-price polyline drawn in place of candles while the cursor is shown; it is
     * reset at the start of each such draw.
     */
    public final Path avgPricePath = new Path();
    // [0]: 最低价, [1]: 最高价; 每项依次为 价格, x 坐标, y 坐标
    public final int[][] lastPriceBox = new int[2][3];
    public float strokeThin, strokeNormal, strokeMedium;
    /**
     * Vertical band above the plot area; the MA legend is drawn at the top padding inside it, and
     * the frame, grid and candles start below it.
     */
    public int averageViewHeight;
    public int axisTextColor;
    public int backgroundColor;
    public int baseTextSize;
    public int exRightsDownColor;
    public int exRightsUpColor;
    public float labelGap;
    public int lastTouchX;
    /**
     * Visible price range in K-data units, recomputed by refreshValueRange; the sentinels make the
     * first visible bar always replace them.
     */
    public long maxValue = Integer.MIN_VALUE;
    public long minValue = Integer.MAX_VALUE;
    public int minTextSize;
    public int topSpacing;
    /**
     * Right-hand margin kept free of candles and grid so that drawPriceAxis can right-align its
     * labels there.
     */
    public int rightDistance;
    public int highlightColor;
    public PathEffect dashEffect;
    public float strokeThick, strokeThickest;
    /**
     * Size for axis and high/low labels; refreshValueRange resets it to baseTextSize and may
     * shrink it to fit the right margin.
     */
    public int textSize;

    /**
     * When true, applyTextFont leaves the paint's typeface alone instead of applying the medium
     * font.
     */
    public boolean skipFontSetup = false;
    public float tickGap;

    public StockBondKChartLineView(Context context) {
        super(context);
    }

    public StockBondKChartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockBondKChartLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps value in [0, range] to a y that grows downward: 0 lands on paddingUp + height - 1 and
     * range lands on paddingUp. Example: height 101, range 200, value 50 gives 100 - 50*100/200 =
     * 75, plus paddingUp. The division is integer division on longs, and range must be non-zero;
     * refreshValueRange keeps it at least 4.
     */
    public static int valueToY(long value, long range, int paddingUp, int height) {
        return (int) ((height - 1) - value * (height - 1) / range) + paddingUp;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // In NORMAL mode, horizontal scrollability is decided by the container for the negated
        // direction; other modes fall back to View's default.
        if (chartContainer != null && chartContainer.getDisplayModel() == IKChartContainer.DisplayModel.NORMAL) {
            return chartContainer.isPeriodVisible(-direction);
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public void initPaint() {
        super.initPaint();
        applyTheme(ThemeManager.getInstance().getLookFace());
        Resources resources = this.getResources();
        topSpacing = resources.getDimensionPixelSize(R.dimen.dip5);
        baseTextSize = resources.getDimensionPixelSize(R.dimen.subMenuFontWidth);
        textSize = baseTextSize;
        minTextSize = resources.getDimensionPixelSize(R.dimen.font10);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // labelGap is both the gap between legend entries and the base text size in
        // adjustTextSize.
        labelGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, metrics);
        tickGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, metrics);
        // strokeThin and strokeNormal are both 1dp, so the two thinnest zoom bands in
        // getStrokeWidthForZoom give the same width.
        strokeThin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, metrics);
        strokeNormal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics);
        strokeMedium = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2F, metrics);
        strokeThick = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4F, metrics);
        strokeThickest = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.6F, metrics);
    }

    @Override
    public void drawContent2(Canvas canvas) {
        final int w = this.getWidth();
        final int h = this.getHeight();
        final int pt = this.getPaddingTop();
        final int pl = this.getPaddingLeft();
        final int pr = this.getPaddingRight();
        final int pb = this.getPaddingBottom();
        //绘制边框
        canvas.save();
        //左右边框
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        float strokeWith = paint.getStrokeWidth();
        paint.setStrokeWidth(this.getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));//线宽
        // The frame starts below the legend band and is raised by the stroke width so that the top
        // line does not cover the first plot row.
        int top = (int) (pt - paint.getStrokeWidth() + averageViewHeight);
        canvas.drawLine(pl + 1, top, pl + 1, h - pb - 1, paint);//左
        canvas.drawLine(w - pr - 1, top, w - pr - 1, h - pb - 1, paint);//右
        //上边框
        if (lookFace == LookFace.WHITE) {
            paint.setColor(ResourcesCompat.getColor(getResources(), R.color.white_style_gray6, null));
        } else {
            paint.setColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
        }
        canvas.drawLine(pl + 1, top, w - pr - 1, top, paint);//上
        paint.setColor(bgColor);
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));//线宽

        //绘制网格线
        //水平线
        int avgHeight = ((h - pt - averageViewHeight - pb - topSpacing) / 4);
        if (dashEffect == null) {
            // Dash pattern of 2 px drawn and 4 px skipped, created once and reused.
            dashEffect = new DashPathEffect(new float[]{2, 4}, 0);
        }
        paint.setPathEffect(dashEffect);
        for (int i = 1; i <= 3; i++) {
            int value = averageViewHeight + pt + avgHeight * i;
            canvas.drawLine(pl + 6, value, w - pr - rightDistance, value, paint);
        }
        //垂直线
        int sepax = (w - pr - rightDistance - pl) / 4;
        for (int i = 1; i <= 4; i++) {
            int startY = averageViewHeight + pt;
            canvas.drawLine(sepax * i + pl, startY, sepax * i + pl, h - pb, paint);//绘制垂直线
        }
        paint.setStrokeWidth(strokeWith);//线宽
        paint.setPathEffect(null);

        //绘制X轴坐标
        drawDateLabel(canvas);
        canvas.restore();
    }

    public long getMaxValue() {
        return maxValue;
    }

    public long getMinValue() {
        return minValue;
    }

    public void setLookFace(LookFace lookFace) {
        applyTheme(lookFace);
        updateBgColor();
        this.invalidate();
    }

    public final void updateScreenIndexFromX(int x) {
        int pl = this.getPaddingLeft();
        // Converts a touch x into a bar index relative to the first visible bar by dividing by the
        // bar width and truncating. Example: padding 10, bar width 8, x 50 gives 5. A negative
        // result (touch left of the padding) becomes 0; there is no upper clamp here.
        int index = (int) ((x - pl) / this.chartContainer.getKLineWidth());
        if (index < 0) {
            index = 0;
        }
        this.chartContainer.setScreenIndex(index);
    }

    /**
     * Returns true when params[index] equals an earlier entry, so the same MA period is drawn only
     * once. Example: {5, 10, 5} at index 2 gives true; index 0 always gives false.
     */
    public final boolean isDuplicateParam(int[] params, int index) {
        if (index <= 0) {
            return false;
        }
        boolean duplicate = false;
        for (int i = 0; i < index; i++) {
            if (params[i] == params[index]) {
                duplicate = true;
                break;
            }
        }
        return duplicate;
    }

    public final void updateSkipFontSetup(String text) {
        // The result is read by applyTextFont.
        skipFontSetup = HtmlUtils.containsLetter(text);
    }

    /**
     * 绘制均线图例
     */
    public final void drawMaLegend(Canvas canvas) {
        if (chartContainer == null) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        long[][] avgPriceArr = chartContainer.getAvgPrice();
        int[] colors = chartContainer.getAvgsColors();
        int[] MAParams = chartContainer.getMaParams();
        dataModel = chartContainer.getDataModel();
        if (avgPriceArr == null || avgPriceArr.length == 0 || dataModel == null) {
            return;
        }
        // Without a cursor (screen index -1) the legend shows the last row of averages; with one,
        // it shows the row under the cursor, shifted by the data offset and clamped to the array
        // bounds.
        int currentIndex = avgPriceArr.length - 1;
        if (chartContainer.getScreenIndex() != -1) {
            currentIndex = chartContainer.getScreenIndex() + dataModel.getKLineOffset();
        }
        if (currentIndex > avgPriceArr.length - 1) {
            currentIndex = avgPriceArr.length - 1;
        } else if (currentIndex < 0) {
            currentIndex = 0;
        }
        long[] avgs = avgPriceArr[currentIndex];
        final Typeface boldTf = paint.getTypeface();
        final int contentWidth = getWidth();
        final int avgLen = MAParams.length;
        final String txts = "MA";
        paint.getTextBounds(txts, 0, txts.length(), textBounds);
        final int eachW = textBounds.width();
        int gap = (int) labelGap;
        // Finds the largest average and the longest period, so that a label built from both gives
        // a worst-case width for sizing the whole legend. avgs and MAParams are indexed together
        // here.
        long maxAvg = avgs[0];
        int maxPeriod = 1;
        StringBuilder longestStr = new StringBuilder();
        for (int i = 0; i < avgs.length; i++) {
            if (maxAvg < avgs[i]) {
                maxAvg = avgs[i];
            }
            if (maxPeriod < MAParams[i]) {
                maxPeriod = MAParams[i];
            }
        }
        longestStr.append(maxPeriod);
        longestStr.append(":");
        longestStr.append(PriceFormatter.format(NumberFormatter.toPrice((int) maxAvg), dataModel.getmDecimalLen()));
        int orignSize = textSize;
        // 字间距为gap
        updateSkipFontSetup(txts);
        applyTextFont();
        paint.setFakeBoldText(false);
        paint.setTextSize(orignSize);
        paint.getTextBounds(longestStr.toString(), 0, longestStr.length(), textBounds);
        int longestMALegendW = textBounds.width();
        // Shrinks the font by 2 px until every entry at the worst-case width plus the gap fits
        // beside the "MA" header. Example: width 720, header 30, gap 12, 4 entries at 180 px each
        // gives 768 >= 690, so the size drops until the width falls under 160.
        while ((longestMALegendW + gap) * avgLen >= contentWidth - eachW) {
            orignSize -= 2;
            if (orignSize < 0) {
                break;
            }
            paint.setTextSize(orignSize);
            paint.getTextBounds(longestStr.toString(), 0, longestStr.length(), textBounds);
            longestMALegendW = textBounds.width();
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(colors[0]);
        int x = this.getPaddingLeft() + 1;
        int y = this.getPaddingTop() + 1;
        //绘制 MA
        paint.setTypeface(boldTf);
        canvas.drawText(txts, x, y - paint.getFontMetrics().ascent, paint);
        x += eachW + gap;
        // 绘制各均线数值
        applyTextFont();
        // Each entry is drawn in its line colour and x moves right by the measured width plus the
        // gap, so entries never overlap whatever their lengths.
        for (int i = 0; i < avgLen; i++) {
            String maLabel = formatMaLabel(avgs, MAParams, currentIndex, i);
            paint.setColor(colors[i]);
            canvas.drawText(maLabel, x, y - paint.getFontMetrics().ascent, paint);

            paint.getTextBounds(maLabel, 0, maLabel.length(), textBounds);
            final int strLen = textBounds.width();
            x += strLen + gap;
        }
        paint.setTypeface(boldTf);
    }

    /**
     * 绘制日期标签
     *
     * @param canvas
     */
    public final void drawDateLabel(Canvas canvas) {
        if (chartContainer == null) return;
        StockVo dataModel = chartContainer.getDataModel();
        if (dataModel == null) return;
        int[][] kData = dataModel.getKData();
        // Labels show the first, middle and last visible bars across two half-widths of the plot
        // area.
        int screenCount = chartContainer.getKLineSize();
        int offset = dataModel.getKLineOffset();
        if (kData == null || offset >= kData.length) return;
        int y = this.getHeight() - this.getPaddingBottom();
        int x = this.getPaddingLeft();
        int width = this.getWidth() - this.getPaddingRight() - rightDistance - getPaddingLeft();
        int wUnit = width / 2;

        String sepaLbl = PriceFormatter.formatDate(kData[offset][0]);
        if (TextUtils.isEmpty(sepaLbl)) return;

        int dateTxtSize = minTextSize;
        final float strokeWidth = paint.getStrokeWidth();
        final Typeface tmpTf = paint.getTypeface();
        FontManager.getInstance().applyMediumFont(paint);
        paint.setTextSize(dateTxtSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0f);
        paint.setColor(axisTextColor);
        //自适应合适的字大小
        while (paint.measureText(sepaLbl) >= wUnit) {
            if (--dateTxtSize > 0) {
                paint.setTextSize(dateTxtSize);
            } else {
                break;
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i <= 2; i++) {
            int offsetIndex = offset;
            if (i == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (i == 2) {
                offsetIndex = offset + screenCount - 1;
                paint.setTextAlign(Paint.Align.RIGHT);
            } else if (i == 1) {
                // The middle index is the visible count halved, rounded up: 61 bars gives offset +
                // 31 and 60 gives offset + 30. It is centred on the plot's midpoint.
                offsetIndex = offset + ((screenCount & 1) + screenCount) / 2;
                paint.setTextAlign(Paint.Align.CENTER);
            }
            // When the data ends before the middle or last position, the remaining labels are
            // skipped, so a short series may show only the left date.
            if (offsetIndex >= kData.length) break;
            sepaLbl = PriceFormatter.formatDate(kData[offsetIndex][0]);
            canvas.drawText(sepaLbl, x + wUnit * i, y - paint.descent(), paint);
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setTypeface(tmpTf);
    }

    public final String formatMaLabel(long[] data, int[] MAParams, int index, int idx) {
        StringBuffer label = new StringBuffer();
        // Shows "--" while fewer bars than the period exist up to index. Example: period 20 at
        // index 10 covers 11 bars, giving "20:--"; at index 19 the value is shown.
        if (index + 1 < MAParams[idx]) {
            label.append(MAParams[idx]);
            label.append(":");
            label.append("--");

        } else {
            label.append(MAParams[idx]);
            label.append(":");
            label.append(PriceFormatter.format(NumberFormatter.toPrice((int) data[idx]), dataModel.getmDecimalLen()));

        }
        return label.toString();
    }

    public final float getStrokeWidthForZoom(float zoomLevel, int defaultZoomLevel) {
        // Chooses the wick width from the bar width relative to the default. Example with default
        // 10: 7 is thin, 14 is normal, 18 is medium, 20 is thick, 21 or more is thickest.
        if (zoomLevel <= defaultZoomLevel - 3) {
            return strokeThin;
        } else if (zoomLevel <= defaultZoomLevel + 4) {
            return strokeNormal;
        } else if (zoomLevel <= defaultZoomLevel + 8) {
            return strokeMedium;
        } else if (zoomLevel <= defaultZoomLevel + 10) {
            return strokeThick;
        } else {
            return strokeThickest;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // chartContainer must already be set, because it is used here without a null check.
        dataModel = chartContainer.getDataModel();
        if (dataModel == null) {
            canvas.restore();
            return;
        }
        int[][] klineData = dataModel.getKData();
        if (klineData == null || klineData.length <= 0) {
            canvas.restore();
            return;
        }
        //因为上面绘制的时候会有个上下边框，超出了区域了，因此这里截距率加1
        final int w = this.getWidth();
        final int h = this.getHeight();
        final int pt = this.getPaddingTop();
        final int pl = this.getPaddingLeft();
        final int pr = this.getPaddingRight();
        final int pb = this.getPaddingBottom();
        float strokeWidth = strokeNormal;
        // The clip extends one stroke width above and below the padding, so that lines on the plot
        // edges are not cut in half.
        canvas.clipRect(pl, pt - strokeWidth, w - pr, h - pb + strokeWidth);
        //截距完成
        int top = getPaddingTop() + averageViewHeight;
        // The bottom margin keeps room for the date labels, which are drawn at least minTextSize
        // tall.
        int bottom = getPaddingBottom() + Math.max(topSpacing, minTextSize);
        int right = getPaddingRight() + rightDistance;
        // 绘制K线
        drawCandles(pl, top, right, bottom, canvas);
        // 绘制均线
        drawMaLines(pl, top, right, bottom, canvas);

        drawPriceAxis(top, bottom, canvas);
        canvas.restore();
    }

    /**
     * Is this view was resized
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any change to a positive width clears the container's data; a change in height alone
        // leaves it untouched.
        if (w > 0 && w != oldw) {
            if (chartContainer != null) {
                chartContainer.clearData();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchX = (int) event.getX();
        // In NORMAL mode, or without a container, the view uses default touch handling; otherwise
        // the finger drives the cursor.
        if (chartContainer == null || chartContainer.getDisplayModel() == IKChartContainer.DisplayModel.NORMAL) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops the parent from taking the drag, so horizontal moves keep moving the
                // cursor instead of scrolling the parent.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if (chartContainer != null) {
                    chartContainer.cancelHideMoveView();
                }
                updateScreenIndexFromX(lastTouchX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Falls through to the default branch, so the index is still updated for the final
                // position after the hide is scheduled.
                if (chartContainer != null) {
                    chartContainer.delayHideMoveView();
                }
            default:
                updateScreenIndexFromX(lastTouchX);
                break;
        }

        // Consuming the event keeps MOVE and UP events coming to this view for the rest of the
        // gesture.
        return true;
    }

    /**
     * 绘制K线图
     */
    public final void drawCandles(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, Canvas canvas) {
        // The four padding arguments are the insets of the plot area from onDraw. K-data columns
        // are date, open, high, low and close.
        int x = paddingLeft;
        int y = paddingTop;
        canvas.save();
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        int drawLineStartIndex = chartContainer.getKLineSize();
        int offsetIndex = dataModel.getKLineOffset();
        dataModel.getBsTag();

        int[][] kLineData = dataModel.getKData();
        float kLineWidth = chartContainer.getKLineWidth();
        int[] exRightArray = dataModel.getExRightsId();
        int exRightValue = StockVo.getExRights();
        // Body width is the bar width minus one stroke, but never less than one stroke; the wick
        // sits at half of it from the bar's left edge.
        float off = kLineWidth - strokeNormal;
        if (off < strokeNormal) {
            off = strokeNormal;
        }
        float startX = off / 2;

        int defaultKlineWidth = chartContainer.getDefaultKLineWidth();
        canvas.clipRect(x, y - strokeNormal, getWidth() - paddingRight, getHeight() - paddingBottom + strokeNormal);
        // Stops at the visible count past the offset, or at the end of the data if that comes
        // first.
        int endAt = Math.min(drawLineStartIndex + offsetIndex, kLineData.length);

        int[] yArr = new int[4];
        final int[][] lastPriceBox = this.lastPriceBox;
        //清空数据
        for (int[] i : lastPriceBox) {
            Arrays.fill(i, 0);
        }
        adjustTextSize(kLineWidth, defaultKlineWidth);
        paint.setTextAlign(Align.CENTER);
        // 判断是否处于十字光标显示状态
        boolean isShowCursor = chartContainer.isCursorShown();
        // In cursor mode, a close-price polyline replaces the candle bodies and wicks.
        if (isShowCursor) {
            avgPricePath.reset();
        }
        // 锁定区域每一个条K线
        for (int index = offsetIndex; index < endAt; index++) {
            float left = (index - offsetIndex) * kLineWidth + x;
            float right = left + startX;
            // A bar is up when close > open. When close equals open, it is up if close >= the
            // previous close, and the first bar with equal values stays down.
            boolean redCandle = kLineData[index][1] < kLineData[index][4];
            if (index > 0 && kLineData[index][1] == kLineData[index][4]) {
                redCandle = kLineData[index][4] >= kLineData[index - 1][4];
            }
            int color = redCandle ? chartContainer.getUpColor() : chartContainer.getDownColor();
            paint.setColor(color);
            // 计算开盘价、最高价、最低价、收盘价坐标
            for (int i = 0; i < 4; i++) {
                // yArr holds the y of open, high, low and close, each measured from minValue
                // across the visible range.
                yArr[i] = valueToY(kLineData[index][i + 1] - minValue, maxValue - minValue, y, height);
            }
            // 记录最低价及其坐标
            int[][] lastPriceLineY = this.lastPriceBox;
            // Tracks the lowest low; because of >=, a later equal low replaces an earlier one, so
            // the marker goes on the rightmost of equal lows.
            if (lastPriceBox[0][0] == 0 || lastPriceLineY[0][0] >= kLineData[index][3]) {
                lastPriceLineY[0][0] = kLineData[index][3];
                lastPriceLineY[0][1] = (int) right;
                lastPriceLineY[0][2] = yArr[2];
            }
            // 记录最高价及其坐标
            if (lastPriceLineY[1][0] == 0 || lastPriceLineY[1][0] <= kLineData[index][2]) {
                lastPriceLineY[1][0] = kLineData[index][2];
                lastPriceLineY[1][1] = (int) right;
                lastPriceLineY[1][2] = yArr[1];
            }
            //当前在十字光标状态下,表示查看历史 K 线
            if (isShowCursor) {
                // The first point is a moveTo; each bar then adds a vertex at its left edge and
                // close y.
                if (index == offsetIndex) {
                    avgPricePath.moveTo(left, yArr[3]);
                }
                avgPricePath.lineTo(left, yArr[3]);
            }
            // 非停牌时绘制最高、最低影线
            if (kLineData[index][1] != 0 && !isShowCursor) {
                float lineWidth = getStrokeWidthForZoom(kLineWidth, defaultKlineWidth);
                paint.setStrokeWidth(lineWidth);
                canvas.drawLine(right, yArr[0], right, yArr[2], paint);
                canvas.drawLine(right, yArr[1], right, yArr[3], paint);
                paint.setStrokeWidth(strokeNormal);
            }
            /* 绘制开盘、收盘 */
            if (redCandle && !isShowCursor) {
                int k;
                if (yArr[0] - yArr[3] == 0) {
                    k = 1;
                } else {
                    k = yArr[0] - yArr[3];
                }
                paint.setColor(color);
                float rectLeft = left;
                float rectRight = left + off;
                // A body no wider than one stroke is filled, because an outline would not fit;
                // otherwise the outline is inset 1 px on each side.
                if (off <= strokeNormal) {
                    paint.setStyle(Paint.Style.FILL);
                } else {
                    if (off - 1 > 0) {
                        rectLeft = left + 1;
                        rectRight = left + off - 1;
                    }
                    paint.setStyle(Paint.Style.STROKE);
                }
                canvas.drawRect(rectLeft, yArr[3], rectRight, yArr[3] + k, paint);//收盘价
                paint.setStyle(Paint.Style.FILL);
            } else if (!isShowCursor) {
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(left, yArr[0], left + off, yArr[3] + 1, paint);
            }
            if (exRightArray != null && index < exRightArray.length) {
                //除权 id
                paint.setStyle(Paint.Style.FILL);
                int exRightId = exRightArray[index];
                // A bar with ex-rights id 1 gets a triangle sitting on the plot's bottom edge.
                if (exRightId == 1) {
                    //绘制除权三角
                    int markerWidth = defaultKlineWidth + 5;
                    // 三角形边长的一半
                    int lineWidthHalf = markerWidth >> 1;
                    float mid = left + lineWidthHalf;
                    int bottom = y + height + 1;

                    markerPath.reset();
                    // Value 2 draws an upward triangle in the down colour; value 0 draws one with
                    // its vertical edge on the right and its point to the left; any other value
                    // mirrors that.
                    if (exRightValue == 2) {
                        paint.setColor(exRightsDownColor);
                        markerPath.moveTo(mid, bottom - markerWidth);
                        markerPath.lineTo(mid - lineWidthHalf, bottom);
                        markerPath.lineTo(mid + lineWidthHalf, bottom);
                        markerPath.lineTo(mid, bottom - markerWidth);
                        canvas.drawPath(markerPath, paint);
                    } else if (exRightValue == 0) {
                        paint.setColor(exRightsUpColor);
                        markerPath.moveTo(mid - lineWidthHalf, bottom - lineWidthHalf);
                        markerPath.lineTo(mid + lineWidthHalf, bottom - markerWidth);
                        markerPath.lineTo(mid + lineWidthHalf, bottom);
                        markerPath.lineTo(mid - lineWidthHalf, bottom - lineWidthHalf);
                        canvas.drawPath(markerPath, paint);
                    } else {
                        paint.setColor(exRightsUpColor);
                        markerPath.moveTo(mid + lineWidthHalf, bottom - lineWidthHalf);
                        markerPath.lineTo(mid - lineWidthHalf, bottom - markerWidth);
                        markerPath.lineTo(mid - lineWidthHalf, bottom);
                        markerPath.lineTo(mid + lineWidthHalf, bottom - lineWidthHalf);
                        canvas.drawPath(markerPath, paint);
                    }
                }
            }
        }
        // 当前在十字光标状态下,表示查看历史 K线
        if (isShowCursor) {
            paint.setStyle(Paint.Style.STROKE);
            float lineWidth = getStrokeWidthForZoom(kLineWidth, defaultKlineWidth);
            paint.setStrokeWidth(lineWidth);
            int[] colors = chartContainer.getAvgsColors();
            paint.setColor(colors[0]);
            canvas.drawPath(avgPricePath, paint);
        }

        paint.setStyle(Paint.Style.FILL);

        //绘制最高最低价格线
        final Typeface originTypeFace = paint.getTypeface();
        FontManager.getInstance().applyMediumFont(paint);
        // Length of the short leader line from a high or low point to its label.
        int rightLineW = (int) this.getResources().getDimension(R.dimen.dip15);

        // 最低价
        String priceText = PriceFormatter.format(lastPriceBox[0][0], dataModel.getmDecimalLen());
        final int alertH = textSize;
        paint.setTextSize(alertH);
        paint.getTextBounds(priceText, 0, priceText.length(), textBounds);
        final int tWidth = textBounds.width();
        paint.setColor(highlightColor);
        // The low label goes to the right if the leader and text fit inside the plot width,
        // otherwise to the left and right-aligned. Its leader rises half a text height and the
        // text sits above the point.
        if (tWidth + rightLineW + lastPriceBox[0][1] < width) {
            canvas.drawLine(lastPriceBox[0][1], lastPriceBox[0][2], lastPriceBox[0][1] + rightLineW, lastPriceBox[0][2] - alertH / 2.0f, paint);
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(priceText, lastPriceBox[0][1] + rightLineW, lastPriceBox[0][2] - (1.5f * alertH) - paint.getFontMetrics().ascent, paint);
        } else {
            canvas.drawLine(lastPriceBox[0][1], lastPriceBox[0][2], lastPriceBox[0][1] - rightLineW, lastPriceBox[0][2] - alertH / 2.0f, paint);
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(priceText, lastPriceBox[0][1] - rightLineW, lastPriceBox[0][2] - (1.5f * alertH) - paint.getFontMetrics().ascent, paint);
        }

        // 最高价
        priceText = PriceFormatter.format(lastPriceBox[1][0], dataModel.getmDecimalLen());
        paint.getTextBounds(priceText, 0, priceText.length(), textBounds);
        final int mWidth = textBounds.width();
        // The high label uses the same left-or-right rule, but its leader falls 1.5 text heights
        // and the text sits below the point.
        if (rightLineW + mWidth + lastPriceBox[1][1] < width) {
            canvas.drawLine(lastPriceBox[1][1], lastPriceBox[1][2], lastPriceBox[1][1] + rightLineW, lastPriceBox[1][2] + (alertH * 1.5f), paint);
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(priceText, rightLineW + lastPriceBox[1][1], (float) lastPriceBox[1][2] + 1 + alertH - paint.getFontMetrics().ascent, paint);
        } else {
            canvas.drawLine(lastPriceBox[1][1], lastPriceBox[1][2], lastPriceBox[1][1] - rightLineW, lastPriceBox[1][2] + (alertH * 1.5f), paint);
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(priceText, lastPriceBox[1][1] - rightLineW, (float) lastPriceBox[1][2] + 1 + alertH - paint.getFontMetrics().ascent, paint);
        }
        paint.setTypeface(originTypeFace);
        canvas.restore();
    }

    /**
     * 绘制均线
     */
    public final void drawMaLines(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, Canvas canvas) {
        // Draws one polyline per MA period over the visible bars, at the bar centres, then draws
        // the legend.
        int x = paddingLeft;
        int y = paddingTop;
        this.dataModel = chartContainer.getDataModel();
        int drawLineStartIndex = chartContainer.getKLineSize();//可以容纳的长度
        int offsetIndex = dataModel.getKLineOffset();//为起始点
        float kLineWidth = chartContainer.getKLineWidth();
        int[][] KLineData = dataModel.getKData();
        int[] MAParams = chartContainer.getMaParams();
        long[][] avgPriceArr = chartContainer.getAvgPrice();
        int[] colors = chartContainer.getAvgsColors();
        int height = getHeight() - paddingTop - paddingBottom;
        // Without averages, only the legend call runs, and it returns at once when averages are
        // null.
        if (avgPriceArr == null) {
            drawMaLegend(canvas);
            return;
        }
        canvas.save();
        float strokeWidth = strokeNormal;
        canvas.clipRect(x, y - strokeWidth, getWidth() - paddingRight, getHeight() - paddingBottom + strokeWidth);
        paint.setStrokeWidth(strokeNormal);
        paint.setStyle(Paint.Style.FILL);
        //判断是否处于十字光标显示状态
        boolean isShowCursor = chartContainer.isCursorShown();

        // All lines are skipped in cursor mode, as are periods longer than the data and repeated
        // periods.
        for (int i = 0; i < MAParams.length; i++) {
            //当前如果是历史K线状态，则不绘制
            if (isShowCursor) {
                continue;
            }
            if (KLineData.length < MAParams[i]) {
                continue;
            }
            if (isDuplicateParam(MAParams, i)) {
                continue;
            }
            paint.setColor(colors[i]);
            // An average only exists from bar period - 1 on, so drawing starts there or at the
            // first visible bar, whichever is later.
            int index = Math.max(offsetIndex, MAParams[i] - 1);
            //数组越界,停止绘制
            if (index >= avgPriceArr.length) {
                break;
            }
            float itemX = (index - offsetIndex) * kLineWidth + kLineWidth / 2 + x;
            // Averages are stored at ten times the K-data scale, so the minimum and range are
            // multiplied by 10 to use the same mapping.
            int itemY = valueToY(avgPriceArr[index][i] - minValue * 10, (maxValue - minValue) * 10, y, height);
            int endAt = Math.min(drawLineStartIndex + offsetIndex, KLineData.length);
            // Each step joins the previous point to the current one; the first segment has zero
            // length because both ends start equal.
            while (index < endAt && index < avgPriceArr.length) {
                float _x = (index - offsetIndex) * kLineWidth + kLineWidth / 2 + x;
                int _y = valueToY(avgPriceArr[index][i] - minValue * 10, (maxValue - minValue) * 10, y, height);
                canvas.drawLine(itemX, itemY, _x, _y, paint);

                ++index;
                itemX = _x;
                itemY = _y;

            }
        }
        canvas.restore();//恢复保存点
        // The legend is drawn after the restore, so the plot clip does not cut it off.
        drawMaLegend(canvas);
    }

    public final void drawPriceAxis(int paddingTop, int paddingBottom, Canvas canvas) {
        canvas.save();
        // 绘制Y轴坐标值
        paint.setTextAlign(Align.RIGHT);
        final Typeface bak = paint.getTypeface();
        FontManager.getInstance().applyMediumFont(paint);
        paint.setColor(axisTextColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        // The ascent is negative; subtracting it turns a top y into the text baseline.
        float baseY = paint.getFontMetrics().ascent;//画上去的时候要减去
        int txtH = textSize;
        // Spacing between the five labels: the height left after both margins and 2 px, divided by
        // 4.
        int _y = this.getHeight() - 2 - paddingTop - paddingBottom;//总的高可分4份
        _y /= 4;
        for (int i = 0; i < 5; i++) {
            // Labels step down from maxValue to minValue in quarters. Example: 1200 and 1000 give
            // 1200, 1150, 1100, 1050, 1000.
            String lbl = PriceFormatter.format((int) (maxValue - (maxValue - minValue) * i / 4), dataModel.getmDecimalLen());
            int y;
            // The top label hangs from the top, the bottom one sits on the bottom margin, and the
            // middle three are centred on their quarter lines.
            if (i == 0) {
                y = paddingTop + 1;
            } else if (i == 4) {
                y = this.getHeight() - paddingBottom - txtH - 1;
            } else {
                y = paddingTop + i * _y - txtH / 2;
            }

            canvas.drawText(lbl, this.getWidth() - 1, y - baseY, paint);
        }
        paint.setTypeface(bak);
        canvas.restore();
    }

    /**
     * 设置高度
     */
    public void setAverageViewHeight(int height) {
        averageViewHeight = height;
    }

    /**
     * 设置持有者
     *
     * @param kLineContainer
     */
    public void setHolder(IKChartContainer kLineContainer) {
        chartContainer = kLineContainer;
    }

    /**
     * 设置右边距离
     *
     * @param value
     */
    public void setRightDistance(int value) {
        rightDistance = value;
    }

    /**
     * 主题
     */
    public final void applyTheme(LookFace skin) {
        lookFace = skin;
        if (skin == LookFace.WHITE) {
            highlightColor = 0xffff8800;
            exRightsUpColor = 0xff9aa4ad;
            exRightsDownColor = 0xff9aa4ad;
            backgroundColor = 0xfff0f0f5;
            axisTextColor = ResourcesCompat.getColor(getResources(), R.color.white_style_text_black2, null);
        } else {
            highlightColor = 0xfff9c201;
            exRightsUpColor = 0xffff00ff;
            exRightsDownColor = 0xff777777;
            backgroundColor = 0xff28303b;
            axisTextColor = ResourcesCompat.getColor(getResources(), R.color.black_style_text_gray3, null);
        }
    }

    /**
     * 重新计算值的范围
     */
    public void refreshValueRange() {
        // Reset to the sentinels, so that an early return leaves no stale range.
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;

        dataModel = chartContainer.getDataModel();
        if (dataModel == null) {
            invalidate();
            return;
        }
        int drawLineStartIndex = chartContainer.getKLineSize();

        int offsetIndex = dataModel.getKLineOffset();
        int[][] KLineData = dataModel.getKData();

        if (KLineData == null) {
            invalidate();
            return;
        }
        // Scans only the visible window, the same one the drawing methods use.
        int endAt = Math.min(drawLineStartIndex + offsetIndex, KLineData.length);
        long[][] avgPriceArr = chartContainer.getAvgPrice();
        boolean hasAvgPriceArr = avgPriceArr != null;

        for (int index = offsetIndex; index < endAt; index++) {
            if (KLineData[index][2] > maxValue) {
                maxValue = KLineData[index][2];
            }

            if (KLineData[index][3] < minValue) {
                minValue = KLineData[index][3];
            }
            // A zero high is replaced by the close after this bar's maximum check, so the stored
            // data changes and later scans see the close.
            if (KLineData[index][2] == 0) {
                KLineData[index][2] = KLineData[index][4];
            }
            if (hasAvgPriceArr) {
                if (index >= avgPriceArr.length) {
                    continue;
                }
                // 更新均线数值
                for (int j = 0; j < avgPriceArr[0].length; j++) {
                    if (maxValue < avgPriceArr[index][j] / 10) {
                        maxValue = avgPriceArr[index][j] / 10;
                    }

                    if (minValue > (avgPriceArr[index][j]) / 10 && avgPriceArr[index][j] != 0) {
                        minValue = avgPriceArr[index][j] / 10;
                    }
                }
            }
        }
        // Keeps the range at least 4, so valueToY never divides by zero and the axis quarters
        // differ. Example: a flat 1000 gives a minimum of 996.
        if (maxValue - minValue < 4) {//防止数值相等
            minValue = maxValue - 4;
        }

        int mx = (int) maxValue;
        int mi = (int) minValue;
        // The range is stored in the data model as ints.
        dataModel.setKChartStockDrawMaxMin(mx, mi);
        textSize = baseTextSize;
        // 判断是否超过了指定区域
        int width = (int) (rightDistance - chartContainer.getKLineWidth() / 2);
        // Lowers textSize until the max label fits in the right margin, but never below two
        // thirds of the base size.
        while (CanvasUtils.measureTextWidthWithEffect(String.valueOf(maxValue), textSize, true) > width && textSize > baseTextSize * 2 / 3) {
            textSize--;
        }

        // Redraws with the new range and text size.
        invalidate();
    }

    /**
     * 设置文字字体
     */
    public final void applyTextFont() {
        // Depends on updateSkipFontSetup having been called for the current text.
        if (!skipFontSetup) {
            FontManager.getInstance().applyMediumFont(paint);
        }
    }

    public final void adjustTextSize(float kLineWidth, int dpType) {
        int yAxisLabelGap = (int) labelGap;
        // Picks a text size from the bar width relative to the default, starting from labelGap.
        // With default 10: 7 gives gap, exactly 10 gives gap+4, and 8, 9 or 11 to 14 give gap+8.
        if (kLineWidth <= dpType - 3) {
            paint.setTextSize(yAxisLabelGap);
        } else if (kLineWidth == dpType) {
            paint.setTextSize(yAxisLabelGap + 4);
        } else if (kLineWidth <= dpType + 4) {
            paint.setTextSize(yAxisLabelGap + 8);
        } else if (kLineWidth <= dpType + 12) {
            paint.setTextSize(yAxisLabelGap + 14);
        } else {
            paint.setTextSize(yAxisLabelGap + 16);
        }
    }

    public void refreshScreenIndex() {
        // Recomputes the cursor index from the last touch x with the current bar width, so the
        // index changes if the bar width changed since that touch.
        updateScreenIndexFromX(lastTouchX);
    }
}
