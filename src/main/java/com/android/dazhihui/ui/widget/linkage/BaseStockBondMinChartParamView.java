/*
 * Draws the indicator sub-chart under a minute chart (CCL, KDJ, RSI, MACD or the LB line) from the
 * StockVo the bound container supplies. Each draw entry point fetches its indicator data and makes
 * sure its paint data is computed with ensurePaintData. It then fills the shared color arrays with
 * prepareColors and rebuilds the reusable Path objects with ensurePaths. Each minute index is
 * mapped through toX and toY into the padded plot area, the lines are stroked, and the title row
 * and value labels are drawn over them. The cursor position currentIndex is handed to the data
 * before its legend arrays are read. When no indicator is supported, onDraw drops the cached
 * colors, and prepareColors rebuilds them on next use.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ui.model.stock.LocalMinParam;
import com.android.dazhihui.ui.model.stock.Stock3345Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.view.IMinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView;

import app.kchart.settings.StockPageListener;

/**
 * 相关的参数数据、和相关的绘图方法
 */
public abstract class BaseStockBondMinChartParamView<F extends Fragment & StockPageListener> extends BaseStockBondMinChartView<F> {


    //当前主题
    public LookFace lookFace;
    //各个曲线的颜色
    public int[] lineColors;
    /**
     * Four entries once prepareColors runs: the label color followed by the three line colors, so
     * the first title takes the label color and each further title matches its line.
     */
    public int[] titleColors;
    /**
     * Three entries, one per row of drawLabelColumn, all set to the same theme color.
     */
    public int[] labelColors;
    /**
     * Reused across frames; ensurePaths resets or reallocates them, so each draw starts from empty
     * paths.
     */
    public Path[] paths;
    // 文本显示，因为要重用所以成员变量
    public final Rect textBounds = new Rect();
    // 图例显示区域
    public final Rect labelRect = new Rect();


    /**
     * Upper bound for legend and title text; drawLabelColumn caps it at a quarter of the label
     * area's height and drawTitleRow shrinks from it until the row fits.
     */
    public abstract int getDefaultTextSize();

    public BaseStockBondMinChartParamView(Context context) {
        super(context);
    }

    public BaseStockBondMinChartParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseStockBondMinChartParamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 是否有macd数据
     */
    public boolean hasMacd() {
        // Reports no MACD both when no container is bound and when it holds no data model.
        StockVo data = container != null ? container.getDataModel() : null;
        return data != null && data.getLocalMinParam().getMacdData().support();
    }

    /**
     * 是否有rsi数据
     */
    public boolean hasRsi() {
        StockVo data = container != null ? container.getDataModel() : null;
        return data != null && data.getLocalMinParam().getRsiData().support();
    }

    public boolean hasKdj() {
        StockVo data = container != null ? container.getDataModel() : null;
        return data != null && data.getLocalMinParam().getKdjData().support();
    }

    /**
     * 是否有lb数据,数据不展示并不表示没有
     */
    public boolean hasLbData() {

        StockVo data = container != null ? container.getDataModel() : null;
        // LB support comes from the Stock3345Vo, not from LocalMinParam like the other indicators.
        return data != null && data.getStock3345Vo().support();
    }

    /**
     * 是否有CCL数据，数据不展示并不表示没有
     */
    public boolean hasCcl() {
        StockVo data = container != null ? container.getDataModel() : null;
        return data != null && data.getLocalMinParam().getCclData().support();
    }

    /**
     * 右侧预留宽度
     */
    public int getMyRightMargin() {
        // The default reserves nothing; only drawMacdChart subtracts this from its width, so a
        // subclass override narrows just the MACD plot.
        return 0;
    }

