/*
 * Draws a minute-by-minute price chart of a plate from PlateMinData and pins abnormal-change
 * labels onto the curve; the AbnormalLayout holder supplies those labels for each minute. setData
 * and applyTheme schedule a redraw. onSizeChanged supplies width, height and rowHeight, so it must
 * run before drawing, and onDraw then paints grid, curve, markers and price axis in that order, so
 * labels sit above the line and axis text is on top. drawMarkers rebuilds its PricePoint entries
 * each frame and places each label box with a stepped vertical search that avoids dots, stems and
 * other boxes; it records the boxes in markerRects and their keys, in the same order, in
 * markerTexts. onTouchEvent hit-tests those boxes and passes the tapped key back to the holder,
 * while drawPaint and scratchRect are shared, so each step sets its own color and style first.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.model.PlateMinData;

import app.core.ThemeManager;
import app.util.CanvasUtils;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 板块异化图view
 */
public class SimplifyAbnormalChangeChartView extends View {

    /**
     * Kept for the dp conversion of the placeholder text size in drawCurve.
     */
    public Context context;

    public int gridColor;
    public int dotColor;
    public int textColor;
    public int subTitleColor;
    //更新主题
    public void applyTheme(LookFace t) {
        // Colors are read from ThemeManager's current look rather than from the argument t;
        // postInvalidate lets this be called off the UI thread.
        applyColors();
        postInvalidate();
    }

    /**
     * One marker: its dot position (x, y), label box, texts and colors. Instances are recycled
     * through pointPool between frames, so addLabel resets the texts, sizes and bounds it reuses.
     */
    public class PricePoint {
        /**
         * Label box in view pixels; empty until placement, and the same object is added to
         * markerRects for hit testing.
         */
        public RectF bounds = new RectF();
        /**
         * Line texts: item.name, then item.fund5AmountSigned.
         */
        public String[] labels = new String[2];
        public float x;
        public float y;
        /**
         * Position in points, set before placement so collision checks can skip the point itself.
         */
        public int index;
        /**
         * Signed vertical distance from the dot to the nearer box edge: positive when the box is
         * above the dot, negative when below; the stem is drawn from y to y - stemLength.
         */
        public int stemLength;
        public int color;
        public int textHeight;
        /**
         * True only if the first, fully checked placement attempt succeeded.
         */
        public boolean placed;
        /**
         * Set when the second text has a nonzero measured width.
         */
        public boolean hasSecondLine;
        public float labelWidth;
        public float labelHeight;
    }

    /**
     * 坐标状态：默认0（纵轴价格不显示小数）
     */
    public int priceScaleMode = 0;

    /**
     * Area under the curve, closed and filled only in the white theme.
     */
    public Path fillPath = new Path();
    public Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint.FontMetrics fontMetrics;

    /**
     * Both gradient ends use the same value, so the fill under the curve is a single tint.
     */
    public int gradientEndColor = 0x4ca4caff;
    public int gradientStartColor = 0x4ca4caff;

    //标签红色、绿色
    public int redNormalColor;
    public int greenNormalColor;
    public int redSelectedColor;
    public int greenSelectedColor;

    //Marker标记点
    public List<RectF> markerRects = new ArrayList<>();
    public List<RectF> spareRects = new ArrayList<>();

    /**
     * Keys "time+code" in the same order as markerRects, so an index from findHitIndex maps
     * straight to the key passed to holder.selectChangeTime.
     */
    public List<String> markerTexts = new ArrayList<>();

    /**
     * 标签文本
     */
    public int labelTextSize;

    public int labelLimit = 5;

    /**
     * 标签矩形内边距
     */
    public int labelPaddingH;
    public int labelPaddingV;

    /**
     * Reused buffer for text measurement in addLabel.
     */
    public final Rect textBounds = new Rect();
    /**
     * Markers of the current frame in time order; pointPool holds instances from earlier frames
     * for reuse.
     */
    public List<PricePoint> points = new ArrayList<>();
    public List<PricePoint> pointPool = new ArrayList<>();

    /**
     * 圆圈半径
     */
    public int dotRadius;

