/*
 * Draws a nine-bar chart of counts per price-change band, with each label under its bar, and
 * reports which bar a touch release lands on. setmData stores the counts and their largest
 * positive value, then asks for a redraw. onDraw works out the bar width and draws the baseline,
 * then calls drawBar for each index with a height from getBarHeight. When no count is positive,
 * every bar is drawn at one third of the view height in the highlight colour, with no value text.
 * setTheme swaps the colour resource ids, and selectIndexAt maps an x position to a bar index for
 * the listener.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

public class HSJFlowView extends View {

    public Context context;

    public int width;
    public int height;

    public Paint linePaint;

    public Paint textPaint;

    /**
     * Java allows this assignment to a field declared on the next line, so both lineColor and
     * textColor start as gray55; the next line has no initializer and does not reset it.
     */
    public int lineColor = textColor = R.color.gray55;
    public int textColor;

    public final int margin = 40;
    /**
     * Added to both ends of the baseline and to every bar's left edge, so with the default of 0
     * the layout depends only on margin and spacing.
     */
    public int inset = 0;
    public final int spacing = 40;

    public int barWidth;
    public int textSize;
    public int smallTextSize;
    public int upColor = R.color.torvetor_market_hsj_up;
    public int downColor = R.color.torvetor_market_hsj_down;
    public int normalColor = R.color.torvetor_market_hsj_normal;

    // 高亮颜色
    public int highlightColor = 0xfff5f6f9;

    public float cornerRadius = 10;

    /**
     * 所有item中最大的值。
     */
    public int maxValue = 0;
    /**
     * 点选回调
     */
    public OnItemSelectListener selectListener;

    public int itemCount = 9;

    public String[] labels = {"跌停", "≤-5%", "-5~-2%", "-2~0%", "平", "0~2%", "2~5%", "≥5%",
            "涨停"};

    /**
     * Holds one count per label position; setmData replaces this array with the caller's array
     * rather than copying into it.
     */
    public int[] values = new int[itemCount];

    public boolean allNonPositive = true;

    public HSJFlowView(Context context) {
        this(context, null);
    }

    public HSJFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSJFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    /**
     * Only the text, line and highlight colours change; up, down and normal bar colours stay the
     * same for both themes.
     */
    public void setTheme(LookFace lookFace) {
        if (lookFace == LookFace.BLACK) {
            textColor = R.color.theme_black_index_right_text;
            lineColor = R.color.bg_note_item_black;
            highlightColor = 0xff272935;
        } else {
            textColor = R.color.gray55;
            lineColor = R.color.color_e5e5e5;
            highlightColor = 0xfff5f6f9;
        }
        invalidate();

    }

    /**
     * Bars above the middle index use upColor, bars below it use downColor, and the middle bar
     * uses normalColor; with nine items the middle is index 4 (9 / 2).
     */
    public void drawBar(int index, Canvas canvas, Paint mPaint, int left, int bottom, int height,
                        boolean allNonPositive) {//画柱状图

        //设置高亮颜色
        if (allNonPositive) {
            // highlightColor is an ARGB literal, so it is set directly, while the other colours
            // are resource ids resolved through getResources().
            mPaint.setColor(highlightColor);
        } else {
            if (index > itemCount / 2) {
                mPaint.setColor(context.getResources().getColor(upColor));
            } else if (index < itemCount / 2) {
                mPaint.setColor(context.getResources().getColor(downColor));
            } else {
                mPaint.setColor(context.getResources().getColor(normalColor));
            }
        }

        //绘制圆角barView
        if (height != 0) {
            RectF rect = new RectF();
            rect.left = left;
            rect.top = bottom - height;
            rect.right = left + barWidth;
            rect.bottom = bottom;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mPaint);
            // The rounded rectangle rounds all four corners, so a plain rectangle starting
            // cornerRadius below the top squares off the bottom corners; bars no taller than the
            // radius keep them rounded.
            if ((rect.top + cornerRadius) < rect.bottom) {
                rect.top += cornerRadius;
                canvas.drawRect(rect, mPaint);
            }
        }

        String text = labels[index];
        if (TextUtils.isEmpty(text)) {
            text = "--";
        }
        //文字自适应柱宽
        int textSize = this.textSize;
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(text);
        // Shrinks the label 2 px at a time while it is wider than the bar plus 40 px, stopping
        // once the size reaches 8 or less.
        while ((barWidth + 40) < textWidth) {
            textSize -= 2;
            textPaint.setTextSize(textSize);
            textWidth = textPaint.measureText(text);
            if (textSize <= 8) {
                break;
            }
        }

        //在柱下画label
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Offset from a band's vertical centre to the text baseline that centres the glyphs; it is
        // reused for the value text below.
        float offY = fontHeight / 2 - fontMetrics.bottom;
        // Band from the baseline to the bottom of the view, 20 px wider than the bar on each side;
        // textPaint is centre-aligned, so drawText uses its centerX.
        RectF rect = new RectF(left - 20, bottom, left + barWidth + 20, this.height);
        float baseY = rect.centerY() + offY;
        textPaint.setColor(context.getResources().getColor(textColor));
        canvas.drawText(text, rect.centerX(), baseY, textPaint);

        if (allNonPositive) {
            return;
        }

        // 画value在柱子上方
        textPaint.setTextSize(this.textSize);
        text = "" + values[index];

        // Value band of getTextHeight2() pixels directly above the bar's top; the text is drawn at
        // full textSize in the same colour as the bar.
        rect = new RectF(left - 40, bottom - height - getTextHeight2(), left + barWidth + 40, bottom - height);

        baseY = rect.centerY() + offY;
        if (index > itemCount / 2) {
            textPaint.setColor(context.getResources().getColor(upColor));
        } else if (index < itemCount / 2) {
            textPaint.setColor(context.getResources().getColor(downColor));
        } else {
            textPaint.setColor(context.getResources().getColor(normalColor));
        }
        canvas.drawText(text, rect.centerX(), baseY, textPaint);

    }

    /**
     * Must run before any drawing, since drawBar and onDraw use both paints without checking them.
     */
    public final void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(context.getResources().getColor(upColor));

        textPaint = new Paint();
        //文字
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(5);
        textPaint.setAntiAlias(true);
        textSize = getResources().getDimensionPixelSize(R.dimen.font11);
        smallTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Returns true for a null array, an empty one, or one whose entries are all zero or negative.
     */
    public final boolean isAllNonPositive() {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] > 0) {
                    return false;
                }
            }
        }

        return true;
    }

    public int getTextHeight() {
        return Functions.t(context, 30.0f);
    }

    /**
     * 画文字距离底部高度
     */
    public int getTextHeight2() {
        return Functions.t(context, 30.0f);
    }

    /**
     * Scales the absolute count against the space left after reserving the label and value bands;
     * for example, with 400 px free and maxValue 50, a count of 25 gives 200 px.
     */
    public int getBarHeight(int position) {
        int value = 0;
        int height = 1;
        try {
            if (values != null) {
                value = values[position];
            }
            if (maxValue != 0) {
                // The cast to long keeps the count times pixel height product from overflowing int
                // before the division.
                height = (int) (Math.abs((long) values[position]) * (getHeight() - getTextHeight() - getTextHeight2()) / maxValue);
            } else {
                // With maxValue 0, heights come from the position instead; with 9 items, position
                // 0 gets the full free height and position 4 gets a quarter of it.
                int midPos = itemCount / 2;
                if (position < midPos) {
                    height = (midPos - position) * (getHeight() - getTextHeight() - getTextHeight2()) / (values.length / 2);
                } else {
                    height = (position - midPos + 1) * (getHeight() - getTextHeight() - getTextHeight2()) / (values.length / 2);
                }
            }
        } catch (Exception e) {
        }
        // A zero height, whether computed or caused by a caught exception, becomes 1, so every bar
        // keeps a visible stub.
        if (height == 0) {
            return 1;
        }
        return height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        allNonPositive = isAllNonPositive();
        if (values.length > 0) {
            // Removes the 40 px gaps and both margins, then splits what is left evenly; width 1000
            // with 9 values gives (1000 - 320 - 80) / 9 = 66.
            barWidth = (width - (Float.valueOf(values.length - 1)).intValue() * 40 - margin * 2) / (Float.valueOf(values.length)).intValue();
        }

        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(upColor));
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.FILL);

        // The baseline sits getTextHeight() pixels above the bottom, leaving the label band below
        // it.
        int zero = height - getTextHeight();
        //画基线
        linePaint.setColor(context.getResources().getColor(lineColor));
        canvas.drawLine(inset + 0, zero, width - inset, zero, linePaint);

        for (int i = 0; i < values.length; i++) {//第i+1个柱子
            // Each bar starts one bar width plus spacing after the previous one; with barWidth 66
            // the left edges are 40, 146, 252 and so on.
            int l = margin + (barWidth) * i + (inset + i * spacing);
            int h = 0;
            if (allNonPositive) {
                h = getHeight() / 3;
            } else {
                h = getBarHeight(i);
            }
            drawBar(i, canvas, linePaint, l, zero, h, allNonPositive);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float startY = event.getY();
                float startX = event.getX();
                // A down event is claimed while a select listener is set, so the release arrives.
                return super.onTouchEvent(event) || selectListener != null;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                float moveX = event.getX();
                break;
            // Only a release selects an item and consumes the event. Down and move events are
            // passed to the superclass.
            case MotionEvent.ACTION_UP:
                selectIndexAt(event.getX());
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据点选的x坐标计算位于哪个柱子
     * @param x 触摸点的x坐标
     */
    public int selectIndexAt(float x) {
        int i = 0;
        if (x > margin) {
            // Divides the raw x by bar width plus spacing and clamps the result to the last bar;
            // with barWidth 66, x = 300 gives 300 / 106 = 2, and any x at or below margin gives 0.
            i = (int) (x) / (barWidth + spacing);
            if (i > values.length - 1) {
                i = values.length - 1;
            }
        }
        if (i < 0) {
            i = 0;
        }
        if (selectListener != null) {
            selectListener.onItemSelect(i);
        }
        return i;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int index);
    }

    /**
     * 点选回调
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    public void setmData(int mData[]) {
        this.values = mData;
        // maxValue starts at 0 and only positive counts raise it, so an array with no positive
        // entry leaves it at 0; invalidate then schedules onDraw.
        maxValue = 0;
        for (int i = 0; i < mData.length; i++) {
            if (mData[i] > maxValue) {
                maxValue = mData[i];
            }
        }
        invalidate();
    }

}
