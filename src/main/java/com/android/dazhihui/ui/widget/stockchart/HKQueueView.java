/*
 * Draws a broker queue in two halves: sell levels on the left and buy levels on the right, each on
 * its own background colour. subscribe makes the view visible and registers it with
 * BrokerBookCache for one stock code. Each onBookUpdated callback copies the primary table into
 * sellQueue and the secondary table into buyQueue, then redraws. onDetachedFromWindow unregisters
 * the view. Colours come from the current LookFace at construction and again on each applyTheme
 * call, and unless the height is exact the view measures itself to fit ten rows.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.BrokerBookCache;
import app.core.ThemeManager;

public class HKQueueView extends View implements BrokerBookCache.CacheListener {
    public int buyBgColor;
    /**
     * Outer index is the price level and each inner array holds that level's broker ids; it stays
     * null until the first book update.
     */
    public int[][] buyQueue;
    /**
     * Added to textSize to form the row pitch that each drawn row advances y by.
     */
    public int rowPadding;
    public int sellBgColor;
    public int[][] sellQueue;
    public int textColor;
    public int textSize;
    public int viewHeight;
    public int viewWidth;
    public Paint paint;

    public HKQueueView(Context context) {
        this(context, null);
    }

    public HKQueueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HKQueueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.sellQueue = null;
        this.buyQueue = null;
        initPaint();
    }

    @Override
    public void onBookUpdated() {
        // The primary table feeds the sell side and the secondary table feeds the buy side.
        this.sellQueue = BrokerBookCache.getInstance().getPrimaryTable();
        this.buyQueue = BrokerBookCache.getInstance().getSecondaryTable();
        invalidate();
    }

    public void applyTheme(LookFace lookFace) {
        updateColors(lookFace);
        // postInvalidate rather than invalidate, so a theme change can be requested from a non-UI
        // thread.
        postInvalidate();
    }

    public void initPaint() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.textSize = getResources().getDimensionPixelSize(R.dimen.font13);
        this.rowPadding = getResources().getDimensionPixelSize(R.dimen.dip5);
        this.paint.setTextSize((float) this.textSize);
        updateColors(ThemeManager.getInstance().getLookFace());
    }

    public final void updateColors(LookFace lookFace) {
        // Any face other than WHITE, null included, gets the second palette.
        if (LookFace.WHITE.equals(lookFace)) {
            this.textColor = -14540254;
            this.sellBgColor = -1313557;
            this.buyBgColor = -136727;
            return;
        }
        this.textColor = -1182986;
        this.sellBgColor = -15063775;
        this.buyBgColor = -13821153;
    }

    public void subscribe(String stockCode) {
        setVisibility(VISIBLE);
        // The cache keeps this view as its listener and reports data later through onBookUpdated.
        BrokerBookCache.getInstance().requestBook(stockCode, this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the cache from calling back into a view that is no longer on screen.
        BrokerBookCache.getInstance().removeListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int width = getWidth();
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Content width inside horizontal padding; both sides place the id column at j/8 and the
        // name column at j/4 from their start. With width 400 and padding 10 on each side, j is
        // 380, so sell ids start at x 57 and names at x 105.
        int j = width - paddingLeft - paddingRight;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.sellBgColor);
        // Backgrounds ignore padding and split the full width at its midpoint; only the text below
        // is clipped to the padded area.
        canvas.drawRect(0.0f, 0.0f, (float) (width / 2), (float) height, this.paint);
        this.paint.setColor(this.buyBgColor);
        canvas.drawRect((float) (width / 2), 0.0f, (float) width, (float) height, this.paint);
        canvas.clipRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        this.paint.setColor(this.textColor);
        if ((this.sellQueue != null && this.sellQueue.length > 0) || (this.buyQueue != null && this.buyQueue.length > 0)) {
            // Ascent is negative, so y - ascent puts the baseline one ascent below y and the top
            // of the text sits at y.
            float bottom = this.paint.getFontMetrics().ascent;
            int y;
            float y2;
            // At most 10 rows are drawn per side
            if (this.sellQueue != null) {
                y = paddingTop;
                int count = 0;
                int i = 0;
                while (i < this.sellQueue.length) {
                    int j2;
                    y2 = y - bottom;
                    // The level label shares a row with the level's first broker, and later
                    // brokers at the same level stack below it.
                    canvas.drawText("卖" + (i + 1), (float) paddingLeft, y2, this.paint);
                    if (this.sellQueue[i].length > 0) {
                        j2 = 0;
                        while (j2 < this.sellQueue[i].length) {
                            count++;
                            canvas.drawText(String.valueOf(this.sellQueue[i][j2]), (float) ((j / 8) + paddingLeft), y - bottom, this.paint);
                            canvas.drawText(BrokerBookCache.getInstance().getBrokerName(this.sellQueue[i][j2]), (float) ((j / 4) + paddingLeft), y - bottom, this.paint);
                            y += this.rowPadding + this.textSize;
                            // This break leaves only the inner loop; the count check after it ends
                            // the outer loop.
                            if (count != 10) {
                                j2++;
                            } else {
                                break;
                            }
                        }
                    } else {
                        // An empty level still uses one row and counts toward the ten-row cap.
                        count++;
                        y += this.rowPadding + this.textSize;
                    }
                    if (count == 10) {
                        break;
                    }
                    i++;
                }
            }
            if (this.buyQueue != null) {
                int count2 = 0;
                int k = 0;
                while (k < this.buyQueue.length) {
                    // y2 is reused here as the buy column's x origin. With j 380 and left padding
                    // 10 it is 210, just past the midpoint.
                    y2 = (float) ((j / 2) + (paddingLeft * 2));
                    // The buy side uses paddingTop as its running y, so it starts again at the
                    // top, level with the sell side.
                    canvas.drawText("买" + (k + 1), y2, paddingTop - bottom, this.paint);
                    if (this.buyQueue[k].length > 0) {
                        int j3 = 0;
                        while (j3 < this.buyQueue[k].length) {
                            count2++;
                            canvas.drawText(String.valueOf(this.buyQueue[k][j3]), ((float) (j / 8)) + y2, paddingTop - bottom, this.paint);
                            float f = (float) (j / 4);
                            canvas.drawText(BrokerBookCache.getInstance().getBrokerName(this.buyQueue[k][j3]), y2 + f, paddingTop - bottom, this.paint);
                            paddingTop += this.rowPadding + this.textSize;
                            if (count2 != 10) {
                                j3++;
                            } else {
                                break;
                            }
                        }
                    } else {
                        count2++;
                        paddingTop += this.rowPadding + this.textSize;
                    }
                    if (count2 == 10) {
                        break;
                    }
                    k++;
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY; width is always taken as the spec size, whatever its
        // mode.
        if (heightMode != 1073741824) {
            // Room for ten rows. For example, textSize 26 and rowPadding 10 give 360 pixels before
            // vertical padding is added.
            height = (this.textSize + this.rowPadding) * 10;
            height = (height + getPaddingTop()) + getPaddingBottom();
        } else {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }
}
