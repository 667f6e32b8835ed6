/*
 * Draws one horizontal bar split into fall, flat and rise segments, with widths in proportion to
 * three counts given to setCounts, and count labels above the bar. onDraw recomputes the text
 * size, the bar's vertical bounds, the end radius and the segment widths on every pass and stores
 * them in fields. It then calls drawFallBar, drawFlatBar and drawRiseBar, which read those fields.
 * The fall segment starts at the left padding with a rounded left end, and the rise segment ends
 * at the right padding with a rounded right end. Slanted edges, separated by gaps, join the
 * segments, and when all counts are zero a fixed 4:1:4 split is drawn with placeholder labels.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.config.TypeFaceManager;
import app.core.ThemeManager;

public class StatisticsView extends View {
    public Context context;
    public int riseCount, flatCount, fallCount;
    public String riseText, flatText, fallText;
    public int barTop;
    public int barBottom;

    public int fallWidth;
    public int flatWidth;
    public int gap;
    public int textMargin;
    public int barRadius;
    public Paint fillPaint;
    public Paint textPaint;
    /**
     * Starts true, so a view drawn before setCounts uses the placeholder layout; onDraw recomputes
     * it from the counts on every pass.
     */
    public boolean allZero = true;
    public int textSize;
    public float textBaseline;
    /**
     * These hold color resource ids, not color values; each draw method resolves them with
     * getResources().getColor just before painting.
     */
    public int upColor = R.color.torvetor_market_hsj_up;
    public int downColor = R.color.torvetor_market_hsj_down;
    public int normalColor = R.color.torvetor_market_hsj_normal;
    public StatisticsView(Context context) {
        this(context, null);
    }

    public StatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        this.context = context;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1F);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        // Resolved to pixels once at construction; onDraw and the draw methods reuse them for
        // segment spacing and for the space between labels and bar.
        gap = this.context.getResources().getDimensionPixelSize(R.dimen.dip2);
        textMargin = this.context.getResources().getDimensionPixelSize(R.dimen.dip5);
    }

    public void setCounts(int riseCount, int flatCount, int fallCount) {
        this.riseCount = riseCount;
        this.flatCount = flatCount;
        this.fallCount = fallCount;
        // Labels are rebuilt from the new counts here; invalidate schedules onDraw, which swaps
        // them for placeholder labels if all three counts are zero.
        this.riseText = "涨 " + this.riseCount + "家";
        this.flatText = "平 " + this.flatCount + "家";
        this.fallText = "跌 " + this.fallCount + "家";
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero total would make the proportional width division below divide by zero, so this
        // case switches to the fixed split and "--" labels; a later setCounts call rebuilds the
        // real labels.
        if (riseCount == 0 && flatCount == 0 && fallCount == 0) {
            allZero = true;
            this.riseText = "涨 --家";
            this.flatText = "平 --家";
            this.fallText = "跌 --家";
        } else {
            allZero = false;
        }
        int width = getWidth();
        int height = getHeight();
        // A larger font is used when TypeFaceManager.instance.onLogout() returns true; the same
        // check below also reserves a row under the bar for the flat label.
        if (TypeFaceManager.instance.onLogout()) {
            textSize = getResources().getDimensionPixelSize(R.dimen.font20);
        } else {
            textSize = getResources().getDimensionPixelSize(R.dimen.font12);
        }
        textPaint.setTextSize(textSize);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // textBaseline first holds the full line height (bottom minus top) to size the label row,
        // then is reused as -top, the baseline y that puts the text's top at y 0.
        textBaseline = metrics.bottom - metrics.top;
        int textHeight = (int) textBaseline;
        textBaseline = -metrics.top;
        // The bar sits below the label row plus textMargin and, by default, runs down to the
        // bottom padding.
        barTop = getPaddingTop() + textHeight + textMargin;
        barBottom = height - getPaddingBottom();
        if (TypeFaceManager.instance.onLogout()) {
            barBottom = height - textHeight - getPaddingBottom() - textMargin;
        }
        // Half the bar height, so the end arcs are semicircles and each slanted edge spans one
        // radius horizontally.
        barRadius = (barBottom - barTop) / 2;
        // Two gaps are always subtracted for the separations between segments; the rise segment
        // takes whatever width is left after fall and flat.
        int barWidth = width - gap * 2 - getPaddingLeft() - getPaddingRight();
        if (allZero) {
            // Example: a barWidth of 297 gives fallWidth 132 and flatWidth 33, leaving about 132
            // for rise.
            fallWidth = barWidth * 4 / 9;
            flatWidth = barWidth * 1 / 9;
        } else {
            // Multiplying before dividing keeps integer precision. Example: rise 30, flat 10 and
            // fall 60 with barWidth 300 give fallWidth 180 and flatWidth 30.
            fallWidth = barWidth * fallCount / (riseCount + flatCount + fallCount);
            flatWidth = barWidth * flatCount / (riseCount + flatCount + fallCount);
        }
        // draw fall bar
        drawFallBar(canvas);
        // draw flat bar
        drawFlatBar(canvas);
        // draw rise bar
        drawRiseBar(canvas);

    }

    public final void drawRiseBar(Canvas canvas) {
        fillPaint.setColor(context.getResources().getColor(upColor));
        textPaint.setColor(context.getResources().getColor(upColor));
        float measureTextWidth = textPaint.measureText(riseText);
        float strAx = getWidth() - getPaddingRight() - measureTextWidth;
        canvas.drawText(riseText, strAx, textBaseline, textPaint);

        // With no flat segment only one gap separates fall from rise; otherwise rise starts after
        // fall, a gap, flat and a second gap.
        int riseWidthLeft = getPaddingLeft() + fallWidth + gap;
        if (flatWidth > 0) {
            riseWidthLeft = getPaddingLeft() + fallWidth + gap * 2 + flatWidth;
        }
        // The body stops one radius short of the right padding so that the arc below closes the
        // end.
        canvas.drawRect(new RectF(riseWidthLeft, barTop, getWidth() - barRadius - getPaddingRight(), barBottom), fillPaint);

        // This triangle left of the body gives the rise segment a slanted left edge that leans the
        // same way as the fall and flat slants.
        Path path = new Path();
        path.moveTo(riseWidthLeft, barTop);
        path.lineTo(riseWidthLeft - barRadius, barBottom);
        path.lineTo(riseWidthLeft, barBottom);
        canvas.drawPath(path, fillPaint);

        // right arc
        RectF arcRect = new RectF(getWidth() - barRadius * 2 - getPaddingRight(), barTop, getWidth() - getPaddingRight(), barBottom);
        // Sweeping 180 degrees from -90 covers the right half of the circle; with useCenter false
        // and a fill paint this fills the half disc bounded by the diameter.
        canvas.drawArc(arcRect, -90, 180, false, fillPaint);
    }


    public final void drawFallBar(Canvas canvas) {
        //draw falls count text
        fillPaint.setColor(context.getResources().getColor(downColor));
        textPaint.setColor(context.getResources().getColor(downColor));
        canvas.drawText(fallText, getPaddingLeft(), textBaseline, textPaint);
        // Starting at 90 degrees, the sweep covers the left half of the circle and rounds the fall
        // segment's left end.
        RectF arcRect = new RectF(getPaddingLeft(), barTop, getPaddingLeft() + barRadius * 2, barBottom);
        canvas.drawArc(arcRect, 90, 180, false, fillPaint);
        // The body runs from one radius past the left edge to one radius before fallWidth; the
        // triangle below adds a slanted right edge whose top reaches the full fallWidth.
        RectF rect = new RectF(getPaddingLeft() + barRadius, barTop, getPaddingLeft() + fallWidth - barRadius, barBottom);
        canvas.drawRect(rect, fillPaint);
        Path path = new Path();
        path.moveTo(getPaddingLeft() + fallWidth - barRadius, barTop);
        path.lineTo(getPaddingLeft() + fallWidth, barTop);
        path.lineTo(getPaddingLeft() + fallWidth - barRadius, barBottom);
        canvas.drawPath(path, fillPaint);
    }

    public final void drawFlatBar(Canvas canvas) {
        // A zero flat width draws neither the flat segment nor its label.
        if (flatWidth > 0) {
            // The color is picked from the current theme on every draw, so a theme switch shows on
            // the next invalidate.
            if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                normalColor = R.color.torvetor_market_hsj_normal_dark;
            } else {
                normalColor = R.color.torvetor_market_hsj_normal;
            }
            fillPaint.setColor(context.getResources().getColor(normalColor));
            textPaint.setColor(context.getResources().getColor(normalColor));
            float flatTextWidth = textPaint.measureText(flatText);
            // Centers the label on the flat segment. It is drawn only when onLogout() reserved the
            // row under the bar, and it is shifted left if it would pass the right padding.
            float flatCountLeft = getPaddingLeft() + fallWidth + gap + flatWidth / 2 - flatTextWidth / 2;
            if (TypeFaceManager.instance.onLogout()) {
                if (flatCountLeft + textPaint.measureText(flatText) + getPaddingRight() > getWidth()) {
                    flatCountLeft = getWidth() - getPaddingRight() - textPaint.measureText(flatText);
                }
                canvas.drawText(flatText, flatCountLeft, barBottom + textMargin + textBaseline, textPaint);
            }
            //draw flat bar
            int flatWidthLeft = getPaddingLeft() + fallWidth + gap;
            // A parallelogram whose bottom edge is shifted left by one radius, matching the fall
            // segment's slant across the gap.
            Path path = new Path();
            path.moveTo(flatWidthLeft, barTop);
            path.lineTo(flatWidthLeft + flatWidth, barTop);
            path.lineTo(flatWidthLeft + flatWidth - barRadius, barBottom);
            path.lineTo(flatWidthLeft - barRadius, barBottom);
            path.lineTo(flatWidthLeft, barTop);
            canvas.drawPath(path, fillPaint);
        }
    }
}
