package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.ui.screen.LookFace;

/**
 * A full-height grid that draws thin lines between its cells in the look face's divider colour,
 * unless told not to.
 */
public class CustomGridView extends NoScrollGridView {
    private final Paint linePaint = new Paint();
    private boolean notDrawDivider;

    public CustomGridView(Context context) {
        this(context, null);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(1);
        applyFace(LookFace.BLACK);
    }

    public void setNotDrawDivider(boolean notDrawDivider) {
        this.notDrawDivider = notDrawDivider;
        invalidate();
    }

    public void applyFace(LookFace lookFace) {
        linePaint.setColor(lookFace == LookFace.WHITE ? 0xFFE5E5E5 : 0xFF2A2D33);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (notDrawDivider) return;
        int columns = Math.max(1, getNumColumns());
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
        }
    }
}
