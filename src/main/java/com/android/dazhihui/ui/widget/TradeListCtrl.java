/*
 * Draws a two-part panel from arrays the caller sets. The upper half holds a sell-one heading, a
 * summary row and a grid of sell detail numbers, and the lower half holds the same for buy one,
 * with a line at half height between them. onMeasure picks the size, defaulting to a share of the
 * screen width when the size is not fixed. onSizeChanged stores that size for onDraw, which places
 * everything from viewWidth, viewHeight and the two font sizes. Each half is drawn only when its
 * level-one array is non-null, and its arrays are then read at fixed indices.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.R;

import app.util.CanvasUtils;
import app.util.NumberFormatter;

/**********************************************************************************
 * 买一、卖一成交明细
 *
 *********************************************************************************/

public class TradeListCtrl extends View{

    /**
     * Set only by onSizeChanged, so both are 0 until the first size change.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * 标题字体
     */
    public int titleFontSize = 0;

    /**
     * 小字体
     */
    public int smallFontSize = 0;

    public DisplayMetrics displayMetrics = null;

    /**
     * 买价、卖价颜色
     */
    public int[] sellColors;
    public int[] buyColors;

    /**
     * 买卖档位价格
     */
    public String[] sellPrices;
    public String[] buyPrices;

    /**
     * 买1、卖1
     */
    public String[] buyLevel1;
    public String[] sellLevel1;

    /**
     * 买卖明细
     */
    public String[] buyLevels;
    public String[] sellLevels;

    /**
     * Recomputed on every draw from the half height and the small font; it sets both the top
     * offset of the sell grid and the grid's row step.
     */
    public int rowCount = 1;

    public TradeListCtrl(Context context) {
        this(context, null);
    }