    /**
     * 最小间距，用来防止标签和圆点太紧凑
     */
    public int minGap;
    /**
     * Shared temporary rectangle for dot squares and stems in the collision checks; each check
     * overwrites it.
     */
    public final RectF scratchRect = new RectF();

    /**
     * Set in onSizeChanged; until then both are zero and drawing has no extent.
     */
    public int width, height;

    public PlateMinData data;

    //路径
    public Path linePath;

    /**
     * Stroke of the price line; a dimension by default, replaced in the constructor by fixed
     * values chosen from screen width and theme.
     */
    public float strokeWidth;

    /**
     * 第几行高度
     */
    public int rowHeight;

    /**
     * Supplies abnormal changes per minute and the selected key; drawMarkers draws nothing while
     * it is null.
     */
    public AbnormalLayout holder;

    public void setHolder(AbnormalLayout holder) {
        this.holder = holder;
    }

    public SimplifyAbnormalChangeChartView(Context context) {
        this(context, null);
    }

    public SimplifyAbnormalChangeChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplifyAbnormalChangeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Any exception from switching to a software layer is ignored and drawing continues.
        try {
            setLayerType(LAYER_TYPE_SOFTWARE, drawPaint);
        } catch (Exception ignored) {
        }

        this.context=context;
        // drawPaint keeps this size for axis text and label measuring as well.
        labelTextSize = context.getResources().getDimensionPixelSize(R.dimen.font9);
        drawPaint.setTextSize(labelTextSize);

        dotRadius = getResources().getDimensionPixelOffset(R.dimen.dip3);
        minGap = getResources().getDimensionPixelOffset(R.dimen.dip10);

        labelPaddingH = getResources().getDimensionPixelOffset(R.dimen.dip3);
        labelPaddingV = getResources().getDimensionPixelOffset(R.dimen.dip2);

        applyColors();
        strokeWidth=getResources().getDimension(R.dimen.dipOneHalf);

        // Holds the screen width in pixels, which picks the stroke width below.
        int densityDpi = getResources().getDisplayMetrics().widthPixels;


