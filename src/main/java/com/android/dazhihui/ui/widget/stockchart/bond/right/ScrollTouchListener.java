/*
 * Turns vertical drags on a view into scrolling of a BaseScrollDrawer and a quick release into a
 * fling. onTouch feeds every event to a VelocityTracker that lives for one gesture. Down stops any
 * running fling and records y, each move hands the y change to onScroll, and up or cancel measures
 * the speed and passes it to onUp. Subclasses can override onScroll and onUp.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags scroll a BaseScrollDrawer's body (finger up shows later rows) and a quick release flings
 * it.
 */
public class ScrollTouchListener implements View.OnTouchListener {

    public final BaseScrollDrawer drawer;
    /**
     * Speed bounds in pixels per second from the device configuration. A release whose speed does
     * not exceed the minimum does not fling, and measured speed is capped at the maximum.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastY;

    public ScrollTouchListener(BaseScrollDrawer drawer, Context context) {
        this.drawer = drawer;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Moves the body by deltaY (positive scrolls toward later rows). */
    protected boolean onScroll(float deltaY) {
        return drawer.scrollBy(deltaY);
    }

    /** The finger is lifted; velocityY is the fling speed toward later rows. */
    protected void onUp(View v, int velocityY) {
        // The test is strict, so a speed exactly at the minimum does not fling.
        if (Math.abs(velocityY) > minFlingVelocity) {
            drawer.fling(velocityY);
            v.postInvalidate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tracker is made lazily and recycled at up or cancel, so each gesture measures only
        // its own events.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a fling still running, so the finger takes over from the body's current
                // place.
                drawer.getScroller().forceFinished(true);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A finger going up from y 300 to 280 gives +20, toward later rows. Only a drag
                // that actually moved the body takes the gesture from the parent, so at either end
                // the parent can still intercept.
                if (onScroll(lastY - y)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    v.invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second. The y velocity is negated because it is
                // positive for a downward finger, while onUp expects positive toward later rows.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                onUp(v, velocityY);
                return true;
            default:
                return false;
        }
    }
}
