/*
 * Draws one dot per item of the attached ViewFlow, in a row centred in the view, with the dot at
 * the current position in opaque white and the rest in translucent white. The ViewFlow passes
 * itself in through setViewFlow and reports each page change through onSwitched, and both calls
 * trigger a redraw.
 */
package com.android.dazhihui.ui.widget.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a ViewFlow, one per page, the current one filled. */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow viewFlow;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3 dp, and dot centres are 4 radii apart: at density 2 the radius is 6 px
        // and the centres are 24 px apart.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(0x66FFFFFF);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height, the view asks for four radii, which is twice a dot's diameter.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (radius * 4);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        float step = radius * 4;
        // Centres the row: with 3 dots, step 24 and width 300, the first dot is at (300 - 48) / 2
        // = 126 and the others at 150 and 174. With no ViewFlow the count is 0 and nothing is
        // drawn.
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, i == current ? activePaint : inactivePaint);
    }
}
