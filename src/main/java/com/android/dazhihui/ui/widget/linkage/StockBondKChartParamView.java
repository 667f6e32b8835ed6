/*
 * Draws the indicator sub-chart under a K-line chart, in the mode held by `mode`: volume or
 * turnover bars with moving-average lines, or MACD, KDJ, RSI, BIAS, CCI, WR or DMA lines. All
 * series, colors, the visible window (getKLineOffset plus getKLineSize) and the bar width come
 * from the container set through setHolder, so nothing draws until that call. A typical draw pass
 * saves the canvas, draws a three-label scale in the right margin, clips to the plot area and
 * draws the series. It then draws a legend for the bar under the crosshair or for the last row.
 * updateChart must run before volume or turnover drawing, because it computes maxVolume or
 * maxAmount and the scale text size lastIndex. A click asks the container to switch to the next
 * entry of indicatorParams.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.view.IKChartContainer;
import com.android.dazhihui.ui.widget.kchart.KParam;
import com.android.dazhihui.util.Functions;

import app.core.FontManager;
import app.core.ThemeManager;
import app.kchart.settings.StockPageListener;
import app.util.PriceFormatter;
import app.util.CanvasUtils;
import app.util.HtmlUtils;
import app.util.NumberFormatter;
import app.util.StockClassifier;

/**
 * One Paint is shared by every drawing method, so each method sets the style, color, size and
 * typeface it needs before drawing. Typeface and stroke width are put back where a method changes
 * them only temporarily, because Canvas.save and restore do not touch Paint state.
 */
