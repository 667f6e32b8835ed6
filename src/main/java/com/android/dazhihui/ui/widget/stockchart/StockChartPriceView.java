/*
 * Draws a stock's current price and its two change strings, sizing the text to the view on every
 * draw. onDraw takes the StockVo from the holder, so nothing is drawn until setHolder has been
 * called and the holder returns a model. The price is centred in the upper two thirds and the two
 * change strings sit side by side in the lower third. Each text is shrunk one pixel at a time
 * until its fit checks pass. The text colour follows the sign of the first change value.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

import app.config.TypeFaceManager;

public class StockChartPriceView extends View {
    public Paint paint;
    public Rect textBound;
    public int changePercent;
    public String changeSymbol;
    public String changeValue;
    public StockChartContainer holder;
    /**
     * Overwritten from holder.getDataModel() at the start of each draw when a holder is set, so
     * setDataModel and clearData mainly serve to trigger a redraw.
     */
    public StockVo dataModel;
    public int viewHeight;
    public int viewWidth;
    public String currentValue;
    public int textColor;
    public int marginSmall;
    public int marginMedium;
    public int textSizeLarge;
    public int textSizeSmall;

    public StockChartPriceView(Context context) {
        this(context,null);
    }

    public StockChartPriceView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public StockChartPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        paint = new Paint();
        textBound = new Rect();
        textColor = -65536;
        marginSmall = getResources().getDimensionPixelOffset(R.dimen.dip4);
        marginMedium = getResources().getDimensionPixelOffset(R.dimen.dip5);
        textSizeLarge = getResources().getDimensionPixelSize(R.dimen.font35);
        textSizeSmall = getResources().getDimensionPixelSize(R.dimen.font20);
    }

    public void clearData() {
        this.dataModel = null;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.holder != null) {
            // Sizes are reset here on every draw because the fit loops below shrink the fields in
            // place. Without this reset, a frame would start from the previous frame's reduced
            // size and the text could only ever get smaller.
            if (TypeFaceManager.instance.onLeftButton2()) {
                this.textSizeSmall = getResources().getDimensionPixelSize(R.dimen.font20);
                this.textSizeLarge = getResources().getDimensionPixelSize(R.dimen.font35);
            } else {
                this.textSizeSmall = getResources().getDimensionPixelSize(R.dimen.font35);
                this.textSizeLarge = getResources().getDimensionPixelSize(R.dimen.font50);
            }
            this.dataModel = this.holder.getDataModel();
            if (this.dataModel != null) {
                this.viewWidth = getWidth();
                this.viewHeight = getHeight();
                // i is the height budget for the price and i2 is the height of the lower band. For
                // a 300 px view with marginSmall 8, i = 200 - 32 = 168 and i2 = 100.
                int i = ((this.viewHeight * 2) / 3) - (this.marginSmall * 4);
                int i2 = (this.viewHeight * 1) / 3;
                this.currentValue = this.dataModel.getCurrentValue();
                this.changePercent = this.dataModel.getCp();
                this.changeValue = this.dataModel.getZfValue();
                if (TextUtils.isEmpty(this.currentValue)) {
                    this.currentValue = "--";
                }
                // An empty value or a lone "-" is shown as "--", and "--" is what selects the
                // neutral colour below.
                if (TextUtils.isEmpty(this.changeValue) || this.changeValue.equals("-")) {
                    this.changeValue = "--";
                }
                this.changeSymbol = this.dataModel.getZfSymbol();
                if (TextUtils.isEmpty(this.changeSymbol) || this.changeSymbol.equals("-")) {
                    this.changeSymbol = "--";
                }
                // Any other changeValue must parse as a float, otherwise Float.valueOf throws from
                // inside onDraw. Zero and "--" get the neutral colour, positive values get a
                // second colour plus a leading "+", and negative values get a third. The "+" is
                // added before measuring, so its width is included.
                if (this.changeValue.equals("--") || Float.valueOf(this.changeValue).floatValue() == 0.0f) {
                    this.textColor = -6776680;
                } else if (Float.valueOf(this.changeValue).floatValue() > 0.0f) {
                    this.textColor = -2293760;
                    this.changeValue = "+" + this.changeValue;
                } else {
                    this.textColor = -15878144;
                }
                this.paint.setColor(this.textColor);
                this.paint.setTextSize((float) this.textSizeLarge);
                Paint paint = this.paint;
                String text = this.currentValue;
                paint.getTextBounds(text, 0, text.length(), this.textBound);
                this.paint.setTextAlign(Paint.Align.LEFT);
                // Shrink the price text until it fits into the upper part of the view
                while (this.textSizeLarge > 1 && (i < this.textBound.height() || this.textBound.width() >= this.viewWidth - this.marginSmall)) {
                    paint = this.paint;
                    int textSize = this.textSizeLarge - 1;
                    this.textSizeLarge = textSize;
                    paint.setTextSize((float) textSize);
                    paint = this.paint;
                    text = this.currentValue;
                    paint.getTextBounds(text, 0, text.length(), this.textBound);
                }
                // Reads the price from the model again and reapplies the "--" placeholder, which
                // gives the same string that was measured.
                this.currentValue = this.dataModel.getCurrentValue();
                if (TextUtils.isEmpty(this.currentValue)) {
                    this.currentValue = "--";
                }
                Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
                this.paint.setTextAlign(Paint.Align.CENTER);
                // The baseline sits ascent below the chosen offset, since ascent is negative.
                // Prices of five characters or fewer start marginSmall/4 from the top. Longer
                // prices move down to marginSmall*3 only when one of the two TypeFaceManager
                // checks is true.
                if (this.currentValue.length() <= 5) {
                    canvas.drawText(this.currentValue, (float) (this.viewWidth / 2), ((float) (this.marginSmall / 4)) - fontMetrics.ascent, this.paint);
                } else if (TypeFaceManager.instance.isLarge()||TypeFaceManager.instance.onLogout() ) {
                    canvas.drawText(this.currentValue, (float) (this.viewWidth / 2), ((float) (this.marginSmall * 3)) - fontMetrics.ascent, this.paint);
                } else {
                    canvas.drawText(this.currentValue, (float) (this.viewWidth / 2), ((float) (this.marginSmall / 4)) - fontMetrics.ascent, this.paint);
                }
                this.paint.setTextSize((float) this.textSizeSmall);
                paint = this.paint;
                text = this.changeValue;
                paint.getTextBounds(text, 0, text.length(), this.textBound);
                int width = this.textBound.width();
                paint = this.paint;
                text = this.changeSymbol;
                paint.getTextBounds(text, 0, text.length(), this.textBound);
                int width2 = this.textBound.width();
                // Shrink the change texts until both fit side by side in the lower part of the view
                while (true) {
                    if (((this.viewWidth / 4) - this.marginMedium) - 5 > 0 && ((this.viewWidth / 4) - this.marginMedium) - 5 < width / 2) {
                        paint = this.paint;
                        // i is reused as scratch for the new size, since the price height budget
                        // is no longer needed here.
                        i = this.textSizeSmall - 1;
                        this.textSizeSmall = i;
                        paint.setTextSize((float) i);
                        paint = this.paint;
                        text = this.changeValue;
                        paint.getTextBounds(text, 0, text.length(), this.textBound);
                        width = this.textBound.width();
                        paint = this.paint;
                        text = this.changeSymbol;
                        paint.getTextBounds(text, 0, text.length(), this.textBound);
                        width2 = this.textBound.width();
                    } else if (((this.viewWidth / 4) + this.marginMedium) - 5 > 0 && ((this.viewWidth / 4) + this.marginMedium) - 5 < width2 / 2) {
                        paint = this.paint;
                        i = this.textSizeSmall - 1;
                        this.textSizeSmall = i;
                        paint.setTextSize((float) i);
                        paint = this.paint;
                        text = this.changeValue;
                        paint.getTextBounds(text, 0, text.length(), this.textBound);
                        width = this.textBound.width();
                        paint = this.paint;
                        text = this.changeSymbol;
                        paint.getTextBounds(text, 0, text.length(), this.textBound);
                        width2 = this.textBound.width();
                    } else if (this.textSizeSmall > 1 && width + width2 + (this.marginMedium * 4) > this.viewWidth) {
                        paint = this.paint;
                        i = this.textSizeSmall - 1;
                        this.textSizeSmall = i;
                        paint.setTextSize((float) i);
                        paint = this.paint;
                        text = this.changeValue;
                        paint.getTextBounds(text, 0, text.length(), this.textBound);
                        width = this.textBound.width();
                        paint = this.paint;
                        text = this.changeSymbol;
                        paint.getTextBounds(text, 0, text.length(), this.textBound);
                        width2 = this.textBound.width();
                    } else if (this.textSizeSmall > 1 && i2 - this.marginMedium < this.textBound.height()) {
                        paint = this.paint;
                        i = this.textSizeSmall - 1;
                        this.textSizeSmall = i;
                        paint.setTextSize((float) i);
                        paint = this.paint;
                        text = this.changeValue;
                        paint.getTextBounds(text, 0, text.length(), this.textBound);
                        width = this.textBound.width();
                        paint = this.paint;
                        text = this.changeSymbol;
                        paint.getTextBounds(text, 0, text.length(), this.textBound);
                        width2 = this.textBound.width();
                    } else {
                        // Once no branch asks for a smaller size, both strings are drawn at the
                        // same size, with their tops marginMedium above the start of the lower
                        // third.
                        this.paint.setTextSize((float) this.textSizeSmall);
                        this.paint.setTextAlign(Paint.Align.CENTER);
                        fontMetrics = this.paint.getFontMetrics();
                        canvas.drawText(this.changeValue, (float) ((this.viewWidth / 4) - this.marginMedium), ((this.viewHeight - i2) - this.marginMedium) - fontMetrics.ascent, this.paint);
                        canvas.drawText(this.changeSymbol, (float) (((this.viewWidth * 3) / 4) - this.marginMedium), ((this.viewHeight - i2) - this.marginMedium) - fontMetrics.ascent, this.paint);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The stored model is replaced by holder.getDataModel() at the next draw when a holder is set.
     * The postInvalidate call is what schedules that draw, and it may be made from any thread.
     */
    public void setDataModel(StockVo stockVo) {
        this.dataModel = stockVo;
        postInvalidate();
    }

    public void setHolder(StockChartContainer kLineChartContainer) {
        this.holder = kLineChartContainer;
    }
}