    public TradeListCtrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Screen metrics are read once here for the default size in onMeasure.
     */
    public TradeListCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        Resources res = context.getResources();
        titleFontSize = res.getDimensionPixelSize(R.dimen.font_superest);
        smallFontSize = res.getDimensionPixelSize(R.dimen.subMenuFontWidth);
    }

    /**
     * Returns price * 10 / number truncated to an integer and shown with one decimal. For example,
     * 1250 and 100 give 125, shown as 12.5, and 5 and 10 give 5, shown as 0.5. 15000 and 100 give
     * 1500, which is above 999, so the decimal is dropped and 150 is shown. Returns "-" when
     * either input is "-" or number is "0"; any other non-integer string makes Integer.parseInt
     * throw NumberFormatException.
     */
    public final String formatRatio(String price, String number) {
        if (price.equals("-") || number.equals("-") || number.equals("0")) {
            return "-";
        } else {
            int proportion = (Integer.parseInt(price) * 10 / Integer.parseInt(number));
            if (proportion > 999) {
                return String.valueOf(proportion / 10);
            } else if (proportion > 9) {
                return proportion / 10 + "." + proportion % 10;
            }
            return "0." + proportion;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        CanvasUtils.clipRect(0, 0, viewWidth, viewHeight, canvas);
        CanvasUtils.textPaint.setColor(0xff262626);
        int height = viewHeight  - 2;
        int titlex = 0 + viewWidth / 2;
        // Shift binds after subtraction: with viewHeight 402 and titleFontSize 30, height is 400
        // and the sell heading sits at (200 - 30) >> 1 = 85.
        int titley = 0 + (height / 2 - titleFontSize >> 1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(titleFontSize);
        paint.setColor(0xff292929);
        paint.setFakeBoldText(true);
        CanvasUtils.drawTextWithPaint("卖 一", titlex, titley, Align.CENTER, canvas, paint);
        titley = height / 2;
        int midx = titlex;
        // The buy heading sits below the divider, offset by half of the lower half's height minus
        // the small font size: with height 400 and smallFontSize 24 it lands at 200 + 88 = 288.
        int midy = titley + ((height / 2) - smallFontSize >> 1);
        CanvasUtils.drawTextWithPaint("买 一", midx, midy, Align.CENTER, canvas, paint);
        CanvasUtils.linePaint.setColor(0xff676767);
        CanvasUtils.drawStrokeLineInt(0, titley,
                0 + viewWidth - 2, titley, canvas);
        paint.setTextSize(smallFontSize);
        paint.setFakeBoldText(false);
        // Needs sellLevel1 with at least two entries, sellPrices with at least 20 and sellColors
        // with at least 10.
        if (null != sellLevel1) {
            String int1 = formatRatio(sellPrices[19], sellLevel1[1]) + "手/笔";
            int labelWidth = CanvasUtils.measureTextWidthSized("卖一" + sellLevel1[0], smallFontSize);
            int priceWidth = CanvasUtils.measureTextWidthSized(sellPrices[19] + "", smallFontSize);
            int countWidth = CanvasUtils.measureTextWidthSized(sellLevel1[1] + "笔", smallFontSize);
            int ratioWidth = CanvasUtils.measureTextWidthSized(int1, smallFontSize);
            rowCount = 1;
            // Leaves rowCount as the largest n with 7n + 7 * smallFontSize <= titley, or 0 when
            // none fits. With titley 200 and smallFontSize 24 the loop stops at 5, so rowCount
            // becomes 4.
            while ((titley - 7 * rowCount - 7 * smallFontSize) >= 0) {
                rowCount++;
            }
            rowCount--;
            // Row step of the detail grid: with rowCount 4 and smallFontSize 24, rows sit 28 px
            // apart.
            int lines = rowCount + smallFontSize;
            // Spreads the leftover width over five gaps around the four texts, so viewWidth 500
            // with widths summing to 320 gives 36 px gaps. When no width is left the gaps shrink
            // to 2 px and the text is drawn 2 px smaller than the size its widths were measured
            // at.
            int distance = (viewWidth - labelWidth - priceWidth - countWidth - ratioWidth) / 5;
            if (distance <= 0) {
                distance = 2;
                paint.setTextSize(smallFontSize - 2);
            }
            // Baseline for the sell row: one small font height plus 5 px above the half height.
            int tempbaseX = distance, tempbaseY = viewHeight/2 - smallFontSize - 5;
            // 绘制卖一
            paint.setColor(0xffc0c0c0);
            CanvasUtils.drawTextWithPaint("卖一", tempbaseX, tempbaseY, Align.LEFT, canvas, paint);
            paint.setColor(sellColors[9]);
            CanvasUtils.drawTextWithPaint(sellLevel1[0], tempbaseX + smallFontSize * 2, tempbaseY,
                    Align.LEFT, canvas, paint);
            paint.setColor(0xffffff52);
            // Each later column starts after the measured widths of the earlier texts plus one
            // more gap.
            CanvasUtils.drawTextWithPaint(sellPrices[19], tempbaseX * 2 + labelWidth, tempbaseY,
                    Align.LEFT, canvas, paint);
            paint.setColor(0xffc0c0c0);
            CanvasUtils.drawTextWithPaint(sellLevel1[1] + "笔", tempbaseX * 3 + labelWidth + priceWidth, tempbaseY,
                    Align.LEFT, canvas, paint);
            paint.setColor(0xffc0c0c0);
            CanvasUtils.drawTextWithPaint(int1, tempbaseX * 4 + labelWidth + priceWidth + countWidth, tempbaseY,
                    Align.LEFT, canvas, paint);
            // 绘制卖盘明细
            if (null != sellLevels) {
                int index = 0;
                // Draws at most 24 numbers, filled row by row into four columns a quarter of the
                // width apart, starting 10 px in; i / 4 gives the row, so 24 numbers make six
                // rows.
                for (int i = 0; i < 24 && i < sellLevels.length; i++){
                    index = i % 4;// 4列
                    CanvasUtils.secondaryTextPaint.setColor(0xff00ff00);
                    NumberFormatter.drawNumber(canvas, sellLevels[i], 10 + index * (viewWidth/4),
                            0 + rowCount + ((i / 4) % 7) * lines, 20, smallFontSize);
                }
            }
        }
        // Needs buyLevel1 with at least two entries, buyPrices with at least two and buyColors
        // with at least one.
        if (null != buyLevel1){
            String int1 = formatRatio(buyPrices[1], buyLevel1[1]) + "手/笔";
            int labelWidth = CanvasUtils.measureTextWidthSized("买一" + buyLevel1[0], smallFontSize);
            int priceWidth = CanvasUtils.measureTextWidthSized(buyPrices[1] + "", smallFontSize);
            int countWidth = CanvasUtils.measureTextWidthSized(buyLevel1[1] + "笔", smallFontSize);
            int ratioWidth = CanvasUtils.measureTextWidthSized(int1, smallFontSize);

            rowCount = 1;
            while ((titley - 7 * rowCount - 7 * smallFontSize) >= 0) {
                rowCount++;
            }
            rowCount--;

            int colWidth = rowCount + smallFontSize;
            int lines = rowCount + smallFontSize;

            int distance =  (viewWidth - labelWidth - priceWidth - countWidth - ratioWidth) / 5;
            if (distance <= 0) {
                distance = 2;
                paint.setTextSize(smallFontSize - 2);
            }
            // Baseline for the buy row, 5 px below the half height.
            int tempbaseX = distance , tempbaseY = viewHeight/2+5;
            // 绘制买一
            paint.setColor(0xffc0c0c0);
            CanvasUtils.drawTextWithPaint("买一", tempbaseX, tempbaseY, Align.LEFT, canvas, paint);
            paint.setColor(buyColors[0]);
            CanvasUtils.drawTextWithPaint(buyLevel1[0], tempbaseX + smallFontSize * 2, tempbaseY,
                    Align.LEFT, canvas, paint);
            paint.setColor(0xffffff52);
            CanvasUtils.drawTextWithPaint(buyPrices[1], tempbaseX * 2 + labelWidth, tempbaseY,
                    Align.LEFT, canvas, paint);

            paint.setColor(0xffc0c0c0);
            CanvasUtils.drawTextWithPaint(buyLevel1[1] + "笔", tempbaseX * 3 + labelWidth + priceWidth, tempbaseY,
                    Align.LEFT, canvas, paint);
            paint.setColor(0xffc0c0c0);
            CanvasUtils.drawTextWithPaint(int1, tempbaseX * 4 + labelWidth + priceWidth + countWidth, tempbaseY,
                    Align.LEFT, canvas, paint);
            // 绘制买盘明细
            if (null != buyLevels){
                int index = 0;
                // Uses the same four-column grid as the sell numbers, moved down by titley so the
                // first row starts colWidth below the divider.
                for (int i = 0; i < 24 && i < buyLevels.length; i++){
                    index = i % 4;// 4列
                    CanvasUtils.secondaryTextPaint.setColor(0xffff5252);
                    NumberFormatter.drawNumber(canvas, buyLevels[i], 10 + index * (viewWidth/4),
                            ((i / 4) % 7) * lines + (0 + colWidth + titley), 20, smallFontSize);
                }
            }
        }
    }

    /**
     * An exact size is used as given. Otherwise the width defaults to 65% of the screen width,
     * capped by the spec size, and the height to 60% of the screen width, capped only for AT_MOST;
     * on a 1080 px wide screen that gives 702 by 648.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = (int) (0.65 * displayMetrics.widthPixels);
            width = Math.min(width, widthSpecSize);
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = (int) (0.6 * displayMetrics.widthPixels);
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSpecSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