public class StockBondKChartParamView<F extends Fragment & StockPageListener> extends
        BaseStockBondKChartView implements View.OnClickListener {
    
    /**
     * The order of this array is the click cycle used by nextParam: after DMA it wraps to VOL, and
     * a KParam that is not listed also restarts at VOL.
     */
    public static final KParam[] indicatorParams = {KParam.VOL, KParam.CJE, KParam.MACD, KParam.KDJ,
            KParam.RSI, KParam.BIAS, KParam.CCI, KParam.WR, KParam.DMA};
    /**
     * 副图指标模式
     */
    public int mode;
    
    /**
     * All three are set in initPaint from dimension resources. fontSize is the starting legend
     * size and the upper bound for the scale text size. gap separates legend entries. lineWidth is
     * both the stroke width and the inset around the plot area.
     */
    public int fontSize, gap, lineWidth;
    
    /**
     * These are written only by updateVolumeRange and updateAmountRange, which never leave them
     * below 2. Their initial value is 0, and the bar drawers return early when they see 0.
     */
    public long maxVolume, maxAmount;
    /**
     * Reassigned from the container at the start of updateChart and of each draw method.
     * formatAmount and the range updaters read it, so it must reflect the current model before
     * they run.
     */
    public StockVo stockData;

    /**
     * This one Rect is reused by every getTextBounds call in the class, so its contents are valid
     * only until the next measurement.
     */
    public final Rect textBounds = new Rect();
    /**
     * Set by updateFallbackFlag from the legend text. While it is true, applyTextFont leaves the
     * paint's current typeface in place instead of applying the medium font.
     */
    public boolean useFallbackFont = false;
    
    public StockBondKChartParamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StockBondKChartParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockBondKChartParamView(Context context) {
        super(context);
    }

    /**
     * 指参数类型
     */
    private int getPaintMode()
    {
        // Only mode 7 is remapped, and only when a data model exists. It returns 1 when both
        // StockClassifier checks fail and the device is in portrait; otherwise it returns 0. With
        // mode 7 and no data it returns 7 unchanged. updateChart acts only on the results 0 and
        // 15, so a result of 1 skips the range update.
        int mode = getMode();

        if (mode == 7) {
            // This also refreshes the stockData field as a side effect, so a later range update
            // sees the same model.
            this.stockData = (null != this.container) ? this.container.getDataModel() : null;

            if ( this.stockData != null )
            {
                if ( !StockClassifier.isType1Or16Match01(stockData.getType(), Functions.getCodeMarket(this.stockData.getCode())) &&
                        !StockClassifier.isIndexCodeAlt(this.stockData.getCode()) &&
                        getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }

            }
        }

        return mode;
    }

    /**
     * The number of decimals shrinks as the magnitude grows, which keeps labels near four
     * significant digits. Examples: 9999 gives "9999". 123456 becomes 12.3456 formatted with 2
     * decimals plus 万. 5000000 gives 500.0万, and 50000000 gives 5000万. From 100000000 the divisor
     * is 100000000 with 亿: 2 decimals below 11 digits, 1 decimal at exactly 11 digits, and none
     * above. Negative input falls into the first branch.
     */
    public static String formatVolume(long volume) {
        String rt;
        String originVolume = String.valueOf(volume);
        if (volume < 10000) {
            rt = NumberFormatter.formatDecimal(volume, 0);
        } else if (volume < 1000000) {
            rt = NumberFormatter.formatDecimal(((double)volume / (double)10000), 2) + "万";
        } else if (volume < 10000000) {
            rt = NumberFormatter.formatDecimal(((double)volume / (double)10000), 1) + "万";
        } else if (volume < 100000000) {
            rt = NumberFormatter.formatDecimal(((double)volume / (double)10000), 0) + "万";
        } else if (originVolume.length() < 11) {
            rt = NumberFormatter.formatDecimal(((double)volume / (double)100000000), 2) + "亿";
        } else if (originVolume.length() == 11) {
            rt = NumberFormatter.formatDecimal(((double)volume / (double)100000000), 1) + "亿";
        } else {
            rt = NumberFormatter.formatDecimal(((double)volume / (double)100000000), 0) + "亿";
        }
        return rt;
    }

    /**
     * Draws volume bars for the visible window, then one moving-average line per configured
     * period, then the legend. Every early return restores the canvas. It reads maxVolume and
     * lastIndex as left by updateVolumeRange and does not compute them itself.
     */
    public final void drawVolume(Canvas rawCanvas) {
        if (container == null) {
            return;
        }
        // This save is matched by a restore on every exit path, which also undoes the clipRect
        // below so that later drawing is not cut.
        rawCanvas.save();
        
        stockData = container.getDataModel();
        if (stockData == null) {
            rawCanvas.restore();
            return;
        }
        
        int[][] data = stockData.getKData(); // K线数据
        if (data == null)
        {
            rawCanvas.restore();
            return;
        }

        // 绘制刻度
        drawVolumeScale(this.lineWidth, this.lineWidth, rawCanvas);

        long maxVol = maxVolume;

        int height = getHeight();

        int left = getPaddingLeft();
        int top = getPaddingTop() + this.lineWidth;
        // The right edge of the plot area also excludes `index`, the right margin set by
        // setRightDistance, where the scale labels are drawn.
        int right = getPaddingRight() + index;
        int bottom = getPaddingBottom() + this.lineWidth;

        // The clip comes after the scale is drawn, so labels in the right margin survive.
        // Subtracting and adding lineWidth cancels the top and bottom insets, so the clip is the
        // padding box less the right margin. Bars run down to getHeight() - lineWidth and are cut
        // at the bottom padding.
        rawCanvas.clipRect(left, top - this.lineWidth, getWidth() - right, getHeight() - bottom + this.lineWidth);

        // h is the plot height between the inset top and bottom. With scaleY, a volume of 0 maps
        // to top + h - 1 and maxVolume maps to top.
        int h = height - top - bottom;

        int start = 0;
        int size = container.getKLineSize();
        // start is the first visible row and size is the number of visible bars. end clamps the
        // window to the K-line data length, so rows past the data are never read from `data`.
        start = stockData.getKLineOffset();
        float kLineWith = container.getKLineWidth();
        // Each bar leaves a lineWidth gap to its neighbour but is never thinner than lineWidth.
        // For example, with kLineWidth 8 and lineWidth 2 the bar is 6 wide; with kLineWidth 3 it
        // is clamped to 2.
        float barWidth = kLineWith - this.lineWidth;
        if (barWidth < this.lineWidth) {
            barWidth = this.lineWidth;
        }
        int end = Math.min(start + size, data.length);

        // Bars are drawn only when the mode is 0 or 7. onDraw calls this method only for mode 0.
        int subMode = getMode();

        // cp第一个
        int cp = stockData.getCp();

        // 画出每根K线成交量的矩形
        long[] vol = stockData.getKVolData();
        if (vol == null) {
            rawCanvas.restore();
            return;
        }

        paint.setStrokeWidth(this.lineWidth);

        for (int i = start; i < end; i++) {

            float x = left + (i - start) * kLineWith;

            boolean isUp = true;
            int color = container.getVOLUpColor();

            // Column 4 of each K-line row is compared with the previous row. Row 0 has no
            // predecessor, so it is compared with cp instead. An equal close keeps the up color.
            if (i > 0 && data[i][4] < data[i - 1][4]) {
                // 收盘价小于前日的
                isUp = false;
                color = container.getVOLDownColor();
            } else if (i == 0 && data[i][4] < cp) {
                // 第一个如果和cp比较
                isUp = false;
                color = container.getVOLDownColor();
            }

            // maxVol is 0 only if updateVolumeRange has not run yet. In that case nothing is
            // drawn, including the average lines and the legend.
            if (maxVol == 0) {
                rawCanvas.restore();
                return;
            }

            int py = (int) scaleY(vol[i], maxVol, top, h);

            // Up bars wider than lineWidth are drawn as outlines inset by 1 pixel on each side.
            // Bars at the minimum width are filled, and down bars are always filled with the down
            // color.
            if (isUp) {
                if (subMode == 0 || subMode == 7) {
                    float offsetLeft = 0;
                    float offsetRight = 0;
                    if (barWidth <= this.lineWidth) {
                        offsetLeft = 0;
                        offsetRight = 0;
                        paint.setStyle(Paint.Style.FILL);
                    } else if (barWidth  - 1 > 0)
                    {
                        offsetLeft = 1;
                        offsetRight = 1;
                        paint.setStyle(Paint.Style.STROKE);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                    }
                    paint.setColor(color);
                    rawCanvas.drawRect(x + offsetLeft, py, x + barWidth - offsetRight,
                            getHeight() - this.lineWidth, paint);
                }
            } else {
                if (subMode == 0 || subMode == 7) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color);
                    rawCanvas.drawRect(x, py, x + barWidth, getHeight() - this.lineWidth, paint);
                }
            }
        }

        // 画VOL的均线
        long[][] avgVol = container.getAvgVol();
        // acolors[j] colors average j. The legend later reuses the same array shifted by one slot,
        // so its length must cover every period in params.
        int[] acolors = container.getAvgsColors(); // 均线颜色
        int[] params = container.getVolParams(); // 均线类型

        if (avgVol == null) {
            rawCanvas.restore();
            return;
        }

        paint.setStyle(Paint.Style.FILL);

        // Each j is one average period. A period longer than the whole data set is skipped, and so
        // is any period when the window starts past the last average row.
        for (int j = 0; j < params.length; j++) {
            if (data.length < params[j] || avgVol.length <= start) {
                continue;
            } else {
                paint.setColor(acolors[j]);
            }

            // 选处理好计算均线时候的一些边界性问题
            int offset = Math.max(start, params[j] - 1);

            // Example: with start 0 and period 5, offset is 4, so the line begins at the fifth
            // bar. With start 20 the line begins at the window's first bar. A period is also
            // skipped when the averages row has fewer columns than j + 1.
            if (offset >= avgVol.length || j >= avgVol[offset].length) {
                continue;
            }

            // The first point sits at the horizontal middle of its bar, and that centring is
            // reused for every following point.
            int y = (int) scaleY(avgVol[offset][j], maxVol, top, h);

            float px = left + (offset - start) * kLineWith;
            float ox = px + kLineWith / 2;

            // Each step joins the previous point to the current one. The first step is therefore a
            // zero-length segment at offset. When an average is 0 or negative its segment is
            // skipped, but y and ox still advance, so the next segment starts from that point.
            for (int k = offset; k < end && k < avgVol.length; k++) {
                float nx = left + (k - start) * kLineWith;
                float nnx = nx + kLineWith / 2;

                int ny = (int) scaleY(avgVol[k][j], maxVol, top, h);

                if (avgVol[k][j] > 0) {
                    rawCanvas.drawLine(ox, y, nnx, ny, paint);
                }
                y = ny;
                ox = nnx;
            }
        }

        // 绘制曲线上
        {
            // This local `index` shadows the right-margin field of the same name; here it is a
            // data row. By default it is the last average row. With a crosshair it is start plus
            // the screen position, clamped to both the averages and the volume arrays.
            int index = avgVol.length - 1;
            if (container.getScreenIndex() != -1) // 如果kholder的指标选线选到那个点从容器中获取当前的点
            {
                index = start + container.getScreenIndex();
            }
            if (index > avgVol.length - 1) {
                index = avgVol.length - 1;
            }
            if (index > vol.length - 1)
            {
                index = vol.length - 1;
            }

            // 获取VOL
            String volTxt = formatVolume(vol[index]);

            // 获取VOL均线
            String[][] params2 = new String[params.length + 1][2];
            // Row 0 of the legend is the bar's own volume. Rows 1 onward are the averages at the
            // same row.
            params2[0][0] = "VOL:";
            params2[0][1] = volTxt;

            long[] currentVolData = avgVol[index];

            // Labels come from the period list held by KChartParamManager, while values come from
            // the container's averages column i. The loop stops at the shorter of the two period
            // lists.
            int[] ma = KChartParamManager.getInstance().getVolMaParams();
            int[] color = new int[acolors.length + 1];

            // color is shifted one slot against acolors, so the volume row and the first average
            // both use acolors[0].
            color[0] = acolors[0];

            // Only the first average label carries the "MA " prefix. The others show only the
            // period number, for example "MA 5:", "10:", "20:".
            for (int i = 0; i < ma.length && i < params.length; i++) {
                if (i == 0) {
                    params2[i + 1][0] = "MA " + ma[i] + ":";
                } else {
                    params2[i + 1][0] = ma[i] + ":";
                }
                String txt = formatVolume(currentVolData[i]);
                params2[i + 1][1] = txt;
                color[i + 1] = acolors[i];
            }

            // drawLegend shows these values only while the crosshair is active, meaning a screen
            // index of 0 or more. Otherwise it draws the indicator name and the container's
            // parameter text instead.
            drawLegend(rawCanvas, params2, color);
        }
        rawCanvas.restore();
    }

    // 画3个刻度 上下和中间刻度
    public final void drawVolumeScale(int left, int right, Canvas canvas) {
        // Draws three right-aligned labels at the top, middle and bottom: maxVolume, about half of
        // it, and 0. The labels end at x = getWidth() - 1, inside the right margin.
        if (container == null) {
            return;
        }

        canvas.save();

        long maxVolume = this.maxVolume;

        // The typeface is saved because the medium font is applied only for these labels. It is
        // put back at the end, since restoring the canvas does not reset the paint.
        Typeface oldTf = paint.getTypeface();
        FontManager.getInstance().applyMediumFont(paint);
        paint.setTextAlign(Align.RIGHT);
        paint.setColor(container.getKlineRightPartColor());
        // lastIndex is the scale text size chosen by updateVolumeRange, so the labels shrink when
        // the largest value is too wide for the margin.
        paint.setTextSize(lastIndex);
        paint.setStyle(Style.FILL);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float px = fm.ascent;

        // 为了让刻度均分
        paint.getTextBounds("1234567890", 0, 10, textBounds);
        // The height of the digit string sets the vertical spacing. Subtracting 1.5 times that
        // height keeps the bottom label inside the view.
        int h = textBounds.height();

        // Example: getHeight 120, left and right both 2, and a digit height of 10 give 120 - 2 - 4
        // - 15 = 99. lineHeight is then 49, so the label tops sit at y = 3, 52 and 101.
        // Subtracting the negative ascent puts each text top at y.
        int height = (int) (getHeight() - 2 - left - right - h * 1.5);
        int labelNum = 3;
        int lineHeight = height / (labelNum - 1);
        int y = left + 1;

        // The values use integer division. For maxVolume 5 they are 5, 5 - 5/2 = 3, and 5 - 2*5/2
        // = 0.
        for (int i = 0; i < labelNum; ++i) {
            // 绘制刻度
            canvas.drawText(formatVolume(maxVolume - (i * maxVolume / (labelNum - 1))), getWidth() - 1,
                    y - px, paint);
            y += lineHeight;
        }

        paint.setTypeface(oldTf);
        canvas.restore();
    }

    /**
     * Used after a click; it recomputes ranges for the current mode and requests a redraw.
     */
    public void refresh() {
        updateChart();
    }

    /**
     * Recomputes the scale range only for volume (paint mode 0) and turnover (15). Other modes
     * compute their ranges while drawing. Every path that has a container ends with invalidate,
     * including the paths where data is missing.
     */
    public void updateChart() {
        // 获取当前的指标数据
        if (container == null) {
            return;
        }
        StockVo stockVo = container.getDataModel();
        stockData = stockVo;
        if (stockVo == null) {
            invalidate();
            return;
        }

        // 获取当前需要画的数据
        int paintMode = getPaintMode();

        long[] vol = stockVo.getKVolData();
        long[] amount = stockVo.getKAmountData();
        int[][] data = stockVo.getKData();

        if (paintMode == 0) {
            if (vol == null) {
                invalidate();
                return;
            }
            updateVolumeRange(vol, data);
        } else if (paintMode == 15) {
            if (amount == null) {
                invalidate();
                return;
            }
            updateAmountRange(amount, data);
        }

        invalidate();
    }

    /**
     * Reads stockData for the window offset, so it must run after updateChart has set a non-null
     * model. The amount array is indexed by the same window as the K-line data, so it needs at
     * least end entries.
     */
    public final void updateAmountRange(long[] amount, int[][] data) {
        if (container == null) {
            return;
        }
        
        maxAmount = 0;
        int start = 0;
        int size = container.getKLineSize();
        start = stockData.getKLineOffset();

        int end = Math.min(start + size, data.length);
        for (int i = start; i < end; i++) {
            if ((0 + amount[i]) > maxAmount) {
                maxAmount = 0 + amount[i];
            }
        }

        for (int i = start; i < end; i++) {
            if ((0 + amount[i]) > maxAmount) {
                maxAmount = 0 + amount[i];
            }
        }

        // The floor of 2 keeps the divisions in scaleY and in the scale labels away from zero. At
        // the floor the labels read 2, 1 and 0.
        if (maxAmount < 2) {
            maxAmount = 2;
        }

        // The scale text size starts at fontSize and drops by one until the raw digits of the
        // maximum fit in the right margin less half a bar. It stops once the size falls below two
        // thirds of fontSize. With fontSize 30 the smallest result is 19, one step under 20. The
        // width check uses the unformatted number, not the label text.
        lastIndex = fontSize;
        float maxAv = index - container.getKLineWidth() / 2;
        while (true) {
            float avw = CanvasUtils.measureTextWidthWithEffect(String.valueOf(maxAmount), lastIndex, true);
            if (avw > maxAv) {
                --lastIndex;
                if (lastIndex < fontSize * 2 / 3) {
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Same procedure as updateAmountRange, applied to volume. It likewise requires stockData to be
     * set and the volume array to cover the visible window.
     */
    public final void updateVolumeRange(long[] vol, int[][] data) {
        if (container == null) {
            return;
        }

        maxVolume = 0;
        int start = 0;
        int size = container.getKLineSize();
        start = stockData.getKLineOffset();
        int end = Math.min(start + size, data.length);

        for (int i = start; i < end; i++) {
            if ((0 + vol[i]) > maxVolume) {
                maxVolume = 0 + vol[i];
            }
        }

        for (int i = start; i < end; i++) {
            if ((0 + vol[i]) > maxVolume) {
                maxVolume = 0 + vol[i];
            }
        }

        if (maxVolume < 2) {
            maxVolume = 2;
        }

        lastIndex = fontSize;
        float maxAv = index - container.getKLineWidth() / 2;
        while (true) {
            float avw = CanvasUtils.measureTextWidthWithEffect(String.valueOf(maxVolume), lastIndex, true);
            if (avw > maxAv) {
                --lastIndex;
                if (lastIndex < fontSize * 2 / 3) {
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Every drawing and update method returns early while no holder is set, so this must be called
     * before the view is shown.
     */
    public void setHolder(IKChartContainer<F> holder) {
        container = holder;
    }

    /**
     * Called by drawLegend just before values are measured or drawn. When letters were found in
     * the legend text, the current typeface is kept.
     */
    public final void applyTextFont() {
        if (!useFallbackFont) {
            FontManager.getInstance().applyMediumFont(paint);
        }
    }

    public final void applyTheme(LookFace theme) {
        // no-op
    }

    /**
     * Placeholder legend used when DMA has no data or no spread. It passes the average colors
     * unshifted, so that array needs at least two entries.
     */
    public final void drawEmptyDma(Canvas canvas) {
        if (container == null) {
            return;
        }
        String[][] emptyParams = { { "DDD:", "--" }, { "AMA:", "--" } };
        drawLegend(canvas, emptyParams, container.getAvgsColors());
    }

    /**
     * Sizes come from dimension resources, so they follow screen density. The view registers
     * itself as its own click listener, which drives the indicator cycle in onClick.
     */
    @Override
    public void initPaint() {
        super.initPaint();
        fontSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        lastIndex = fontSize;
        lineWidth = getResources().getDimensionPixelSize(R.dimen.dip1);
        gap = getResources().getDimensionPixelOffset(R.dimen.dip5);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.FILL);
        setOnClickListener(this);
        
        LookFace theme = ThemeManager.getInstance().getLookFace(); // 设置主题
        applyTheme(theme);
    }

    /**
     * Draws the left, right and bottom frame lines in the background color. It then draws a dashed
     * midline of 2-pixel dashes every 6 pixels, stopping before the right margin. The stroke width
     * is put back afterwards because the paint is shared, but the STROKE style remains set.
     */
    @Override
    public void drawContent2(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        canvas.save();
        // 绘制上下左右边框
        paint.setColor(bgColor);
        paint.setStyle(Style.STROKE);
        float oLineWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
        canvas.drawLine(left + 1, top + 1, left + 1, h - bottom - 1, paint);// 左竖线
        canvas.drawLine(w - right - 1, top + 1, w - right - 1, h - bottom - 1, paint);// 右竖线
        canvas.drawLine(left + 1, h - bottom - 1, w - right - 1, h - bottom - 1, paint);// 底横线

        int vLineHeight = h - top - bottom;
        // The midline sits halfway between the top and bottom padding. For example, with top 0,
        // bottom 0 and height 100 it lies at y = 50.
        int height = top + vLineHeight / 2; // 1/2 基线的y值

        for (int i = left + 6; i < w - right - index; i = i + 6) {
            canvas.drawLine(i, height, i + 2, height, paint);
        }

        paint.setStrokeWidth(oLineWidth);
        canvas.restore();
    }

    public int getMode() {
        return mode;
    }

    public void changeLookFace(LookFace theme) {
        updateBgColor();
        applyTheme(theme);
        invalidate();
    }

    /**
     * Translates the numeric mode into a KParam. setKParam does the reverse through
     * kParam.getMode().
     */
    @Override
    public KParam getKParam() {
        return KParam.getKParam(getMode());
    }

    @Override
    public void setKParam(KParam kParam) {
        setMode(kParam.getMode());
    }

    /**
     * postInvalidate may be called off the UI thread. It does not recompute maxVolume or
     * maxAmount, so switching into volume or turnover also needs updateChart or refresh.
     */
    public void setMode(int mode) {
        this.mode = mode;
        postInvalidate();
    }

    /**
     * 设置右边距
     */
    public void setRightDistance(int right)
    {
        // This field is the right margin in pixels. It narrows the clip, ends the dashed midline
        // and limits the width of the scale text.
        index = right;
    }
    
    @Override
    public void onDraw(Canvas rawCanvas) {
        // Only the listed mode numbers draw anything beyond the base class. Mode 7 and any other
        // value fall through and draw no indicator.
        super.onDraw(rawCanvas);
        if (container == null) {
            return;
        }
        rawCanvas.save();
        int mode = getMode();
        if (mode == 15) { // 成交额 类似量的绘制
            drawAmount(rawCanvas);
        } else if (mode == 0) {
            drawVolume(rawCanvas);
        } else if (mode == 1) {
            drawMacd(rawCanvas);
        } else if (mode == 2) { // 指标KDJ
            drawKdj(rawCanvas);
        } else if (mode == 3) {// 指标RSI
            drawRsi(rawCanvas);
        } else if (mode == 4) {// 指标BIAS
            drawBias(rawCanvas);
        } else if (mode == 5) {// 指标CCI
            drawCci(rawCanvas);
        } else if (mode == 6) {// 指标WR
            drawWr(rawCanvas);
        } else if (mode == 8) {// 指标DMA
            drawDma(rawCanvas);
        }

        rawCanvas.restore();
    }

    /**
     * The search compares references, so only the exact constants in indicatorParams match. For
     * example, KDJ (index 3) gives RSI, DMA (last) wraps to VOL, and an unlisted KParam also gives
     * VOL.
     */
    public final KParam nextParam(KParam kParam) {
        int nextParamIndex = -1;
        for (int i = 0; i < indicatorParams.length; i++) {
            if (kParam == indicatorParams[i]) {
                nextParamIndex = i;
                break;
            }
        }
        if (nextParamIndex >= 0) {
            nextParamIndex++;
            if (nextParamIndex >= indicatorParams.length) {
                nextParamIndex = 0;
            }
        } else {
            nextParamIndex = 0;
        }
        return indicatorParams[nextParamIndex];
    }

    @Override
    public void onClick(View v) {
        if (container == null) {
            return;
        }
        // The next indicator goes to the container together with getPosition; refresh then
        // recomputes the ranges for whatever mode is now set and redraws.
        KParam kParam = getKParam();
        KParam nextKParam = nextParam(kParam);
        container.setKParam(nextKParam, getPosition());
        refresh();
    }

    /**
     * 计算Y轴的坐标
     */
    public final long scaleY(long y, long yRange, int top, int height) {
        // The value is linearly mapped so that yRange lands on top and 0 lands on top + height -
        // 1. Example: top 2, height 101, y 50, yRange 100 gives 2 + (100 - 50*100/100) = 52. The
        // multiplication happens before the long division.
        long topNext = height - 1;
        return top + (topNext - y * topNext / yRange);
    }

    /**
     * 计算Y的像素值
     */
    public final int toPixelY(int top, int height, long value, int max, int min) {
        // Values outside [min, max] are pinned to the top or bottom edge. When max equals min
        // everything sits at the bottom, which avoids dividing by zero. Example: top 0, height
        // 100, max 100, min 0, value 25 gives 75.
        if (value >= max) {
            return top;
        }
        if (value <= min) {
            return top + height;
        }
        if (max == min) {
            return top + height;
        }
        return (int)(top + ((max - value) * 1.0f * height) / (max - min));
    }

    /**
     * 画单位
     */
    public final void drawAmountScale(int left, int right, Canvas canvas) {
        // Same layout as drawVolumeScale, with labels from formatAmount and maxAmount from
        // updateAmountRange.
        if (container == null) {
            return;
        }
        canvas.save();
        long maxAmount = this.maxAmount;
        Typeface oldTf = paint.getTypeface();
        FontManager.getInstance().applyMediumFont(paint);
        paint.setTextAlign(Align.RIGHT);
        paint.setColor(container.getKlineRightPartColor());
        paint.setTextSize(lastIndex);
        paint.setStyle(Style.FILL);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float px = fm.ascent;

        // 为了让刻度均分
        paint.getTextBounds("1234567890", 0, 10, textBounds);
        int h = textBounds.height();
        int height = (int) (getHeight() - 2 - left - right - h * 1.5);
        int labelNum = 3;
        int lineHeight = height / (labelNum - 1);
        int y = left + 1;
        for (int i = 0; i < labelNum; ++i) {
            // 绘制刻度
            canvas.drawText(formatAmount(maxAmount - (i * maxAmount / (labelNum - 1))),
                    getWidth() - 1, y - px, paint);
            y += lineHeight;
        }

        paint.setTypeface(oldTf);
        canvas.restore();
    }

    public final String formatAmount(long amount) {
        // Zero returns "0" directly. For a self index the raw number goes to the unit formatter.
        // Otherwise "0000" is appended to the digits before formatting, so 123 is passed as
        // "1230000".
        if (amount == 0) {
            return "0";
        }
        if (this.stockData != null && this.stockData.isSelfIndex()) {
            return Functions.formatAmountWithUnit(String.valueOf(amount));
        }
        return Functions.formatAmountWithUnit(amount + "0000");
    }

    /**
     * Mirrors drawVolume for turnover. Bars are drawn only in mode 15 and scaled by maxAmount.
     * Average values come from getAvgCje, and periods and labels come from KChartParamManager's
     * turnover list rather than from the container.
     */
    public final void drawAmount(Canvas canvas) {
        if (container == null) {
            return;
        }
        canvas.save();
        StockVo stockVo = container.getDataModel();
        stockData = stockVo;
        if (stockVo == null) {
            canvas.restore();
            return;
        }
        int[][] data = stockVo.getKData(); // k线数据

        if (data == null) {
            canvas.restore();
            return;
        }

        // 绘制刻度
        drawAmountScale(this.lineWidth, this.lineWidth, canvas);

        long maxAmount = this.maxAmount;

        int height = getHeight();

        int left = getPaddingLeft();
        int top = getPaddingTop() + this.lineWidth;
        int right = getPaddingRight() + index;
        int bottom = getPaddingBottom() + this.lineWidth;

        // The clip is the padding box less the right margin, applied after the scale so the labels
        // in that margin are not cut.
        canvas.clipRect(left, top - this.lineWidth, getWidth() - right, getHeight() - bottom + this.lineWidth);

        int h = height - top - bottom;

        int start = 0;
        int size = container.getKLineSize();

        start = stockData.getKLineOffset();

        float kLineWith = container.getKLineWidth();
        float barWidth = kLineWith - this.lineWidth;
        if (barWidth < this.lineWidth) { // 线条绘制效果调整
            barWidth = this.lineWidth;
        }
        int end = Math.min(start + size, data.length);
        int subMode = getMode();
        int cp = stockData.getCp();// cp第一个

        long[] cje = stockData.getKAmountData();
        if (cje == null) {
            canvas.restore();
            return;
        }
        paint.setStrokeWidth(this.lineWidth);
        for (int i = start; i < end; i++) {
            float x = left + (i - start) * kLineWith;
            boolean isUp = true;
            int color = container.getVOLUpColor();
            if (i > 0 && data[i][4] < data[i - 1][4]) {
                // 收盘价小于前日的
                isUp = false;
                color = container.getVOLDownColor();
            } else if (i == 0 && data[i][4] < cp) {
                // 第一个如果和cp比较
                isUp = false;
                color = container.getVOLDownColor();
            }
            // maxAmount stays 0 only until the first updateAmountRange; until then nothing is
            // drawn, including the legend.
            if (maxAmount == 0) {
                canvas.restore();
                return;
            }

            int py = (int) scaleY(cje[i], maxAmount, top, h);

            // Mode 15 is the only mode that draws these bars. Up bars wider than lineWidth are
            // outlined with a 1-pixel inset, and down bars are filled.
            if (isUp) {
                if (subMode == 15) {
                    float offsetLeft = 0;
                    float offsetRight = 0;
                    if (barWidth <= this.lineWidth) { // 线条绘制效果调整
                        offsetLeft = 0;
                        offsetRight = 0;
                        paint.setStyle(Paint.Style.FILL);
                    } else if (barWidth  - 1 > 0)
                    {
                        offsetLeft = 1;
                        offsetRight = 1;
                        paint.setStyle(Paint.Style.STROKE);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                    }
                    paint.setColor(color);
                    canvas.drawRect(x + offsetLeft, py, x + barWidth - offsetRight,
                            getHeight() - this.lineWidth, paint);
                }
            } else {
                if (subMode == 15) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color);
                    canvas.drawRect(x, py, x + barWidth, getHeight() - this.lineWidth, paint);
                }
            }

        }

        // 画CJE的均线
        long[][] avgCje = container.getAvgCje();
        int[] acolors = container.getAvgsColors(); // 均线颜色
        // The periods and the legend labels both come from getCjeMaParams. Both loops are
        // limited by params.length.
        int[] params = KChartParamManager.getInstance().getCjeMaParams(); // 均线类型

        if (avgCje == null) {
            canvas.restore();
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < params.length; j++) {
            if (data.length < params[j] || avgCje.length <= start) {
                continue;
            }
            paint.setColor(acolors[j]);

            // 选处理好计算均线时候的一些边界性问题
            int offset = Math.max(start, params[j] - 1);

            // The first point of a period-N average is at N - 1, and this checks that it exists
            // and that the row has column j.
            if (offset >= avgCje.length || j >= avgCje[offset].length) {
                continue;
            }

            // Each line starts at its first valid row, centred on its bar. Any average that is not
            // positive is skipped, but the path still moves on to that point.
            int y = (int) scaleY(avgCje[offset][j], maxAmount, top, h);

            float px = left + (offset - start) * kLineWith;
            float ox = px + kLineWith / 2;

            for (int k = offset; k < end && k < avgCje.length; k++) {
                float nx = left + (k - start) * kLineWith;
                float nnx = nx + kLineWith / 2;

                int ny = (int) scaleY(avgCje[k][j], maxAmount, top, h);

                if (avgCje[k][j] > 0) {
                    canvas.drawLine(ox, y, nnx, ny, paint);
                }
                y = ny;
                ox = nnx;
            }

        }

        // 绘制曲线上均线的值
        {
            // This local `index` shadows the right-margin field. It picks the crosshair row, or
            // the last row by default, clamped to both the averages and the turnover arrays.
            int index = avgCje.length - 1;
            if (container.getScreenIndex() != -1) // 如果kholder的指标选线选到那个点从容器中获取当前的点
            {
                index = start + container.getScreenIndex();
            }
            if (index > avgCje.length - 1) {
                index = avgCje.length - 1;
            }
            if (index > cje.length - 1) {
                index = cje.length - 1;
            }

            // 获取CJE
            String cjeTxt = formatAmount(cje[index]);

            // 获取CJE均线
            String[][] params2 = new String[params.length + 1][2];
            params2[0][0] = "成交额:";
            params2[0][1] = cjeTxt;

            long[] currentAmountData = avgCje[index];

            // This is the same list that params came from, so both loop bounds agree. colors is
            // shifted by one so the turnover row and the first average share acolors[0].
            int[] ma = KChartParamManager.getInstance().getCjeMaParams();

            int[] color = new int[acolors.length + 1];

            color[0] = acolors[0];
            for (int i = 0; i < ma.length && i < params.length; i++) {
                if (i == 0) {
                    params2[i + 1][0] = "MA " + ma[i] + ":";
                } else {
                    params2[i + 1][0] = ma[i] + ":";
                }
                String txt = formatAmount(currentAmountData[i]);
                params2[i + 1][1] = txt;
                color[i + 1] = acolors[i];
            }
            drawLegend(canvas, params2, color);
        }
        canvas.restore();
    }

    /**
     * 画指标名称和参数值
     */
    public final void drawLegend(Canvas canvas, String[][] params, int[] colors) {
        // There are two layouts. With no crosshair (a negative screen index) or null params, it
        // draws one line: the indicator name plus the container's parameter text. Otherwise it
        // draws the name, then each label and value pair in colors[i], shrinking the size until
        // the whole row fits. colors must have at least params.length entries.
        if (container == null) {
            return;
        }

        paint.setTextAlign(Align.LEFT);

        KParam kParam = getKParam();

        if (params == null || container.getScreenIndex() < 0) {
            String text = kParam.name + " " + container.getParamsText(kParam);
            paint.setTextSize(fontSize);
            paint.setColor(container.getKlineRightPartColor());
            canvas.drawText(text, getPaddingLeft(), getPaddingTop() - paint.ascent(), paint);
            return;
        }

        String name = kParam.name;
        float left = getPaddingLeft();// 左边距
        int top = getPaddingTop() + 1; // 顶部距
        int TextW = fontSize; // 字体大小
        paint.setTextSize(TextW);
        paint.setColor(container.getKlineRightPartColor());
        canvas.drawText(name, left, top - paint.ascent(), paint);
        // Values are laid out after the left padding, the name and the gap.
        left = getPaddingLeft() + paint.measureText(name) + gap;

        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();

        // sb1 gathers all labels and sb2 all values. Each non-empty value adds a "-" to both
        // strings, so the measured width includes one extra character per pair, matching the
        // advance used while drawing.
        for (String[] s : params) {
            sb1.append(s[0]);
            if (!TextUtils.isEmpty(s[1])) {
                sb1.append("-");
                sb2.append("-");
            }
            sb2.append(s[1]);
        }

        String allStr = sb1.toString() + sb2.toString();
        // Any letter in a label or value disables the medium font for the values, via
        // applyTextFont.
        updateFallbackFlag(allStr);

        Typeface tf = paint.getTypeface();
        paint.setTypeface(tf);

        // Labels are measured in the typeface saved in tf, and values after applyTextFont. The
        // gaps between entries are added too, matching how the drawing loop spaces them.
        String labelText = sb1.toString();
        paint.getTextBounds(labelText, 0, labelText.length(), textBounds);
        int len = textBounds.width();

        applyTextFont();

        String valueText = sb2.toString();
        paint.getTextBounds(valueText, 0, valueText.length(), textBounds);
        len += textBounds.width();
        len += (gap * (params.length - 1));
        // The size drops one step at a time until the text fits between the start of the values
        // and the view's right edge. The smallest size it can set is 1. Example: at size 30, text
        // 30% too wide needs several steps, each re-measuring labels and values.
        while (len >= getWidth() - left && 0 < --TextW) {
            paint.setTextSize(TextW);
            paint.setTypeface(tf);
            paint.getTextBounds(labelText, 0, labelText.length(), textBounds);
            len = textBounds.width();
            
            applyTextFont();
            paint.getTextBounds(valueText, 0, valueText.length(), textBounds);
            len += textBounds.width();
            len += (gap * (params.length - 1));
        }
        // Each label is drawn in tf and each value in the applied font. The position advances by
        // the ink width of the text plus "-", because getTextBounds ignores a trailing space. An
        // empty value is skipped, together with the gap that would follow it.
        for (int i = 0; i < params.length; i++) {
            String[] s = params[i];
            paint.setColor(colors[i]);
            String text1 = s[0] + " ";
            String text2 = s[0] + "-";
            paint.setTypeface(tf);
            canvas.drawText(text1, left, top - paint.getFontMetrics().ascent, paint);
            paint.getTextBounds(text2, 0, text2.length(), textBounds);
            left += textBounds.width();
            if (TextUtils.isEmpty(s[1])) {
                continue;
            }
            text1 = s[1] + " ";
            text2 = s[1] + "-";
            
            applyTextFont();
            canvas.drawText(text1, left, top - paint.getFontMetrics().ascent, paint);
            paint.getTextBounds(text2, 0, text2.length(), textBounds);
            left += textBounds.width() + gap;
        }
        // Puts back the typeface that applyTextFont may have replaced, so later scale drawing
        // starts from the same font.
        paint.setTypeface(tf);
    }

    public final void updateFallbackFlag(String text) {
        // The flag follows HtmlUtils.containsLetter on the combined legend text and is recomputed
        // on every legend draw.
        useFallbackFont = HtmlUtils.containsLetter(text);
    }

    /**
     * Draws two WR lines from columns 0 and 1. max starts at 0, so the top of the range is never
     * below 0. The scale spans max to min. Nothing is drawn when the two are equal, which also
     * keeps the division below away from zero.
     */
    public final void drawWr(Canvas cav) {
        if (this.container == null) {
            return;
        }
        cav.save();
        this.stockData = this.container.getDataModel();
        if (this.stockData == null) {
            cav.restore();
            return;
        }
        int start = this.stockData.getKLineOffset();
        int[][] data = this.container.getWr();
        if (data == null) {
            cav.restore();
            return;
        }
        int size = this.container.getKLineSize();
        int end = Math.min(start + size, data.length);
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (max < data[i][0]) {
                max = data[i][0];
            }
            if (max < data[i][1]) {
                max = data[i][1];
            }
            if (data[i][0] < min) {
                min = data[i][0];
            }
            if (data[i][1] < min) {
                min = data[i][1];
            }
        }
        int diffValue = max - min;
        if (diffValue == 0) {
            cav.restore();
            return;
        }
        // The top, middle and bottom labels come from max, the integer midpoint and min. The
        // bottom label goes through formatIntDirect, the other two through formatInt, all with
        // argument 2.
        String topScale = PriceFormatter.formatInt(max, 2);
        String midScale = PriceFormatter.formatInt((max + min) / 2, 2);
        String bottomScale = PriceFormatter.formatIntDirect(min, 2);
        drawIndicatorScale(this.lineWidth, this.lineWidth, cav, topScale, midScale, bottomScale);

        int left = getPaddingLeft();
        int top = getPaddingTop() + this.lineWidth;
        int right = getPaddingRight() + index;
        int bottom = getPaddingBottom() + this.lineWidth;
        cav.clipRect(left, top - this.lineWidth, getWidth() - right, getHeight() - bottom + this.lineWidth);

        int itemHeight = (getHeight() - top) - bottom;

        // 画线
        float gap = this.container.getKLineWidth();
        int[] acolors = this.container.getAvgsColors();
        boolean needDrawLine = false;
        boolean needDrawLine2 = false;
        for (int i = start; i < end - 1; i++) {
            float x = left + (i - start) * gap + gap / 2;
            float nx = left + (i + 1 - start) * gap + gap / 2;

            paint.setColor(acolors[0]);

            // Integer math maps min to the bottom edge and max to the top. Example: itemHeight
            // 100, min 0, diffValue 100 and value 30 give top + 70.
            int y = (top + itemHeight) - itemHeight * (data[i][0] - min) / diffValue;
            int ny = (top + itemHeight) - itemHeight * (data[i + 1][0] - min) / diffValue;
            // Each series starts drawing at the first row in the window whose value is non-zero.
            // After that the flag stays set, so later zeros are drawn.
            if (data[i][0] != 0)
            {
                needDrawLine = true;
            }
            if ( needDrawLine ) {
                cav.drawLine(x, y, nx, ny, paint);
            }

            int y2 = (top + itemHeight) - itemHeight * (data[i][1] - min) / diffValue;
            int ny2 = (top + itemHeight) - itemHeight * (data[i + 1][1] - min) / diffValue;
            if (data[i][1] != 0)
            {
                needDrawLine2 = true;
            }
            paint.setColor(acolors[1]);
            if ( needDrawLine2 ) {
                cav.drawLine(x, y2, nx, ny2, paint);
            }
        }
        // The crosshair position is added to the window start and clamped to the last row, so the
        // legend shows the hovered bar or, by default, the latest one.
        int index = this.container.getScreenIndex();
        int curIndex = data.length - 1;
        if (index != -1) {
            curIndex = start + index;
        }
        if (curIndex > data.length - 1) {
            curIndex = data.length - 1;
        }

        drawLegend(cav, new String[][] { { "WR1:", PriceFormatter.formatInt(data[curIndex][0], 2) },
                { "WR2:", PriceFormatter.formatInt(data[curIndex][1], 2) } }, acolors);

        cav.restore();
    }

    /**
     * 画DMA线
     */
    public final void drawDma(Canvas canvas) {
        // Draws two DMA lines from columns 0 and 1. When there is no data, or the range is flat,
        // it restores the canvas and shows a placeholder legend through drawEmptyDma instead.
        // Values are integers scaled by the stock's decimal length.
        if (container == null) {
            return;
        }
        canvas.save();
        stockData = container.getDataModel();
        if (stockData == null) {
            canvas.restore();
            return;
        }

        int[][] data = container.getDma();
        int start = stockData.getKLineOffset();
        if (data == null) {
            canvas.restore();
            // The canvas is restored before the placeholder is drawn, so the legend is drawn
            // without the saved state and no scale appears.
            drawEmptyDma(canvas);
            return;
        }
        int size = container.getKLineSize();
        int end = Math.min(start + size, data.length);
        int max = 0, min = Integer.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (max < data[i][0]) {
                max = data[i][0];
            }
            if (max < data[i][1]) {
                max = data[i][1];
            }
            if (data[i][0] < min) {
                min = data[i][0];
            }
            if (data[i][1] < min) {
                min = data[i][1];
            }
        }

        int diffValue = max - min;
        if (diffValue == 0) {
            canvas.restore();
            drawEmptyDma(canvas);
            return;
        }
        // Dividing by 10 to the power getmDecimalLen turns the stored integers into displayed
        // values. For example, with decimal length 2, a max of 1234 shows as 12.34. The midpoint
        // is halved in integer math before that division.
        String topScale = PriceFormatter.formatFloat(
                (float) (max / Math.pow(10, stockData.getmDecimalLen())), 2);
        String midScale = PriceFormatter.formatFloat(
                (float) ((max + min) / 2 / Math.pow(10, stockData.getmDecimalLen())), 2);
        String bottomScale = PriceFormatter.formatFloat(
                (float) (min / Math.pow(10, stockData.getmDecimalLen())), 2);
        drawIndicatorScale(this.lineWidth, this.lineWidth, canvas, topScale, midScale, bottomScale);

        int left = getPaddingLeft();
        int top = getPaddingTop() + this.lineWidth;
        int right = getPaddingRight() + index;
        int bottom = getPaddingBottom() + this.lineWidth;
        canvas.clipRect(left, top - this.lineWidth, getWidth() - right, getHeight() - bottom + this.lineWidth);
        int h = (getHeight() - top) - bottom;

        // 画线
        float gap = container.getKLineWidth();
        int[] acolors = container.getAvgsColors();

        for (int i = start; i < end - 1; i++) {
            float x = left + (i - start) * gap + gap / 2;
            float nx = left + (i + 1 - start) * gap + gap / 2;
            // These thresholds are absolute row numbers, not window positions. Rows before 50 draw
            // nothing, and rows 50 to 59 draw only the first line. For example, with start 40, the
            // first ten visible bars stay empty.
            if (i < 50) {
                continue;
            }
            paint.setColor(acolors[0]);
            int y = (top + h) - h * (data[i][0] - min) / diffValue;
            int ny = (top + h) - h * (data[i + 1][0] - min) / diffValue;
            canvas.drawLine(x, y, nx, ny, paint);
            if (i < 60) {
                continue;
            }
            int y2 = (top + h) - h * (data[i][1] - min) / diffValue;
            int ny2 = (top + h) - h * (data[i + 1][1] - min) / diffValue;
            paint.setColor(acolors[1]);
            canvas.drawLine(x, y2, nx, ny2, paint);
        }

        // 绘制曲线上均线的值
        int index = container.getScreenIndex();
        int curIndex = data.length - 1;
        if (index != -1) // 如果kholder的指标选线选到那个点从容器中获取当前的点
        {
            curIndex = start + index;
        }
        if (curIndex > data.length - 1) {
            curIndex = data.length - 1;
        }
        // The legend values use the same power-of-ten scaling as the scale labels, read from the
        // crosshair row or the last row.
        drawLegend(canvas, new String[][] {
                { "DDD:", PriceFormatter.formatFloat(
                        (float) (data[curIndex][0] / Math.pow(10, stockData.getmDecimalLen())), 2) },
                { "AMA:", PriceFormatter.formatFloat(
                        (float) (data[curIndex][1] / Math.pow(10, stockData.getmDecimalLen())), 2) } }, acolors);
        canvas.restore();
    }

    /**
     * 画CCI线
     */
    public final void drawCci(Canvas cav) {
        // Draws a single CCI line. The range search starts at the first non-zero value in the
        // window. max starts at 0, so if every value is negative the top of the scale is 0.
        if (this.container == null) {
            return;
        }
        cav.save();
        this.stockData = this.container.getDataModel();
        if (this.stockData == null) {
            cav.restore();
            return;
        }
        int start = this.stockData.getKLineOffset();
        int[] data = this.container.getCci();
        if (data == null) {
            cav.restore();
            return;
        }
        int size = this.container.getKLineSize();
        int end = Math.min(start + size, data.length);
        int max = 0;
        int min = 0;
        boolean find = false;
        for (int i = start; i < end; i++) {
            // min is seeded from the first non-zero value rather than 0, so a window of positive
            // values gets a bottom above zero. For example, values 0, 40, 90, 60 give min 40 and
            // max 90.
            if (data[i] != 0 && !find) {
                min = data[i];
                find = true;
            }
            if (find) {
                max = Math.max(data[i], max);
                min = Math.min(data[i], min);
            }
        }

        int diffValue = max - min;
        if (diffValue == 0) {
            cav.restore();
            return;
        }
        String topScale = PriceFormatter.formatInt(max, 1);
        String midScale = PriceFormatter.formatInt((max + min) / 2, 1);
        String bottomScale = PriceFormatter.formatInt(min, 1);
        drawIndicatorScale(this.lineWidth, this.lineWidth, cav, topScale, midScale, bottomScale);

        int left = getPaddingLeft();
        int top = getPaddingTop() + this.lineWidth;
        int right = getPaddingRight() + index;
        int bottom = getPaddingBottom() + this.lineWidth;
        cav.clipRect(left, top - this.lineWidth, getWidth() - right, getHeight() - bottom + this.lineWidth);

        int itemHeight = (getHeight() - top) - bottom;

        // 画线
        float gap = this.container.getKLineWidth();
        int[] acolors = this.container.getAvgsColors();
        boolean needDraw = false;
        for (int i = start; i < end - 1; i++) {
            float x = left + (i - start) * gap + gap / 2;
            float nx = left + (i + 1 - start) * gap + gap / 2;

            // As with WR, drawing starts at the first non-zero row and then continues, zeros
            // included.
            if (data[i] != 0)
            {
                needDraw = true;
            }
            if ( !needDraw )
            {
                continue;
            }
            paint.setColor(acolors[0]);

            int y = (top + itemHeight) - itemHeight * (data[i] - min) / diffValue;
            int ny = (top + itemHeight) - itemHeight * (data[i + 1] - min) / diffValue;

            cav.drawLine(x, y, nx, ny, paint);

        }
        int index = this.container.getScreenIndex();
        int curIndex = data.length - 1;
        if (index != -1) {
            curIndex = start + index;
        }
        if (curIndex > data.length - 1) {
            curIndex = data.length - 1;
        }

        drawLegend(cav, new String[][] { { "CCI:", PriceFormatter.formatInt(data[curIndex], 1) } }, acolors);

        cav.restore();
    }

    /**
     * 画bias指标线
     */
    public final void drawBias(Canvas cav) {
        // Draws three BIAS lines from columns 0 to 2 around a zero baseline. max and min start at
        // 0 and change only from the first row where any column is non-zero, so the range always
        // contains 0. Nothing is drawn when all visible values are 0.
        if (this.container == null) {
            return;
        }
        cav.save();
        this.stockData = this.container.getDataModel();
        if (this.stockData == null) {
            cav.restore();
            return;
        }
        int start = this.stockData.getKLineOffset();
        int[][] data = this.container.getBias();
        if (data == null) {
            cav.restore();
            return;
        }
        int size = this.container.getKLineSize();
        int end = Math.min(start + size, data.length);
        int max = 0;
        int min = 0;
        boolean diff = false;
        for (int i = start; i < end; i++) {
            // 有一个不是0就记录下来，全都是0就不画
            if (data[i][0] != 0 || data[i][1] != 0 || data[i][2] != 0) {
                diff = true;
            }
            // 如果都是0根本没有机会赋值
            if (diff) {
                max = Math.max(Math.max(Math.max(data[i][0], data[i][1]), data[i][2]), max);
                min = Math.min(Math.min(Math.min(data[i][0], data[i][1]), data[i][2]), min);
            }
        }
        // When the range spans zero, |max| + |min| equals max - min, the full vertical span in
        // data units.
        int itemW = Math.abs(max) + Math.abs(min);
        if (itemW == 0) {
            cav.restore();
            return;
        }
        String topScale = PriceFormatter.formatInt(max, 1);
        String midScale = PriceFormatter.formatInt((max + min) / 2, 1);
        String bottomScale = PriceFormatter.formatInt(min, 1);
        drawIndicatorScale(this.lineWidth, this.lineWidth, cav, topScale, midScale, bottomScale);

        int left = getPaddingLeft();
        int top = getPaddingTop() + this.lineWidth;
        int right = getPaddingRight() + index;
        int bottom = getPaddingBottom() + this.lineWidth;
        cav.clipRect(left, top - this.lineWidth, getWidth() - right, getHeight() - bottom + this.lineWidth);
        int h = (getHeight() - top) - bottom;
        // 最小的那个是负数，0值应该往下偏移
        int offset = 0;
        if (min < 0) {
            // Same zero-baseline rule as MACD, done in integer math. With h = 100, max = 20 and
            // min = -20, itemW is 40 and offset is 100 - 100*20/40 = 50, so zero is at mid-height.
            // When min is not negative, zero sits at the bottom edge.
            offset = h - h * Math.abs(min) / itemW;
        } else {
            offset = h;
        }
        // 画线
        float gap = this.container.getKLineWidth();
        int[] acolors = this.container.getAvgsColors();

        // 计算x
        diff = false;
        // The latch is reset so drawing starts at the same first non-zero row that the range scan
        // used.
        for (int i = start; i < end - 1; i++) {
            // 有一个不是0就记录下来，全都是0就不画
            if (data[i][0] != 0 || data[i][1] != 0 || data[i][2] != 0) {
                diff = true;
            }
            if (diff) {
                float x = left + (i - start) * gap + gap / 2;
                float nx = left + (i + 1 - start) * gap + gap / 2;
                // Values are measured up or down from the zero line. Example: h 100, offset 50,
                // itemW 40 and value 10 give top + 50 - 25 = top + 25.
                int y = (top + offset) - h * data[i][0] / itemW;
                int ny = (top + offset) - h * data[i + 1][0] / itemW;
                paint.setColor(acolors[0]);
                cav.drawLine(x, y, nx, ny, paint);
                int y2 = (top + offset) - h * data[i][1] / itemW;
                int ny2 = (top + offset) - h * data[i + 1][1] / itemW;
                paint.setColor(acolors[1]);
                cav.drawLine(x, y2, nx, ny2, paint);
                int y3 = (top + offset) - h * data[i][2] / itemW;
                int ny3 = (top + offset) - h * data[i + 1][2] / itemW;
                paint.setColor(acolors[2]);
                cav.drawLine(x, y3, nx, ny3, paint);
            }
        }
        int index = this.container.getScreenIndex();
        int curIndex = data.length - 1;
        if (index != -1) {
            curIndex = start + index;
        }
        if (curIndex > data.length - 1) {
            curIndex = data.length - 1;
        }

        drawLegend(
                cav,
                new String[][] { { "BIAS1:", PriceFormatter.formatInt(data[curIndex][0], 1) },
                        { "BIAS2:", PriceFormatter.formatInt(data[curIndex][1], 1) },
                        { "BIAS3:", PriceFormatter.formatInt(data[curIndex][2], 1) } }, acolors);

        cav.restore();
    }

    /**
     * 画RSI线
     */
    public final void drawRsi(Canvas cav) {
        // RSI uses a fixed scale where 1000 is the top and 0 the bottom. The scale is drawn even
        // when the container has no RSI data, before the null check.
        if (this.container == null) {
            return;
        }
        cav.save();
        this.stockData = this.container.getDataModel();
        if (this.stockData == null) {
            cav.restore();
            return;
        }

        String topScale = PriceFormatter.formatInt(1000, 1);
        String midScale = PriceFormatter.formatInt(500, 1);
        String bottomScale = PriceFormatter.formatIntDirect(0, 1);
        drawIndicatorScale(this.lineWidth, this.lineWidth, cav, topScale, midScale, bottomScale);
        int left = getPaddingLeft();
        int top = getPaddingTop() + this.lineWidth;
        int right = getPaddingRight() + index;
        int bottom = getPaddingBottom() + this.lineWidth;

        cav.clipRect(left, top - this.lineWidth, getWidth() - right, getHeight() - bottom + this.lineWidth);

        int itemHeight = (getHeight() - top) - bottom;

        // 画线
        int start = this.stockData.getKLineOffset();
        int[][] data = this.container.getRsi();
        float gap = this.container.getKLineWidth();
        int[] acolors = this.container.getAvgsColors();

        // 计算x
        if (data == null) {
            cav.restore();
            return;
        }
        int size = this.container.getKLineSize();
        int end = Math.min(start + size, data.length);
        for (int i = start; i < end - 1; i++) {
            float x = left + (i - start) * gap + gap / 2;
            float nx = left + (i + 1 - start) * gap + gap / 2;
            // Example: itemHeight 100 and value 700 give top + 100 - 70 = top + 30. The first two
            // lines are not clamped, so the clip rectangle cuts any part that falls outside.
            int y = (top + itemHeight) - itemHeight * data[i][0] / 1000;
            int ny = (top + itemHeight) - itemHeight * data[i + 1][0] / 1000;
            paint.setColor(acolors[0]);
            cav.drawLine(x, y, nx, ny, paint);

            int y2 = (top + itemHeight) - itemHeight * data[i][1] / 1000;
            int ny2 = (top + itemHeight) - itemHeight * data[i + 1][1] / 1000;
            paint.setColor(acolors[1]);
            cav.drawLine(x, y2, nx, ny2, paint);

            int y3 = (top + itemHeight) - itemHeight * data[i][2] / 1000;
            int ny3 = (top + itemHeight) - itemHeight * data[i + 1][2] / 1000;
            // remove out-range path issue caused by RSI3
            if (data[i][2] > 1000) {
                y3 = top + 1;
            } else if (data[i][2] < 0) {
                y3 = (top + itemHeight) - 1;
            }
            if (data[i + 1][2] > 1000) {
                ny3 = top + 1;
            } else if (data[i + 1][2] < 0) {
                ny3 = (top + itemHeight) - 1;
            }
            paint.setColor(acolors[2]);
            cav.drawLine(x, y3, nx, ny3, paint);
        }
        int index = this.container.getScreenIndex();
        int curIndex = data.length - 1;
        if (index != -1) {
            curIndex = start + index;
        }
        if (curIndex > data.length - 1) {
            curIndex = data.length - 1;
        }

        drawLegend(
                cav,
                new String[][] { { "RSI1:", PriceFormatter.formatInt(data[curIndex][0], 1) },
                        { "RSI2:", PriceFormatter.formatInt(data[curIndex][1], 1) },
                        { "RSI3:", PriceFormatter.formatInt(data[curIndex][2], 1) } }, acolors);

        cav.restore();
    }

    /**
     * 画KDJ指标线
     */
    public final void drawKdj(Canvas cav) {
        // Draws the K, D and J lines from columns 0 to 2. With no data it still draws a fixed
        // 1000/500/0 scale and returns after clipping. With data it scales to the window's range,
        // which is widened to include 0.
        if (this.container == null) {
            return;
        }
        cav.save();
        this.stockData = this.container.getDataModel();
        if (this.stockData == null) {
            cav.restore();
            return;
        }

        int start = this.stockData.getKLineOffset();

        int[][] data = this.container.getKdj();
        float gap = this.container.getKLineWidth();
        int[] acolors = this.container.getAvgsColors();

        int max = 0;
        int min = 0;
        int end = 0;
        int size = this.container.getKLineSize();
        if (data == null) {
            String topScale = PriceFormatter.formatInt(1000, 1);
            String midScale = PriceFormatter.formatInt(500, 1);
            String bottomScale = PriceFormatter.formatIntDirect(0, 1);
            drawIndicatorScale(this.lineWidth, this.lineWidth, cav, topScale, midScale, bottomScale);
        } else {
            end = Math.min(start + size, data.length);

            // The range scan covers every visible row, including the last. max and min start at
            // 0, so zero is always inside the range.
            for (int i = start; i < end; i++) {
                max = Math.max(Math.max(Math.max(max, data[i][0]), data[i][1]), data[i][2]);
                min = Math.min(Math.min(Math.min(min, data[i][0]), data[i][1]), data[i][2]);
            }

            // Values are stored as hundredths and shown with one decimal, so a max of 10520 reads
            // 105.2. The midpoint uses float division and is not truncated.
            String topScale = PriceFormatter.formatFloat(max / 100f, 1);
            String midScale = PriceFormatter.formatFloat((max + min) / 2f / 100f, 1);
            String bottomScale = PriceFormatter.formatFloat(min / 100f, 1);
            drawIndicatorScale(this.lineWidth, this.lineWidth, cav, topScale, midScale, bottomScale);
        }

        int left = getPaddingLeft();
        int top = getPaddingTop() + this.lineWidth;
        int right = getPaddingRight() + index;
        int bottom = getPaddingBottom() + this.lineWidth;

        cav.clipRect(left, top - this.lineWidth, getWidth() - right, getHeight() - bottom + this.lineWidth);

        int h = (getHeight() - top) - bottom;

        if (data == null) {
            cav.restore();
            return;
        }
        // toPixelY clamps each point into [min, max]. When the range is flat (max equal to min,
        // both 0) every point sits on the bottom edge and no division by zero occurs.
        for (int i = start; i < end - 1; i++) {
            float x = left + (i - start) * gap + gap / 2;
            float nx = left + (i + 1 - start) * gap + gap / 2;

            // K
            int y = toPixelY(top, h, data[i][0], max, min);
            int ny = toPixelY(top, h, data[i + 1][0], max, min);
            paint.setColor(acolors[0]);
            cav.drawLine(x, y, nx, ny, paint);

            // D
            int y2 = toPixelY(top, h, data[i][1], max, min);
            int ny2 = toPixelY(top, h, data[i + 1][1], max, min);
            paint.setColor(acolors[1]);
            cav.drawLine(x, y2, nx, ny2, paint);

            // J
            int y3 = toPixelY(top, h, data[i][2], max, min);
            int ny3 = toPixelY(top, h, data[i + 1][2], max, min);
            paint.setColor(acolors[2]);
            cav.drawLine(x, y3, nx, ny3, paint);
        }
        int index = this.container.getScreenIndex();
        int curIndex = data.length - 1;
        if (index != -1) {
            curIndex = start + index;
        }
        if (curIndex > data.length - 1) {
            curIndex = data.length - 1;
        }
        // The legend divides by 100, like the scale, for the crosshair row or the last row.
        drawLegend(cav,
                new String[][] { { "K:", PriceFormatter.formatFloat(data[curIndex][0] / 100f, 1) },
                        { "D:", PriceFormatter.formatFloat(data[curIndex][1] / 100f, 1) },
                        { "J:", PriceFormatter.formatFloat(data[curIndex][2] / 100f, 1) } }, acolors);

        cav.restore();
    }

    /**
     * 画MACD指标线
     */
    public final void drawMacd(Canvas cav) {
        // Columns 2 and 3 are drawn as lines and column 4 as vertical bars from a zero baseline.
        // The legend labels them DIFF, DEA and MACD. max and min start at 0, so the range contains
        // 0, and nothing is drawn when every value is 0.
        if (this.container == null) {
            return;
        }
        cav.save();
        this.stockData = this.container.getDataModel();
        if (this.stockData == null) {
            cav.restore();
            return;
        }
        int start = this.stockData.getKLineOffset();
        int[][] data = this.container.getMacd();
        if (data == null) {
            cav.restore();
            return;
        }
        int size = this.container.getKLineSize();
        int end = Math.min(start + size, data.length);
        int max = 0;
        int min = 0;
        for (int i = start; i < end; i++) {
            max = Math.max(Math.max(Math.max(data[i][2], data[i][3]), data[i][4]), max);
            min = Math.min(Math.min(Math.min(data[i][2], data[i][3]), data[i][4]), min);
        }

        int itemW = Math.abs(max) + Math.abs(min);
        if (itemW == 0) {
            cav.restore();
            return;
        }
        // Labels divide by 10 to the power (decimal length + 1), one more decimal place than the
        // DMA labels. For example, with decimal length 2, a value of 1234 becomes 1.234, shown
        // with 2 decimals.
        String topScale = PriceFormatter.formatFloat(
                (float) (max / Math.pow(10, stockData.getmDecimalLen() + 1)), 2);
        String midScale = PriceFormatter.formatFloat(
                (float) ((max + min) / 2 / Math.pow(10, stockData.getmDecimalLen() + 1)), 2);
        String bottomScale = PriceFormatter.formatFloat(
                (float) (min / Math.pow(10, stockData.getmDecimalLen() + 1)), 2);
        drawIndicatorScale(this.lineWidth, this.lineWidth, cav, topScale, midScale, bottomScale);

        int left = getPaddingLeft();
        int top = getPaddingTop() + this.lineWidth;
        int right = getPaddingRight() + index;
        int bottom = getPaddingBottom() + this.lineWidth;
        cav.clipRect(left, top - this.lineWidth, getWidth() - right, getHeight() - bottom + this.lineWidth);
        int h = (getHeight() - top) - bottom;
        // 画线
        int offset = 0;
        if (min < 0) {
            // The zero baseline sits in proportion to the negative part of the range. Example: h
            // 100, max 30, min -10 and itemW 40 give 100 - 100*10/40 = 75 pixels below the top.
            offset = (int) (h - h * 1f * Math.abs(min) / itemW);
        } else {
            offset = h;
        }
        float gap = this.container.getKLineWidth();
        int[] acolors = this.container.getAvgsColors();
        // The loop runs to end rather than end - 1, so the last visible row still gets its bar.
        // Only the two lines, which need row i + 1, are guarded.
        for (int i = start; i < end; i++) {
            float x = left + (i - start) * gap + gap / 2;
            float nx = left + (i + 1 - start) * gap + gap / 2;

            // 越界保护DIFF DEA need index+1
            if (i < end - 1) {
                // DIFF线
                int y = (int) ((top + offset) - h * 1f * data[i][2] / itemW);
                int ny = (int) ((top + offset) - h * 1f * data[i + 1][2] / itemW);
                paint.setColor(acolors[0]);
                cav.drawLine(x, y, nx, ny, paint);

                // DEA线
                int y2 = (int) ((top + offset) - h * 1f * data[i][3] / itemW);
                int ny2 = (int) ((top + offset) - h * 1f * data[i + 1][3] / itemW);
                paint.setColor(acolors[1]);
                cav.drawLine(x, y2, nx, ny2, paint);
            }

            // Each bar goes from the zero baseline toward its value: up for positive values in the
            // up color, down for zero or negative values in the down color. The float math keeps
            // the bar end from being truncated.
            int y3 = (top + offset);
            if (data[i][4] > 0) {
                paint.setColor(container.getUpColor());
            } else {
                paint.setColor(container.getDownColor());
            }
            cav.drawLine(x, y3, x, y3 - h * 1f * data[i][4] / itemW, paint);
        }

        // Draw legend.
        int index = this.container.getScreenIndex();
        // Same row choice as the other indicators: the crosshair row, or the last row, clamped to
        // the data length.
        int curIndex = data.length - 1;
        if (index != -1) {
            curIndex = start + index;
        }
        if (curIndex > data.length - 1) {
            curIndex = data.length - 1;
        }

        drawLegend(
                cav,
                new String[][] {
                        { "DIFF:", PriceFormatter.formatFloat(
                                (float) (data[curIndex][2] / Math.pow(10, stockData.getmDecimalLen() + 1)), 2) },
                        { "DEA:", PriceFormatter.formatFloat(
                                (float) (data[curIndex][3] / Math.pow(10, stockData.getmDecimalLen() + 1)), 2) },
                        { "MACD:", PriceFormatter.formatFloat(
                                (float) (data[curIndex][4] / Math.pow(10, stockData.getmDecimalLen() + 1)), 2) } }, acolors);

        cav.restore();
    }

    /**
     * 画三个指标的坐标
     */
    public final void drawIndicatorScale(int left, int right, Canvas canvas, String highValue,
            String midValue, String lowValue) {
        // Uses the same vertical layout as drawVolumeScale, but draws three strings that the
        // caller has already formatted from its range. lineHeight is half the usable height, so
        // the middle label lands exactly between the others.
        if (container == null) {
            return;
        }

        canvas.save();
        // Right alignment at getWidth() - 1 makes each label end at the view's right edge, inside
        // the margin that the later clip leaves out.
        paint.setTextAlign(Align.RIGHT);

        // 设置字体
        Typeface oldTf = paint.getTypeface();
        // The medium font is applied only for these labels; the typeface saved just above is put
        // back before returning, since the paint is shared.
        FontManager.getInstance().applyMediumFont(paint);
        paint.setColor(container.getKlineRightPartColor());
        paint.setTextSize(lastIndex);

        paint.setStyle(Style.FILL);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float px = fm.ascent;

        // 为了让刻度均分
        paint.getTextBounds("1234567890", 0, 10, textBounds);
        int h = textBounds.height();

        // Same spacing formula as the volume scale: the view height less 2, the two insets and 1.5
        // digit heights, split into two steps.
        int height = (int) (getHeight() - 2 - left - right - h * 1.5);
        int lineHeight = height / 2;

        int y = left + 1;
        canvas.drawText(highValue, getWidth() - 1, y - px, paint);
        y += lineHeight;
        canvas.drawText(midValue, getWidth() - 1, y - px, paint);
        y += lineHeight;
        canvas.drawText(lowValue, getWidth() - 1, y - px, paint);
        paint.setTypeface(oldTf);
        canvas.restore();
    }
}
