package com.torvetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Content card whose top two corners are rounded: children are clipped to the rounded outline.
 * {@link #setPadding(int)} keeps room at the bottom for a view laid over the card's lower edge.
 */
public class TopRadiusView extends FrameLayout {

    private float radius;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public TopRadiusView(Context context) {
        super(context);
    }

    public TopRadiusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** Bottom padding, e.g. the height of a bottom bar covering the card. */
    public void setPadding(int bottom) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
