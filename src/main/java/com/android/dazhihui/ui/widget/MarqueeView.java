/*
 * Draws the view's text itself, sliding it right-to-left across the view in a loop in place of
 * TextView's own rendering. scrollHandler re-posts itself roughly every 10 ms, and each tick calls
 * scrollStep. scrollStep moves scrollOffset 3 px left, wraps it back to the right edge once the
 * text has fully left, and invalidates. onDraw translates the canvas by scrollOffset and draws
 * text at baseline. Nothing moves or draws until the first onSizeChanged: it sets running, places
 * the text at the right edge and computes baseline. The tick loop is restarted on size change,
 * attach and becoming visible, and is stopped on hide and detach.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MarqueeView extends TextView {
    public float textWidth = 0.0f;
    public String text = "";
    /**
     * X position of the text's left edge. It starts at the view width, just off the right edge,
     * and decreases by 3 each tick.
     */
    public float scrollOffset = 0.0f;
    /**
     * Y of the text baseline, computed in onSizeChanged; it stays 0 until the first size change.
     */
    public float baseline;
    /**
     * False until beginScroll runs. While false, ticks do nothing and onDraw draws nothing.
     */
    public boolean running = false;
    public Paint paint = null;
    /**
     * When true, text and its width are re-read from the TextView each time the scroll wraps;
     * initText sets it to true.
     */
    public boolean repeat = false;

    // Advances the scroll position every 10 ms.
    public final Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MarqueeView.advance(MarqueeView.this);
            // Re-posting from inside the handler keeps the loop going. Every starter calls
            // removeMessages(0) before sendEmptyMessage(0) so only one chain runs, and the loop
            // keeps ticking (doing nothing while not running) until removeMessages(0) is called.
            sendEmptyMessageDelayed(0, 10L);
        }
    };

    public MarqueeView(Context context) {
        super(context);
        initText();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    public static void advance(MarqueeView view) {
        view.scrollStep();
    }

    /**
     * Uses the TextView's own Paint, colored with its default text color, and caches the current
     * text and its measured width for onDraw.
     */
    public void initText() {
        repeat = true;
        paint = getPaint();
        paint.setAntiAlias(true);
        paint.setColor(getTextColors().getDefaultColor());
        text = getText().toString();
        textWidth = paint.measureText(text);
    }

    public final void scrollStep() {
        if (!running) {
            return;
        }
        // Example: with a width of 300 and textWidth 120, the offset falls from 300 to -120 in 140
        // ticks. That is about 1.4 s per pass at the nominal 10 ms rate, after which it jumps back
        // to 300.
        scrollOffset -= 3.0f;
        if (scrollOffset <= -textWidth) {
            scrollOffset = (float) getWidth();
            if (repeat) {
                remeasureText();
            }
        }
        // Clamps the offset to the right edge, for example after the view has become narrower.
        if (this.scrollOffset > ((float) getWidth())) {
            this.scrollOffset = (float) getWidth();
        }
        postInvalidate();
    }

    /**
     * Only the first call resets the offset to the right edge; later calls leave the current
     * position alone.
     */
    public final void beginScroll() {
        if (!running) {
            running = true;
            scrollOffset = (float) getWidth();
        }
    }

    public final void startScroll() {
        beginScroll();
    }

    public final void remeasureText() {
        text = getText().toString();
        textWidth = paint.measureText(text);
    }

    /**
     * Does not call super, so TextView's normal text drawing is replaced entirely by the
     * translated drawText.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (running) {
            canvas.save();
            canvas.translate(scrollOffset, 0.0f);
            canvas.drawText(text, 0.0f, baseline, paint);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is MeasureSpec.AT_MOST; any
        // other mode falls to the minimum sizes.
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specMode2 = MeasureSpec.getMode(heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthOut = specWidth;
        int heightOut = specHeight;
        if (specMode != 1073741824) {
            int minWidth = Math.max(0, getSuggestedMinimumWidth());
            if (specMode == Integer.MIN_VALUE) {
                // Under AT_MOST the width is the smaller of the available space and the suggested
                // minimum, not the text width, because the text scrolls rather than needing to
                // fit.
                widthOut = Math.min(widthOut, minWidth);
            } else {
                widthOut = minWidth;
            }
        }
        if (specMode2 != 1073741824) {
            int minHeight = Math.max(0, getSuggestedMinimumHeight());
            if (specMode2 == Integer.MIN_VALUE) {
                // Padding is added after the cap, so the result can exceed the available size.
                // Example: AT_MOST 200, line height 40, minimum 0, padding 5+5 gives min(200, 40)
                // + 10 = 50.
                heightOut = Math.min(heightOut, Math.max(minHeight, getLineHeight())) + (getPaddingTop() + getPaddingBottom());
            } else {
                heightOut = minHeight;
            }
        }
        setMeasuredDimension(widthOut, heightOut);
    }

    @Override
    public void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        startScroll();
        float ascent = paint.getFontMetrics().ascent;
        // Vertically centers the text. Example: height 60, text size 30 and ascent -28 give (60 -
        // 30) / 2 = 15, then 15 + 28 = 43 as the baseline, since ascent is negative.
        baseline = (((float) getHeight()) - getTextSize()) / 2.0f;
        baseline -= ascent;
        scrollHandler.removeMessages(0);
        scrollHandler.sendEmptyMessage(0);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE. Becoming visible restarts the pass from the right edge and restarts
        // the tick loop; any other visibility stops it.
        if (visibility == 0) {
            this.scrollOffset = (float) getWidth();
            this.scrollHandler.removeMessages(0);
            this.scrollHandler.sendEmptyMessage(0);
            return;
        }
        this.scrollHandler.removeMessages(0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.scrollHandler.removeMessages(0);
        this.scrollHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDetachedFromWindow() {
        this.scrollHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.text = getText().toString();
        // Uses getPaint() rather than the paint field because paint is only assigned in initText,
        // and setText can run before that.
        textWidth = getPaint().measureText(this.text);
    }

    @Override
    public void setTextColor(int color) {
        // Updates paint directly because onDraw draws with it, keeping the custom drawing in step
        // with the new color.
        paint.setColor(color);
        super.setTextColor(color);
    }
}
