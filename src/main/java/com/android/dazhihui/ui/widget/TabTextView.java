package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tab's label: knows its position in the tab row and can show a red dot for unread items. */
public class TabTextView extends TextView {
    public int index;
    public int redHot;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabTextView(Context context) { this(context, null); }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xFFE5332F);
    }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    /** Count of unread items; above 0 a red dot is drawn at the top right. */
    public void setRedHot(int count) {
        redHot = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redHot > 0) {
            float r = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() / 2f - r, getPaddingTop() / 2f + r, r, dotPaint);
        }
    }
}
