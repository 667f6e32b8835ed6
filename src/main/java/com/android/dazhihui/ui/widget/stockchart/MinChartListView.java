/*
 * Draws the list panel under a minute chart and turns a lifted finger on it into navigation. The
 * owner picks a layout with setStockType, supplies rows through setStockData, setPlateData,
 * setMaxContrs and setMinContrs, and links a MinChartContainer with setHolder. onDraw then
 * dispatches on stockType to one of six draw methods; each paints top to bottom with the shared
 * paint and returns the total height it used. When that height differs from contentHeight, onDraw
 * writes it into the LinearLayout params and requests layout, so the view resizes to fit its rows.
 * onTouchEvent rebuilds the same strip geometry from rowHeight, headerHeight, itemGap and
 * contribRowHeight to find the tapped row, then opens a market screen or a stock chart.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.ContributeItem;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup.RowModel;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.CanvasUtils;
import app.util.StockNavigator;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 分时图下方的列表视图
 */
public class MinChartListView extends View {

    /**
     * 成分股
     */
    public static int TYPE_STOCK_CONSTITUENTS;
    /**
     * 板块数据
     */
    public static int TYPE_PLATE = 1;
    /**
     * 美股指数成分股
     */
    public static int TYPE_US_INDEX = 3;
    /**
     * 沪深指数成分股
     */
    public static int TYPE_HS_INDEX = 7;
    /**
     * CDR关联证券
     */
    public static int TYPE_CDR = 8;
    /**
     * GDR关联证券
     */
    public static int TYPE_GDR = 10;
    /**
     * 三板分类指数
     */
    public static int TYPE_SANBAN_INDEX = 11;
    /**
     * 指数成分股
     */
    public static int TYPE_INDEX_CONSTITUENTS = 50;

    /**
     * Every draw method shares this one Paint, so text size, alignment, colour, stroke width and
     * style set by one block stay in force for the next. Each block therefore sets what it needs
     * before drawing instead of relying on defaults.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangle filled by getTextBounds. Several blocks measure one string and then reuse
     * its height to place other strings on the same line, so the order of measuring matters.
     */
    public Rect bounds = new Rect();
    public LookFace lookFace;// 主题
    public int textColor;
    /**
     * Horizontal inset for left-aligned text, right-aligned text and the icons. It is resolved
     * from a dimension resource during field initialisation, before the constructor body runs.
     */
    public int leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
    /**
     * Height in pixels of one list row and of the title and header strips in most layouts.
     * onTouchEvent divides the tap y by it to find the row, so any change to drawn row heights
     * must keep the two in step.
     */
    public int rowHeight = getResources().getDimensionPixelOffset(R.dimen.dip45);
    public int titleTextSize;
    public int contribTextSize;
    public int headerTextSize;
    public int rowTextSize;
    public int subTextSize;
    /**
     * 表格行分隔线颜色
     */
    public int lineColor = Color.GRAY;
    /**
     * Bullet icon drawn before each section title. Its bounds come from its minimum size, not from
     * any layout size.
     */
    public Drawable pointIcon = getResources().getDrawable(R.drawable.minute_index_point_big);
    /**
     * Arrow icon drawn at the right end of each section title. applyTheme replaces it with a
     * drawable that matches the theme.
     */
    public Drawable arrowIcon = getResources().getDrawable(R.drawable.minute_index_arrow);

    /**
     * Rows for the single list in most layouts, and for the first section of the plate layout.
     * setStockData stores the caller's list object itself, so clearData empties that same list.
     */
    public List<RowModel> stockList;
    /**
     * Rows for the second section of the plate layout only. In each row, texts[0] is the name,
     * code is the second line, and texts and colors 1 to 3 fill the value columns.
     */
    public List<RowModel> plateList;
    /**
     * 涨跌幅贡献数组
     **/
    public Vector<ContributeItem> maxContribs;
    /**
     * Right-hand, falling column of the contribution table in the plate layout. onTouchEvent
     * indexes it with the same item number used when drawing.
     */
    public Vector<ContributeItem> minContribs;
    /**
     * 成分股显示的名称
     **/
    public String[] plateItemNames = getResources().getStringArray(R.array.minute_plate_item);
    /**
     * 指数名称
     **/
    public String[] indexItemNames = getResources().getStringArray(R.array.minute_index_item);
    /**
     * 美股指数名称
     **/
    public String[] usIndexItemNames = getResources().getStringArray(R.array.minute_us_index_item);
    /**
     * 3板指数成分股名称
     */
    public String[] sanbanIndexItemNames = getResources().getStringArray(R.array.minute_sanban_index_item);
    /**
     * CDR成分股显示的名称
     */
    public String[] cdrItemNames = getResources().getStringArray(R.array.minute_cdr_item);
    /**
     * GDR成分股显示的名称
     */
    public String[] gdrItemNames = getResources().getStringArray(R.array.minute_gdr_item);
    /**
     * 各个距离边框间的距离
     **/
    public int columnOffset;
    /**
     * 股票名称颜色
     **/
    public int stockNameColor;
    /**
     * 股票代码颜色
     **/
    public int stockCodeColor;
    /**
     * 白色主题的特殊高亮颜色
     **/
    public int whiteHighlightColor;
    /**
     * 部分列的文字颜色
     */
    public int accentColor;
    /**
     * 列名行底色
     */
    public int panelColor;
    /**
     * 小标题及列名字色
     */
    public int sectionTextColor;
    /**
     * 标题前小方块颜色
     */
    public int headerColor;
    /**
     * 显示的宽度
     **/
    public int viewWidth;
    /**
     * 整体使用的高度
     **/
    public int contentHeight;
    /**
     * Link to the enclosing chart container. Touch handling and drawContribution reach the current
     * StockVo through holder.getHolder(), so setHolder must be called before those run.
     */
    public MinChartContainer holder;
    /**
     * Chooses both the drawing routine in onDraw and the tap mapping in onTouchEvent by comparison
     * with the TYPE_ constants. TYPE_STOCK_CONSTITUENTS has no initialiser and holds 0 unless it
     * is assigned, so a view never given a type matches that layout.
     */
    public int stockType;
    /**
     * Vertical gap used in the contribution table. The constructor replaces this initial 15 with a
     * dimension resource.
     */
    public int itemGap = 15;
    /**
     * Height of one contribution line: itemGap plus the fitted text size. Only drawPlateFunds
     * computes it, so it stays 0 until that layout has been drawn. onTouchEvent reads it to map
     * taps in the contribution table.
     */
    public int contribRowHeight = 0;
    /**
     * 指数贡献的列名
     **/
    public String[] contribHeaders = {"名称", "涨幅", "跌幅", "点数"};
    /**
     * 列高度
     */
    public int headerHeight;
    /**
     * 线粗细单位
     */
    public int boxUnit;
    /**
     * 字体度量
     */
    public Paint.FontMetricsInt fontMetrics;

    public MinChartListView(Context context) {
        this(context, null);
    }

    public MinChartListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinChartListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Text sizes use getDimensionPixelSize, which rounds, while rowHeight and leftMargin use
        // getDimensionPixelOffset, which truncates. All of them are pixels at the current density.
        titleTextSize = getResources().getDimensionPixelSize(R.dimen.dip12);
        contribTextSize = getResources().getDimensionPixelSize(R.dimen.dip12);
        headerTextSize = getResources().getDimensionPixelSize(R.dimen.dip15);
        rowTextSize = getResources().getDimensionPixelSize(R.dimen.dip17);
        subTextSize = getResources().getDimensionPixelSize(R.dimen.dip14);

        // Only the plate layout reads columnOffset. Its two middle value columns are centred 1.5
        // columnOffset on either side of the view's middle.
        columnOffset = getResources().getDimensionPixelSize(R.dimen.dip35);

        itemGap = getResources().getDimensionPixelSize(R.dimen.dip8);

