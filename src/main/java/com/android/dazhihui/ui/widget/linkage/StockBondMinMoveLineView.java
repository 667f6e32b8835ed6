/*
 * Draws the cursor crosshair over a minute chart: a horizontal line at the selected minute's
 * price, a vertical line at its position, and a boxed label from that minute's row. All inputs
 * come from holder, which setHolder must provide before anything is drawn. onDraw reads the model,
 * screen index, price range and price array from holder, maps the index to x across the total
 * minute points and the price to y with priceToY, then clamps the label and draws it with
 * drawPriceLabel. applyLookFace picks the colors and line width for the theme.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.view.IMinChartContainer;

import app.core.ThemeManager;
import app.kchart.settings.StockTradeView;
import app.util.PriceFormatter;
import app.util.CanvasUtils;

public class StockBondMinMoveLineView<F extends Fragment & StockTradeView> extends View {

    public int lineColor;
    public int textSize;
    public int textColor;
    public int borderColor;
    public int fillColor;
    public float lineWidth;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public IMinChartContainer<F> holder;
    /**
     * Height from the latest onSizeChanged, used as the bottom of the vertical line; it is 0
     * before the first layout.
     */
    public int viewHeight;
    /**
     * Rectangle for the label box, created on first use and reused afterwards.
     */
    public RectF labelRect;
    public int leftMargin;

    public StockBondMinMoveLineView(Context context) {
        super(context);
        init();
    }

    public StockBondMinMoveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StockBondMinMoveLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置主题皮肤
     *
     * @param mLookFace 皮肤索引
     */
    public void setLookFace(LookFace mLookFace) {
        applyLookFace(mLookFace);
    }

    /**
     * 获取区域左边距长度
     *
     * @return int 区域左边距长度
     */
    private int getLeftStart() {
        return 0;
    }

    /**
     * 绘制价格标签
     *
     * @param canvas 画布
     * @param x      x坐标点
     * @param price  价格
     */
    public final void drawPriceLabel(Canvas canvas, float x, String price, int width) {
        // The box spans the text width plus 5 px on each side and starts just below the tread
        // price view; it is filled, then outlined, and the text is centered on x with its top at
        // the box top.
        if (this.labelRect == null) {
            this.labelRect = new RectF();
        }

        this.labelRect.set(x - width / 2f - 5, holder.getTreadPriceViewHeight() + getPaddingTop(),
                x + width / 2f + 5, holder.getTreadPriceViewHeight() + getPaddingTop() + textSize + paint.getFontMetrics().bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawRect(labelRect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(labelRect, paint);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(price, x, holder.getTreadPriceViewHeight() + getPaddingTop() - paint.getFontMetrics().ascent, paint);
    }

    /**
     * 将价格转为y坐标点
     *
     * @param value   差值
     * @param maxDiff 最大差值
     * @return float 距离顶部的距离
     */
    public final float priceToY(int value, int maxDiff) {
        // Maps a price offset above the minimum to a y in the tread price view, with larger
        // offsets higher; negative offsets count as 0 and results are clamped at 0. Height 202 and
        // maxDiff 100 give y 200 for 0, 100 for 50 and 0 for 100.
        int h = holder.getTreadPriceView().getHeight();
        if (value < 0) {
            value = 0;
        }
        float d = value * 1.0f * (h - 2) / maxDiff;
        d = h - d - 2;
        if (d > 0) {
            return d;
        }
        return 0;
    }

    /**
     * 初始化
     */
    public final void init() {
        // Reads the sizes, switches to a software layer while ignoring any failure so construction
        // still completes, and applies the current theme.
        textSize = getResources().getDimensionPixelSize(R.dimen.font11);
        leftMargin = getResources().getDimensionPixelSize(R.dimen.min_chart_left_margin);
        try {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception ignored) {

        }
        applyLookFace(ThemeManager.getInstance().getLookFace());
    }

    /**
     * 皮肤风格
     *
     * @param mLookFace 风格
     */
    public void applyLookFace(LookFace mLookFace) {
        // BLACK uses light lines on a dark label with 1.8 px strokes; every other theme uses a
        // white label fill and 2.1 px strokes.
        if (mLookFace == LookFace.BLACK) {
            lineColor = 0xFFD7E3EC;
            textColor = 0xFFB4BDCE;
            borderColor = 0xFF1E263C;
            fillColor = 0xFF1E263C;
            lineWidth = 1.8f;
        } else {
            lineColor = 0xFF3E6AC5;
            textColor = 0xFF222222;
            borderColor = 0xFF3E6AC5;
            fillColor = Color.WHITE;
            lineWidth = 2.1f;
        }
        postInvalidate();
    }

    /**
     * Does nothing without a holder or a model, or when the screen index is outside the loaded
     * minutes.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (holder == null) {
            //容错处理
            return;
        }

        StockVo model = holder.getDataModel();

        if (model == null) {
            return;
        }

        boolean cursorMode = holder.isCursorMode();

        int p = holder.getScreenIndex();
        int total = model.getMinLength();

        if (p < 0 || p >= total) {
            return;
        }
        canvas.save();
        int w = holder.getTreadPriceViewWidth() ;
        int left  = getPaddingLeft();

        if (left == 0) {
            left = 1;
        }

        int max = holder.getMinChartTreadPriceMaxValue();
        int min = holder.getMinChartTreadPriceMinValue();

        // Without a price array, the saved canvas state is restored before returning.
        int data[] = holder.getMinChartTreadCurrentPrice();
        if (data == null) {
            canvas.restore();
            return;
        }
        // Skips an index that is still within the day's points but that the price array does not
        // reach yet.
        if (p < model.getMinTotalPoint() && p >= data.length) {
            canvas.restore();
            return;
        }

        int maxDiff = max - min;
        int price = data[p];
       int totalLen = model.getMinTotalPoint() ;
        int leftStart = getLeftStart();
        if(cursorMode)
            w-=holder.getRightDistance();
        // In cursor mode the right distance comes off w first. Then w 241, left 1, 240 points and
        // p 119 give x = 240 * 120 / 240 + 1 = 121.
        float x = leftStart + (w - left) * 1.0f * (p + 1) / totalLen +left;
        float y = priceToY(price - min, maxDiff);

        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);

        // The horizontal line spans the full tread price width at the price's y.
        canvas.drawLine(leftStart, y, leftStart + w, y, paint);

        canvas.drawLine(x, getPaddingTop(), x, viewHeight - getPaddingBottom() - 0, paint);

        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.STROKE);
        // The label text is column 0 of the minute row, formatted with PriceFormatter.formatTime.
        String priceText = PriceFormatter.formatTime(model.getMinData()[p][0]);
        int width = CanvasUtils.measureTextWidthSized(priceText, textSize);
        // The label center is pulled inward so the box, half the text width plus 5 px on each
        // side, stays between 0 and the right padding edge.
        if (x - width / 2.0f - 5 < 0) {
            x = width / 2.0f + 5;
        } else if (x + width / 2.0f + 5 > getWidth() - getPaddingRight()) {
            x = getWidth() - getPaddingRight() - (width / 2.0f + 5);
        }
        drawPriceLabel(canvas, x, priceText, width);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
    }

    public void setHolder(IMinChartContainer<F> holder) {
        this.holder = holder;
    }
}
