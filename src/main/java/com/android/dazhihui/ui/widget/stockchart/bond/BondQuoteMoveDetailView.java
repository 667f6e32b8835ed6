/*
 * Draws one line in a fixed-height strip: the crosshair time in the first of three equal columns,
 * then the buy labels and values, then the sell labels and values. Callers set time and fill the
 * DetailDisplayData objects that getBuyData and getSellData return. onDraw draws nothing until at
 * least one of those objects exists. changeLookFace drops both objects, and the next get call
 * rebuilds them in the new colour.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 报价盘十字星信息显示: the time of the quote under the crosshair, then its buy side (报买价, 买量)
 * and sell side (报卖价, 卖量), each pair in its own column.
 */
public class BondQuoteMoveDetailView<C extends ViewGroup & IBondContainer<C>> extends BaseBondView<C> {
    /**
     * Each label is drawn before the value at the same index in the data's details.
     */
    private static final String[] LABEL_BUY = {"报买价", "买量"};
    private static final String[] LABEL_SELL = {"报卖价", "卖量"};

    /** Time of the quote shown, null before any. */
    public String time;
    private BondMoveDetailColor colorStyle;
    private BondDealMoveDetailViewSize size;
    private DetailDisplayData buyData;
    private DetailDisplayData sellData;

    public BondQuoteMoveDetailView(Context context) {
        super(context);
    }

    public BondQuoteMoveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created on first use from the view's look face at that moment.
     */
    private BondMoveDetailColor getColorStyle() {
        if (colorStyle == null) {
            colorStyle = BondMoveDetailColor.getInstance(getDisplayLookFace());
        }
        return colorStyle;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        this.colorStyle = BondMoveDetailColor.getInstance(lookFace);
        // Dropping the objects also drops the values callers wrote into them; until a get call
        // rebuilds one, onDraw draws nothing.
        buyData = null;
        sellData = null;
        postInvalidate();
    }

    public DetailDisplayData getBuyData() {
        if (buyData == null) {
            buyData = new DetailDisplayData(LABEL_BUY, getColorStyle().getDetailColor());
        }
        return buyData;
    }

    public DetailDisplayData getSellData() {
        if (sellData == null) {
            sellData = new DetailDisplayData(LABEL_SELL, getColorStyle().getDetailColor());
        }
        return sellData;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a caller has requested at least one data object; the drawPair
        // calls below then create the other.
        if (buyData == null && sellData == null) {
            return;
        }
        if (size == null) {
            // Sizes are made on the first real draw; drawPair needs them for its gaps.
            size = new BondDealMoveDetailViewSize(getContext());
        }
        canvas.drawColor(getColorStyle().getMoveBackgroundColor());
        paint.setTextSize(size.textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically. For example, with height 105, ascent -30 and descent 8, the
        // text is 38 tall: (105 − 38) / 2 = 33.5, and subtracting the ascent puts the baseline at
        // 63.5.
        float y = (getHeight() - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        // Three equal columns: time, buy pair, sell pair.
        float column = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        float x = getPaddingLeft();
        paint.setColor(getColorStyle().getDetailColor());
        canvas.drawText(time != null ? time : DetailDisplayData.EMPTY, x, y, paint);
        drawPair(canvas, getBuyData(), x + column, y);
        drawPair(canvas, getSellData(), x + column * 2, y);
    }

    private void drawPair(Canvas canvas, DetailDisplayData data, float x, float y) {
        // Within a column, each name is followed by a labelRight gap, then its value and a
        // detailRight gap. x advances by measured widths only.
        for (int i = 0; i < data.names.length; i++) {
            paint.setColor(data.nameColor);
            canvas.drawText(data.names[i], x, y, paint);
            x += paint.measureText(data.names[i]) + size.labelRight;
            paint.setColor(data.detailColors[i]);
            canvas.drawText(data.details[i], x, y, paint);
            x += paint.measureText(data.details[i]) + size.detailRight;
        }
    }

    /** The height is fixed at 35dp like the deal row. */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced, with an exact dip35; the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.dip35), View.MeasureSpec.EXACTLY));
    }
}
