/*
 * Draws the crosshair for a K-line chart: a vertical line through the selected candle, a
 * horizontal line at that candle's price and, in landscape, a boxed time label below the lowest
 * vertical segment. All data and geometry come from the holder, which setHolder must supply before
 * the first draw because onDraw uses it without a null check. applyLookFace picks the label
 * colours, and initView sets the pixel sizes from dimension resources. One Paint is shared by
 * every drawing step, so onDraw sets colour and style again before each shape.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.CanvasUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KChartMoveLineView extends View {

    /**
     * Label palettes: the BLACK look face uses the first three and every other face uses the last
     * three.
     */
    private final static int DEFAULT_BLACK_TEXT_COLOR = 0xffb4bdce;
    private final static int DEFAULT_BLACK_BORDER_COLOR = 0xff656b6e;
    private final static int DEFAULT_BLACK_FILL_COLOR = 0xff28303b;
    private final static int DEFAULT_WHITE_TEXT_COLOR = 0xff222222;
    private final static int DEFAULT_WHITE_BORDER_COLOR = 0xff999999;
    private final static int DEFAULT_WHITE_FILL_COLOR = 0xffdbdbdb;

    public Paint paint;

    public int textSize;
    public int textColor;
    public int borderColor;
    public int fillColor;

    /**
     * Height of the top band left clear: the vertical line starts below it and price mapping
     * begins under it.
     */
    public int averageViewHeight;
    public int edgeMargin;
    public int bottomMargin;
    public int extraOffset;
    /**
     * Right-side gap that the horizontal line stops short of; onDraw hides this name with a local
     * padding-right value, which is what the label clamping uses.
     */
    public int rightDistance;

    /**
     * Times for day-or-longer periods are stored as eight-digit integers; this parses them and
     * displayDateFormat shows them with slashes.
     */
    public SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public DateFormat displayDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public KChartContainer holder;

    /**
     *  * 创建实例对象
     *  
     */
    public KChartMoveLineView(Context context) {
        super(context);
        initView();
    }

    public KChartMoveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KChartMoveLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * postInvalidate rather than invalidate, so a theme switch may come from a thread other than
     * the UI thread.
     */
    public void applyLookFace(LookFace face) {
        if (face == LookFace.BLACK) {
            textColor = DEFAULT_BLACK_TEXT_COLOR;
            borderColor = DEFAULT_BLACK_BORDER_COLOR;
            fillColor = DEFAULT_BLACK_FILL_COLOR;
        } else {
            textColor = DEFAULT_WHITE_TEXT_COLOR;
            borderColor = DEFAULT_WHITE_BORDER_COLOR;
            fillColor = DEFAULT_WHITE_FILL_COLOR;
        }
        postInvalidate();
    }

    /**
     *  * 初始化视图对象
     *  
     */
    public void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(2);
        // Dimension resources are turned into whole pixels for the current screen density.
        averageViewHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
        edgeMargin = getResources().getDimensionPixelSize(R.dimen.dip5);
        bottomMargin = edgeMargin;
        extraOffset = getResources().getDimensionPixelSize(R.dimen.dip10);
        rightDistance = getResources().getDimensionPixelSize(R.dimen.dip80);
        textSize = getResources().getDimensionPixelSize(R.dimen.font11);
        setBackgroundColor(Color.TRANSPARENT);
        // Initial colours follow the theme that is active when the view is built.
        applyLookFace(ThemeManager.getInstance().getLookFace());
    }

    /**
     *  * 视图组件进行绘指
     *  
     *  @param canvas 画板
     *  
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        StockVo dataModel = holder.getDataModel();
        // With no data model nothing is drawn.
        if (dataModel == null) {
            return;
        }
        int[][] kData = dataModel.getKData();
        int lineOffset = dataModel.getKLineOffset();
        int index = holder.getScreenIndex();
        int itemWidth = holder.getKLineWidth();
        long[][] avgPrices = holder.getAvgPrice();
        int leftDistance = getPaddingLeft();
        int rightDistance = getPaddingRight();
        // Vertical price area: the top band plus padding above and the bottom margin plus padding
        // below, each grown by extraOffset when extra padding is on.
        int topDistance = averageViewHeight + getPaddingTop();
        int btmDistance = bottomMargin + getPaddingBottom();
        if (KChartParamManager.getInstance().isExtraPaddingEnabled()) {
            topDistance = averageViewHeight + getPaddingTop() + extraOffset;
            btmDistance = bottomMargin + getPaddingBottom() + extraOffset;
        }
        long maxValue = holder.getKLineViewMaxValue();
        long minValue = holder.getKLineViewMinValue();
        paint.setColor(holder.getMoveLineColor());
        paint.setStyle(Style.FILL);
        int availabHei = holder.getKLineViewHeight() - topDistance - btmDistance;
        // A screen index of -1 means no candle is selected, so no crosshair is drawn.
        if (index != -1 && avgPrices != null && kData != null) {
            // Centre of the selected candle, e.g. index 3, width 10, left padding 0 gives x = 35.
            int x = index * itemWidth + leftDistance + itemWidth / 2;
            canvas.drawLine(x, averageViewHeight, x, holder.getKLineViewHeight(), paint);
            // The middle layout is skipped; the next segment covers only the params view.
            int startY = holder.getKLineViewHeight() + holder.getMiddleLayoutHeight();
            int endY = startY + holder.getParamsViewHeight();
            canvas.drawLine(x, startY, x, endY, paint);
            int textY = 0;
            // Only the daily period in portrait extends the line through the DDE view; either way
            // the label sits at the bottom of the last segment drawn.
            if (holder.getKLinePeriodValue() == KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                startY = endY;
                endY = startY + holder.getDDEViewHeight();
                canvas.drawLine(x, startY, x, endY, paint);
                textY = endY;
            } else {
                textY = endY;
            }
            // Screen index plus offset gives the data index, capped at the last average-price row
            // and then checked against kData so the row read below exists.
            int moveIndex = index + lineOffset;
            if (moveIndex > avgPrices.length - 1) {
                moveIndex = avgPrices.length - 1;
            }
            if (moveIndex < 0 || moveIndex >= kData.length) {
                return;
            }
            // Column 4 of the row gives the price for the horizontal line, measured from the view
            // minimum.
            int startPrice = kData[moveIndex][4];
            int y = computeYPosition(startPrice - minValue, maxValue - minValue, topDistance, availabHei);
            canvas.drawLine(leftDistance + 1, y, getWidth() - this.rightDistance - 1, y, paint);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                paint.setStyle(Style.STROKE);
                String timeText = "";
                // Periods below daily use the library time formatter; if parsing fails the label
                // stays empty and an empty box is still drawn.
                if (holder.getKLinePeriodValue() < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()) {
                    timeText = Functions.formatKLineTime(kData[moveIndex][0]);
                } else {
                    Date date;
                    try {
                        date = compactDateFormat.parse(String.valueOf(kData[moveIndex][0]));
                        timeText = displayDateFormat.format(date);
                    } catch (ParseException ignored) {
                    }
                }
                int timeWidth = CanvasUtils.measureTextWidthSized(timeText, textSize);
                paint.setTextSize(textSize);
                paint.setStyle(Style.STROKE);
                // Keeps the box, with 5 px padding each side, inside the width minus right
                // padding, e.g. timeWidth 60 at x = 20 gives 20 - 30 - 5 < 0, so x becomes 35 and
                // the box starts at 0.
                if ((x - timeWidth / 2) - 5 < 0) {
                    x = timeWidth / 2 + 5;
                } else if ((x + timeWidth / 2) + 5 > getWidth() - rightDistance) {
                    x = (getWidth() - rightDistance) - (timeWidth / 2 + 5);
                }
                // Box height is the text size plus the font's bottom extent, less 3 px.
                RectF rect = new RectF(x - timeWidth / 2 - 5, textY, x + timeWidth / 2 + 5, textY + textSize + paint.getFontMetrics().bottom - 3);
                paint.setStyle(Style.FILL);
                paint.setColor(fillColor);
                // Fill first, then border, so the outline is not covered.
                canvas.drawRect(rect, paint);

                paint.setStyle(Style.STROKE);
                paint.setColor(borderColor);
                canvas.drawRect(rect, paint);

                paint.setColor(textColor);
                paint.setStyle(Style.FILL);
                paint.setTextAlign(Align.CENTER);
                // Ascent is negative, so the baseline textY - ascent puts the top of the text at
                // textY.
                canvas.drawText(timeText, x, textY - paint.getFontMetrics().ascent, paint);
            }
        }
        canvas.restore();
    }

    // Maps a value within the range [0, diff] onto the vertical span starting at top, larger values higher up.
    public final int computeYPosition(long value, long diff, int top, int h) {
        // With h = 101 the range is 100; value 25 of diff 100 gives 100 - 25 = 75 below top, value
        // diff gives top and value 0 gives top + h - 1. A diff of zero throws ArithmeticException
        // from the long division.
        long range = h - 1;
        return (int) (range - value * range / diff) + top;
    }

    /**
     * Must be called before the view is first drawn.
     */
    public void setHolder(KChartContainer holder) {
        this.holder = holder;
    }

    /**
     * Changes where the vertical line starts and the top of the price mapping.
     */
    public void setAverageViewHeight(int averageViewHeight) {
        this.averageViewHeight = averageViewHeight;
    }

    /**
     * Only the horizontal line's right end reads this value.
     */
    public void setRightDistance(int distance) {
        rightDistance = distance;
    }
}
