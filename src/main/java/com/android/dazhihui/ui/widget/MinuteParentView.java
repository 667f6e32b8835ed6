/*
 * A LinearLayout that draws a crosshair cursor over a minute chart of 241 time slots. Public
 * fields set by other code choose the slot (pointIndex), whether a selection is active
 * (selectedIndex), and an optional horizontal shift (offset with offsetMode). onSizeChanged
 * records the view size and uses the full width as the chart width. The cursor is drawn in onDraw,
 * so children drawn afterward cover it. Like any ViewGroup, onDraw runs only if the layout has a
 * background or setWillNotDraw(false) was called.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.util.CanvasUtils;

public class MinuteParentView extends LinearLayout {
    public int chartWidth;
    public int offset;
    public boolean offsetMode;
    /**
     * Slot index from 0 to 240; -1 hides the cursor.
     */
    public int pointIndex;
    public int selectedIndex;
    public int viewHeight;
    public int viewWidth;

    public MinuteParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MinuteParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void drawCursor(Canvas c) {
        if (this.selectedIndex >= 0 && this.pointIndex != -1) {
            int startX;
            if (this.offsetMode) {
                // Integer division maps the slot onto the width. Example: chartWidth 482 and
                // pointIndex 120 give 482 * 120 / 241 = 240, so x = 241, plus offset when
                // offsetMode is on.
                startX = (this.offset + 1) + ((this.chartWidth * this.pointIndex) / 241);
            } else {
                startX = ((this.chartWidth * this.pointIndex) / 241) + 1;
            }
            // -65536 is opaque red. Setting it on the shared CanvasUtils.linePaint also changes
            // that paint's color for any other drawing that uses it.
            CanvasUtils.linePaint.setColor(-65536);
            CanvasUtils.drawColoredLine((float) startX, 2.0f, (float) startX, (float) this.viewHeight, -65536, c);
            // The horizontal line runs across the middle of the view, shifted by offset in
            // offsetMode and stopping a few pixels short of the right edge.
            if (this.offsetMode) {
                CanvasUtils.drawColoredLine((float) (this.offset + 1), (float) (this.viewHeight / 2), (float) ((this.offset + this.viewWidth) - 4), (float) (this.viewHeight / 2), -2628628, c);
            } else {
                CanvasUtils.drawColoredLine(1.0f, (float) (this.viewHeight / 2), (float) (this.viewWidth - 2), (float) (this.viewHeight / 2), -2628628, c);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCursor(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The chart width is the full view width; any offset is added separately in drawCursor.
        this.chartWidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }
}
