/*
 * Turns horizontal drags and two-finger pinches over the K-line chart into calls on a
 * KChartContainer, which holds the scroll position and zoom level. All gesture work happens in
 * onInterceptTouchEvent, which keeps a mode value (idle, pinch, drag) in touchModel. Once a
 * gesture is recognised, it asks the parent to stop intercepting so that an enclosing view cannot
 * take the gesture. It mostly returns the default result and claims only the release that ends a
 * drag or pinch. A release during a drag may start a fling on the Scroller, and computeScroll
 * turns the scroller's offsets into whole K-line steps; setHolder must be called before touches
 * arrive, because the container is dereferenced there without a check.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

public class KChartContentLayout extends LinearLayout {
    public KChartContainer container;
    /**
     * X of the reference point for the current drag; it is moved up to the finger after each step
     * of at least one K-line width.
     */
    public float downX;
    public Scroller scroller;
    public VelocityTracker velocityTracker;
    public int touchSlop;
    public float maxFlingVelocity;
    public float minFlingVelocity;
    /**
     * Scroller X already applied to the chart, advanced only in whole K-line widths so that the
     * leftover carries into the next frame.
     */
    public int lastScrollX;
    // 1: idle, 2: pinch zoom, 3: horizontal drag
    public int touchModel = 1;
    public int activePointerId = -1;
    /**
     * Finger spacing at the last accepted zoom step, used as the base for the next pinch delta.
     */
    public float pinchDistance = 1.0f;
    /** Off while another view (the history minute chart) takes the gestures. */
    public boolean scroolEnable = true;

    public KChartContentLayout(Context context) {
        super(context);
        init(context);
    }

    public KChartContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KChartContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.scroller = new Scroller(context, new DecelerateInterpolator(5.0f));
    }

    public void setHolder(KChartContainer container) {
        this.container = container;
    }

    public void setScroolEnable(boolean enable) {
        this.scroolEnable = enable;
    }

    public int getTouchModel() {
        return this.touchModel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touch handling applies only in the NORMAL display model and while scrolling is enabled;
        // otherwise the default LinearLayout behaviour is used.
        if (!this.scroolEnable || this.container.getDisplayModel() != KChartContainer.DisplayModel.NORMAL) {
            return super.onInterceptTouchEvent(ev);
        }
        // Masking with 255 (ACTION_MASK) below maps secondary-finger down and up events to 5 and 6
        // whatever their pointer index.
        int action = ev.getAction();
        // The tracker is obtained lazily here and recycled on up or cancel, so each gesture gets a
        // fresh one.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);
        switch (action & 255) {
            // ACTION_DOWN stops any running fling so the chart does not keep moving under the
            // finger.
            case 0:
                this.scroller.abortAnimation();
                this.downX = ev.getX();
                this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            case 1:
                this.activePointerId = -1;
                if (this.touchModel == 2 || this.touchModel == 3) {
                    if (this.touchModel == 3) {
                        // Velocity is in pixels per second and capped at an eighth of the system
                        // maximum, e.g. a maximum of 8000 gives a cap of 1000.
                        this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity / 8.0f);
                        int initialVelocity = (int) this.velocityTracker.getXVelocity();
                        if (Math.abs(initialVelocity) > this.minFlingVelocity) {
                            fling(initialVelocity);
                        }
                    }
                    // Hand interception back to the parent and claim this up event, because it
                    // ends a gesture this layout was handling.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    this.touchModel = 1;
                    this.container.clearTouchState();
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    return true;
                }
                // A plain tap with no drag or pinch only clears the container's touch state.
                this.container.clearTouchState();
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case 2:
                float newDst;
                float delta;
                int pageCount;
                if (this.touchModel == 2) {
                    newDst = spacing(ev);
                    delta = newDst - this.pinchDistance;
                    // Only a change between 50 and 200 pixels counts, and each accepted change
                    // zooms one level and rebases; e.g. base 300 and spacing 370 give a delta of
                    // 70, so zoomIn runs and the base becomes 370.
                    if (delta > 50.0f && delta < 200.0f) {
                        this.container.zoomIn();
                        this.pinchDistance = newDst;
                        break;
                    } else if (delta < -50.0f && delta > -200.0f) {
                        this.container.zoomOut();
                        this.pinchDistance = newDst;
                        break;
                    }
                    break;
                }
                // A drag starts only after the finger passes the touch slop and canDrag allows it;
                // the parent is then told not to intercept.
                if (this.touchModel != 3 && Math.abs(ev.getX() - this.downX) > ((float) this.touchSlop) && canDrag(ev)) {
                    this.touchModel = 3;
                    this.container.clearTouchState();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (this.touchModel == 3) {
                    if (canDrag(ev)) {
                        // Pixel distance since downX, divided by the K-line width into whole
                        // lines, e.g. 95 pixels at width 20 scrolls 4 lines.
                        pageCount = (int) (ev.getX() - this.downX);
                        this.container.scrollKLine(pageCount / this.container.getKLineWidth());
                    }
                    // After at least one width of movement the reference moves to the finger, so
                    // in the example above the remaining 15 pixels are not carried over.
                    if (Math.abs(ev.getX() - this.downX) >= ((float) this.container.getKLineWidth())) {
                        this.downX = ev.getX();
                        break;
                    }
                }
                break;
            // ACTION_CANCEL resets like an up event, but it starts no fling and claims nothing.
            case 3:
                this.activePointerId = -1;
                if (this.touchModel == 2 || this.touchModel == 3) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    this.touchModel = 1;
                }
                this.container.clearTouchState();
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            // A second finger switches to pinch mode only if the two fingers are more than 10
            // pixels apart.
            case 5:
                this.pinchDistance = spacing(ev);
                if (this.pinchDistance > 10.0f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    this.touchModel = 2;
                    break;
                }
                break;
            // Lifting one finger during a pinch switches to drag mode, so the remaining finger
            // keeps scrolling.
            case 6:
                onPointerUp(ev);
                if (this.touchModel == 2) {
                    this.touchModel = 3;
                    break;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * If the lifted pointer is the tracked one, tracking moves to the other of the first two
     * pointers, and downX is rebased to that pointer so the drag does not jump.
     */
    public final void onPointerUp(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        if (MotionEventCompat.getPointerId(ev, pointerIndex) == this.activePointerId) {
            int newPointerIndex;
            if (pointerIndex == 0) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }
            this.downX = MotionEventCompat.getX(ev, newPointerIndex);
            this.activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * Straight-line distance between the first two pointers, e.g. offsets of 30 and 40 give 50; it
     * returns 0 when there is only one pointer.
     */
    public final float spacing(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }
        return 0.0f;
    }

    /**
     * Flings from 0 over an unbounded horizontal range with no vertical motion; lastScrollX is
     * reset so computeScroll measures from the start of the fling.
     */
    public final void fling(int velocityX) {
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        this.lastScrollX = 0;
        this.scroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (this.container != null && !this.scroller.isFinished() && this.scroller.computeScrollOffset()) {
            // The scroller gives an absolute position, so the difference from the last applied
            // position is the step to apply.
            int dx = this.scroller.getCurrX() - this.lastScrollX;
            if (this.container.canMove(dx)) {
                int kLineWidth = this.container.getKLineWidth();
                // Only whole lines are applied, e.g. currX 47 with lastScrollX 0 and width 20
                // scrolls 2 lines and leaves lastScrollX at 40, so 7 pixels carry into the next
                // frame.
                int lines = dx / kLineWidth;
                this.container.scrollKLine(lines);
                this.lastScrollX += lines * kLineWidth;
            } else {
                // When the chart cannot move, the blocked distance is skipped rather than saved up
                // for later.
                this.lastScrollX = this.scroller.getCurrX();
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * In landscape (orientation 2) any drag is allowed; otherwise the touch must be inside the
     * K-line area and the container must accept the offset from downX.
     */
    public final boolean canDrag(MotionEvent ev) {
        if (getResources().getConfiguration().orientation == 2) {
            return true;
        }
        if (this.container.isInKLineArea(ev.getX(), ev.getY()) && this.container.canMove(ev.getX() - this.downX)) {
            return true;
        }
        return false;
    }
}