    public final void drawLabelColumn(final Canvas canvas, final Rect textBound, final Paint p,
                                      final String[] labelArray, final int[] labelColor, final boolean leftArea) {
        // Three rows must fit, so the size is capped at a quarter of the area's height; e.g. a
        // 60px area limits the text to 15px.
        p.setTextSize(Math.min(getDefaultTextSize(), textBound.height() / 4));
        p.setStyle(Paint.Style.FILL);
        // Row spacing is based on the height of the digits at this size, measured into the shared
        // textBounds.
        p.getTextBounds("1234567890", 0, 10, textBounds);
        int h = textBounds.height();
        // Step between rows is half of the area height minus one and a half digit heights; e.g.
        // height 100 and digit height 10 give a step of 42, so rows start at top, top+42 and
        // top+84.
        int ytext = (int) (((double) (textBound.bottom - textBound.top) - 1.5 * h) / 2);
        if (leftArea) {
            p.setTextAlign(Paint.Align.LEFT);
            // Exactly three rows are drawn, so labelArray and labelColor need at least three
            // entries each; subtracting ascent puts the top of each glyph at y.
            for (int i = 0; i < 3; i++) {
                p.setColor(labelColor[i]);
                int y = textBound.top + i * ytext;
                canvas.drawText(labelArray[i], textBound.left, y - p.ascent(), p);
            }
        } else {
            // Right-aligned text is anchored at the right edge, so labels hug that side of the
            // area.
            p.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < 3; i++) {
                p.setColor(labelColor[i]);
                int y = textBound.top + i * ytext;
                canvas.drawText(labelArray[i], textBound.right, y - p.ascent(), p);
            }
        }
    }

    public final void drawLegend(int top, int bottom, Canvas canvas, String[] labelArray, String[] titleText) {
        int textSize = getDefaultTextSize();
        //左侧标签
        if (labelColors != null && labelArray != null && labelArray.length > 0 && labelColors.length >= labelArray.length) {
            // The paint's stroke width serves as the inset from the view edges.
            int border = (int) paint.getStrokeWidth();
            // The label column starts one text row below top, leaving that band to the title row.
            labelRect.set(border, top + border + textSize, getWidth() - border, bottom - border);
            drawLabelColumn(canvas, labelRect, paint, labelArray, labelColors, true);
        }
        // Drawn only when every title has a color.
        if (titleColors != null && titleText != null && titleText.length > 0 && titleColors.length >= titleText.length) {
            int border = (int) paint.getStrokeWidth();
            // The title row occupies the single text-height band at the top.
            labelRect.set(border, top + border, getWidth() - border, top + border + textSize);
            drawTitleRow(canvas, labelRect, paint, titleText, titleColors);
        }
    }


    public final void drawTitleRow(final Canvas canvas, final Rect textBound, final Paint p, final String[] titles, final int[] titleColor) {
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(getDefaultTextSize());
        p.setStyle(Paint.Style.FILL);
        // Titles are joined with two spaces so the width measured here matches the per-title
        // strings drawn below.
        StringBuilder builder = new StringBuilder();
        for (String title : titles) {
            builder.append(title);
            builder.append("  ");
        }
        String singleTitle = builder.toString();
        float size = p.getTextSize();

        // Shrinks the text one unit at a time until the whole row fits with 2px spare; the
        // per-title loop then draws at that reduced size.
        while (p.measureText(singleTitle) + textBound.left > textBound.right - 2) {
            p.setTextSize(--size);
        }

        int x = textBound.left;
        // Requires titleColor to have at least as many entries as titles; x advances by each
        // piece's measured width so pieces sit side by side.
        for (int i = 0; i < titles.length; i++) {
            p.setColor(titleColor[i]);
            String text = titles[i] + "  ";
            canvas.drawText(text, x, textBound.top - p.ascent(), p);
            x += p.measureText(text);

        }

    }

    /**
     * 确保画图相关的数据已经就绪
     */
    public final boolean ensurePaintData(final LocalMinParam<int[][]> data) {
        // A missing result, a zero distance or a pending reset each trigger recalculation.
        if (data.getPaintData() == null || data.getDistance() == 0 || data.needReset()) {
            data.calc();
        }
        // False when there is still nothing to draw after calc, which makes every caller skip the
        // chart.
        return data.getPaintData() != null;
    }

    /**
     * 释放颜色相关的缓存
     */
    public final void releaseColors() {
        // All four caches are cleared together, keyed on lineColors; prepareColors recreates each
        // null array on its next call.
        if (lineColors != null) {
            lineColors = null;
            titleColors = null;
            labelColors = null;
            paths = null;
        }

    }


    /*
     * 画CCL
     */
    public void drawCcl(Canvas canvas) {
        // Refreshes stockData from the container; drawSingleLine then reads it for the minute
        // count and point total.
        stockData = container.getDataModel();
        if (stockData == null) return;
        LocalMinParam<int[][]> data = this.stockData.getLocalMinParam().getCclData();
        if (!ensurePaintData(data)) return;
        this.prepareColors(MinChartIndexSwitchView.SwitchModel.CCL);
        data.setCurrentIndex(this.currentIndex);
        int textSize = getDefaultTextSize();
        drawSingleLine(canvas, data, textSize);
        // The legend is drawn after the line, so the text sits on top of it.
        this.drawLegend(0, getHeight(), canvas, data.getLabelArray(), data.getTitleTextArray());
    }

    public final void drawSingleLine(Canvas canvas, LocalMinParam<int[][]> data, int textSize) {
        int[][] paintData = data.getPaintData();

        int width = getWidth();
        int height = getHeight();

        int left = getPaddingLeft();
        // A text-size band plus 3px is reserved above the plot for the title row.
        int top = textSize + getPaddingTop() + 3;

        int right = getPaddingRight();
        int bottom = getPaddingBottom() + 3;
        // x is scaled by the total point count rather than the available count, so fewer points
        // than the total fill only the left part of the width.
        int totalNumber = stockData.getMinLength();

        int totalPointNumber = totalPoint(this.stockData);
        // The clip leaves 3px of slack above and below the plot area.
        canvas.clipRect(left, top - 3, width - right, height - bottom + 3);
        //云图宽度
        int graderWidth = width - (right + left);
        //云图高度
        int graderHeight = height - (bottom + top);
        // One path, reset so the previous frame's segments are gone.
        this.ensurePaths(1);


        Path p = paths[0];
        int preYValue = 0;//前一个有效值
        int ymax = data.getMax();
        int ymin = data.getMin();
        for (int i = 0; i < totalNumber; i++) {
            // Column 4 of each row holds the plotted value; paintData needs at least
            // getMinLength() rows.
            int yValue = paintData[i][4];
            int xValue = toX(i, left, graderWidth, totalPointNumber);

            int pointY = toY(top, graderHeight, yValue, ymax, ymin);
            if (i == 0) {
                p.moveTo(xValue, pointY);
            } else {
                // A zero value counts as missing and repeats the previous point's pixel y, keeping
                // the line flat across gaps; a zero at index 0 is plotted as is.
                if (yValue == 0) {
                    pointY = preYValue;
                }
                p.lineTo(xValue, pointY);
            }
            preYValue = pointY;
        }
        //画线
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        float oldStrokeWidth = paint.getStrokeWidth();
        // The shared paint is switched to a 3px stroke here and its width and style are put back
        // afterwards, since the legend and other charts use the same paint.
        paint.setStrokeWidth(3);
        paint.setColor(this.lineColors[0]);
        canvas.drawPath(p, paint);

        paint.setStrokeWidth(oldStrokeWidth);
        paint.setStyle(style);
        canvas.restore();
    }


    public void drawKdj(Canvas canvas) {
        // Unlike drawCcl this works on a local StockVo and leaves stockData unchanged.
        StockVo stockVo = container.getDataModel();
        if (stockVo == null) return;
        LocalMinParam<int[][]> kdjData = stockVo.getLocalMinParam().getKdjData();
        if (!ensurePaintData(kdjData)) return;
        drawKdjLines(canvas, stockVo, kdjData, kdjData.getDistance(), getDefaultTextSize());
    }

    public final void drawKdjLines(Canvas canvas, StockVo stockVo, LocalMinParam<int[][]> data, int distance, int textSize) {
        // Colors are prepared here so drawRsi, which reuses this method, gets them too.
        this.prepareColors(MinChartIndexSwitchView.SwitchModel.KDJ);
        //位置赋值
        data.setCurrentIndex(this.currentIndex);
        // Columns 0, 1 and 2 of each row are the three lines; unlike the single-line charts, zero
        // values are plotted as is.
        int[][] kdjData = data.getPaintData();
        int width = getWidth();
        int height = getHeight();

        int left = getPaddingLeft();
        //上方预留出文字的位置
        int top = textSize + getPaddingTop() + 3;

        int right = getPaddingRight();
        int bottom = getPaddingBottom() + 3;
        int totalNumber = stockVo.getMinLength();
        int totalPointNumber = totalPoint(stockVo);
        canvas.clipRect(left, top - 3, width - right, height - bottom + 3);
        //云图宽度
        int graderWidth = width - (right + left);
        //云图高度
        int graderHeight = height - (bottom + top);
        // Three paths, one per line, stroked in lineColors[0], [1] and [2] order.
        this.ensurePaths(3);
        Path path1 = paths[0];
        Path path2 = paths[1];
        Path path3 = paths[2];
        int ymin = data.getMin();
        int ymax = data.getMax();
        for (int i = 0; i < totalNumber; i++) {
            int xValue = toX(i, left, graderWidth, totalPointNumber);
            int pointY1 = toY(top, graderHeight, kdjData[i][0], ymax, ymin);
            int pointY2 = toY(top, graderHeight, kdjData[i][1], ymax, ymin);
            int pointY3 = toY(top, graderHeight, kdjData[i][2], ymax, ymin);
            if (i == 0) {
                path1.moveTo(xValue, pointY1);
                path2.moveTo(xValue, pointY2);
                path3.moveTo(xValue, pointY3);
            } else {
                path1.lineTo(xValue, pointY1);
                path2.lineTo(xValue, pointY2);
                path3.lineTo(xValue, pointY3);
            }
        }
        //画线
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(3);

        paint.setColor(this.lineColors[0]);
        canvas.drawPath(path1, paint);
        paint.setColor(this.lineColors[1]);
        canvas.drawPath(path2, paint);
        paint.setColor(this.lineColors[2]);
        canvas.drawPath(path3, paint);

        paint.setStrokeWidth(oldStrokeWidth);
        paint.setStyle(style);
        canvas.restore();
        // The legend is drawn last so it sits over the lines.
        this.drawLegend(0, getHeight(), canvas, data.getLabelArray(), data.getTitleTextArray());
    }

    public void drawLb(Canvas canvas) {
        // Refreshes stockData, which drawLbLine reads for the minute count and point total.
        stockData = container.getDataModel();
        if (stockData == null) return;
        Stock3345Vo lbData = this.stockData.getStock3345Vo();
        this.prepareColors(MinChartIndexSwitchView.SwitchModel.LB);
        int[] colors = this.titleColors;
        int offset = (int) paint.getStrokeWidth();
        // The title strings depend on the cursor index.
        String[] titleString = lbData.getTitle(currentIndex);
        int textSize = getDefaultTextSize();

        // The title row is drawn before the data check, so it appears even when there is no LB
        // line.
        if (colors != null) {
            labelRect.set(offset, 0 + offset, getWidth() - offset, 0 + offset + textSize);
            drawTitleRow(canvas, labelRect, paint, titleString, colors);
        }

        // No points or a negative max means nothing to plot; the label column is skipped too.
        if (lbData.getCount() == 0 || lbData.getMax() < 0) return;

        drawLbLine(canvas, lbData, getDefaultTextSize());
        int bottom = getHeight();

        colors = this.labelColors;
        String[] label = lbData.getLabels();
        if (colors != null) {
            labelRect.set(offset, 0 + offset + textSize, getWidth() - offset, bottom - offset);
            // Passing false right-aligns these labels at the right edge, unlike the left-side
            // labels drawn by drawLegend.
            drawLabelColumn(canvas, labelRect, paint, label, colors, false);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The parent draws content only when the background is not ready or a redraw is forced.
        super.onDraw(canvas);
        //当都没有的时候
        if (!hasMacd() && !hasKdj() && !hasRsi() && !hasCcl() && !hasLbData()) {
            this.releaseColors();
        }
    }

    public final void drawLbLine(Canvas canvas, Stock3345Vo lbData, int textSize) {
        int width = getWidth();
        int height = getHeight();

        int left = getPaddingLeft();
        int top = textSize + getPaddingTop() + 3;

        int right = getPaddingRight();
        int bottom = getPaddingBottom() + 3;
        int totalNumber = stockData.getMinLength();
        int totalPointNumber = totalPoint(stockData);
        canvas.clipRect(left, top - 3, width - right, height - bottom + 3);
        //云图宽度
        int graderWidth = width - (right + left);
        //云图高度
        int graderHeight = height - (bottom + top);
        this.ensurePaths(1);
        Path p = paths[0];
        int preYValue = 0;//前一个有效值
        // The LB scale is anchored at 0 rather than at a data minimum, so ymax alone sets the
        // range.
        int ymin = 0;
        int ymax = lbData.getMax();
        for (int i = 0; i < totalNumber; i++) {
            int yValue = lbData.getValueByIndex(i);
            int xValue = toX(i, left, graderWidth, totalPointNumber);

            int pointY = toY(top, graderHeight, yValue, ymax, ymin);
            if (i == 0) {
                p.moveTo(xValue, pointY);
            } else {
                // Negative values mark missing points here and repeat the previous y; index 0 is
                // plotted as is.
                if (yValue < 0) {
                    pointY = preYValue;
                }
                p.lineTo(xValue, pointY);
            }
            preYValue = pointY;
        }


        //画线
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(3);
        paint.setColor(lineColors[0]);
        canvas.drawPath(p, paint);

        paint.setStrokeWidth(oldStrokeWidth);
        paint.setStyle(style);
        canvas.restore();
    }

    public final void prepareColors(MinChartIndexSwitchView.SwitchModel model) {
        // Arrays are created once and overwritten on each call, so later theme changes take effect
        // in place.
        if (this.lineColors == null) {
            this.lineColors = new int[3];
        }

        if (this.titleColors == null) {
            // One slot for the label color plus one per line color.
            this.titleColors = new int[lineColors.length + 1];//头部显示的颜色比图例多一个
        }

        if (this.labelColors == null) {
            labelColors = new int[3];
        }

        // Any theme other than BLACK, including a null lookFace, gets the second palette.
        if (lookFace == LookFace.BLACK) {
            lineColors[0] = 0xFFE4E9FE;//白色
            lineColors[1] = 0xFFFF9100;//橘黄色
            lineColors[2] = 0xFF3A9DFF;//蓝色


            labelColors[0] = 0xFFE4E9FE;
            labelColors[1] = 0xFFE4E9FE;
            labelColors[2] = 0xFFE4E9FE;
        } else {
            lineColors[0] = 0xFF333333;//深灰色
            lineColors[1] = 0xFFFF9100;//橘黄色
            lineColors[2] = 0xFF1C65F7;//蓝色


            labelColors[0] = 0xFF333333;
            labelColors[1] = 0xFF333333;
            labelColors[2] = 0xFF333333;
        }
        titleColors[0] = labelColors[0];
        // Titles after the first take the line colors in order.
        System.arraycopy(lineColors, 0, titleColors, 1, lineColors.length);

    }

    public final int toX(int xIndex, int left, int gradeWidth, int totalPoint) {
        // Index i maps to the end of the (i+1)-th slice of the width, so index totalPoint-1 lands
        // on the right edge; e.g. left 10, width 240, 240 points: index 0 gives 11, index 239
        // gives 250.
        return (int) (left + gradeWidth * 1f * (xIndex + 1) / totalPoint);
    }

    /**
     * A linear map with max at the top and min at the bottom; out-of-range values clamp to the
     * edges, and a flat range puts every point at the bottom. E.g. top 20, height 100, max 200,
     * min 0, value 50 gives 20 + 100*150/200 = 95.
     */
    public final int toY(int top, int graderHeight, long value, int max, int min) {
        if (max == min)
            return top + graderHeight;//在最低下
        if (value >= max)
            return top;

        if (value <= min)
            return top + graderHeight;

        return (int) (top + graderHeight * 1f * (max - value) / (max - min));
    }

    public final int totalPoint(StockVo stockVo) {
        // The full width in points used by toX, as opposed to getMinLength, the number of points
        // present.
        return stockVo.getMinTotalPoint();
    }

    public void drawMacd(Canvas canvas) {
        // Unlike the other entry points this does not refresh stockData from the container, so it
        // relies on an earlier call having set it.
        if (stockData == null || !hasMacd()) return;
        LocalMinParam<int[][]> macdData = this.stockData.getLocalMinParam().getMacdData();
        if (!ensurePaintData(macdData)) return;
        this.prepareColors(MinChartIndexSwitchView.SwitchModel.MACD);
        macdData.setCurrentIndex(this.currentIndex);
        int textSize = getDefaultTextSize();
        drawMacdChart(canvas, macdData, textSize);
        this.drawLegend(0, getHeight(), canvas, macdData.getLabelArray(), macdData.getTitleTextArray());

    }

    public final void drawMacdChart(Canvas canvas, LocalMinParam<int[][]> macdData, int textSize) {
        int[][] paintData = macdData.getPaintData();

        // Only the MACD plot subtracts getMyRightMargin from its width.
        int width = getWidth() - getMyRightMargin();
        int height = getHeight();
        int left = getPaddingLeft();
        int top = textSize + getPaddingTop() + 3;
        int right = getPaddingRight();
        int bottom = getPaddingBottom() + 3;

        int length = stockData.getMinLength();
        int totalPointNumber = totalPoint(this.stockData);
        canvas.clipRect(left, top - 3, width - right, height - bottom + 3);
        //云图宽度
        int graderWidth = width - (right + left);
        //云图高度
        int graderHeight = height - (bottom + top);

        // Set before the loop so the histogram bars use the paint's current stroke width; the 3px
        // width is applied only to the two lines afterwards.
        paint.setStyle(Paint.Style.STROKE);


        this.ensurePaths(2);
        Path path1 = paths[0];
        Path path2 = paths[1];

        int ymin = macdData.getMin();
        int ymax = macdData.getMax();
        // Baseline of the histogram; when 0 lies outside the range, toY clamps it to the top or
        // bottom edge.
        int zeroY = toY(top, graderHeight, 0, ymax, ymin);

        for (int i = 0; i < length; i++) {
            int xValue = toX(i, left, graderWidth, totalPointNumber);
            // Columns 2 and 3 form the two lines, built into paths 0 and 1.
            int difY = toY(top, graderHeight, paintData[i][2], ymax, ymin);
            int deaY = toY(top, graderHeight, paintData[i][3], ymax, ymin);
            if (i == 0) {
                path1.moveTo(xValue, difY);
                path2.moveTo(xValue, deaY);
            } else {
                path1.lineTo(xValue, difY);
                path2.lineTo(xValue, deaY);
            }
            //画柱形
            int xLineValue = toY(top, graderHeight, paintData[i][4], ymax, ymin);
            if (paintData[i][4] > 0) {
                paint.setColor(0xFFFF0000);
            } else {
                paint.setColor(0xFF4CA927);
            }
            canvas.drawLine(xValue, zeroY, xValue, xLineValue, paint);
        }
        //画线
        float oldWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(3);
        paint.setColor(this.lineColors[0]);
        canvas.drawPath(path1, paint);
        paint.setColor(this.lineColors[1]);
        canvas.drawPath(path2, paint);
        paint.setStrokeWidth(oldWidth);

        canvas.restore();
    }

    public final void ensurePaths(int number) {
        // A non-positive count drops the whole array.
        if (number <= 0) {
            paths = null;
            return;
        }
        // Only a too-short array is replaced; its old paths are discarded and new ones created
        // below.
        if (paths == null || paths.length < number) {
            paths = new Path[number];
        }
        // Existing paths are reset so segments from the last frame are not drawn again.
        for (int i = 0; i < number; i++) {
            if (paths[i] == null) {
                paths[i] = new Path();
            } else {
                paths[i].reset();
            }
        }
        // Slots beyond the requested count are nulled but the array keeps its length; e.g. length
        // 3 and number 1 leaves paths[1] and paths[2] null.
        if (number < paths.length) {
            for (int i = number; i < paths.length; i++) {
                if (paths[i] != null) {
                    paths[i] = null;
                }
            }
        }
    }


    public void drawRsi(Canvas canvas) {
        // RSI reuses the three-line KDJ drawing, with the same columns 0 to 2 and the same colors.
        this.stockData = container.getDataModel();
        if (stockData == null) return;
        LocalMinParam<int[][]> data = this.stockData.getLocalMinParam().getRsiData();
        if (!ensurePaintData(data)) return;
        drawKdjLines(canvas, this.stockData, data, 1000, getDefaultTextSize());
    }

}
