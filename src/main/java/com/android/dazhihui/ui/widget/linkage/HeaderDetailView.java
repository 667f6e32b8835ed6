/*
 * Draws one row of name/value pairs, each pair in an equal-width column, and shrinks the text
 * until every column sized like the widest pair fits the padded width. setDisplayData stores a
 * HeaderData and requests a redraw. On the first draw, onDraw creates the paint and reads its
 * sizes from resources, then calls measureTotalWidth, which uses measureItemWidth, to find the
 * largest size that fits. Names use the default typeface and values the medium font, so both
 * measuring and drawing switch the paint between the two for each pair.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

import app.core.FontManager;
import app.util.DrawUtils;

public class HeaderDetailView extends View {

    /**
     * Parallel arrays indexed by item; values and both colour arrays take the names' length but
     * start empty (colours 0), so each index must be filled before drawing.
     */
    public static class HeaderData {
        public final String[] names;
        public final String[] values;
        public final int[] nameColors;
        public final int[] valueColors;

        public HeaderData(String[] names) {
            this.names = names;
            this.values = new String[names.length];
            this.nameColors = new int[names.length];
            this.valueColors = new int[names.length];
        }
    }

    public HeaderData data;
    public Paint paint;

    public int textSize;
    public int gap;
    public int itemSpacing;

    public HeaderDetailView(Context context) {
        super(context);
    }

    public HeaderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Zero names would also make the column width below divide by zero.
        if (data == null || data.names.length == 0) {
            return;
        }
        // A null paint marks the first draw, so the sizes are read once; measureTotalWidth needs
        // this paint to exist.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Resources resources = getResources();
            this.textSize = resources.getDimensionPixelSize(R.dimen.font15);
            this.gap = resources.getDimensionPixelSize(R.dimen.dip5);
            this.itemSpacing = resources.getDimensionPixelSize(R.dimen.dip8);
        }
        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int currentTextSize = this.textSize;
        // measureItemWidth leaves the paint at the size it measured, so when the loop exits the
        // paint already holds the size that fits; at 0 nothing is drawn.
        while (measureTotalWidth(data.names, data.values, currentTextSize)
                + paddingStart + paddingEnd > viewWidth) {
            currentTextSize--;
            if (currentTextSize <= 0) {
                return;
            }
            paint.setTextSize(currentTextSize);
        }
        // Columns are equal slices of the padded width, not measured widths; e.g. 600 px, no
        // padding, 3 names gives 200 px, so item 1 starts at x=200.
        int maxItemWidth = (viewWidth - paddingStart - paddingEnd) / data.names.length;
        for (int index = 0; index < data.names.length; ++index) {
            int itemStart = paddingStart + maxItemWidth * index;
            paint.setTypeface(Typeface.DEFAULT);
            paint.setColor(data.nameColors[index]);
            final Rect nameWithPadding = DrawUtils.measureTextBounds(paint, data.names[index]);
            int nameWidth = nameWithPadding.width();
            int nameHeight = nameWithPadding.height();
            // Puts the glyph top at the vertical centre position; subtracting bounds.top (negative
            // above the baseline) turns that into a baseline, e.g. height 60, text height 20 gives
            // a top at 20.
            float nameY = (viewHeight - nameHeight - paddingTop - paddingBottom) / 2f + paddingTop;
            canvas.drawText(data.names[index], itemStart, nameY - nameWithPadding.top, paint);
            int valueX = itemStart + (nameWidth + gap);
            FontManager.getInstance().applyMediumFont(paint);
            paint.setColor(data.valueColors[index]);
            Rect valueWithPadding = DrawUtils.measureTextBounds(paint, data.values[index]);
            int valueHeight = valueWithPadding.height();
            float valueY = paddingTop + (viewHeight - valueHeight - paddingTop - paddingBottom) / 2f;
            canvas.drawText(data.values[index], valueX, valueY - valueWithPadding.top, paint);
        }
    }

    public final int measureTotalWidth(String[] names, String[] values, int textSize) {
        int maxItemWidthWidth = 0;
        for (int index = 0; index < names.length; ++index) {
            if (index == 0) {
                maxItemWidthWidth = measureItemWidth(names[index], values[index], textSize);
            } else {
                maxItemWidthWidth = Math.max(measureItemWidth(names[index], values[index], textSize), maxItemWidthWidth);
            }
        }
        // Every column counts as wide as the widest pair, e.g. 3 items, widest 100 px, itemSpacing
        // 8: 100*3 + 2*8 = 316.
        return maxItemWidthWidth * names.length + (names.length - 1) * itemSpacing;
    }

    /**
     * Sets the paint's size and leaves it in the medium font, which the fit loop in onDraw relies
     * on.
     */
    public final int measureItemWidth(String name, String value, int textSize) {
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        final Rect nameWithPadding = DrawUtils.measureTextBounds(paint, name);
        int nameWidth = nameWithPadding.width();
        FontManager.getInstance().applyMediumFont(paint);
        Rect textWithPadding = DrawUtils.measureTextBounds(paint, value);
        int valueWidth = textWithPadding.width();
        return nameWidth + gap + valueWidth;
    }

    public void setDisplayData(HeaderData data) {
        this.data = data;
        postInvalidate();
    }
}
