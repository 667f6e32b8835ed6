/*
 * Draws an intraday line chart of one plate's price against its previous close and marks
 * abnormal-change events on it as labelled red dots. setData stores rows of [time, price], derives
 * a price range centred on the close and posts a redraw. onDraw then draws the grid, the price
 * curve, the event labels and the axis texts in that order, all scaled by the size cached in
 * onSizeChanged. drawLabels looks up events through the PlateAbnormalChangeView holder and records
 * each label box with its key. onTouchEvent hit-tests those boxes and writes the tapped key back
 * to the holder as the selection.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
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

import app.core.ThemeManager;
import app.util.CanvasUtils;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class PlateAbnormalChangeChartView extends View {
    /**
     * Rows of [time, price]; only the first dataCount rows are read, and the time column is turned
     * into a string to look up events.
     */
    public int[][] dataPoints ;
    /**
     * Horizontal slots across the chart; setData replaces it with the array length, so a partly
     * filled array leaves the right side empty.
     */
    public int pointCount = 241;
    /**
     * Previous close; -1 makes getMaxAndMinValue keep the old range, and 0 hides the axis labels.
     */
    public int closePrice;
    public int dataCount;
    /**
     * Top and bottom of the vertical scale, set symmetric about closePrice by getMaxAndMinValue.
     */
    public int maxValue;
    public int minValue;
    public int decimalDigits = 2;
    /**
     * 0 strips the decimal part from the axis price texts.
     */
    public int priceFormatMode = 0;

    public Path linePath;
    public Path fillPath = new Path();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int gridRowHeight;
    public int lineColor;
    public int jjColor;
    public int xjColor;
    public int viewWidth;
    public int viewHeight;
    public float strokeWidth;
    public int centerLabelColor;
    public int gradientTopColor = 0x4CA4CAFF;
    public int gradientBottomColor = 0x4CA4CAFF;
    public Paint.FontMetrics fontMetrics;
    public Context context;
    /**
     * Source of events by time and owner of the selected label key; drawLabels draws nothing while
     * it is null.
     */
    public PlateAbnormalChangeView holder;
    public int fontSize;

    public int dotRadius;
    public int labelPaddingX;
    public int labelPaddingY;
    /**
     * Offset from the point to the label box chosen by the last layoutLabel call; positive means
     * above, negative below, and drawLabels reads it to draw the stem.
     */
    public int stemLength;
    /**
     * Boxes drawn in the last drawLabels pass, index-aligned with labelKeys, used for overlap
     * checks and touch hits.
     */
    public List<RectF> labelRects = new ArrayList<RectF>();
    /**
     * Keys of the form time+"+"+code, at the same index as their box in labelRects.
     */
    public List<String> labelKeys = new ArrayList<String>();
    public int labelGap;
    /**
     * Number of stacked positions tried above the point, and again below it.
     */
    public int labelSlotCount = 5;
    /**
     * Label index under the last down event, compared on up so a tap must start and end on the
     * same label.
     */
    public int pressedIndex;

    public PlateAbnormalChangeChartView(Context context) {
        this(context, (AttributeSet)null, 0);
    }
    public PlateAbnormalChangeChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PlateAbnormalChangeChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        fontSize = context.getResources().getDimensionPixelSize(
                R.dimen.font10);
        paint.setTextSize(fontSize);

        dotRadius = getResources().getDimensionPixelOffset(R.dimen.dip3);
        labelGap = getResources().getDimensionPixelOffset(R.dimen.dip10);
        labelPaddingX = getResources().getDimensionPixelOffset(R.dimen.dip3);
        labelPaddingY = getResources().getDimensionPixelOffset(R.dimen.dip2);

        loadThemeColors();
        // Base stroke width from a dimension, replaced by a fixed width per screen-width tier,
        // slightly thinner in non-white themes; it is kept when the reported screen width is 0.
        strokeWidth = getResources().getDimension(R.dimen.dipOneHalf);
        if (ThemeManager.getInstance().getScreenWidth() >= 1080) {
            strokeWidth = 4;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                strokeWidth = (float) 3.2;
            }
        } else if (ThemeManager.getInstance().getScreenWidth() >= 720) {
            strokeWidth = (float) 2.6;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                strokeWidth = (float) 2.2;
            }
        } else if (ThemeManager.getInstance()
                .getScreenWidth() != 0) {
            strokeWidth = (float) 1.7;
            if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
                strokeWidth = (float) 1.55;
            }
        }
    }

    private void getMaxAndMinValue() {
        // A close of -1 or no data leaves the previous range in place.
        if (dataPoints == null || closePrice == -1) {
            return;
        }
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        for (int i = 0; i < this.dataCount; i++) {
            if (this.dataPoints[i][1] > this.maxValue) {
                this.maxValue = this.dataPoints[i][1];
            }
            if (this.dataPoints[i][1] < this.minValue) {
                this.minValue = this.dataPoints[i][1];
            }
        }

        // c becomes the largest distance of any price from the close.
        int a = Math.abs(this.maxValue - this.closePrice);
        int b = Math.abs(this.minValue - this.closePrice);
        int c = Math.max(a, b);
        // When all prices are 0 the distance equals the close, and 28 is used in its place.
        if (c == closePrice && maxValue == 0 && minValue == 0) {
            c = 28;
        }
        // Without a close a fixed 0..2 range avoids dividing by zero below.
        if (closePrice == 0) {
            maxValue = 2;
            minValue = 0;
        } else {
            // Rounds the half-range up to the next half-percent step of the close; for close 1000
            // with prices 990..1023, c = 23, then 23*200/1000 = 4, then 1000*5/200 = 25, giving
            // the range 975..1025.
            c = c * 100 * 2 / closePrice;
            c = closePrice * (c + 1) / 200;
            maxValue = closePrice + c;
            minValue = closePrice - c;
        }

        postInvalidate();
    }

    /**
     * The argument is not read; colours are reloaded from the current ThemeManager look.
     */
    public void refreshTheme(LookFace lookFace) {
        loadThemeColors();
        postInvalidate();
    }

    /**
     * Does not redraw; the draw methods skip their work while dataPoints is null or the range is
     * 0.
     */
    public void clearData() {
        this.maxValue = 0;
        this.minValue = 0;
        this.dataCount = 0;
        this.dataPoints = null;
    }

    /**
     * Maps a value within a range of height maxValue to a y pixel, inverted so larger values sit
     * higher, with a 2px margin. For height 202, range 50 and value 25: 25*200/50 = 100, so y =
     * 202-100-2 = 100. Negative values clamp to the bottom and values past the range clamp to 0.
     */
    public final float scaleToY(int value, int maxValue) {
        int internalValue = value;
        if (value < 0) {
            internalValue = 0;
        }

        float y = internalValue * (this.viewHeight - 2) * 1.0f / maxValue;
        if (this.viewHeight - 2 - y > 0) {
            y = this.viewHeight - y - 2;
        } else {
            y = 0;
        }
        return y;
    }

    // Places a label box near the point, first trying above then below, avoiding overlap with placed labels.
    public final RectF layoutLabel(float cx, float y, float width, float height){
        RectF rf = null;
        float left = cx;
        float top = 0;
        float right = 0;
        float bottom = 0;
        // The default box sits above the point at x = cx, one labelGap up; with no labels placed
        // yet this default is returned unclamped.
        stemLength = labelGap;
        top = y - stemLength - height;
        right = cx + width;
        bottom = y - stemLength;

        // Searching only happens when other labels already exist.
        boolean keepTrying = (labelRects.size() > 0);

        // Pass one tries labelSlotCount stacked slots above the point, each one box higher, then
        // the same count below it, and stops at the first slot that fits and overlaps nothing.
        for(int j = 0; j < labelSlotCount*2 && keepTrying; j++){

            if(j < labelSlotCount){
                stemLength = labelGap + (int)(height*j);
            }else{
                stemLength = -labelGap - (int)(height*(j-labelSlotCount)) ;
            }

            // A negative stem puts the box below the point, with its top stemLength pixels under
            // y.
            if(stemLength < 0){
                top =  y - stemLength ;
                bottom =  y - stemLength + height;
            }else{
                top = y - stemLength - height;
                bottom = y - stemLength;
            }

            // Clamps the box horizontally inside the padding, so a label near the right edge is
            // shifted left to keep its full width.
            if(cx < getPaddingLeft()){
                left = getPaddingLeft();
                right = left + width;
            }else if(cx + width > getWidth()- getPaddingRight()){
                right = getWidth()- getPaddingRight();
                left = right - width;
            }else{
                left = cx;
                right = cx + width;
            }

            rf = new RectF(left, top, right, bottom);

            // Once an upper slot runs past the top padding, higher slots would too, so the index
            // jumps to the first lower slot.
            if(top < getPaddingTop() && j < labelSlotCount){
                j = labelSlotCount-1;
                continue;
            }else if(bottom > getHeight() - getPaddingBottom()){
                continue;
            }

            // Touching edges count as overlap because rectsOverlap uses non-strict comparisons.
            for (int i = 0; i < labelRects.size(); i++) {
                keepTrying = rectsOverlap(rf, labelRects.get(i));
                if(keepTrying){
                    break;
                }
            }

            if(keepTrying){
                continue;
            }

            break;
        }

        // When every slot failed, pass two takes a candidate without checking overlap, trying
        // below first and then above.
        if(keepTrying){
            for(int j = 1; j <= labelSlotCount*2; j++){

                if(j < labelSlotCount){
                    stemLength = -labelGap - (int)(height*j) ;
                }else{
                    stemLength = labelGap + (int)(height*(j-labelSlotCount));
                }
                if(stemLength < 0){
                    top =  y - stemLength ;
                    bottom =  y - stemLength + height;
                }else{
                    top = y - stemLength - height;
                    bottom = y - stemLength;
                }

                if(cx < getPaddingLeft()){
                    left = getPaddingLeft();
                    right = left + width;
                }else if(cx + width > getWidth()- getPaddingRight()){
                    right = getWidth()- getPaddingRight();
                    left = right - width;
                }else{
                    left = cx;
                    right = cx + width;
                }

                // This only triggers for a lower slot whose top is still above the padding.
                if(top < getPaddingTop() && j < labelSlotCount){
                    j = labelSlotCount - 1;
                    continue;
                }else if(bottom > getHeight() - getPaddingBottom()){
                    // If the candidate runs past the bottom, the default above position at cx is
                    // used instead, without horizontal clamping.
                    left = cx;
                    stemLength = labelGap;
                    top = y - stemLength - height;
                    right = left + width;
                    bottom = y - stemLength;
                }

                rf = new RectF(left, top, right, bottom);
                break;
            }
        }

        // Guards the case where no loop built a box.
        if(rf == null){
            rf = new RectF(left, top, right, bottom);
        }

        return rf;
    }

    /**
     * Returns the index of the first label whose box strictly contains the point, or -1; touches
     * exactly on an edge miss.
     */
    public final int findLabelAt(int x, int y){
        if(labelRects != null && labelRects.size() > 0){
            for(int i = 0; i < labelRects.size(); i++){
                if(Math.abs(x-labelRects.get(i).centerX()) < labelRects.get(i).width()/2
                        && Math.abs(y-labelRects.get(i).centerY()) < labelRects.get(i).height()/2){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The BLACK look takes the dark palette and every other look takes the white one.
     */
    public final void loadThemeColors() {
        if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
            this.lineColor = getResources().getColor(R.color.minute_bg_line_color);
            this.centerLabelColor = getResources().getColor(R.color.white);
            this.jjColor = getResources().getColor(R.color.minute_default_jj_color);
            this.xjColor = getResources().getColor(R.color.minute_default_xj_color);
        } else {
            this.lineColor = getResources().getColor(R.color.minute_bg_line_color_white);
            this.centerLabelColor = getResources().getColor(R.color.black);
            this.jjColor = getResources().getColor(R.color.minute_white_jj_color);
            this.xjColor = getResources().getColor(R.color.minute_white_xj_color);
        }
    }

    /**
     * Reuses the existing paths so each redraw starts from empty geometry.
     */
    public void resetPaths() {

        if (this.linePath == null) {
            this.linePath = new Path();
        } else {
            this.linePath.reset();
        }

        if (this.fillPath == null) {
            this.fillPath = new Path();
        } else {
            this.fillPath.reset();
        }
    }

    /**
     * Rebuilds labelRects and labelKeys on every draw, so touch handling always matches what is on
     * screen.
     */
    public void drawLabels(Canvas canvas){
        if (this.dataPoints == null || this.maxValue == 0 || holder == null) {
            labelRects.clear();
            labelKeys.clear();
            return;
        }

        labelRects.clear();
        labelKeys.clear();
        int j = 0;
        AbnormalChangeVo.dataItem mDataItem = null;
        AbnormalChangeVo.dataItem lastDrawnItem = null;
        for (int i = 0; i < this.dataCount; i++) {
            // Same x and y mapping as drawCurve, including the +2 shift, so each dot lands on the
            // line.
            float x = 1 + (this.viewWidth - 2 - 1) * 1.0f * i / this.pointCount;
            float y = scaleToY(this.dataPoints[i][1] - this.minValue, this.maxValue - this.minValue) + j;
            x = x * 1.0f;
            y = y + 2f;
            // Only the first event at a time is drawn, and only when it asks to be shown on the
            // chart.
            List<AbnormalChangeVo.dataItem> dataItemList = holder.getItemsByTime(String.valueOf(this.dataPoints[i][0]));
            if(dataItemList == null || dataItemList.size() <= 0){
                continue;
            }else{
                mDataItem = dataItemList.get(0);
                if(mDataItem == null || !mDataItem.drawOnChartView()){
                    continue;
                }
            }

            paint.setColor(0xffef3939);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, dotRadius, paint);
            String labelText = mDataItem.name;
            Rect bound= new Rect();
            paint.getTextBounds(labelText, 0, labelText.length(), bound);
            int textWidth = bound.width();
            int textHeight = bound.height();
            // stemLength is set by this call and read by the drawLine below, so the two must stay
            // in this order.
            RectF bubble = layoutLabel(x, y, textWidth + 2*labelPaddingX, textHeight + 2*labelPaddingY);

            // Runs from the point to the box's near edge: y - stemLength is the bottom of a box
            // above and the top of a box below.
            canvas.drawLine(x, y, x, y-stemLength, paint);
            paint.setStyle(Paint.Style.STROKE);
            labelRects.add(bubble);
            // Added at the same index as the box so findLabelAt results can be mapped to keys.
            labelKeys.add(mDataItem.time+"+"+mDataItem.code);
            if((mDataItem.time+"+"+mDataItem.code).equals(holder.getSelectedChangeTime())){
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            canvas.drawRect(bubble, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            this.fontMetrics = paint.getFontMetrics();
            if((mDataItem.time+"+"+mDataItem.code).equals(holder.getSelectedChangeTime())){
                paint.setColor(-1);
            }else{
                paint.setColor(0xffef3939);
            }
            canvas.drawText(labelText, bubble.left + labelPaddingX, bubble.top + labelPaddingY - this.fontMetrics.ascent-3, paint);
            lastDrawnItem = mDataItem;
        }

        // With nothing selected yet, the last label drawn (the latest in time) becomes the
        // selection.
        if(holder != null && TextUtils.isEmpty(holder.getSelectedChangeTime()) && lastDrawnItem != null){
            holder.setSelectedChangeTime(lastDrawnItem.time+"+"+lastDrawnItem.code);
        }
    }
    /**
     * Draws a solid middle line at two row heights, dotted lines at one and three row heights made
     * of 1px dashes every 6px, and three dotted verticals at the quarters with dashes every 9px.
     */
    public void drawGrid(Canvas canvas) {
        this.paint.setColor(this.lineColor);
        this.paint.setStrokeWidth(2.0f);
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(1, this.gridRowHeight * 2, this.viewWidth - 1, this.gridRowHeight * 2, this.paint);
        for (int x = 1; x < this.viewWidth - 3; x += 6) {
            canvas.drawLine((float) x, (float) this.gridRowHeight, (float) x, (float) (this.gridRowHeight + 1), this.paint);
        }
        for (int x = 1; x < this.viewWidth - 3; x += 6) {
            canvas.drawLine((float) x, (float) (this.gridRowHeight * 3), (float) x, (float) ((this.gridRowHeight * 3) + 1), this.paint);
        }
        int lastHorizontalGridLineY = (this.viewHeight + 0) - 1;
        for (int h = 1; h <= 3; h++) {
            // x positions split the inner width into four equal columns.
            int verticalLineX = 1 + (((this.viewWidth - 2) / 4) * h);
            for (int y2 = 1; y2 < lastHorizontalGridLineY; y2 += 9) {
                canvas.drawLine((float) (0 + verticalLineX), (float) y2, (float) (0 + verticalLineX), (float) (y2 + 1), this.paint);
            }
        }
    }

    /**
     * Draws the prices at the top, middle and bottom of the scale on the left, with the percentage
     * distance from the close on the right of the top and bottom rows.
     */
    public final void drawAxisLabels(Canvas canvas){
        if (this.dataPoints == null || this.closePrice == 0) {
            return;
        }

        int offset = 0;
        for (int i = 0; i < 3; i++) {
            // Row i holds max, midpoint and min for i = 0, 1, 2; the midpoint equals the close
            // because the range is symmetric.
            int value = this.maxValue - ((this.maxValue - this.minValue) * i) / 2;

            if(value < 0){
                continue;
            }
            // Spreads the rows from y = 2 down to the height minus the text size minus 3;
            // subtracting ascent at draw time makes y the top of the text.
            int y = (int) (offset + (((this.viewHeight - paint.getTextSize() - 5)
                    * i / 2f) + 2));

            String rawValue = NumberFormatter.formatPrice(value,this.decimalDigits);
            // For close 1000 and max 1025 this gives "2.5%", and the bottom row gets a leading
            // "-".
            float temp= Math.abs(value - this.closePrice)*100.0f/this.closePrice;
            String rate = String.format("%.1f", temp)+ "%";
            if (i == 2) {
                rate = "-" + rate;
            }
            // Cuts the last decimalDigits + 1 characters off the formatted price.
            if (this.priceFormatMode == 0) {
                rawValue = rawValue.substring(0, rawValue.length() - this.decimalDigits - 1);
            }
            if (i < 1) {
                paint.setColor(0xffef3939);
            } else if (i == 1) {
                paint.setColor(this.centerLabelColor);
            } else {
                paint.setColor(0xff4ca927);
            }

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            fontMetrics = paint.getFontMetrics();
            canvas.drawText(rawValue, 2, y - this.fontMetrics.ascent, paint);

            if (i != 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
                fontMetrics = paint.getFontMetrics();
                canvas.drawText(rate, (float)(this.viewWidth-2), y - this.fontMetrics.ascent, paint);
            }
        }
    }
    /**
     * Builds the price line and a closed area beneath it, from the bottom-left corner up to the
     * first point, through each point and down at the last x; the area is filled only in the WHITE
     * look.
     */
    public void drawCurve(Canvas canvas) {
        if (this.dataPoints == null || this.dataPoints.length == 0 || this.maxValue == 0) {
            return;
        }

        resetPaths();

        int i = 0;
        float yFirstPoint = scaleToY(this.dataPoints[0][1] - this.minValue, this.maxValue - this.minValue) + i;

        // Vertical gradient from the bottom to the top of the view; with the default colours it is
        // a flat tint.
        fillPaint.setShader(new LinearGradient(1, viewHeight-1, 1,1, gradientBottomColor, gradientTopColor, Shader.TileMode.MIRROR));
        this.fillPath.moveTo((float) 1, (float)(viewHeight-1));
        this.fillPath.lineTo((float) 1, yFirstPoint);
        for (int index = 0; index < this.dataCount; index++) {
            float x = 1 + (this.viewWidth - 2 - 1) * 1.0f * index / this.pointCount;
            float y = scaleToY(this.dataPoints[index][1] - this.minValue, this.maxValue - this.minValue) + i;
            x = x * 1.0f;
            // The first point starts the line without the +2 shift applied to later points.
            if (index == 0) {
                this.linePath.moveTo(x, y);
            } else {
                y = y + 2f;
                this.linePath.lineTo(x, y);
                this.fillPath.lineTo(x, y);
            }

            if(index == this.dataCount -1 ){
                this.fillPath.lineTo(x, (float)(viewHeight-1));
            }
        }
        // The fill is drawn before the line so the line stays on top.
        if(ThemeManager.getInstance()
                .getLookFace() == LookFace.WHITE){
            this.fillPath.close();
            canvas.drawPath(fillPath, fillPaint);
        }

        // linePaint comes from CanvasUtils and is not owned by this view, so every property is set
        // again before each use.
        CanvasUtils.linePaint.setAntiAlias(true);
        CanvasUtils.linePaint.setStyle(Paint.Style.STROKE);
        CanvasUtils.linePaint.setColor(this.xjColor);
        CanvasUtils.linePaint.setStrokeWidth(this.strokeWidth);
        canvas.drawPath(this.linePath, CanvasUtils.linePaint);
    }

    /**
     * Boxes overlap when their centres are no further apart than half their summed sizes on both
     * axes; here w holds half the summed heights and h half the summed widths.
     */
    public final boolean rectsOverlap(RectF r1,RectF r2){
        float px = Math.abs(r1.centerX() - r2.centerX());
        float py = Math.abs(r1.centerY() - r2.centerY());
        float w = (r1.height() + r2.height()) / 2;
        float h = (r1.width() + r2.width()) / 2;
        if(py > w){
            return false;
        }else if(px > h){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Replaces the data, takes pointCount from the array length, recomputes the range and posts a
     * redraw.
     */
    public void setData(int[][] klinePoint, int dataCount,int closePrice, int decimalDigits) {
        this.dataPoints = klinePoint;
        pointCount = klinePoint.length;
        this.closePrice = closePrice;
        this.dataCount = dataCount;
        this.decimalDigits = decimalDigits;
        getMaxAndMinValue();
    }
    /**
     * Labels come after the curve so dots and boxes cover the line; axis texts go last.
     */
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawCurve(canvas);
        drawLabels(canvas);
        drawAxisLabels(canvas);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Caches the size for all drawing and splits the height into four grid rows; (201-1)/4 gives
     * 50.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        this.gridRowHeight = (this.viewHeight -1) / 4;
    }

    /**
     * Action 0 is a down event and 1 an up event.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        int id = -1;
        // Consumes a down on a label so the matching up is delivered here.
        if (action == 0) {
            id = findLabelAt(x, y);
            pressedIndex = id;
            if (id != -1) {
                return true;
            }
        }
        // An up selects a label only when it lands on the label that was pressed; the selection is
        // stored as that label's key in the holder.
        if (action == 1 && (id = findLabelAt(x, y)) != -1) {
            if (id == pressedIndex) {
                if(labelKeys != null){
                    holder.setSelectedChangeTime(labelKeys.get(id));
                }
                return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    /***
     * 设置收盘价
     * @param closePrice
     */
    public void setClosePrice(int closePrice) {
        this.closePrice = closePrice;
    }

    public void setHolder(PlateAbnormalChangeView holder) {
        this.holder = holder;
    }
}
