/*
 * Keeps a single rectangle along its bottom edge and recomputes it on each scroll call. The line's
 * left and right ends are each interpolated between the current tab's and the next tab's edges by
 * the scroll offset. Tab bounds arrive through onPositionDataProvide, and the line stays empty, so
 * nothing is drawn, until a scroll or selection call computes it.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line along the bottom of the tab strip under the selected tab, sliding between tabs as the pager
 * scrolls. Mode 0: as wide as the tab; 1: as wide as the tab's text; 2: the fixed width set by
 * {@link #setLineWidth}, centred on the tab.
 */
public class LinePagerIndicator extends View implements PagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private int[] colors = {0xFF3F7FE0};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();
    private List<Rect> contentBounds = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * Null or empty input keeps the current colours. A tab's colour is chosen by its index modulo
     * the number of colours.
     */
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        // The lists are stored by reference. CommonNavigator clears and refills the same lists on
        // each layout, so its updates show up here.
        this.titleBounds = titleBounds;
        this.contentBounds = contentBounds;
    }

    private float left(int i) {
        // Wrap mode reads the text boxes and the other modes read the full tab boxes; fixed mode
        // uses only the box's centre.
        Rect r = (mode == MODE_WRAP_CONTENT ? contentBounds : titleBounds).get(i);
        return mode == MODE_EXACTLY ? r.centerX() - lineWidth / 2 : r.left;
    }

    private float right(int i) {
        Rect r = (mode == MODE_WRAP_CONTENT ? contentBounds : titleBounds).get(i);
        return mode == MODE_EXACTLY ? r.centerX() + lineWidth / 2 : r.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleBounds.isEmpty() || position < 0) {
            return;
        }
        // Both ends are clamped to the last tab, so at the last tab the line stays put. Example:
        // with tab 1 spanning 100 to 200, tab 2 spanning 200 to 260 and offset 0.5, the left is
        // 150 and the right is 230.
        int from = Math.min(position, titleBounds.size() - 1);
        int to = Math.min(position + 1, titleBounds.size() - 1);
        float l = left(from) + (left(to) - left(from)) * positionOffset;
        float r = right(from) + (right(to) - right(from)) * positionOffset;
        // The colour switches to the from-tab's colour rather than blending between tabs.
        paint.setColor(colors[from % colors.length]);
        line.set(l, getHeight() - lineHeight, r, getHeight());
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // A selection is handled as a scroll with zero offset, which puts the line fully under
        // that tab.
        onPageScrolled(position, 0f, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