        // Example: a 1080-pixel-wide screen gets 3 in the white theme and 2.6 otherwise; 720 to
        // 1079 gets 2.3 or 2.0; any other nonzero width gets 1.7 or 1.55; zero keeps the dimension
        // value.
        if (densityDpi>=1080){
            strokeWidth=3f;
            if (ThemeManager.getInstance().getLookFace()!=LookFace.WHITE){
                strokeWidth=2.6f;
            }
        }else if (densityDpi>= 720){
            strokeWidth=2.3f;
            if (ThemeManager.getInstance().getLookFace()!=LookFace.WHITE){
                strokeWidth=2.0f;
            }
        }else if (densityDpi!=0){
            strokeWidth=1.7f;
            if (ThemeManager.getInstance().getLookFace()!=LookFace.WHITE){
                strokeWidth=1.55f;
            }
        }
    }

    /**
     * Marker index hit on ACTION_DOWN, or -1; a tap counts only if ACTION_UP hits the same index.
     */
    public int touchedIndex;

    /**
     * Loads grid, text, line, label and placeholder colors for the black theme, or the white set
     * for any other look.
     */
    public final void applyColors() {
        Resources resources = getResources();
        if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
            gridColor = resources.getColor(R.color.minute_bg_line_color);
            textColor = resources.getColor(R.color.white);
            dotColor = resources.getColor(R.color.minute_default_xj_color);
            redNormalColor=resources.getColor(R.color.plate_abnormal_change_red_normal_black);
            greenNormalColor=resources.getColor(R.color.plate_abnormal_change_green_normal_black);
            redSelectedColor=resources.getColor(R.color.plate_abnormal_change_red_selected_black);
            greenSelectedColor=resources.getColor(R.color.plate_abnormal_change_green_selected_black);
            subTitleColor = resources.getColor(R.color.sub_title_text_color_black);
        } else {
            gridColor = resources.getColor(R.color.minute_bg_line_color_white);
            textColor = resources.getColor(R.color.black);
            dotColor = resources.getColor(R.color.minute_white_xj_color);
            redNormalColor=resources.getColor(R.color.plate_abnormal_change_red_normal_white);
            greenNormalColor=resources.getColor(R.color.plate_abnormal_change_green_normal_white);
            redSelectedColor=resources.getColor(R.color.plate_abnormal_change_red_selected_white);
            greenSelectedColor=resources.getColor(R.color.plate_abnormal_change_green_selected_white);
            subTitleColor = resources.getColor(R.color.plate_calendar_arrow_white);
        }
    }

    /**
     * Paths are reused across frames; resetting clears last frame's geometry before drawCurve
     * rebuilds them.
     */
    public void resetPaths() {
        if (linePath == null) {
            linePath = new Path();
        } else {
            linePath.reset();
        }
        if (fillPath == null) {
            fillPath = new Path();
        } else {
            fillPath.reset();
        }
    }

    /**
     * Maps an offset above the minimum price to a y pixel with 0 at the top: height - 2 -
     * price*(height-2)/maxvalue. Negative prices clamp to 0, and any result at or below 0 returns
     * 0. Example: height 102, maxvalue 100, price 50 gives 50; price 100 gives 0.
     */
    public final float priceToY(int price, int maxvalue) {
        price = Math.max(0, price);
        float y = price * (height - 2) * 1f / maxvalue;
        float severY = height - y - 2;
        if (severY > 0) {
            return height - y - 2;
        }
        return 0;
    }

    /**
     * Searches for a label box for p. Horizontally the box starts at the dot and is shifted to
     * stay inside the padding; vertically it tries rows alternating above and below the dot at
     * growing distances. Returns true at the first row passing isPlacementValid, or false once
     * rows have run past both edges; p.bounds and stemLength keep the last candidate that fit
     * inside the padding.
     */
    public final boolean tryPlaceLabel(PricePoint p, boolean direction, boolean checkLabelCollide) {
        final float x = p.x;
        float right = x + p.labelWidth;
        float top;
        float bottom;
        final float middleY = p.y;
        float left = x;
        float itHeight = p.labelHeight;
        RectF rawIt = p.bounds;
        // 边界修正（水平方向）
        if (left < getPaddingLeft()) {
            // Clamping keeps the full label width, so a label near the right edge extends left of
            // its dot.
            left = getPaddingLeft();
            right = left + p.labelWidth;
        } else if (right > getWidth() - getPaddingRight()) {
            right = getWidth() - getPaddingRight();
            left = right - p.labelWidth;
        }
        // 步长

        int limitIndex = 1;
        // Step unit: minGap, or 60% of the label height if that is larger.
        int diff = (int)Math.max(minGap, itHeight * 0.6F);
        int denominator = 2;
        // 开始逐层查找可用位置
        int direct;
        boolean mustupward = false;
        boolean mustdownward = false;
        while (true) {
            // Odd steps go up (-1), even steps go down (+1).
            direct = limitIndex % denominator == 0 ? 1 : -1;
            int shift = direct * diff * limitIndex / denominator;
            // Rows are anchored to the dot's y rounded down to a multiple of diff. Example: diff
            // 20, y 105 gives base 100, then tops 90, 120, 70, 140, 50 for steps 1 to 5, since
            // shift = ±diff*step/2.
            top = shift + (int)middleY / diff * diff;
            bottom = top + itHeight;
            float offY;
            // Gap from the dot to the nearer box edge, negative when the box is below the dot.
            if (top > middleY) {
                offY = middleY - top;
            } else {
                offY = middleY - bottom;
            }

            // Accept only rows at least minGap from the dot whose box does not straddle the dot's
            // y.
            if ((int) Math.abs(offY) >= minGap && (bottom - middleY) * 1f * (top - middleY) >= 0) {
                // Once rows have crossed both the top and bottom padding, every later row lies
                // farther out, so the search stops.
                if (mustupward && mustdownward) {
                    return false;
                }
                // A box past the top padding sets mustupward, one past the bottom sets
                // mustdownward; such rows are skipped without collision checks.
                if (top < getPaddingTop()) {
                    mustupward = true;
                } else if (bottom > getHeight() - getPaddingBottom()) {
                    mustdownward = true;
                } else {
                    // The candidate is stored in p first because isPlacementValid reads p.bounds.
                    p.stemLength = (int) offY;
                    rawIt.set(left, top, right, bottom);
                    // 检查是否可以放置当前标签
                    if (isPlacementValid(p, direction, checkLabelCollide)) {
                        return true;
                    }
                }

            }
            // The loop exits only through a return.
            limitIndex++;
        }
    }


    /**
     * 判断新位置是否有效
     */
    public final boolean isPlacementValid(PricePoint p, boolean direction, boolean checkLabelCollide) {
        // Rejects boxes outside the vertical padding, then requires canPlaceAt to pass against
        // every point; the loop order differs by direction, but only the direction flag passed on
        // changes the outcome.
        RectF it = p.bounds;
        int currentIndex = p.index;

        // 边界检查
        if (it.top < getPaddingTop() || it.bottom > getHeight() - getPaddingBottom()) {
            return false;
        }

        int size = points.size();
        // 碰撞检测
        if (direction) {

            for (int i = 0; i < size; i++) {
                if (!canPlaceAt(p, true, checkLabelCollide, it, currentIndex, i)) {
                    return false;
                }
            }
        } else {
            for (int i = size - 1; i >= 0; i--) {
                if (!canPlaceAt(p, false, checkLabelCollide, it, currentIndex, i)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks p's candidate box against point j. With checkLabelCollide, a box covering j's dot or
     * crossing a stem fails; box-on-box overlap fails in both modes.
     */
    public final boolean canPlaceAt(PricePoint p, boolean direction, boolean checkLabelCollide, RectF it, int currentIndex, int j) {
        PricePoint np = points.get(j);
        // p.index must be current, as set in drawMarkers, or a point would collide with itself.
        if (j == currentIndex) {
            return true; // 跳过自身
        }

        if (checkLabelCollide && pointHitsRect(it, np)) {
            return false;
        }

        // 处理空矩形
        if (np.bounds.isEmpty()) {
            // Empty bounds come from addLabel's setEmpty, so points not yet placed this frame
            // block only through their dot.
            return true;
        }

        // 连接线重叠检测
        if (checkLabelCollide && labelsOverlap(p, direction, it, np)) {
            return false;
        }

        // 快速排除非重叠情况
        if (it.left > np.bounds.right) {  // 当前矩形在相邻矩形右侧
            return true;
        }
        if (it.right < np.bounds.left) {   // 当前矩形在相邻矩形左侧
            return true;
        }
        // Boxes that only share an edge still count as intersecting here.
        if (rectsIntersect(it, np.bounds)) {
            return false;
        }
        return true;
    }

    /**
     * With direction true, tests whether np's box crosses the vertical segment from p's dot to p's
     * box top; with false, whether p's box crosses np's segment from its dot to its box top. The
     * segment is a zero-width rect, which rectsIntersect handles through its center-distance test.
     */
    public final boolean labelsOverlap(PricePoint p, boolean direction, RectF it, PricePoint np) {
        // 检查线段与矩形重叠
        scratchRect.set(np.x - dotRadius, np.y - dotRadius, np.x + dotRadius, np.y + dotRadius);
        if (rectsIntersect(it, scratchRect)) {
            return false;
        }

        if (direction) {
            if (p.bounds.top > p.y) { // 标签在下方
                scratchRect.set(p.x, p.y, p.x, p.bounds.top);
            } else { // 标签在上方
                scratchRect.set(p.x, p.bounds.top, p.x, p.y);
            }
            if (rectsIntersect(np.bounds, scratchRect)) {
                return true;
            }
        } else {
            if (np.bounds.top > np.y) { // 标签在下方
                scratchRect.set(np.x, np.y, np.x, np.bounds.top);
            } else { // 标签在上方
                scratchRect.set(np.x, np.bounds.top, np.x, np.y);
            }
            if (rectsIntersect(it, scratchRect)) {
                return true;
            }
        }
        return false;
    }


    /**
     * True when the box touches the square of side 2*dotRadius around np's dot.
     */
    public final boolean pointHitsRect(RectF it, PricePoint np) {
        scratchRect.set(np.x - dotRadius, np.y - dotRadius, np.x + dotRadius, np.y + dotRadius);
        if (rectsIntersect(it, scratchRect)) {
            return true;
        }
        return false;
    }

    /**
     *  放置标签
     */
    public final void placeLabel(PricePoint p, boolean direction) {
        // 初始尝试放置
        boolean success = tryPlaceLabel(p, direction, true);
        // The second attempt drops dot and stem checks but still avoids other boxes; its result is
        // not kept, so placed stays false while p.bounds holds what that attempt left.
        if (!success) {
            tryPlaceLabel(p, direction, false);
        }
        p.placed = success;
    }



    /**
     * Returns the first marker box that strictly contains the point, or -1; empty boxes never
     * match because the width test is strict.
     */
    public final int findHitIndex(int x, int y) {
        if (markerRects != null && markerRects.size() > 0) {
            for (int i = 0; i < markerRects.size(); i++) {
                if (Math.abs(x - markerRects.get(i).centerX()) < markerRects.get(i).width() / 2
                        && Math.abs(y - markerRects.get(i).centerY()) < markerRects.get(i).height() / 2) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // rowHeight splits the height into four bands for grid lines, e.g. h 201 gives 50.
        width = w;
        height = h;
        rowHeight = (height - 1) / 4;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: markers are painted over the curve and axis text over everything.
        drawGrid(canvas);
        drawCurve(canvas);
        drawMarkers(canvas);
        drawPriceAxis(canvas);
    }

    /**
     * 画纵轴坐标
     */
    public final void drawPriceAxis(Canvas canvas) {
        // Needs data and a nonzero previous close, which divides the percent change.
        int[][] prices = data != null ? data.minData : null;
        int prevClose = data != null ? data.closePrice : 0;
        if (prices == null || prevClose == 0) return;

        int decimal = data.decLen;
        int maxPrice = data.maxPrice;
        int minPrice = data.minPrice;

        int count = 3;
        for (int i = 0; i < count; i++) {
            // Three levels: max, integer midpoint, min. Example: max 1100, min 900 gives 1100,
            // 1000, 900.
            int value = maxPrice - (maxPrice - minPrice) * i / 2;
            // Text tops at 2 px, mid-height, and textSize + 3 px above the bottom; the baseline
            // yPos - ascent puts the glyph top at yPos.
            int yPos = (int) (0 + (height - drawPaint.getTextSize()- 5) * i / 2F + 2);
            String labelLeft = NumberFormatter.formatPrice(value, decimal);
            // Unsigned percent distance from previous close; with close 1000 the levels above give
            // 10.0%, and the bottom one is shown as "-10.0%".
            float rateval = Math.abs(value - prevClose) * 100f / Math.abs(prevClose);
            String labelRight = String.format("%.1f", rateval) + "%";

            if (i > 1) {
                labelRight = "-" + labelRight;
            }
            // In mode 0 the last decimal + 1 characters are dropped, e.g. "10.50" with decimal 2
            // becomes "10".
            if (priceScaleMode == 0 && decimal > 0) {
                labelLeft = labelLeft.substring(0, labelLeft.length() - decimal - 1);
            }

            if (i < 1) {
                drawPaint.setColor(0xffef3939);
            } else if (i == 1) {
                drawPaint.setColor(textColor);
            } else {
                drawPaint.setColor(0xff4ca927);
            }
            drawPaint.setTextAlign(Paint.Align.LEFT);
            drawPaint.setStyle(Paint.Style.FILL);
            fontMetrics = drawPaint.getFontMetrics();
            canvas.drawText(labelLeft, 0F + 2, 0 + yPos - fontMetrics.ascent, drawPaint);

            // The middle row shows no percentage.
            if (i != 1) {
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                fontMetrics = drawPaint.getFontMetrics();
                canvas.drawText(labelRight, 0 + width  - 2, 0 + yPos - fontMetrics.ascent, drawPaint);
            }
        }
    }

    /**
     * 画分时数据
     */
    public void drawCurve(Canvas canvas) {
        //取出直线，竖线个数
        //两个分钟的有效值
        int[][] arr = data != null ? data.minData : null;
        // Each minData row read holds the lookup key for abnormal changes at [0] and the price at
        // [1]; dataLength rows are read.
        int minuteNum = data != null ? data.dataLength : 0;
        int maxPrice = data != null ? data.maxPrice : 0;
        // Without data, or with maxPrice 0, a centered placeholder text is drawn instead of the
        // curve.
        if (arr == null || maxPrice == 0) {
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setColor(subTitleColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(Functions.dpToPx(context, 10));
            canvas.drawText("数据初始化中...", width / 2, height / 2, textPaint);
            return;
        }
        resetPaths();
        int totalPoint = data.totalPoint;
        int minPrice = data.minPrice;


        //填充底部
        float moneyX = 1;
        // Height of the first price, used to start the fill edge at x = 1.
        float moneyY = priceToY(arr[0][1] - minPrice, maxPrice - minPrice);
        fillPaint.setShader(new LinearGradient(moneyX, height - 1, moneyX, 1, gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR));
        // Fill outline: up the left edge from the bottom to the first price, along the curve, then
        // down to the bottom at the last x.
        fillPath.moveTo(moneyX, height - 1);
        fillPath.lineTo(moneyX, moneyY);

        //获取首点值
        for (int i = 0; i < minuteNum; i++) {
            // Spreads totalPoint slots across width - 3 px from x = 1, e.g. width 243 and
            // totalPoint 240 put minute i at i + 1; fewer minutes than totalPoint leave the right
            // part empty.
            float x = (width - 2 - 1) * 1.0F * i / totalPoint + 1.0F;
            float y = priceToY(arr[i][1] - minPrice, maxPrice - minPrice);
            if (i == 0) {
                linePath.moveTo(x, y);
            } else {
                // Points after the first are drawn 2 px lower; addLabel adds the same 2 px to
                // marker dots.
                linePath.lineTo(x, y + 0 + 2);
                fillPath.lineTo(x, y + 0 + 2);
            }

            if (i == minuteNum - 1) {
                fillPath.lineTo(x, height- 1);
            }
        }

        //白色主题下填充
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            // The fill is closed and painted only in the white theme.
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);
        }


        // CanvasUtils.linePaint is shared, so its style, color and width are set on every draw.
        CanvasUtils.linePaint.setAntiAlias(true);
        CanvasUtils.linePaint.setStyle(Paint.Style.STROKE);
        CanvasUtils.linePaint.setColor(dotColor);
        CanvasUtils.linePaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(linePath, CanvasUtils.linePaint);
    }

    /**
     * 画分时网格
     */
    public void drawGrid(Canvas canvas) {
        //画边框
        drawPaint.setColor(gridColor);
        drawPaint.setStrokeWidth(2F);
        drawPaint.setStyle(Paint.Style.STROKE);
        // Full lines at half height and at the bottom; rows 1 and 3 get short ticks every 6 px
        // below.
        canvas.drawLine(1, rowHeight * 2, width - 1, rowHeight * 2, drawPaint);
        canvas.drawLine(1, getHeight() - 1, width - 1, getHeight() - 1, drawPaint);

        //几个时间点
        for (int i = 1; i < width - 3; i += 6) {
            canvas.drawLine(i, rowHeight, i, rowHeight + 1, drawPaint);
        }
        for (int i = 1; i < width - 3; i += 6) {
            canvas.drawLine(i, rowHeight * 3, i, rowHeight * 3 + 1, drawPaint);
        }
        //纵轴把
        for (int i = 1; i <= 3; i++) {
            // Three dotted verticals at quarter widths, e.g. width 402 gives x = 101, 201, 301,
            // with a dash every 9 px.
            int y = (width - 2) / 4 * i + 1;
            for (int j = 1; j < height + 0 - 1; j += 9) {
                canvas.drawLine(0 + y, j, 0 + y, j + 1, drawPaint);
            }
        }
    }

    /**
     * 添加标识
     */
    public final void addLabel(float x, float y, AbnormalChangeVo.dataItem item) {
        PricePoint p;
        if (pointPool.size() > 0) {
            // Reuses a pooled instance when one is available.
            p = pointPool.remove(pointPool.size() - 1);
        } else {
            p = new PricePoint();
        }

        p.x = x;
        // The 2 px shift matches curve points drawn at y + 2.
        p.y = y + 2f;
        // "time+code" is the key shared with markerTexts and the holder's selection.
        String unique=item.time+"+"+item.code;
        if (unique.equals(holder.getSelectedChangeTime())){
            if (item.isFund5AmountRed()) {
                //选中 红
                p.color = redSelectedColor;
            } else {
                //选中 绿
                p.color = greenSelectedColor;
            }
        }else {
            if (item.isFund5AmountRed()) {
                //红
                p.color = redNormalColor;
            } else {
                //绿
                p.color = greenNormalColor;
            }
        }

        String text1 = item.name;
        String text2 = item.fund5AmountSigned;

        // Both texts must be non-null; they are measured with drawPaint at labelTextSize.
        drawPaint.getTextBounds(text1, 0, text1.length(), textBounds);
        int h1 = textBounds.width();
        int v1 = textBounds.height();

        drawPaint.getTextBounds(text2, 0, text2.length(), textBounds);
        int h2 = textBounds.width();
        int v2 = textBounds.height();

        int labelWidth = Math.max(h1, h2) + labelPaddingH * 2;
        // Example: texts 40x10 and 30x10 with paddings 3 and 2 give a 46x26 box (10 + 10 + 4, plus
        // 2 between lines).
        int labelHeight = v1 + v2 + labelPaddingV * 2 + (v2 > 0 ? labelPaddingV : 0);

        p.labels[0] = text1;
        p.labels[1] = text2;
        p.textHeight = v1;
        p.labelWidth = labelWidth;
        p.labelHeight = labelHeight;
        p.hasSecondLine = h2 > 0;
        // Empty bounds mark the point unplaced, so it does not block others until positioned.
        p.bounds.setEmpty(); // 清空之前的位置

        points.add(p);
    }

    /**
     * 标签
     */
    public void drawMarkers(Canvas canvas) {
        int[][] arr = data != null ? data.minData : null;
        int maxPrice = data != null ? data.maxPrice : 0;
        // Needs data, a nonzero maxPrice and a holder.
        if (arr == null || maxPrice == 0 || holder == null) return;

        int minuteNum = data.dataLength;
        int totalPoint = data.totalPoint;
        int minPrice = data.minPrice;

        //获取最后有标志位置，标志点

        // 1. 重置状态
        pointPool.addAll(points);
        points.clear();
        // markerRects holds the previous points' bounds objects, so emptying them also clears the
        // boxes now in the pool.
        for (RectF rect : markerRects) rect.setEmpty();
        markerRects.clear();
        markerTexts.clear();


        AbnormalChangeVo.dataItem lastMarker = null;
        List<AbnormalChangeVo.dataItem> abnormalChanges = null;
        // 2. 创建点信息列表
        for (int i = 0; i < minuteNum; i++) {
            float x = (width - 2 - 1) * 1.0F * i / totalPoint + 1.0F;
            float y = priceToY(arr[i][1] - minPrice, maxPrice - minPrice);
            // Only the first change per minute is used, and only if drawOnChartView allows it;
            // lastMarker ends as the latest such minute.
            abnormalChanges = holder.getAbnormalChanges(String.valueOf(arr[i][0]));
            if (abnormalChanges == null || abnormalChanges.size() == 0) continue;
            AbnormalChangeVo.dataItem item = abnormalChanges.get(0);
            if (item == null || !item.drawOnChartView()) continue;
            markerTexts.add(item.time+"+"+item.code);
            addLabel(x, y, item);
            lastMarker = item;
        }
        final int size = points.size();

        // 3. 分两阶段处理：先单向处理，再反向优化
        // 第一阶段：按正向顺序放置所有标签
        for (int i = 0; i < size; i++) {
            PricePoint p = points.get(i);
            p.index = i;
            placeLabel(p, true);
            // markerRects gets the bounds object itself, so later placement changes to p.bounds
            // show up in hit testing.
            markerRects.add(p.bounds);
        }


        // 第二阶段：反向遍历优化冲突
        for (int i = size - 1; i >= 0; i--) {
            PricePoint p = points.get(i);
            // Failed labels are placed again with direction false, testing other points' stems
            // against this box; boxes set in the forward pass now all take part.
            if (!p.placed) {
                for (int k = 0; k < i; k++) {
                    PricePoint prev = points.get(k);
                    prev.placed = false;
                    placeLabel(p, false);
                }
            }
        }

        // 4. 绘制最终结果
        for (int i = 0; i < size; i++) {
            PricePoint p = points.get(i);
            drawPaint.setColor(p.color);

            // 绘制圆点
            drawPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(p.x, p.y, dotRadius, drawPaint);

            // 绘制连接线
            canvas.drawLine(p.x, p.y, p.x, p.y - p.stemLength, drawPaint);

            // 绘制矩形（带边框）
            drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // FILL_AND_STROKE also strokes the box edge with drawPaint's current stroke width,
            // last set to 2 in drawGrid.
            canvas.drawRect(p.bounds, drawPaint);

            // 绘制文字
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setStyle(Paint.Style.FILL);
            fontMetrics = drawPaint.getFontMetrics();
            drawPaint.setColor(Color.WHITE);
            // White text is centered in the box: the first line's top sits near bounds.top +
            // labelPaddingV, lifted 3 px, and the second line is textHeight + labelPaddingV lower.
            canvas.drawText(p.labels[0], p.bounds.centerX(), p.bounds.top + labelPaddingV - fontMetrics.ascent-3, drawPaint);
            if (p.hasSecondLine) {
                canvas.drawText(p.labels[1], p.bounds.centerX(),
                        p.bounds.top + p.textHeight + labelPaddingV * 2 - fontMetrics.ascent-3, drawPaint);
            }
        }
        //默认选中
        if (holder!=null&& TextUtils.isEmpty(holder.getSelectedChangeTime())){
            if (lastMarker!=null){
                holder.selectChangeTime(lastMarker.time+"+"+lastMarker.code,false);
            }
        }

    }

    /**
     * 判断两个矩形是否有交集
     */
    public final boolean rectsIntersect(RectF rect1, RectF rect2) {
        // Compares center distances with half the summed sizes, so touching edges count as
        // intersecting and zero-width segments work. Example: x ranges 0–10 and 10–20 give deltaX
        // 10 against a half-sum of 10, not greater, so they intersect if y also overlaps.
        float deltaX = Math.abs(rect1.centerX() - rect2.centerX());
        float deltaY = Math.abs(rect1.centerY() - rect2.centerY());
        float combinedValue = (rect1.height() + rect2.height()) / 2f;
        float combinedWidth = (rect1.width() + rect2.width()) / 2f;
        return !(deltaY > combinedValue) && !(deltaX > combinedWidth);
    }

    /**
     *  触摸响应（点击）
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on a marker press is what makes the matching ACTION_UP arrive
                // here.
                touchedIndex = findHitIndex(x, y);
                if (touchedIndex != -1) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                int touchIndex = findHitIndex(x, y);
                // A tap counts only when the release lands on the same marker as the press; the
                // key at that index goes to the holder with true.
                if (touchIndex != -1&&touchIndex==touchedIndex) {
                    //点击
                    if (markerTexts!=null){
                        holder.selectChangeTime(markerTexts.get(touchIndex),true);
                    }

                    return true;
                }
                break;
        }
        // Other events fall through to View's default handling.
        return super.onTouchEvent(event);
    }


    public void setData(PlateMinData data) {
        this.data = data;
        // postInvalidate can be called from any thread; the new data is read on the next draw.
        postInvalidate();
    }


    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }
    
}
