/*
 * Draws the crosshair readout strip for the bond deal view: a row of label/value pairs from
 * DetailDisplayData on a themed background. There are four pairs for the ALL and MATCH deal types
 * and three for the others. The data is built lazily in getDisplayData and dropped on every mode,
 * stock or type change, so the next call rebuilds it with the right label set. Nothing is drawn
 * until that data exists. onDraw first shrinks one text size until the whole row fits the view
 * width, then gives each pair an equal column. A value that overflows its column is shrunk
 * further, to just above half the size. The height is fixed at 35dip.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.BondConst;

import app.util.DrawUtils;

/**
 * 可转债成交盘十字星线信息显示
 * 
 */
public class BondDealMoveDetailView<C extends ViewGroup & IBondContainer<C>> extends BaseBondView<C> {
    /**
     * LABEL is used for the ALL and MATCH deal types; LABEL2 drops the last column for the others.
     */
    private static final String[] LABEL = new String[]{"时间", "净价", "成交量", "均价"};
    private BondMoveDetailColor colorStyle;
    private BondDealMoveDetailViewSize size;
    private DetailDisplayData displayData;
    private static final String[] LABEL2 = new String[]{"时间", "净价", "成交量"};

    public BondDealMoveDetailView(Context context) {
        super(context);
    }

    public BondDealMoveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BondDealMoveDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts at maxTextSize and steps down by 1 until the row fits getWidth(). The paint keeps the
     * last size tried, never below 1. For example, if 30 overflows and 29 fits, the paint ends at
     * 29.
     */
    private void autoFitTextSize(int maxTextSize, Paint paint) {
        int textSize = maxTextSize;
        do {
            int width = getUsedWidth(textSize, paint);
            if (width > getWidth()) {
                textSize--;
                if (textSize <= 0) {
                    break;
                }
            } else {
                break;
            }
        } while (true);

    }

    /**
     * Sums each name and value width plus their right gaps, then adds the horizontal padding. It
     * needs displayData to be set.
     */
    private int getUsedWidth(int textSize, Paint paint) {
        paint.setTextSize(textSize);
        int len = displayData.names.length;
        int width = 0;
        for (int i = 0; i < len; i++) {
            width += paint.measureText(displayData.names[i]) + size.labelRight;
            width += paint.measureText(displayData.details[i]) + size.detailRight;
        }
        width += getPaddingLeft() + getPaddingRight();
        return width;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        this.colorStyle = BondMoveDetailColor.getInstance(lookFace);
        // Existing data is handed the new detail colour through clear; missing data will pick the
        // colour up when it is built.
        if (displayData != null) {
            displayData.clear(this.colorStyle.getDetailColor());
        }
        postInvalidate();
    }

    public DetailDisplayData getDisplayData() {
        // The deal type comes from the container and falls back to ALL without one. colorStyle
        // must already be set by changeLookFace.
        if (displayData == null) {
            C container = getContainer();
            BondConst.BondDeal dealType = container != null ? container.getDealType() : BondConst.BondDeal.ALL;
            if (dealType == BondConst.BondDeal.ALL || dealType == BondConst.BondDeal.MATCH) {
                displayData = new DetailDisplayData(LABEL, this.colorStyle.getDetailColor());
            } else {
                displayData = new DetailDisplayData(LABEL2, this.colorStyle.getDetailColor());
            }
        }
        return displayData;
    }

    @Override
    public void onChangeMode(BondConst.BondMode mode) {
        this.displayData = null;
        super.onChangeMode(mode);
    }

    @Override
    public void onChangeStock(StockVo vo) {
        this.displayData = null;
        super.onChangeStock(vo);
    }

    @Override
    public void onChangeType(BondConst.BondDeal type) {
        this.displayData = null;
        super.onChangeType(type);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayData == null) {
            return;
        }
        if (this.paint == null) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (this.size == null) {
            this.size = new BondDealMoveDetailViewSize(getContext());
        }

        canvas.drawColor(this.colorStyle.getMoveBackgroundColor());
        autoFitTextSize(this.size.textSize, this.paint);
        String[] labels = displayData.names;
        String[] values = displayData.details;
        int len = labels.length;
        int paddingLeft = getPaddingLeft();
        // Each pair gets an equal column. For example, width 1080 with padding 10+10 and 4 labels
        // gives 265 px per column.
        int labelWidth = (getWidth() - paddingLeft - getPaddingRight()) / len;
        float height = getHeight();
        String text;
        Rect bounds;
        float y;
        float textSize = paint.getTextSize();
        float textWidth;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < len; i++) {
            paint.setColor(displayData.nameColor);
            text = labels[i];
            bounds = DrawUtils.measureTextBounds(paint, text);
            // Restores the fitted size, because the previous value may have shrunk it.
            paint.setTextSize(textSize);
            // Centers the text vertically; bounds.top is negative above the baseline. For example,
            // height 105 with a 30 px tall glyph whose top is -30 gives y = 37.5 + 30 = 67.5.
            y = (height - bounds.height()) / 2.0F - bounds.top;
            float textPaddingLeft = labelWidth * i + paddingLeft;
            canvas.drawText(text, textPaddingLeft, y, paint);
            textWidth = paint.measureText(text);
            float valuePaddingLeft = textPaddingLeft + textWidth + size.labelRight;
            paint.setColor(displayData.detailColors[i]);
            text = values[i];
            // 数值放不下时缩小字号，最多缩到一半
            float valueTextSize = textSize;
            // Shrinks by 1 while the value overflows its column. When the next step would reach
            // half of textSize, the loop stops without applying it. For example, at size 20 the
            // value is drawn no smaller than 11.
            while (size.labelRight + textWidth + paint.measureText(text) + size.labelRight > labelWidth) {
                valueTextSize = valueTextSize - 1.0F;
                if (valueTextSize <= textSize / 2.0F) {
                    break;
                }
                paint.setTextSize(valueTextSize);
            }
            bounds = DrawUtils.measureTextBounds(paint, text);
            y = (height - bounds.height()) / 2.0F - bounds.top;
            canvas.drawText(text, valuePaddingLeft, y, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is kept, but the height is forced to exactly 35dip.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.dip35), View.MeasureSpec.EXACTLY));
    }
}
