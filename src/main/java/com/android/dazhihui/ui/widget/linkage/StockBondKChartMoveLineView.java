/*
 * Draws the cursor overlay: a vertical line through the centre of the selected candle across the
 * candle and indicator views, and a horizontal line at the value in column 4 of that candle's row.
 * It also draws a date label box at the bottom of the candle area, kept within the view's width.
 * Position, data, value range and view heights all come from the holder, and nothing is drawn
 * while the screen index is -1. applyLookFace picks the label colours.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.view.IKChartContainer;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.kchart.settings.StockTradeView;
import app.util.CanvasUtils;

public class StockBondKChartMoveLineView<F extends Fragment & StockTradeView> extends View {
    /**
     * One paint shared by all drawing; onDraw changes its colour and style step by step.
     */
    public Paint paint;
    public int horizontalMargin;
    public int bottomMargin;
    public int labelPadding;
    public int textColor;
    public int textSize;
    public int borderColor;
    public int fillColor;
    
    public int rightDistance;
    
    public IKChartContainer<F> holder;
    /**
     * Height of a top strip that is left out of the value mapping; the upper vertical line starts
     * below it.
     */
    public int averageViewHeight;
    public RectF Rect;
    
    public StockBondKChartMoveLineView(Context context) {
        super(context);
        initView();
    }
    
    public StockBondKChartMoveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public StockBondKChartMoveLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    /**
     * LookFace.BLACK gets one colour set and every other theme the other; postInvalidate lets this
     * run off the UI thread.
     */
    public void applyLookFace(LookFace theme) {
        if (theme == LookFace.BLACK) {
            textColor = 0xffb4bdce;
            borderColor = 0xff1e263c;
            fillColor = 0xff1e263c;
        } else {
            textColor = 0xff222222;
            borderColor = 0xff3e6ac5;
            fillColor = 0xffffffff;
        }
        postInvalidate();
    }
    
    /**
     * Maps diff in [0, max] to a y position, with 0 at the bottom and max at the top. E.g.
     * viewHeight 101, max 1000, diff 250, paddingTop 20: range is 100, so 100 - 25 + 20 = 95.
     */
    public final int valueToY(long diff, long max, int paddingTop, int viewHeight) {
        long range = viewHeight - 1;
        return (int) (range - diff * range / max) + paddingTop;
    }
    
    public void initView() {
        try {
            // A failure to switch to a software layer is dropped and drawing goes on.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            // ignored
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dip5);
        bottomMargin = horizontalMargin;
        labelPadding = getResources().getDimensionPixelSize(R.dimen.dip10);
        textSize = getResources().getDimensionPixelSize(R.dimen.font10);
        setBackgroundColor(0x00000000);
        applyLookFace(ThemeManager.getInstance().getLookFace());
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        final StockVo data = holder.getDataModel();
        if (data == null) {
            return;
        }
        final int[][] kDatas = data.getKData();
        final int kLineOffset = data.getKLineOffset();
        final int screenIndex = holder.getScreenIndex();
        
        final float kLineWidth = holder.getKLineWidth();
        final float kLineLeftMargin = holder.getKlineLeftMargin();
        final long[][] avgArr = holder.getAvgPrice();
        
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop() + averageViewHeight;
        // The bottom reserve is at least the text size, so the value mapping stays clear of the
        // date label strip.
        int paddingBottom = getPaddingBottom() + Math.max(bottomMargin, textSize);
        
        final long max = holder.getKLineViewMaxValue();
        final long min = holder.getKLineViewMinValue();
        final long diff = max - min;
        
        paint.setColor(holder.getMoveLineColor());
        paint.setStyle(Paint.Style.FILL);
        // The mapping height comes from the candle view's height, not this view's.
        final int viewHeight = holder.getKLineViewHeight() - paddingTop - paddingBottom;
        if (screenIndex != -1 && avgArr != null && kDatas != null) {
            // Centre of the candle: e.g. margin 9, padding 0, index 10 and width 15 give 9 + 150 +
            // 7.5 = 166.5.
            float currentX = kLineLeftMargin + paddingLeft + screenIndex * kLineWidth + kLineWidth / 2;
            canvas.drawLine(currentX,
                averageViewHeight,
                currentX,
                holder.getKLineViewHeight(),
                paint);
            canvas.drawLine(currentX,
                holder.getKLineViewHeight(),
                currentX,
                holder.getKLineViewHeight() + holder.getParamsViewHeight(),
                paint);
            // Turns the on-screen position into an index into the full K-line list, capped at the
            // last average entry. Out-of-range indexes skip the horizontal line and the label.
            int index = screenIndex + kLineOffset;
            index = index > avgArr.length - 1 ? avgArr.length - 1 : index;
            if (index < 0 || index >= kDatas.length) {
                return;
            }
            int y = valueToY(kDatas[index][4] - min, diff, paddingTop, viewHeight);
            canvas.drawLine(paddingLeft + 1,
                y,
                getWidth() - rightDistance - 1,
                y,
                paint);
            paint.setStyle(Paint.Style.STROKE);
            String text = Functions.formatDate(kDatas[index][0]);
            int textWidth = CanvasUtils.measureTextWidthSized(text, textSize);
            paint.setTextSize(textSize);
            paint.setStyle(Paint.Style.STROKE);
            float labelWidth = textWidth / 2f;
            
            // Keeps the box (half the text width plus 5 px on each side) inside the view: e.g. x
            // 10 with half width 30 moves to 35.
            if (currentX - labelWidth - 5 < 0) {
                currentX = labelWidth + 5;
            } else if (currentX + labelWidth + 5 > getWidth() - paddingRight) {
                currentX = getWidth() - paddingRight - (labelWidth + 5);
            }
            
            // The label fills the bottom textSize pixels of the candle view.
            int labelY = holder.getKLineViewHeight() - textSize;
            if (Rect == null) {
                Rect = new RectF();
            }
            Rect.set(
                currentX - labelWidth - 5,
                labelY,
                labelWidth + currentX + 5,
                labelY + textSize + paint.getFontMetrics().bottom);
            // Fills the box, strokes its border, then draws the text on top.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawRect(Rect, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            canvas.drawRect(Rect, paint);
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            // Taking the baseline from the ascent puts the top of the text at labelY.
            canvas.drawText(text, currentX, labelY - paint.getFontMetrics().ascent, paint);
        }
        canvas.restore();
    }
    
    public void setAverageViewHeight(int averageViewHeight) {
        this.averageViewHeight = averageViewHeight;
    }
    
    public void setHolder(IKChartContainer<F> holder) {
        this.holder = holder;
    }
    
    public void setRightDistance(int rightDistance) {
        this.rightDistance = rightDistance;
    }
}