        // Strip height for the sanban and CDR/GDR layouts, which use it for their title and
        // column-header strips in place of rowHeight.
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.dip30);
        boxUnit = getResources().getDimensionPixelOffset(R.dimen.dip1);

        //默认主题
        applyTheme(ThemeManager.getInstance().getLookFace());
    }

    /**
     * Finds a Context for starting screens. It follows holder to its holder's holder and returns
     * that object's Activity when every link is non-null. Otherwise it falls back to the root
     * view's context, which may not be an Activity.
     */
    private Context getCurrentActivityContext() {
        if (holder != null && holder.getHolder() != null && holder.getHolder().getHolder() != null
                && holder.getHolder().getHolder().getActivity() != null) {
            return holder.getHolder().getHolder().getActivity();
        } else {
            return getRootView().getContext();
        }
    }

    /**
     * Sets every theme colour and the arrow drawable for the given LookFace. BLACK gets the dark
     * palette and any other value gets the light one. whiteHighlightColor is set only in the light
     * branch, and the draw methods read it only when lookFace is WHITE. postInvalidate queues a
     * redraw and, unlike invalidate, may be called off the UI thread.
     */
    public void applyTheme(LookFace theme) {
        lookFace = theme;
        if (lookFace == LookFace.BLACK) {
            lineColor = 0xFF3A3A3B;
            textColor = getResources().getColor(R.color.gray);
            stockNameColor = getResources().getColor(R.color.theme_black_stock_name);
            stockCodeColor = getResources().getColor(R.color.theme_black_stock_code);
            arrowIcon = getResources().getDrawable(R.drawable.minute_index_arrow);

            accentColor = 0xFFFFFFFF;
            panelColor = 0xFF1E2026;
            sectionTextColor = 0xFFB4BDCE;
            headerColor = 0xFF468DEF;
        } else {// 以白色为底的配色
            textColor = 0xFF222222;
            lineColor = 0xFFd6d6d6;
            sectionTextColor = 0xFF666666;
            stockNameColor = getResources().getColor(R.color.theme_white_stock_name);
            stockCodeColor = getResources().getColor(R.color.theme_white_stock_code);

            arrowIcon = getResources().getDrawable(R.drawable.minute_index_arrow_white);
            whiteHighlightColor = 0xFF666666;
            accentColor = 0xFF000000;
            panelColor = 0xFFF0F0F5;
            headerColor = 0xFF245FB6;
        }
        postInvalidate();
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Empties the row lists in place instead of dropping them. Because the setters keep the
        // caller's list objects, the caller's lists are emptied as well. The contribution vectors
        // are left untouched.
        if (stockList != null) {
            stockList.clear();
        }
        if (plateList != null) {
            plateList.clear();
        }
        // With contentHeight at 0, the next onDraw treats any non-zero drawn height as a change
        // and pushes it into the layout params again.
        contentHeight = 0;//绘制高度置为0
    }

    /**
     * 绘制板块数据
     *
     * @param canvas 画布
     */
    public int drawPlateFunds(Canvas canvas) {
        // Draws three stacked sections and returns their total height: plate funds from stockList,
        // stock funds from plateList, then the two-sided index contribution table. Title strips,
        // column-header strips and data rows are each rowHeight tall. With six rows in each list,
        // rows 1, 9 and 17 are titles and rows 2 and 10 are column headers, which is the geometry
        // the plate branch of onTouchEvent assumes.
        int offset = 0;
        final int width = viewWidth;
        pointIcon.getMinimumHeight();
        // Icon sizes are cached for the second and third sections; the first section reads them
        // directly from the drawables.
        final int pw = pointIcon.getMinimumWidth();
        final int ah = arrowIcon.getMinimumHeight();
        final int aw = arrowIcon.getMinimumWidth();

        // Stroke width 1 applies to every separator line drawn below, since no later step changes
        // it.
        paint.setStrokeWidth(1);
        // left point
        pointIcon.setBounds(leftMargin + 0, (rowHeight - pointIcon.getMinimumHeight()) / 2, leftMargin + 0 + pointIcon.getMinimumWidth(), (rowHeight - pointIcon.getMinimumHeight()) / 2 + pointIcon.getMinimumHeight());
        // The bullet is centred vertically in the first rowHeight strip, with its top at
        // (rowHeight - iconHeight) / 2. For rowHeight 135 and a 30-pixel icon it spans 52 to 82.
        pointIcon.draw(canvas);
        // left text
        paint.setTextSize(titleTextSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // The title is measured so its pixel height can centre it. The baseline is rowHeight/2 -
        // height/2 - ascent - 3: subtracting the negative ascent turns the glyph top into a
        // baseline, and the final 3 lifts the text slightly.
        paint.getTextBounds("板块资金", 0, 4, bounds);
        fontMetrics = paint.getFontMetricsInt();
        canvas.drawText("板块资金", leftMargin * 2 + offset + pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);
        // right arrow
        arrowIcon.setBounds(width - arrowIcon.getMinimumWidth() - leftMargin, (rowHeight - arrowIcon.getMinimumHeight()) / 2, width - leftMargin, (rowHeight - arrowIcon.getMinimumHeight()) / 2 + arrowIcon.getMinimumHeight());
        arrowIcon.draw(canvas);
        // right text
        paint.setTextAlign(Paint.Align.LEFT);
        // The "more" label is left-aligned. Its start x steps left from the arrow by two margins
        // plus the bullet icon's width, which is used as the label's width instead of measuring
        // it. It reuses bounds and fontMetrics from the title measurement, so both sit on the same
        // baseline.
        canvas.drawText("更多", width - arrowIcon.getMinimumWidth() - leftMargin - leftMargin * 2 - pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        offset += rowHeight;

        // Width limit for name truncation in this layout: a quarter of the inner width. For
        // example, (1080 - 2*15) / 4 = 262 pixels.
        final int cellWidth = (viewWidth - leftMargin * 2) / 4;

        paint.setTextSize(headerTextSize);
        paint.setColor(lineColor);

        canvas.drawLine(0, offset, width, offset, paint);

        // header column
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();
        // Only the first header label is measured, and its height places all four labels on one
        // baseline.
        paint.getTextBounds(indexItemNames[0], 0, indexItemNames[0].length(), bounds);
        canvas.drawText(indexItemNames[0], 0 + leftMargin, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(indexItemNames[3], width - leftMargin, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // The two middle columns sit symmetrically about the centre, 1.5 columnOffset to each
        // side. With width 1080 and columnOffset 105 they are centred at 383 and 697, while the
        // last column is right-aligned at width - leftMargin.
        canvas.drawText(indexItemNames[2], width / 2 + columnOffset * 3 / 2, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        canvas.drawText(indexItemNames[1], width / 2 - columnOffset * 3 / 2, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);

        offset += rowHeight;

        paint.setColor(lineColor);
        canvas.drawLine(0, offset, width, offset, paint);

        // A null or empty stockList draws no rows, leaving only this section's title and header
        // strips.
        if (stockList != null) {
            for (int i = 0; i < stockList.size(); i++) {
                paint.setTextAlign(Paint.Align.LEFT);
                fontMetrics = paint.getFontMetricsInt();

                paint.setTextSize(rowTextSize);
                paint.setColor(stockNameColor);
                String name = stockList.get(i).texts[0];
                paint.getTextBounds(name, 0, name.length(), bounds);
                boolean isNeed = false;
                // Shortens the name one character at a time until it fits the cell width. It then
                // drops one more character and appends "..." so the ellipsis has room. A name that
                // already fits is drawn whole. For example, a name 300 pixels wide in a 262-pixel
                // cell is cut until it measures at most 262, then loses one more character before
                // the ellipsis.
                while (bounds.width() > cellWidth) {
                    name = name.substring(0, name.length() - 1);
                    paint.getTextBounds(name, 0, name.length(), bounds);
                    isNeed = true;
                }
                if (isNeed) {
                    name = name.substring(0, name.length() - 1);
                    name += "...";
                }

                // Two-line cell: the slack rowHeight - rowTextSize - subTextSize is split into
                // thirds. The name baseline sits one third down plus the name size, and the code
                // baseline two thirds down plus both sizes. With rowHeight 135, sizes 51 and 42,
                // the slack is 42, giving baselines 65 and 121 within the row.
                canvas.drawText(name, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) / 3 + rowTextSize, paint);

                paint.setTextSize(subTextSize);
                paint.setColor(stockCodeColor);
                canvas.drawText(stockList.get(i).code, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) * 2 / 3 + rowTextSize + subTextSize, paint);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(rowTextSize);
                // Each value column is drawn in the row's colour at the same index as its text, so
                // colors needs entries 1 to 3 just as texts does.
                paint.setColor(stockList.get(i).colors[1]);
                // Single-line values are centred by (rowHeight - rowTextSize) / 2 + rowTextSize,
                // which treats the text size as the glyph height. For example, (135 - 51) / 2 + 51
                // = 93.
                canvas.drawText(stockList.get(i).texts[1], width / 2 - columnOffset * 3 / 2, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                paint.setColor(stockList.get(i).colors[2]);
                canvas.drawText(stockList.get(i).texts[2], width / 2 + columnOffset * 3 / 2, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(stockList.get(i).colors[3]);
                canvas.drawText(stockList.get(i).texts[3], width - leftMargin, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);

                // offset advances before the separator is drawn, so the line lands on the bottom
                // edge of the row just drawn.
                offset += rowHeight;
                paint.setColor(lineColor);
                canvas.drawLine(0, offset, width, offset, paint);
            }
        }

        // left point
        pointIcon.setBounds(leftMargin + 0, offset + (rowHeight - pw) / 2, leftMargin + 0 + pointIcon.getMinimumWidth(), offset + (rowHeight - pointIcon.getMinimumHeight()) / 2 + pointIcon.getMinimumHeight());
        // The second section's title strip starts at the current offset and repeats the first
        // section's bullet, title, arrow and "more" placement, shifted down by offset.
        pointIcon.draw(canvas);
        // left text
        paint.setTextSize(titleTextSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds("个股资金", 0, 4, bounds);
        fontMetrics = paint.getFontMetricsInt();
        // offset is added after the centring terms, so the same baseline formula as the first
        // title places this title inside its own strip.
        canvas.drawText("个股资金", leftMargin * 2 + 0 + pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        // right arrow
        arrowIcon.setBounds(width - aw - leftMargin, offset + (rowHeight - ah) / 2, width - leftMargin, offset + (rowHeight - ah) / 2 + ah);
        arrowIcon.draw(canvas);
        // right text
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("更多", width - aw - leftMargin - leftMargin * 2 - pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        offset += rowHeight;

        paint.setTextSize(headerTextSize);
        paint.setColor(lineColor);

        canvas.drawLine(0, offset, width, offset, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(textColor);
        fontMetrics = paint.getFontMetricsInt();

        // The labels are the same indexItemNames as in the first section. They are measured again
        // because the size is back to headerTextSize after the title text.
        paint.getTextBounds(indexItemNames[0], 0, indexItemNames[0].length(), bounds);
        canvas.drawText(indexItemNames[0], 0 + leftMargin, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(indexItemNames[3], width - leftMargin, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(indexItemNames[2], width / 2 + columnOffset * 3 / 2, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        canvas.drawText(indexItemNames[1], width / 2 - columnOffset * 3 / 2, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);

        offset += rowHeight;
        paint.setColor(lineColor);
        canvas.drawLine(0, offset, width, offset, paint);

        // plateList rows use the same truncation, two-line name and code, and three value columns
        // as the stockList rows above.
        if (plateList != null) {
            for (int i = 0; i < plateList.size(); i++) {
                paint.setTextAlign(Paint.Align.LEFT);
                fontMetrics = paint.getFontMetricsInt();

                paint.setTextSize(rowTextSize);
                paint.setColor(stockNameColor);
                String name = plateList.get(i).texts[0];
                paint.getTextBounds(name, 0, name.length(), bounds);
                boolean isNeed = false;
                while (bounds.width() > cellWidth) {
                    name = name.substring(0, name.length() - 1);
                    paint.getTextBounds(name, 0, name.length(), bounds);
                    isNeed = true;
                }
                if (isNeed) {
                    name = name.substring(0, name.length() - 1);
                    name += "...";
                }
                canvas.drawText(name, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) / 3 + rowTextSize, paint);

                paint.setTextSize(subTextSize);
                paint.setColor(stockCodeColor);
                canvas.drawText(plateList.get(i).code, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) * 2 / 3 + rowTextSize + subTextSize, paint);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(rowTextSize);
                paint.setColor(plateList.get(i).colors[1]);
                canvas.drawText(plateList.get(i).texts[1], width / 2 - columnOffset * 3 / 2, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                paint.setColor(plateList.get(i).colors[2]);
                canvas.drawText(plateList.get(i).texts[2], width / 2 + columnOffset * 3 / 2, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(plateList.get(i).colors[3]);
                canvas.drawText(plateList.get(i).texts[3], width - leftMargin, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);

                offset += rowHeight;
                paint.setColor(lineColor);
                canvas.drawLine(0, offset, width, offset, paint);
            }
        }

        // left point
        pointIcon.setBounds(leftMargin + 0, offset + (rowHeight - pw) / 2, leftMargin + 0 + pointIcon.getMinimumWidth(), offset + (rowHeight - pointIcon.getMinimumHeight()) / 2 + pointIcon.getMinimumHeight());
        pointIcon.draw(canvas);
        // left text
        paint.setTextSize(titleTextSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds("指数贡献", 0, 4, bounds);
        fontMetrics = paint.getFontMetricsInt();
        canvas.drawText("指数贡献", leftMargin * 2 + 0 + pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        // right arrow
        arrowIcon.setBounds(width - aw - leftMargin, offset + (rowHeight - ah) / 2, width - leftMargin, offset + (rowHeight - ah) / 2 + ah);
        arrowIcon.draw(canvas);
        // right text
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("更多", width - aw - leftMargin - leftMargin * 2 - pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        offset += rowHeight;

        paint.setTextSize(headerTextSize);
        paint.setColor(lineColor);

        canvas.drawLine(0, offset, width, offset, paint);

        // 逐步缩小字号，直到三列文字能放进半个宽度
        int width0;
        int width1;
        int width2;
        // Each pass measures three sample strings at the current size: the widest expected name
        // (four characters plus the "*" marker added below), a signed percentage and a signed
        // point value. The size then drops by 2 until the three fit in half the width less 8.
        // Because the decrement runs after measuring, the loop ends one step below the size that
        // fit.
        do {
            width0 = CanvasUtils.measureTextWidthSized("浦发银行*", contribTextSize);
            width1 = CanvasUtils.measureTextWidthSized("+00.00%", contribTextSize);
            width2 = CanvasUtils.measureTextWidthSized("+0.00", contribTextSize);
            contribTextSize -= 2;
        } while ((width0 + width1 + width2) > viewWidth / 2 - 8);
        // Restores the last size that was measured. For example, if sizes 24 and 22 were too wide
        // and 20 fit, the loop exits at 18 and this step gives back 20. The result stays in the
        // field, so the next draw starts from the fitted size and can keep it or shrink further.
        contribTextSize += 2;
        // Half of the width left over in one half-table after the three measured columns, used as
        // padding after the name column. For example, half width 540 minus columns 200, 150 and
        // 100 minus 8 leaves 82, so width3 is 41.
        int width3 = (viewWidth / 2 - width0 - width1 - width2 - 8) / 2;
        // One contribution line is itemGap plus the text size. Each item below consumes itemGap
        // plus this height, and onTouchEvent divides by the same sum.
        contribRowHeight = itemGap + contribTextSize;

        paint.setTextSize(contribTextSize);
        paint.setColor(textColor);

        // 绘制指数贡献列名

        CanvasUtils.drawTextWithPaint(contribHeaders[0], 4, offset + itemGap, Paint.Align.LEFT, canvas, paint);
        // The left half heads the rising contributors and the right half, starting at width / 2,
        // heads the falling ones. The percentage header starts after a name column of width0 plus
        // width3 padding, and the points header is right-aligned near each half's right edge.
        CanvasUtils.drawTextWithPaint(contribHeaders[1], 4 + width0 + width3, offset + itemGap, Paint.Align.LEFT, canvas, paint);
        CanvasUtils.drawTextWithPaint(contribHeaders[3], width / 2 - 10, offset + itemGap, Paint.Align.RIGHT, canvas, paint);

        CanvasUtils.drawTextWithPaint(contribHeaders[0], width / 2 + 4, offset + itemGap, Paint.Align.LEFT, canvas, paint);
        CanvasUtils.drawTextWithPaint(contribHeaders[2], width / 2 + 4 + width0 + width3, offset + itemGap, Paint.Align.LEFT, canvas, paint);
        CanvasUtils.drawTextWithPaint(contribHeaders[3], width - 10, offset + itemGap, Paint.Align.RIGHT, canvas, paint);

        // 绘制指数贡献内容
        int leftOffset = itemGap + contribRowHeight;
        // Items start one header unit down, at itemGap + contribRowHeight, and this line separates
        // the headers from the items across the full width.
        paint.setColor(lineColor);
        canvas.drawLine(0, leftOffset + offset, width, leftOffset + offset, paint);

        // The left column lists maxContribs. Each item first moves down itemGap to its baseline
        // and then by contribRowHeight to its separator, so item k's separator ends k + 2 units
        // below the section top.
        if (maxContribs != null) {
            for (int i = 0; i < maxContribs.size(); i++) {
                ContributeItem item = maxContribs.get(i);
                String name = item.getName();
                // Names longer than four characters are cut to four and marked with "*", matching
                // the sample string the column width was fitted to.
                if (name != null && name.length() > 4) {
                    name = name.substring(0, 4);
                    name += "*";
                }
                leftOffset += itemGap;
                paint.setColor(stockNameColor);
                CanvasUtils.drawTextWithPaint(name, 4, leftOffset + offset, Paint.Align.LEFT, canvas, paint);
                // The rise and point values in the left column both use the colour NumberFormatter
                // returns for a positive sign; the right column uses the colour for a negative
                // sign.
                paint.setColor(NumberFormatter.getSignColor(1));
                CanvasUtils.drawTextWithPaint(item.getRise(), 4 + width0 + width3, leftOffset + offset, Paint.Align.LEFT, canvas, paint);
                CanvasUtils.drawTextWithPaint(item.getPoint(), width / 2 - 4, leftOffset + offset, Paint.Align.RIGHT, canvas, paint);
                leftOffset += contribRowHeight;
                paint.setColor(lineColor);
                canvas.drawLine(0, leftOffset + offset, width / 2, leftOffset + offset, paint);
            }
        }
        // The right column keeps its own running offset from the same starting unit, so the two
        // sides can differ in length.
        int tempOffset = contribRowHeight + itemGap;
        if (minContribs != null) {
            for (int i = 0; i < minContribs.size(); i++) {
                ContributeItem item = minContribs.get(i);
                String name = item.getName();
                if (name != null && name.length() > 4) {
                    name = name.substring(0, 4);
                    name += "*";
                }
                tempOffset += itemGap;
                paint.setColor(stockNameColor);
                CanvasUtils.drawTextWithPaint(name, width / 2 + 4, tempOffset + offset, Paint.Align.LEFT, canvas, paint);
                paint.setColor(NumberFormatter.getSignColor(-1));
                CanvasUtils.drawTextWithPaint(item.getRise(), width / 2 + 4 + width0 + width3, tempOffset + offset, Paint.Align.LEFT, canvas, paint);
                CanvasUtils.drawTextWithPaint(item.getPoint(), width - 4, tempOffset + offset, Paint.Align.RIGHT, canvas, paint);
                tempOffset += contribRowHeight;
                paint.setColor(lineColor);
                canvas.drawLine(width / 2, tempOffset + offset, width, tempOffset + offset, paint);
            }
        }
        // 取左右两侧较长的那个
        int maxOffset = leftOffset < tempOffset ? tempOffset : leftOffset;

        paint.setColor(lineColor);
        // 绘制左右两侧sep line
        canvas.drawLine(width / 2, offset, width / 2, offset + maxOffset, paint);
        // The returned height ends at the longer column, the same point where the vertical divider
        // ends.
        offset += maxOffset;
        return offset;
    }

    /**
     * 绘制板块成分股
     *
     * @param canvas 画布
     */
    public int drawStockConstituents(Canvas canvas) {
        // Lays out a title strip, a column-header strip and one row per stockList entry, each
        // rowHeight tall, and returns the height used. This matches onTouchEvent's row = y /
        // rowHeight + 1, with row 1 as the title and row 2 as the header.
        int offset = 0;
        final int width = viewWidth;

        paint.setStrokeWidth(1);
        pointIcon.setBounds(leftMargin + 0, (rowHeight - pointIcon.getMinimumWidth()) / 2, leftMargin + pointIcon.getMinimumWidth(), (rowHeight - pointIcon.getMinimumWidth()) / 2 + pointIcon.getMinimumHeight());
        pointIcon.draw(canvas);

        paint.setTextSize(titleTextSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds("板块成分股", 0, 5, bounds);
        fontMetrics = paint.getFontMetricsInt();
        canvas.drawText("板块成分股", leftMargin * 2 + offset + pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        arrowIcon.setBounds(width - arrowIcon.getMinimumWidth() - leftMargin, (rowHeight - arrowIcon.getMinimumHeight()) / 2, width - leftMargin, (rowHeight - arrowIcon.getMinimumHeight()) / 2 + arrowIcon.getMinimumHeight());
        arrowIcon.draw(canvas);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("更多", width - arrowIcon.getMinimumWidth() - leftMargin - leftMargin * 2 - pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        offset += rowHeight;

        // The inner width is cut into sixths. The name column takes one and a half sixths, and the
        // width from its end to the right margin is split into four equal slots whose centres hold
        // the value columns.
        final int w = ((viewWidth - leftMargin * 2) / 6);

        paint.setTextSize(headerTextSize);
        paint.setColor(lineColor);

        canvas.drawLine(0, offset, width, offset, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();
        paint.setColor(textColor);
        paint.getTextBounds(plateItemNames[0], 0, plateItemNames[0].length(), bounds);
        // The name header starts half a sixth in from the margin, while the names themselves start
        // at the margin.
        canvas.drawText(plateItemNames[0], leftMargin + w / 2, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        paint.setTextAlign(Paint.Align.CENTER);

        // Worked example for width 1080 and leftMargin 15: w = 175 and the name column ends at 15
        // + 87*3 = 276. s = (1080 - 15 - 276) / 4 = 197, so the centres fall at 374, 571, 768 and
        // 965.
        int s = (viewWidth - leftMargin - (leftMargin + w / 2 * 3)) / 4;
        int n = leftMargin + w / 2 * 3 + s / 2;
        canvas.drawText(plateItemNames[1], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        n += s;
        canvas.drawText(plateItemNames[2], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        n += s;
        canvas.drawText(plateItemNames[3], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        n += s;
        canvas.drawText(plateItemNames[4], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);

        offset += rowHeight;

        paint.setColor(lineColor);
        canvas.drawLine(0, offset, width, offset, paint);

        // A null or empty list leaves just the two header strips.
        if (stockList != null && stockList.size() != 0) {
            if (stockList != null && stockList.size() > 0) {
                for (int i = 0; i < stockList.size(); i++) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    fontMetrics = paint.getFontMetricsInt();

                    // Rows repeat the header's slot arithmetic for each row, and names may be one
                    // and a half sixths wide before truncation.
                    int cellWidth = (viewWidth - leftMargin * 2) / 6;
                    paint.setTextSize(rowTextSize);
                    paint.setColor(stockNameColor);
                    String name = stockList.get(i).texts[0];
                    paint.getTextBounds(name, 0, name.length(), bounds);
                    boolean isNeed = false;
                    while (bounds.width() > cellWidth / 2 * 3) {
                        name = name.substring(0, name.length() - 1);
                        paint.getTextBounds(name, 0, name.length(), bounds);
                        isNeed = true;
                    }
                    if (isNeed) {
                        name = name.substring(0, name.length() - 1);
                        name += "...";
                    }
                    canvas.drawText(name, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) / 3 + rowTextSize, paint);

                    paint.setTextSize(subTextSize);
                    paint.setColor(stockCodeColor);
                    canvas.drawText(stockList.get(i).code, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) * 2 / 3 + rowTextSize + subTextSize, paint);
                    paint.setTextAlign(Paint.Align.CENTER);

                    int nn = leftMargin + cellWidth / 2 * 3;
                    int ss = (viewWidth - leftMargin - nn) / 4;
                    nn += ss / 2;

                    paint.setTextSize(rowTextSize);
                    paint.setColor(stockList.get(i).colors[1]);
                    canvas.drawText(stockList.get(i).texts[1], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                    nn += ss;

                    paint.setColor(stockList.get(i).colors[2]);
                    canvas.drawText(stockList.get(i).texts[2], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                    nn += ss;

                    // The third and fourth value columns read texts and colors at indices 5 and 6,
                    // skipping 3 and 4, so each row must carry at least seven entries.
                    paint.setColor(stockList.get(i).colors[5]);
                    canvas.drawText(stockList.get(i).texts[5], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                    nn += ss;

                    paint.setColor(stockList.get(i).colors[6]);
                    // In the WHITE theme the last column ignores the row's colour and uses
                    // whiteHighlightColor.
                    if (lookFace == LookFace.WHITE) {
                        paint.setColor(whiteHighlightColor);
                    }
                    canvas.drawText(stockList.get(i).texts[6], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);

                    offset += rowHeight;
                    paint.setColor(lineColor);
                    canvas.drawLine(0, offset, width, offset, paint);
                }
            }
        }

        return offset;
    }

    /**
     * 绘制美国指数成分股
     *
     * @param canvas 画布
     */
    public int drawUsIndex(Canvas canvas) {
        // Same strip and slot layout as drawStockConstituents, with US index column labels. The US
        // branch of onTouchEvent relies on the same rowHeight-based rows.
        int offset = 0;
        final int width = viewWidth;

        paint.setStrokeWidth(1);
        pointIcon.setBounds(leftMargin + 0, (rowHeight - pointIcon.getMinimumWidth()) / 2, leftMargin + pointIcon.getMinimumWidth(), (rowHeight - pointIcon.getMinimumWidth()) / 2 + pointIcon.getMinimumHeight());
        pointIcon.draw(canvas);

        paint.setTextSize(titleTextSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds("指数成分股", 0, 5, bounds);
        fontMetrics = paint.getFontMetricsInt();
        canvas.drawText("指数成分股", leftMargin * 2 + offset + pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        arrowIcon.setBounds(width - arrowIcon.getMinimumWidth() - leftMargin, (rowHeight - arrowIcon.getMinimumHeight()) / 2, width - leftMargin, (rowHeight - arrowIcon.getMinimumHeight()) / 2 + arrowIcon.getMinimumHeight());
        arrowIcon.draw(canvas);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("更多", width - arrowIcon.getMinimumWidth() - leftMargin - leftMargin * 2 - pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        offset += rowHeight;

        final int w = ((viewWidth - leftMargin * 2) / 6);

        paint.setTextSize(headerTextSize);
        paint.setColor(lineColor);

        canvas.drawLine(0, offset, width, offset, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();
        paint.setColor(textColor);
        paint.getTextBounds(usIndexItemNames[0], 0, usIndexItemNames[0].length(), bounds);
        canvas.drawText(usIndexItemNames[0], leftMargin + w / 2, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        paint.setTextAlign(Paint.Align.CENTER);

        int s = (viewWidth - leftMargin - (leftMargin + w / 2 * 3)) / 4;
        int n = leftMargin + w / 2 * 3 + s / 2;
        canvas.drawText(usIndexItemNames[1], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        n += s;
        canvas.drawText(usIndexItemNames[2], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        n += s;
        canvas.drawText(usIndexItemNames[3], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        n += s;
        canvas.drawText(usIndexItemNames[4], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);

        offset += rowHeight;

        paint.setColor(lineColor);
        canvas.drawLine(0, offset, width, offset, paint);

        if (stockList != null && stockList.size() != 0) {
            if (stockList != null && stockList.size() > 0) {
                for (int i = 0; i < stockList.size(); i++) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    fontMetrics = paint.getFontMetricsInt();

                    paint.setTextSize(rowTextSize);
                    paint.setColor(stockNameColor);
                    int cellWidth = (viewWidth - leftMargin * 2) / 6;
                    String name = stockList.get(i).texts[0];
                    paint.getTextBounds(name, 0, name.length(), bounds);
                    boolean isNeed = false;
                    while (bounds.width() > cellWidth / 2 * 3) {
                        name = name.substring(0, name.length() - 1);
                        paint.getTextBounds(name, 0, name.length(), bounds);
                        isNeed = true;
                    }
                    if (isNeed) {
                        name = name.substring(0, name.length() - 1);
                        name += "...";
                    }
                    canvas.drawText(name, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) / 3 + rowTextSize, paint);

                    paint.setTextSize(subTextSize);
                    paint.setColor(stockCodeColor);
                    canvas.drawText(stockList.get(i).code, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) * 2 / 3 + rowTextSize + subTextSize, paint);
                    paint.setTextAlign(Paint.Align.CENTER);

                    int nn = leftMargin + cellWidth / 2 * 3;
                    int ss = (viewWidth - leftMargin - nn) / 4;
                    nn += ss / 2;

                    paint.setTextSize(rowTextSize);
                    paint.setColor(stockList.get(i).colors[1]);
                    canvas.drawText(stockList.get(i).texts[1], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                    nn += ss;

                    paint.setColor(stockList.get(i).colors[2]);
                    canvas.drawText(stockList.get(i).texts[2], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                    nn += ss;

                    paint.setColor(stockList.get(i).colors[5]);
                    canvas.drawText(stockList.get(i).texts[5], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                    nn += ss;

                    // The last column uses the theme's accentColor in both themes instead of a
                    // per-row colour.
                    paint.setColor(accentColor);
                    canvas.drawText(stockList.get(i).texts[6], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);

                    offset += rowHeight;
                    paint.setColor(lineColor);
                    canvas.drawLine(0, offset, width, offset, paint);
                }
            }
        }

        return offset;
    }

    /**
     * 绘制三板指数成分股
     *
     * @param canvas 画布
     */
    public int drawSanbanIndex(Canvas canvas) {
        // The title and column-header strips here are headerHeight tall while data rows stay
        // rowHeight tall. The sanban branch of onTouchEvent uses the same two-height mapping.
        int offset = 0;
        final int width = viewWidth;

        paint.setStrokeWidth(1);
        pointIcon.setBounds(leftMargin + 0, (headerHeight - pointIcon.getMinimumWidth()) / 2, leftMargin + pointIcon.getMinimumWidth(), (headerHeight - pointIcon.getMinimumWidth()) / 2 + pointIcon.getMinimumHeight());
        pointIcon.draw(canvas);

        paint.setTextSize(titleTextSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds("指数成分股", 0, 5, bounds);
        fontMetrics = paint.getFontMetricsInt();
        canvas.drawText("指数成分股", leftMargin * 2 + offset + pointIcon.getMinimumWidth(), headerHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        // The arrow sits two margins from the right edge. The "more" label starts three margins
        // plus the icon width further left, unlike the one-margin placement in the rowHeight
        // layouts.
        arrowIcon.setBounds(width - arrowIcon.getMinimumWidth() - leftMargin * 2, (headerHeight - arrowIcon.getMinimumHeight()) / 2, width - leftMargin * 2, (headerHeight - arrowIcon.getMinimumHeight()) / 2 + arrowIcon.getMinimumHeight());
        arrowIcon.draw(canvas);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("更多", width - arrowIcon.getMinimumWidth() - leftMargin * 2 - leftMargin * 3 - pointIcon.getMinimumWidth(), headerHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        offset += headerHeight;

        final int w = ((viewWidth - leftMargin * 2) / 6);

        paint.setTextSize(headerTextSize);
        paint.setColor(lineColor);

        canvas.drawLine(0, offset, width, offset, paint);

        // Fills the column-header strip with panelColor across the view's measured width from
        // getWidth, inset one pixel on each side, before the labels are drawn over it.
        paint.setColor(panelColor);
        canvas.drawRect(new Rect(1, offset, getWidth() - 1, offset + headerHeight), paint);
        paint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();
        paint.setColor(textColor);

        paint.getTextBounds(sanbanIndexItemNames[0], 0, sanbanIndexItemNames[0].length(), bounds);
        // Labels are centred in headerHeight with the same 3-pixel lift as the titles, using the
        // first label's measured height for all five.
        canvas.drawText(sanbanIndexItemNames[0], leftMargin + w / 2, offset + (headerHeight - bounds.height()) / 2 - fontMetrics.ascent - 3, paint);
        paint.setTextAlign(Paint.Align.CENTER);

        int s = (viewWidth - leftMargin - (leftMargin + w / 2 * 3)) / 4;
        int n = leftMargin + w / 2 * 3 + s / 2;
        canvas.drawText(sanbanIndexItemNames[1], n, offset + (headerHeight - bounds.height()) / 2 - fontMetrics.ascent - 3, paint);
        n += s;
        canvas.drawText(sanbanIndexItemNames[2], n, offset + (headerHeight - bounds.height()) / 2 - fontMetrics.ascent - 3, paint);
        n += s;
        canvas.drawText(sanbanIndexItemNames[3], n, offset + (headerHeight - bounds.height()) / 2 - fontMetrics.ascent - 3, paint);
        n += s;
        canvas.drawText(sanbanIndexItemNames[4], n, offset + (headerHeight - bounds.height()) / 2 - fontMetrics.ascent - 3, paint);

        // No separator follows the header strip; the filled panel marks it instead.
        offset += headerHeight;

        if (stockList != null && stockList.size() != 0) {
            for (int i = 0; i < stockList.size(); i++) {
                paint.setTextAlign(Paint.Align.LEFT);
                fontMetrics = paint.getFontMetricsInt();
                paint.setTextSize(rowTextSize);
                paint.setColor(stockNameColor);
                int cellWidth = (viewWidth - leftMargin * 2) / 6;

                String temp = stockList.get(i).texts[0];
                // An empty or null name is skipped rather than measured, but the row's code and
                // values are still drawn.
                if (!TextUtils.isEmpty(temp)) {
                    String name = temp;
                    paint.getTextBounds(name, 0, name.length(), bounds);
                    boolean isNeed = false;
                    while (bounds.width() > cellWidth / 2 * 3) {
                        name = name.substring(0, name.length() - 1);
                        paint.getTextBounds(name, 0, name.length(), bounds);
                        isNeed = true;
                    }
                    if (isNeed) {
                        name = name.substring(0, name.length() - 1);
                        name += "...";
                    }
                    canvas.drawText(name, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) / 3 + rowTextSize, paint);
                }

                paint.setTextSize(subTextSize);
                paint.setColor(stockCodeColor);
                canvas.drawText(stockList.get(i).code, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) * 2 / 3 + rowTextSize + subTextSize, paint);
                paint.setTextAlign(Paint.Align.CENTER);

                int nn = leftMargin + cellWidth / 2 * 3;
                int ss = (viewWidth - leftMargin - nn) / 4;
                nn += ss / 2;

                paint.setTextSize(rowTextSize);
                paint.setColor(stockList.get(i).colors[1]);
                canvas.drawText(stockList.get(i).texts[1], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                nn += ss;

                paint.setColor(stockList.get(i).colors[2]);
                canvas.drawText(stockList.get(i).texts[2], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                nn += ss;

                paint.setColor(stockList.get(i).colors[5]);
                canvas.drawText(stockList.get(i).texts[5], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                nn += ss;

                // The last column reads texts[7] in accentColor, so rows here need at least eight
                // text entries.
                paint.setColor(accentColor);
                canvas.drawText(stockList.get(i).texts[7], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);

                offset += rowHeight;
                paint.setColor(lineColor);
                canvas.drawLine(0, offset, width, offset, paint);
            }
        }

        return offset;
    }

    /**
     * 绘制CDR/GDR关联证券
     *
     * @param canvas 画布
     */
    public int drawContribution(Canvas canvas) {
        // Draws the related-securities table for CDR and GDR: a titled strip, a panel-backed
        // column header, and one row per Stock3214Vo from the holder's StockVo. The name column is
        // one sixth wide and is followed by three equal value slots. Unlike the other layouts, the
        // rows come from the holder, not from stockList.
        int offset = 0;
        final int width = viewWidth;

        paint.setStrokeWidth(1);

        // 小标题底色 +名字
        Rect headerBox = new Rect(leftMargin + 0, (headerHeight - titleTextSize) / 2, leftMargin + 0 + boxUnit * 3, (headerHeight + titleTextSize) / 2);
        // The title marker is a filled bar 3 boxUnit wide and titleTextSize tall, centred in the
        // headerHeight strip; the title text starts at two margins plus 5 boxUnit. FILL stays set
        // on the shared paint afterwards.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(headerColor);
        canvas.drawRect(headerBox, paint);

        paint.setTextSize(titleTextSize);
        paint.setColor(sectionTextColor);
        paint.setTextAlign(Paint.Align.LEFT);
        String[] cItemNames;
        String s;
        // The column labels and the title depend on the type. Any other stockType throws, and
        // onDraw calls this method only for TYPE_CDR and TYPE_GDR.
        if (stockType == TYPE_GDR) {
            cItemNames = gdrItemNames;
            s = "GDR关联证券";
        } else if (stockType == TYPE_CDR) {
            cItemNames = cdrItemNames;
            s = "CDR关联证券";
        } else {
            throw new RuntimeException("unexpected condition");
        }
        paint.getTextBounds(s, 0, s.length(), bounds);
        fontMetrics = paint.getFontMetricsInt();
        canvas.drawText(s, leftMargin * 2 + offset + boxUnit * 5, headerHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        offset += headerHeight;

        final int w = ((viewWidth - leftMargin * 2) / 6);

        paint.setTextSize(headerTextSize);
        paint.setColor(lineColor);

        canvas.drawLine(0, offset, width, offset, paint);

        // 绘制小标题底色 + 小标题
        paint.setColor(panelColor);
        canvas.drawRect(new Rect(1, offset, getWidth() - 1, offset + headerHeight), paint);
        paint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();
        paint.setColor(sectionTextColor);

        paint.getTextBounds(cItemNames[0], 0, cItemNames[0].length(), bounds);
        canvas.drawText(cItemNames[0], leftMargin, offset + (headerHeight - bounds.height()) / 2 - fontMetrics.ascent - 3, paint);
        paint.setTextAlign(Paint.Align.CENTER);

        // Three slots share the width after the one-sixth name column. With width 1080 and
        // leftMargin 15, w is 175 and s1 = (1080 - 15 - 190) / 3 = 291, so the centres are 335,
        // 626 and 917.
        int s1 = (viewWidth - leftMargin - (leftMargin + w)) / 3;
        int n1 = leftMargin + w + s1 / 2;
        canvas.drawText(cItemNames[1], n1, offset + (headerHeight - bounds.height()) / 2 - fontMetrics.ascent - 3, paint);
        n1 += s1;
        canvas.drawText(cItemNames[2], n1, offset + (headerHeight - bounds.height()) / 2 - fontMetrics.ascent - 3, paint);
        n1 += s1;
        paint.getTextBounds(cItemNames[3], 0, cItemNames[3].length(), bounds);
        // If the last label is wider than its slot, its centre moves by (s1 - textWidth) / 2, a
        // negative amount, so its right edge lands on the slot's right edge. For example, slot 180
        // and label 200 move the label 10 pixels left.
        if (s1 < bounds.width()) {
            n1 += s1 / 2 - bounds.width() / 2;
        }
        canvas.drawText(cItemNames[3], n1, offset + (headerHeight - bounds.height()) / 2 - fontMetrics.ascent - 3, paint);

        offset += headerHeight;

        // holder and holder.getHolder() must be set here. A missing StockVo or an empty 3214 list
        // returns after the two header strips.
        StockVo baseStockVo = holder.getHolder().getStockVo();
        if (baseStockVo == null) {
            return offset;
        }
        ArrayList<Stock3214Vo> results = baseStockVo.getStock3214List();
        if (results == null || results.size() == 0) {
            return offset;
        }

        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                paint.setTextAlign(Paint.Align.LEFT);
                fontMetrics = paint.getFontMetricsInt();
                int cellWidth = (viewWidth - leftMargin * 2) / 6;
                paint.setTextSize(rowTextSize);
                paint.setColor(stockNameColor);

                String temp = results.get(i).name;
                if (!TextUtils.isEmpty(temp)) {
                    String name = temp;
                    paint.getTextBounds(name, 0, name.length(), bounds);
                    boolean isNeed = false;
                    while (bounds.width() > cellWidth / 2 * 3) {
                        name = name.substring(0, name.length() - 1);
                        paint.getTextBounds(name, 0, name.length(), bounds);
                        isNeed = true;
                    }
                    if (isNeed) {
                        name = name.substring(0, name.length() - 1);
                        name += "...";
                    }
                    canvas.drawText(name, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) / 3 + rowTextSize, paint);
                }

                paint.setTextSize(subTextSize);
                paint.setColor(stockCodeColor);
                // The code line goes through Functions.formatCode before drawing, whereas the
                // other layouts draw RowModel.code as stored.
                canvas.drawText(Functions.formatCode(results.get(i).code), 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) * 2 / 3 + rowTextSize + subTextSize, paint);
                paint.setTextAlign(Paint.Align.CENTER);

                // Value slots start one sixth in, matching the header's three-slot split.
                int nn = leftMargin + cellWidth;
                int ss = (viewWidth - leftMargin - nn) / 3;
                nn += ss / 2;

                paint.setTextSize(rowTextSize);
                // The getZx and getZdf values share the item's getColor(), and "%" is appended to
                // getZdf. The getLdxs value is drawn in stockNameColor.
                paint.setColor(results.get(i).getColor());
                canvas.drawText(results.get(i).getZx(), nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                nn += ss;

                paint.setColor(results.get(i).getColor());
                canvas.drawText(results.get(i).getZdf() + "%", nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                nn += ss;

                paint.setColor(stockNameColor);
                canvas.drawText(results.get(i).getLdxs() + "", nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);

                offset += rowHeight;
                paint.setColor(lineColor);
                canvas.drawLine(0, offset, width, offset, paint);
            }
        }

        return offset;
    }

    /**
     * 绘制指数成分股
     *
     * @param canvas 画布
     */
    public int drawIndexConstituents(Canvas canvas) {
        // Same rowHeight strips and six-part slots as drawStockConstituents, with the plate column
        // labels. Here the value columns read indices 1 to 4, and each code gets a small badge
        // after it.
        int offset = 0;
        final int width = viewWidth;

        paint.setStrokeWidth(1);
        // left point
        pointIcon.setBounds(leftMargin + 0, (rowHeight - pointIcon.getMinimumWidth()) / 2, leftMargin + pointIcon.getMinimumWidth(), (rowHeight - pointIcon.getMinimumWidth()) / 2 + pointIcon.getMinimumHeight());
        pointIcon.draw(canvas);
        // left text
        paint.setTextSize(titleTextSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds("指数成分股", 0, 5, bounds);
        fontMetrics = paint.getFontMetricsInt();
        canvas.drawText("指数成分股", leftMargin * 2 + offset + pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        // right arrow
        arrowIcon.setBounds(width - arrowIcon.getMinimumWidth() - leftMargin, (rowHeight - arrowIcon.getMinimumHeight()) / 2, width - leftMargin, (rowHeight - arrowIcon.getMinimumHeight()) / 2 + arrowIcon.getMinimumHeight());
        arrowIcon.draw(canvas);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("更多", width - arrowIcon.getMinimumWidth() - leftMargin - leftMargin * 2 - pointIcon.getMinimumWidth(), rowHeight / 2 - bounds.height() / 2 + offset - fontMetrics.ascent - 3, paint);

        offset += rowHeight;

        final int w = ((viewWidth - leftMargin * 2) / 6);

        paint.setTextSize(headerTextSize);
        paint.setColor(lineColor);

        canvas.drawLine(0, offset, width, offset, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();
        paint.setColor(textColor);
        paint.getTextBounds(plateItemNames[0], 0, plateItemNames[0].length(), bounds);
        canvas.drawText(plateItemNames[0], leftMargin + w / 2, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        paint.setTextAlign(Paint.Align.CENTER);

        int s = (viewWidth - leftMargin - (leftMargin + w / 2 * 3)) / 4;
        int n = leftMargin + w / 2 * 3 + s / 2;
        canvas.drawText(plateItemNames[1], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        n += s;
        canvas.drawText(plateItemNames[2], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        n += s;
        canvas.drawText(plateItemNames[3], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);
        n += s;
        canvas.drawText(plateItemNames[4], n, offset + (rowHeight - bounds.height()) / 2 - fontMetrics.ascent, paint);

        offset += rowHeight;

        paint.setColor(lineColor);
        canvas.drawLine(0, offset, width, offset, paint);

        if (stockList != null && stockList.size() != 0) {
            if (stockList != null && stockList.size() > 0) {
                for (int i = 0; i < stockList.size(); i++) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    fontMetrics = paint.getFontMetricsInt();
                    int cellWidth = (viewWidth - leftMargin * 2) / 6;
                    paint.setTextSize(rowTextSize);
                    paint.setColor(stockNameColor);

                    String name = stockList.get(i).texts[0];
                    paint.getTextBounds(name, 0, name.length(), bounds);
                    boolean isNeed = false;
                    while (bounds.width() > cellWidth / 2 * 3) {
                        name = name.substring(0, name.length() - 1);
                        paint.getTextBounds(name, 0, name.length(), bounds);
                        isNeed = true;
                    }
                    if (isNeed) {
                        name = name.substring(0, name.length() - 1);
                        name += "...";
                    }
                    canvas.drawText(name, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) / 3 + rowTextSize, paint);

                    paint.setTextSize(subTextSize);
                    paint.setColor(stockCodeColor);
                    canvas.drawText(stockList.get(i).code, 0 + leftMargin, offset + (rowHeight - rowTextSize - subTextSize) * 2 / 3 + rowTextSize + subTextSize, paint);

                    // 代码后面的“京”字标记
                    paint.getTextBounds(stockList.get(i).code, 0, stockList.get(i).code.length(), bounds);
                    // The code is measured at subTextSize so the badge can start 5 pixels after
                    // it. The badge is drawn after every code, with no condition on the row.
                    int codeWidth = bounds.width();
                    // The badge is a rectangle in a fixed opaque colour, sized from the badge
                    // character's bounds at dip10 scaled by 1.3, with the character drawn in white
                    // on top.
                    paint.setColor(Color.argb(255, 237, 141, 53));
                    paint.setTextSize(getResources().getDimension(R.dimen.dip10));
                    paint.getTextBounds("京", 0, 1, bounds);
                    int badgeLeft = leftMargin + codeWidth + 5;
                    int badgeTop = offset + (rowHeight - rowTextSize - subTextSize) * 2 / 3 + rowTextSize + (int) getResources().getDimension(R.dimen.dip10) / 3;
                    canvas.drawRect(new Rect(badgeLeft, badgeTop, leftMargin + codeWidth + (int) (bounds.width() * 1.3), badgeTop + (int) (bounds.height() * 1.3)), paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawText("京", badgeLeft, offset + (rowHeight - rowTextSize - subTextSize) * 2 / 3 + rowTextSize + (int) (getResources().getDimension(R.dimen.dip10) * 1.3), paint);

                    // The text size is still dip10 after the badge, so the next steps set
                    // rowTextSize again before drawing the value columns.
                    paint.setTextAlign(Paint.Align.CENTER);

                    int nn = leftMargin + cellWidth / 2 * 3;
                    int ss = (viewWidth - leftMargin - nn) / 4;
                    nn += ss / 2;

                    paint.setTextSize(rowTextSize);
                    paint.setColor(stockList.get(i).colors[1]);
                    canvas.drawText(stockList.get(i).texts[1], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                    nn += ss;

                    paint.setColor(stockList.get(i).colors[2]);
                    canvas.drawText(stockList.get(i).texts[2], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                    nn += ss;

                    paint.setColor(stockList.get(i).colors[3]);
                    canvas.drawText(stockList.get(i).texts[3], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);
                    nn += ss;

                    // The WHITE theme again overrides the last column with whiteHighlightColor.
                    paint.setColor(stockList.get(i).colors[4]);
                    if (lookFace == LookFace.WHITE) {
                        paint.setColor(whiteHighlightColor);
                    }
                    canvas.drawText(stockList.get(i).texts[4], nn, offset + (rowHeight - rowTextSize) / 2 + rowTextSize, paint);

                    offset += rowHeight;
                    paint.setColor(lineColor);
                    canvas.drawLine(0, offset, width, offset, paint);
                }
            }
        }

        return offset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // tempHeight starts at contentHeight, so an unmatched stockType leaves the height
        // unchanged.
        super.onDraw(canvas);

        int tempHeight = this.contentHeight;
        // 成分股
        if (stockType == TYPE_STOCK_CONSTITUENTS || stockType == TYPE_HS_INDEX) {
            tempHeight = drawStockConstituents(canvas);
        }
        // 绘制板块资金
        else if (stockType == TYPE_PLATE) {
            // The plate layout draws nothing while both of its lists are null, keeping the
            // previous height.
            if (plateList == null && stockList == null) {
                return;
            }
            tempHeight = drawPlateFunds(canvas);
        }
        // 绘制美股指数成分股
        else if (stockType == TYPE_US_INDEX) {
            tempHeight = drawUsIndex(canvas);
        } else if (stockType == TYPE_SANBAN_INDEX) {
            tempHeight = drawSanbanIndex(canvas);
        }
        // 关联证券
        else if (stockType == TYPE_CDR || stockType == TYPE_GDR) {
            tempHeight = drawContribution(canvas);
        }
        // 指数成分股
        else if (stockType == TYPE_INDEX_CONSTITUENTS) {
            tempHeight = drawIndexConstituents(canvas);
        }
        //修改高度
        if (tempHeight != this.contentHeight) {
            // Only a changed height triggers layout, so a stable list does not request layout on
            // every draw. The cast requires the parent to supply LinearLayout.LayoutParams, and
            // the params must already exist.
            this.contentHeight = tempHeight;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
            params.height = contentHeight;
            this.requestLayout();
        }
    }

    /**
     * 添加板块数据
     */
    public void setPlateData(List<RowModel> data) {
        // Stores the list reference as given. No redraw is requested, so new data shows on the
        // next draw.
        this.plateList = data;
    }

    /**
     * 添加个股数据
     */
    public void setStockData(List<RowModel> data) {
        this.stockList = data;
    }

    /**
     * 添加涨幅贡献点
     */
    public void setMaxContrs(Vector<ContributeItem> datas) {
        // The contribution vectors are stored as given and read on each plate draw and each tap in
        // the contribution table.
        this.maxContribs = datas;
    }

    /**
     * 添加跌幅数据点
     */
    public void setMinContrs(Vector<ContributeItem> datas) {
        this.minContribs = datas;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every column calculation uses viewWidth, so it is 0 until the first size change.
        // contentHeight is reset to the laid-out height, so onDraw compares its result with the
        // height actually applied.
        this.viewWidth = w;
        this.contentHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for down, move and other actions keeps this view receiving the gesture.
        // On lift, the method returns false after acting in every branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Rows are counted from 1 in steps of rowHeight. With rowHeight 135, y 100 is row
                // 1, y 200 is row 2 and y 300 is row 3, the first data row in the rowHeight
                // layouts.
                int row = y / rowHeight + 1;
                // US index: row 2, the column header, is ignored. Row 1, the title strip, opens a
                // market list for the holder's index, and rows from 3 open the chart for stockList
                // item row - 3, with the whole list passed along for paging.
                if (stockType == TYPE_US_INDEX) {
                    Vector<StockVo> list;
                    if (stockList != null && stockList.size() != 0) {
                        if (row == 2) {
                            return false;
                        }
                        // 总体指数
                        else if (row == 1) {
                            Bundle bundle = new Bundle();
                            StockVo stockVo = this.holder.getHolder().getStockVo();
                            // 美股
                            int classify = 208;
                            if (stockVo.getCode().equals("IXDJIA")) {
                                classify = 2300;
                            } else if (stockVo.getCode().equals("IXSPX")) {
                                classify = 208;
                            } else if (stockVo.getCode().equals("IXNDX")) {
                                classify = 210;
                            }
                            // 港股
                            else if (stockVo.getCode().equals("HKHSI")) {
                                classify = 2000;
                            } else if (stockVo.getCode().equals("HKHSCEI")) {
                                classify = 2001;
                            }
                            // The chosen classify goes into a MarketVo named after the holder's
                            // stock. The Intent is built with getCurrentActivityContext but
                            // started from the root view's context.
                            bundle.putParcelable("market_vo", new MarketVo(stockVo.getName(), false, false, classify));
                            Intent intent = Functions.getMarketIntent(getCurrentActivityContext());
                            intent.putExtras(bundle);
                            getRootView().getContext().startActivity(intent);
                        }
                        // 其他
                        else if (row >= 3) {
                            list = new Vector<StockVo>();
                            for (RowModel ma : this.stockList) {
                                // Each row becomes a StockVo from its name, the code string in
                                // extras[0], its type and its flag, so extras[0] must hold a
                                // String.
                                list.add(new StockVo(ma.texts[0], (String) ma.extras[0], ma.type, ma.flag));
                            }

                            Bundle bundle = new Bundle();
                            // row - 3 turns the 1-based screen row into a list index; for example,
                            // row 3 opens item 0.
                            bundle.putParcelable("stock_vo", list.get(row - 3));
                            StockNavigator.openStockChart(getRootView().getContext(), list, row - 3, bundle);

                        }
                    }
                } else if (stockType == TYPE_CDR || stockType == TYPE_GDR) {
                    // CDR/GDR: rows come from the holder's Stock3214Vo list, the same source
                    // drawContribution draws from.
                    StockVo baseStockVo = holder.getHolder().getStockVo();
                    if (baseStockVo != null) {
                        ArrayList<Stock3214Vo> results = baseStockVo.getStock3214List();
                        if (results != null && results.size() > 0) {
                            // Two headerHeight strips come before the rowHeight rows, so the row
                            // number is rebuilt. For headerHeight 90 and rowHeight 135, y 100
                            // gives row 2, and y 250 gives (250 - 180) / 135 + 3 = 3, the first
                            // item.
                            if (y <= headerHeight * 2) {
                                row = y / headerHeight + 1;
                            } else {
                                row = (y - headerHeight * 2) / rowHeight + 1 + 2;
                            }

                            if (row >= 3) {
                                Vector<StockVo> list = new Vector<StockVo>();
                                for (Stock3214Vo ma : results) {
                                    // Each related security is opened with type 1 and flag false,
                                    // since its entry supplies only a name and a code.
                                    list.add(new StockVo(ma.name, ma.code, 1, false));
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("stock_vo", list.get(row - 3));
                                // This branch opens the chart with getCurrentActivityContext,
                                // while the other chart taps use the root view's context.
                                StockNavigator.openStockChart(getCurrentActivityContext(), list, row - 3, bundle);
                            }
                        }
                    }
                } else if (stockType == TYPE_SANBAN_INDEX) {
                    // Sanban uses the same two-height mapping as CDR/GDR. Row 1 opens a market
                    // list whose classify depends on the holder's code and falls back to the first
                    // value; rows from 3 open stock charts.
                    if (stockList == null || stockList.size() == 0) {
                        return false;
                    }
                    if (y <= headerHeight * 2) {
                        row = y / headerHeight + 1;
                    } else {
                        row = (y - headerHeight * 2) / rowHeight + 1 + 2;
                    }
                    if (row == 2) {
                        return false;
                    }
                    // 总体指数
                    else if (row == 1) {
                        Bundle bundle = new Bundle();
                        StockVo stockVo = this.holder.getHolder().getStockVo();
                        int classify;
                        if ("SO899001".equals(stockVo.getCode())) {
                            classify = 139;
                        } else if ("SO899002".equals(stockVo.getCode())) {
                            classify = 138;
                        } else {
                            classify = 139;
                        }
                        bundle.putParcelable("market_vo", new MarketVo(stockVo.getName(), false, false, classify));
                        Intent intent = Functions.getMarketIntent(getCurrentActivityContext());
                        intent.putExtras(bundle);
                        getCurrentActivityContext().startActivity(intent);
                    }
                    // 其他
                    else if (row >= 3) {
                        Vector<StockVo> list = new Vector<StockVo>();
                        for (RowModel ma : this.stockList) {
                            list.add(new StockVo(ma.texts[0], (String) ma.extras[0], ma.type, ma.flag));
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("stock_vo", list.get(row - 3));
                        StockNavigator.openStockChart(getRootView().getContext(), list, row - 3, bundle);
                    }
                } else if (stockType == TYPE_STOCK_CONSTITUENTS || stockType == TYPE_HS_INDEX || stockType == TYPE_INDEX_CONSTITUENTS) {
                    // Shared branch for the three constituent layouts, all drawn with rowHeight
                    // strips: row 1 is the title, row 2 the header and row 3 the first stock.
                    if (stockList == null || stockList.size() == 0) {
                        return false;
                    }
                    // 列名行不响应
                    if (row == 2) {
                        return false;
                    } else if (row == 1) {
                        // The title-row target depends on the type. HS index opens a market list
                        // chosen by classify; index constituents open a market list keyed by the
                        // stock code; plain constituents open the "成分股资金" market if MarketManager
                        // knows it.
                        if (stockType == TYPE_HS_INDEX) {
                            Bundle bundle = new Bundle();
                            StockVo stockVo = this.holder.getHolder().getStockVo();
                            int classify = 56;
                            // classify stays 56 unless the code matches one of the listed codes.
                            if (stockVo.getCode().equals("SH000016")) {
                                classify = 56;
                            } else if (stockVo.getCode().equals("SZ399300") || stockVo.getCode().equals("SH000300")) {
                                //沪深300
                                classify = 26;
                            }
                            bundle.putParcelable("market_vo", new MarketVo(stockVo.getName(), false, false, classify));
                            Intent intent = Functions.getMarketIntent(getCurrentActivityContext());
                            intent.putExtras(bundle);
                            getCurrentActivityContext().startActivity(intent);
                        } else {
                            if (stockType == TYPE_INDEX_CONSTITUENTS) {
                                Bundle bundle = new Bundle();
                                StockVo stockVo = this.holder.getHolder().getStockVo();
                                bundle.putParcelable("market_vo", new MarketVo(stockVo.getName(), false, false, 0, 2));
                                bundle.putString("code", stockVo.getCode());
                                bundle.putInt("sequenceID", 2);
                                Intent intent = Functions.getMarketIntent(getCurrentActivityContext());
                                intent.putExtras(bundle);
                                // Starting an activity from a non-Activity Context requires
                                // FLAG_ACTIVITY_NEW_TASK, and the fallback context from
                                // getCurrentActivityContext may be such a context.
                                if (!(getCurrentActivityContext() instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                getCurrentActivityContext().startActivity(intent);
                            } else {
                                //跳转到成分股资金界面
                                Bundle bundle = new Bundle();
                                StockVo stockVo = this.holder.getHolder().getStockVo();
                                // If no market with this name is registered, the tap is dropped
                                // and false is returned.
                                MarketVo market = MarketManager.get().getMarketVoByName("成分股资金");
                                if (market == null) {
                                    return false;
                                }
                                bundle.putString("bkStockCode", stockVo.getCode());
                                bundle.putString("bkStockName", stockVo.getName());
                                bundle.putParcelable("market_vo", market);
                                Intent intent = Functions.getMarketIntent(getCurrentActivityContext());
                                intent.putExtras(bundle);
                                if (!(getCurrentActivityContext() instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                getCurrentActivityContext().startActivity(intent);
                                // Records a statistics event for the stock code after the screen
                                // is started.
                                Functions.sendStatistics(stockVo.getCode(), 20470);
                            }
                        }
                    }
                    // 其他项，点击进入个股
                    else if (row >= 3) {
                        Vector<StockVo> list = new Vector<StockVo>();
                        for (RowModel ma : this.stockList) {
                            list.add(new StockVo(ma.texts[0], (String) ma.extras[0], ma.type, ma.flag));
                        }
                        //跳转到成分股资金界面
                        if (stockType == TYPE_STOCK_CONSTITUENTS && row - 3 == list.size()) {
                            Bundle bundle = new Bundle();
                            StockVo stockVo = this.holder.getHolder().getStockVo();
                            MarketVo market = MarketManager.get().getMarketVoByName("成分股资金");
                            if (market == null) {
                                return false;
                            }
                            bundle.putString("bkStockCode", stockVo.getCode());
                            bundle.putString("bkStockName", stockVo.getName());
                            bundle.putParcelable("market_vo", market);
                            Intent intent = Functions.getMarketIntent(getCurrentActivityContext());
                            intent.putExtras(bundle);
                            getCurrentActivityContext().startActivity(intent);
                            Functions.sendStatistics(stockVo.getCode(), 20470);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("stock_vo", list.get(row - 3));
                            StockNavigator.openStockChart(getRootView().getContext(), list, row - 3, bundle);
                        }
                    }
                } else if (stockType == TYPE_PLATE) {
                    Vector<StockVo> list;
                    // The plate mapping assumes exactly six rows in each list, which fixes the
                    // section boundaries at rows 1, 9 and 17. A list of any other size makes the
                    // tap do nothing.
                    if (stockList == null || stockList.size() != 6) {
                        return false;
                    }
                    if (plateList == null || plateList.size() != 6) {
                        return false;
                    }
                    // Rows 2 and 10 are the two column-header strips.
                    if (row == 2 || row == 10) {
                        return false;
                    } else if (row == 1) {
                        // 板块资金标题行
                        Functions.openMarketScreen(holder.getHolder().getHolder().getActivity(), new MarketVo("板块资金", true, false, 38), null);
                        return false;
                    } else if (row == 9) {
                        // 个股资金标题行
                        Functions.openMarketScreen(holder.getHolder().getHolder().getActivity(), new MarketVo("个股资金", true, false, 34), null);
                        return false;
                    } else if (row >= 11 && row <= 16) {
                        // Rows 11 to 16 are the second section, drawn from plateList. Row 11 gives
                        // index 1 and opens list item 0.
                        int index = row - 10;
                        list = new Vector<StockVo>();
                        for (RowModel ma : this.plateList) {
                            list.add(new StockVo(ma.texts[0], (String) ma.extras[0], ma.type, ma.flag));
                        }

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("stock_vo", list.get(index - 1));
                        StockNavigator.openStockChart(getRootView().getContext(), list, index - 1, bundle);
                        return false;
                    } else if (row >= 3 && row <= 8) {
                        // Rows 3 to 8 are the first section, drawn from stockList, and map to
                        // entries 0 to 5.
                        if (stockList != null && stockList.size() > 0) {
                            list = new Vector<StockVo>();
                            for (RowModel ma : this.stockList) {
                                list.add(new StockVo(ma.texts[0], (String) ma.extras[0], ma.type, ma.flag));
                            }

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("stock_vo", list.get(row - 3));
                            StockNavigator.openStockChart(getRootView().getContext(), list, row - 3, bundle);
                        } else if (plateList != null && plateList.size() > 0) {
                            list = new Vector<StockVo>();
                            for (RowModel ma : this.plateList) {
                                list.add(new StockVo(ma.texts[0], (String) ma.extras[0], ma.type, ma.flag));
                            }

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("stock_vo", list.get(row - 3));
                            StockNavigator.openStockChart(getRootView().getContext(), list, row - 3, bundle);
                        }

                    }
                    // 指数贡献标题行
                    else if (row == 17) {
                        // Row 17, the contribution title, asks the holder's holder to show the
                        // index contribution view when both links exist.
                        if (holder != null && holder.getHolder() != null) {
                            holder.getHolder().showIndexContribution();
                        }
                        return false;
                    }
                    // 小于17行的事件放过
                    else if (row <= 17) {
                        return false;
                    }
                    // 大于指数贡献的点击事件
                    else {
                        // Taps below row 17 are measured from the top of the contribution section,
                        // 17 rows down. The side is chosen by comparing x with half the view
                        // width.
                        x = (int) event.getX();
                        y = (int) event.getY();
                        y -= rowHeight * 17;
                        int[] p = new int[2];

                        // 先判断哪一侧
                        if (x < (viewWidth / 2)) {
                            p[0] = 0;
                        } else {
                            p[0] = 1;
                        }

                        // Units of itemGap + contribRowHeight, the same step the drawing uses.
                        // Unit 0 is the column-header row. Every tap is moved down one unit, so
                        // the first item is 0. Example: with a unit of 40, y 50 gives 1 - 1 = 0
                        // and y 80 or 90 gives 2 - 1 = 1.
                        row = y / (contribRowHeight + itemGap);
                        // 减去列名行
                        row -= 1;

                        // 寻找到某一项
                        if (row >= 0) {
                            StockVo stockVo = null;
                            Bundle bundle = null;
                            switch (p[0]) {
                                case 0:
                                    // The item index is checked against the tapped side's vector,
                                    // since the two sides can have different lengths. The left
                                    // side opens a rising contributor and the right side a falling
                                    // one.
                                    if (maxContribs != null && row < maxContribs.size()) {
                                        stockVo = new StockVo(maxContribs.get(row).getName(), maxContribs.get(row).getCode(), 1, false);
                                        bundle = new Bundle();
                                        // The code is also placed in the bundle under "code",
                                        // beside the StockVo passed to openStock.
                                        bundle.putString("code", maxContribs.get(row).getCode());
                                        StockNavigator.openStock(getRootView().getContext(), stockVo, bundle);
                                    }
                                    break;
                                case 1:
                                    if (minContribs != null && row < minContribs.size()) {
                                        stockVo = new StockVo(minContribs.get(row).getName(), minContribs.get(row).getCode(), 1, false);
                                        bundle = new Bundle();
                                        bundle.putString("code", minContribs.get(row).getCode());
                                        StockNavigator.openStock(getRootView().getContext(), stockVo, bundle);
                                    }
                                    break;
                            }
                        }
                        return false;
                    }
                }
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Must be called before taps or a CDR/GDR draw, because both dereference holder.
     */
    public void setHolder(MinChartContainer holder) {
        this.holder = holder;
    }

    /**
     * Takes one of the TYPE_ constants. No redraw is requested here, so the new layout appears on
     * the next draw.
     */
    public void setStockType(int stockType) {
        this.stockType = stockType;
    }
}
