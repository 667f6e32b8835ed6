/*
 * Draws a table of a stock's intraday trade records and resizes the view to fit it. onDraw takes
 * the record list and decimal count from the data model reached through holder. drawDeals then
 * paints a header row and one row per record, with a line under each, and returns the bottom y.
 * When that bottom differs from the stored height, onDraw writes it into the layout params and
 * requests layout. applyLookFace, called from the constructor, sets the colors; setHolder must run
 * before the first draw, because onDraw dereferences holder without a check.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.util.PriceFormatter;

import java.util.List;

/**
 * 分时图成交明细
 */
public class MinDealDetailsView extends View {
    public int width;
    /**
     * Each record is read by index: 0 is a time, 1 is a price scaled by decimalLen, 2 and 5 are
     * printed as plain integers, and 6 is a 1-based index into dealTypes.
     */
    public List<int[]> minDealData;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Rect textBounds = new Rect();
    public Paint.FontMetricsInt fontMetrics;
    public int lineColor = Color.GRAY;
    public int textColor;
    public int height;
    public int decimalLen = 2;
    public LookFace lookFace;

    public int typeColor; // 成交量主动买卖颜色
    public int stockType;

    /**
     * The header uses indices 0 to 4, so this array needs at least five entries.
     */
    public String[] dealsItems=getResources().getStringArray(R.array.minute_deals_item);
    public String[] indexItems = getResources().getStringArray(
			R.array.minute_index_item);
    public String[] dealTypes = getResources().getStringArray(R.array.minute_deals_type);

    public int rowHeight = getResources()
            .getDimensionPixelOffset(R.dimen.dip45);
    public int padding = getResources().getDimensionPixelOffset(R.dimen.dip5);
    public int textSize = getResources().getDimensionPixelSize(R.dimen.dip12);
    public int titleTextSize = getResources().getDimensionPixelSize(
            R.dimen.dip15);

    /**
     * The price column sits at the center minus twice this offset, and the column for record index
     * 5 sits at the center plus twice it.
     */
    public int columnOffset = getResources().getDimensionPixelSize(
            R.dimen.dip35);
    public MinChartContainer holder;

    public MinDealDetailsView(Context context) {
        this(context, null);
    }

    public MinDealDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinDealDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyLookFace(ThemeManager.getInstance().getLookFace());
    }

    public int drawDeals(Canvas canvas) {
        int tbottom = 0;
        paint.setStrokeWidth(1f);
        paint.setTextSize(titleTextSize);
        paint.setColor(lineColor);
        canvas.drawLine(0, tbottom, width, tbottom, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = paint.getFontMetricsInt();
        paint.setColor(textColor);
        String title = dealsItems[0];
        paint.getTextBounds(title, 0, title.length(), textBounds);
        // The header baseline centers the title's bounds in the row; the ascent is negative, so
        // subtracting it moves the baseline down. For example, a row of 45, a text height of 15
        // and an ascent of -14 give 0 + 15 + 14 = 29.
        canvas.drawText(dealsItems[0], padding, tbottom
                        + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent,
                paint);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(dealsItems[2], width / 2, tbottom
                        + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent,
                paint);
        canvas.drawText(dealsItems[1], width / 2 - columnOffset * 2, tbottom
                        + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent,
                paint);
        canvas.drawText(dealsItems[3], width / 2 + columnOffset * 2, tbottom
                        + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent,
                paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(dealsItems[4], width - padding, tbottom + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent, paint);
        tbottom += rowHeight;
        paint.setColor(lineColor);
        canvas.drawLine(0, tbottom, width, tbottom, paint);
        paint.setTextSize(textSize);
        for (int i = 0; i < minDealData.size(); i++) {
            paint.setTextAlign(Paint.Align.LEFT);
            fontMetrics = paint.getFontMetricsInt();
            paint.setColor(textColor);
            int[] datas = minDealData.get(i);
            canvas.drawText(PriceFormatter.formatTime(datas[0]), padding, tbottom
                            + (rowHeight - textSize) / 2 + textSize, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            int data = datas[2];
            canvas.drawText(String.valueOf(data), width / 2, tbottom
                            + (rowHeight - textSize) / 2 + textSize, paint);
            String sellstr = "" + PriceFormatter.formatPrice(datas[1],
                    decimalLen);
            canvas.drawText(sellstr, width / 2 - columnOffset * 2, tbottom
                            + (rowHeight - textSize) / 2 + textSize, this.paint);
            data = datas[5];
            canvas.drawText(String.valueOf(data),
                    width / 2 + columnOffset * 2,
                    tbottom + (rowHeight - textSize) / 2 + textSize, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            if (lookFace == LookFace.WHITE) {
                paint.setColor(typeColor);
            }
            int type = datas[6];
            // A type of 0, or one larger than dealTypes.length, throws an index exception here.
            canvas.drawText(dealTypes[type - 1], width - padding, tbottom
                    + (rowHeight - textSize) / 2 + textSize, paint);
            tbottom += rowHeight;
            paint.setColor(lineColor);
            canvas.drawLine(0, tbottom, width, tbottom, paint);
        }
        // The result is rowHeight times the record count plus one, counting the header.
        return tbottom;
    }

    public void applyLookFace(LookFace face) {
        lookFace = face;
        if (lookFace == LookFace.BLACK) {
            lineColor = 0xff3a3a3b;
            textColor = getResources().getColor(R.color.gray);
        } else {
            textColor = 0xff222222;
            lineColor = 0xffd6d6d6;
            typeColor = 0xff666666;
        }
        // postInvalidate can be called off the UI thread; it only schedules a redraw.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StockVo stockObj = holder.getHolder().getDataModel();
        // When the model is null, the previous list and decimal count are drawn again.
        if (stockObj != null) {
            minDealData = stockObj.getOptionMinDealData(); // 成交明细
            decimalLen = stockObj.getmDecimalLen();
        }
        if (minDealData != null && minDealData.size() != 0) {
            int tbottom = drawDeals(canvas);
            // This resize settles in one pass: onSizeChanged later stores the new height, so a
            // redraw with the same row count does not request layout again. The cast requires a
            // LinearLayout parent.
            if (tbottom != height) {
                height = tbottom;
                ViewGroup.LayoutParams lp = getLayoutParams();
                ((LinearLayout.LayoutParams) lp).height = height;
                requestLayout();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both fields are kept for onDraw: width places the columns, and height is compared with
        // the drawn table's bottom.
        this.width = w;
        this.height = h;
    }

    public void setHolder(MinChartContainer holder) {
        this.holder = holder;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }
}
