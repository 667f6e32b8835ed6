/*
 * Hosts a drawer (first child) under a content panel (second child) and slides the content
 * sideways by changing its scrollX. A scrollX of 0 shows the content fully (page 1, closed), and
 * -0.8 of the pager width shifts it right to reveal the drawer (page 0, open). Touch events first
 * pass through onInterceptTouchEvent, which classifies the down point with getTouchRegion and
 * decides whether to take the gesture. onTouchEvent then drags the content with dragContent and
 * ends with releaseDrag, which picks a page through switchPage. Settling runs on a Scroller that
 * onScroll advances, and finishScroll ends it by resetting scrollState and notifying the
 * DrawerObserver.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;


public class DzhDrawerPager extends FrameLayout implements DzhDrawerFrameLayout.ScrollObserver {
    /**
     * Quintic ease-out used by the settle Scroller: f(t) = (t-1)^5 + 1, so f(0) = 0, f(1) = 1 and
     * most of the motion happens early; at t = 0.5, (-0.5)^5 = -0.03125 gives 0.96875.
     */
    public static final Interpolator scrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            float t2 = t - 1.0f;
            return (t2 * t2 * t2 * t2 * t2) + 1.0f;
        }
    };
    /**
     * Coordinates of the gesture's down event; releaseDrag measures total travel against
     * initialMotionX, and interception measures vertical drift against initialMotionY.
     */
    public float initialMotionX;
    public float initialMotionY;
    public boolean isDragging;
    /**
     * Position of the last processed move for the active pointer; dragContent scrolls by the
     * difference to it and then updates it.
     */
    public float lastMotionX;
    public float lastMotionY;
    /**
     * Second child, the panel that slides; its scrollX alone encodes the drawer position.
     */
    public DzhDrawerFrameLayout mContent;
    /**
     * First child, the drawer shown behind the content; touches in region 2 are forwarded to it.
     */
    public DzhDrawerFrameLayout mContentDrawer;
    public DrawerObserver mDrawerObserver;
    /**
     * Minimum total horizontal travel (25dp) before a release can count as a fling.
     */
    public int mFlingSlop;
    public int mMaxFlingVelocity;
    /**
     * Fling threshold of 400dp per second, compared with the tracker's velocity in pixels per
     * second.
     */
    public int mMinFlingVelocity;
    public Scroller mScroller;
    public int mTouchSlop;
    /**
     * A settle animation within 2dp of its target is finished rather than caught by a new down.
     */
    public int mCloseEnough;
    public VelocityTracker mVelocityTracker;
    /**
     * Set once a gesture is judged vertical or claimed by a scrollable child; the rest of that
     * gesture is not intercepted until the next down clears it.
     */
    public boolean unableToDrag;
    /**
     * Id of the tracked pointer, -1 when none; the multi-touch handlers move it between fingers.
     */
    public int activePointerId = -1;
    /**
     * Marks the pager idle and tells the observer the drawer has come to rest; finishScroll either
     * runs it at once or posts it to the next animation frame, and onDetachedFromWindow removes a
     * pending post.
     */
    public final Runnable endScrollRunnable = new Runnable() {
        @Override
        public void run() {
            DzhDrawerPager.this.setScrollState(0);
            if (DzhDrawerPager.this.mDrawerObserver != null) {
                DzhDrawerPager.this.mDrawerObserver.onSettled();
            }
        }
    };
    /**
     * 0 idle, 1 dragging, 2 settling under mScroller; only state 2 makes finishScroll act.
     */
    public int scrollState = 0;
    /**
     * 1 when the content covers the pager (closed), 0 when the drawer is open.
     */
    public int currentPage = 1;
    /**
     * Width of the touch strip, set to a fifth of the pager width in onLayout; it is 0 before the
     * first layout, so regions 0 and 1 cannot match until then.
     */
    public int mEdgeWidth = 0;
    public boolean dragEnabled = true;
    /**
     * Region returned by getTouchRegion at the last down event; it steers every later event of
     * that gesture.
     */
    public int markAction;

    /**
     * Callback run from endScrollRunnable once a settle has ended.
     */
    public interface DrawerObserver {
        void onSettled();
    }

    public DzhDrawerPager(Context context) {
        this(context, null);
    }

    public DzhDrawerPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DzhDrawerPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets thresholds scaled by screen density; at a density of 3.0 the fling speed minimum is
     * 1200 px/s, fling travel 75 px and close-enough 6 px.
     */
    public void init() {
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        Context context = getContext();
        this.mScroller = new Scroller(context, scrollInterpolator);
        ViewConfiguration config = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        this.mTouchSlop = config.getScaledPagingTouchSlop();
        this.mMinFlingVelocity = (int) (400.0f * density);
        this.mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
        this.mFlingSlop = (int) (25.0f * density);
        this.mCloseEnough = (int) (2.0f * density);
        // An auto (0) accessibility importance is raised to 1, so the pager is reported to
        // accessibility services.
        if (getImportantForAccessibility() == 0) {
            setImportantForAccessibility(1);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops a posted end-of-scroll callback so it does not run after the view is detached.
        removeCallbacks(this.endScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.dragEnabled) {
            return false;
        }
        // Masks off the pointer index bits: 0 down, 1 up, 2 move, 3 cancel, 6 secondary pointer
        // up.
        int action = event.getAction() & 255;
        if (event.getAction() == 0) {
            // The page is refreshed from the current scroll before classifying, since the region
            // depends on whether the drawer is open.
            updateCurrentPage();
            this.markAction = getTouchRegion(event.getX(), event.getY());
        }
        if (action == 3 || action == 1) {
            this.isDragging = false;
            this.activePointerId = -1;
            VelocityTracker velocityTracker2 = this.mVelocityTracker;
            if (velocityTracker2 != null) {
                velocityTracker2.recycle();
                this.mVelocityTracker = null;
            }
            return false;
        }
        int i = this.markAction;
        if (i == 0) {
            // After down, a gesture already dragging stays intercepted and one ruled out stays
            // released, without testing again.
            if (action != 0) {
                if (this.isDragging) {
                    return true;
                }
                if (this.unableToDrag) {
                    return false;
                }
            }
            if (action != 0) {
                if (action != 2) {
                    if (action == 6) {
                        onSecondaryPointerUp(event);
                    }
                } else {
                    int pointerId = this.activePointerId;
                    if (pointerId != -1) {
                        int pointerIndex = event.findPointerIndex(pointerId);
                        // The tracked pointer is absent from this event, so the gesture is left to
                        // the children.
                        if (pointerIndex < 0) {
                            return false;
                        }
                        float x = event.getX(pointerIndex);
                        float dx = x - this.lastMotionX;
                        float xDiff = Math.abs(dx);
                        float y = event.getY(pointerIndex);
                        float yDiff = Math.abs(y - this.initialMotionY);
                        // A scrollable descendant under the finger that can move in this direction
                        // gets the gesture, and the pager gives up on it until the next down.
                        if (dx != 0.0f && canScroll(this, false, (int) dx, (int) x, (int) y)) {
                            this.lastMotionX = x;
                            this.lastMotionY = y;
                            this.unableToDrag = true;
                            return false;
                        }
                        // A drag starts only past the paging slop, with horizontal travel more
                        // than twice the vertical drift from the down point, and only while the
                        // pager is taller than wide.
                        if (xDiff > this.mTouchSlop && xDiff * 0.5f > yDiff && getWidth() < getHeight()) {
                            this.isDragging = true;
                            requestDisallowIntercept(true);
                            setScrollState(1);
                            // Starting from the slop boundary avoids a jump: with down at 100 and
                            // slop 24, a rightward move sets lastMotionX to 124, so a finger at
                            // 130 first scrolls the content by 6 px, not 30.
                            this.lastMotionX = dx > 0.0f ? this.initialMotionX + this.mTouchSlop : this.initialMotionX - this.mTouchSlop;
                            this.lastMotionY = y;
                        } else if (yDiff > this.mTouchSlop) {
                            this.unableToDrag = true;
                        }
                        if (this.isDragging) {
                            dragContent(x);
                        }
                    }
                }
            } else {
                float x2 = event.getX();
                this.initialMotionX = x2;
                this.lastMotionX = x2;
                float y2 = event.getY();
                this.initialMotionY = y2;
                this.lastMotionY = y2;
                this.activePointerId = event.getPointerId(0);
                this.unableToDrag = false;
                // Updates the scroller's current position so the distance check below sees where
                // the animation is now.
                this.mScroller.computeScrollOffset();
                if (this.scrollState == 2) {
                    // Catch a running settle animation unless it is already close to its end
                    if (Math.abs(this.mScroller.getFinalX() - this.mScroller.getCurrX()) > this.mCloseEnough) {
                        this.mScroller.abortAnimation();
                        this.isDragging = true;
                        requestDisallowIntercept(true);
                        setScrollState(1);
                    } else {
                        // Nearly at its target: snap there and run the end-of-scroll callback at
                        // once.
                        finishScroll(false);
                        this.isDragging = false;
                    }
                } else {
                    finishScroll(false);
                    this.isDragging = false;
                }
            }
            // The tracker collects every event of the gesture so the release velocity reflects the
            // whole drag.
            if (this.mVelocityTracker == null) {
                this.mVelocityTracker = VelocityTracker.obtain();
            }
            this.mVelocityTracker.addMovement(event);
            return this.isDragging;
        }
        if (i == 1) {
            // Region 1 is always intercepted so onTouchEvent can close the drawer on a tap or drag
            // it shut.
            return true;
        }
        if (i == 2) {
            // The drawer receives the event directly; the pager intercepts only if a drag is
            // already in progress.
            this.mContentDrawer.dispatchTouchEvent(event);
        }
        return this.isDragging;
    }

    /**
     * Keeps ancestors from intercepting once the pager has claimed a drag.
     */
    public final void requestDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Ends a gesture by clearing the drag flags and recycling the tracker; the next event obtains
     * a new one.
     */
    public final void resetTouch() {
        this.isDragging = false;
        this.unableToDrag = false;
        VelocityTracker velocityTracker = this.mVelocityTracker;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            this.mVelocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.dragEnabled) {
            return false;
        }
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action & 255) {
            case 0:
                // Without a content child nothing can move, so the gesture is refused.
                if (this.mContent == null) {
                    return false;
                }
                // Stops any settle so the drag starts from the content's current position.
                this.mScroller.abortAnimation();
                float downX = event.getX();
                this.initialMotionX = downX;
                this.lastMotionX = downX;
                float downY = event.getY();
                this.initialMotionY = downY;
                this.lastMotionY = downY;
                this.activePointerId = event.getPointerId(0);
                break;
            case 1:
                if (this.isDragging) {
                    VelocityTracker tracker = this.mVelocityTracker;
                    // Velocity in pixels per second, clamped to the system maximum fling speed;
                    // positive means the finger moved right, toward opening.
                    tracker.computeCurrentVelocity(1000, this.mMaxFlingVelocity);
                    int pointerId = this.activePointerId;
                    int velocityX = (int) tracker.getXVelocity(pointerId);
                    float x2 = event.getX(event.findPointerIndex(pointerId));
                    releaseDrag(x2, velocityX);
                    this.activePointerId = -1;
                    resetTouch();
                } else if (this.markAction == 1) {
                    // A tap on the content strip of an open drawer closes it.
                    openRight(true);
                }
                break;
            case 2:
                if (!this.isDragging) {
                    int pointerId2 = this.activePointerId;
                    int pointerIndex = event.findPointerIndex(pointerId2);
                    float x3 = event.getX(pointerIndex);
                    float xDiff = Math.abs(x3 - this.lastMotionX);
                    float y2 = event.getY(pointerIndex);
                    float yDiff = Math.abs(y2 - this.lastMotionY);
                    // Here a drag starts only for leftward movement, so the content can only be
                    // pushed closed; the same slop and two-to-one ratio apply, with drift measured
                    // from the last move.
                    if (x3 - this.lastMotionX < 0.0f && xDiff > this.mTouchSlop && xDiff * 0.5f > yDiff) {
                        this.isDragging = true;
                        requestDisallowIntercept(true);
                        this.lastMotionX = x3 - this.initialMotionX > 0.0f ? this.initialMotionX + this.mTouchSlop : this.initialMotionX - this.mTouchSlop;
                        this.lastMotionY = y2;
                        setScrollState(1);
                    }
                }
                if (this.isDragging) {
                    int pointerId3 = this.activePointerId;
                    dragContent(event.getX(event.findPointerIndex(pointerId3)));
                }
                break;
            case 3:
                if (this.isDragging) {
                    int pointerId4 = this.activePointerId;
                    float x4 = event.getX(event.findPointerIndex(pointerId4));
                    // Cancel carries no fling, so the page is chosen by position alone.
                    releaseDrag(x4, 0);
                    this.activePointerId = -1;
                    resetTouch();
                } else if (this.markAction == 1) {
                    openRight(true);
                }
                break;
            case 5:
                // A newly pressed finger takes over tracking, with lastMotionX reset to it so the
                // content does not jump.
                int index = event.getActionIndex();
                float x5 = event.getX(index);
                this.lastMotionX = x5;
                this.activePointerId = event.getPointerId(index);
                break;
            case 6:
                onSecondaryPointerUp(event);
                // Resyncs to whichever pointer is now active.
                this.lastMotionX = event.getX(event.findPointerIndex(this.activePointerId));
                break;
        }
        return true;
    }

    /**
     * If the lifted finger was the tracked one, tracking switches to the other of the first two
     * pointers and the tracker is cleared so old samples do not distort the fling speed.
     */
    public final void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == this.activePointerId) {
            int oldPointerIndex = pointerIndex == 0 ? 1 : 0;
            this.lastMotionX = ev.getX(oldPointerIndex);
            this.activePointerId = ev.getPointerId(oldPointerIndex);
            VelocityTracker velocityTracker = this.mVelocityTracker;
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Moves the content by the finger's change since lastMotionX: a finger moving right by 10 px
     * gives deltaX -10 and lowers scrollX by 10, sliding the content right. The result is clamped
     * to [-0.8 * width, 0], e.g. [-800, 0] on a 1000 px pager.
     */
    public final void dragContent(float x) {
        DzhDrawerFrameLayout dzhDrawerFrameLayout = this.mContent;
        if (dzhDrawerFrameLayout == null) {
            return;
        }
        float deltaX = this.lastMotionX - x;
        this.lastMotionX = x;
        float oldScrollX = dzhDrawerFrameLayout.getScrollX();
        float scrollX = oldScrollX + deltaX;
        if (scrollX > 0.0f) {
            scrollX = 0.0f;
        } else if (scrollX < (-getWidth()) * 0.8f) {
            scrollX = (-getWidth()) * 0.8f;
        }
        DzhDrawerFrameLayout dzhDrawerFrameLayout2 = this.mContent;
        dzhDrawerFrameLayout2.scrollTo((int) scrollX, dzhDrawerFrameLayout2.getScrollY());
        this.mContent.invalidate();
    }

    /**
     * Chooses the resting page. A fling needs total travel over mFlingSlop and speed over
     * mMinFlingVelocity; positive velocity opens (page 0), otherwise the drawer closes. Without a
     * fling position decides: on a 1000 px pager the drawer opens when the projected scrollX is
     * below -400.
     */
    public final void releaseDrag(float x, int velocity) {
        if (this.mContent == null) {
            return;
        }
        float deltaX = this.lastMotionX - x;
        int totalDelta = (int) (x - this.initialMotionX);
        this.lastMotionX = x;
        float scrollX = this.mContent.getScrollX();
        float destX = scrollX + deltaX;
        if (Math.abs(totalDelta) > this.mFlingSlop && Math.abs(velocity) > this.mMinFlingVelocity) {
            switchPage(velocity <= 0 ? 1 : 0, velocity, true);
        } else {
            // Past half of the drawer width opens the drawer
            switchPage(destX < (-getWidth()) * 0.8f / 2.0f ? 0 : 1, 0, true);
        }
    }

    /**
     * Derives the page from the content's scroll: at or beyond the full open offset gives 0, at or
     * above 0 gives 1, and any position in between leaves currentPage unchanged. With width 1000,
     * scrollX -800 means open, 0 closed, and -300 keeps the previous value.
     */
    public final void updateCurrentPage() {
        int i;
        DzhDrawerFrameLayout dzhDrawerFrameLayout = this.mContent;
        if (dzhDrawerFrameLayout != null) {
            int curr = dzhDrawerFrameLayout.getScrollX();
            int half = (int) ((-getWidth()) * 0.8f);
            if (curr <= half) {
                i = 0;
            } else if (this.mContent.getScrollX() < 0) {
                return;
            } else {
                i = 1;
            }
            this.currentPage = i;
        }
    }

    /**
     * 0: left edge of the content page, 1: visible strip of the content while the drawer is open,
     * 2: drawer area, -1: anywhere else.
     */
    public final int getTouchRegion(float x, float y) {
        int page = this.currentPage;
        if (page == 1 && x < this.mEdgeWidth) {
            return 0;
        }
        if (page == 0 && x > getWidth() - this.mEdgeWidth) {
            return 1;
        }
        if (this.currentPage == 0) {
            return 2;
        }
        return -1;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 2) {
            if (this.mContentDrawer == null) {
                this.mContentDrawer = (DzhDrawerFrameLayout) getChildAt(0);
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.mContentDrawer.getLayoutParams();
            this.mEdgeWidth = (int) ((r - l) * 0.19999999f);
            if (lp.rightMargin != this.mEdgeWidth) {
                lp.rightMargin = this.mEdgeWidth;
            }
            if (this.mContent == null) {
                this.mContent = (DzhDrawerFrameLayout) getChildAt(1);
                this.mContent.setScrollObserver(this);
            }
        }
        if (this.mContent == null || this.mContentDrawer == null) {
            throw new IllegalStateException("DzhDrawerPaper must host two direct DzhDrawerFragment as child");
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onScroll() {
        if (this.mContent == null) {
            return;
        }
        if (!this.mScroller.isFinished() && this.mScroller.computeScrollOffset()) {
            int oldX = this.mContent.getScrollX();
            int oldY = this.mContent.getScrollY();
            int x = this.mScroller.getCurrX();
            int y = this.mScroller.getCurrY();
            if (oldX != x || oldY != y) {
                this.mContent.scrollTo(x, y);
                this.mContent.invalidate();
            }
            this.mContent.postInvalidateOnAnimation();
            return;
        }
        finishScroll(true);
    }

    /**
     * Scales the snap distance by how far the content has to move: t is the fraction of the width,
     * passed through a sine of (t - 0.5) times a fixed factor, so t = 0.5 gives 0, t = 1 about
     * 0.233 and t = 0 about -0.233.
     */
    public float influenceOf(float t) {
        double offset = t - 0.5f;
        return (float) Math.sin((float) (offset * 0.4712389167638204));
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Animates away from the recorded page: when currentPage is 1 it opens the drawer, otherwise
     * it closes it.
     */
    public void snapToCurrentPage() {
        if (this.mContent == null) {
            return;
        }
        if (this.currentPage == 1) {
            openLeft(true);
        } else {
            openRight(true);
        }
    }

    /**
     * Opens the drawer (page 0) unless currentPage already is 0, in which case nothing moves even
     * if the content sits mid-way.
     */
    public void openLeft(boolean smooth) {
        if (this.mContent == null) {
            return;
        }
        if (this.currentPage != 0) {
            switchPage(0, 0, smooth);
        }
    }

    /**
     * Closes the drawer (page 1) unless currentPage already is 1.
     */
    public void openRight(boolean smooth) {
        if (this.mContent == null) {
            return;
        }
        if (this.currentPage != 1) {
            switchPage(1, 0, smooth);
        }
    }

    /**
     * Sets currentPage right away, before any animation runs, then moves the content to -0.8 *
     * width for page 0 or 0 for page 1, animated or at once. Other page values change nothing.
     */
    public final void switchPage(int page, int velocity, boolean smooth) {
        DzhDrawerFrameLayout dzhDrawerFrameLayout = this.mContent;
        if (dzhDrawerFrameLayout == null) {
            return;
        }
        if (page == 0) {
            this.currentPage = 0;
            if (smooth) {
                smoothScrollTo((int) ((-getWidth()) * 0.8f), this.mContent.getScrollY(), velocity);
                return;
            } else {
                scrollContentTo((int) ((-getWidth()) * 0.8f), this.mContent.getScrollY());
                return;
            }
        }
        if (page != 1) {
            return;
        }
        this.currentPage = 1;
        if (smooth) {
            smoothScrollTo(0, dzhDrawerFrameLayout.getScrollY(), velocity);
        } else {
            scrollContentTo(0, dzhDrawerFrameLayout.getScrollY());
        }
    }

    public final void scrollContentTo(int x, int y) {
        this.mContent.scrollTo(x, y);
        this.mContent.invalidate();
    }

    /**
     * Starts a settle of at most 600 ms. On a 1000 px pager closing from -800 (dx 800), the
     * influence of 0.8 is about 0.141, so distance is 500 + 70.5 = 570.5; at 2000 px/s that is
     * round(285.2) * 4 = 1140 ms, capped to 600, and with no velocity it is (0.8 + 1) * 100 = 180
     * ms.
     */
    public void smoothScrollTo(int x, int y, int velocity) {
        FrameLayout child = this.mContent;
        if (child == null) {
            return;
        }
        int sx = child.getScrollX();
        int sy = this.mContent.getScrollY();
        int dx = x - sx;
        int dy = y - sy;
        // Already at the target, so no animation starts and the pager goes idle.
        if (dx == 0 && dy == 0) {
            finishScroll(false);
            setScrollState(0);
            return;
        }
        setScrollState(2);
        int width = getWidth();
        int halfWidth = width / 2;
        float distanceInfluenceForSnapDuration = influenceOf(Math.min(1.0f, (Math.abs(dx) * 1.0f) / width));
        float distance = halfWidth + (distanceInfluenceForSnapDuration * halfWidth);
        int duration = 0;
        int velocity2 = Math.abs(velocity);
        if (velocity2 > 0) {
            duration = Math.round(Math.abs(distance / velocity2) * 1000.0f) * 4;
        } else {
            float pageDelta = Math.abs(dx) / (float) width;
            duration = (int) ((pageDelta + 1.0f) * 100.0f);
        }
        this.mScroller.startScroll(sx, sy, dx, dy, Math.min(duration, 600));
        this.mContent.postInvalidateOnAnimation();
    }

    /**
     * Acts only while settling (state 2): aborting the Scroller sets its current position to the
     * target, and the content is placed there. The end callback is posted to the next animation
     * frame when the argument is true, as onScroll does, and runs immediately otherwise.
     */
    public final void finishScroll(boolean skipAnimation) {
        if (this.mContent == null) {
            return;
        }
        boolean wasScrolling = this.scrollState == 2;
        if (wasScrolling) {
            this.mScroller.abortAnimation();
            int oldX = this.mContent.getScrollX();
            int oldY = this.mContent.getScrollY();
            int x = this.mScroller.getCurrX();
            int y = this.mScroller.getCurrY();
            if (oldX != x || oldY != y) {
                this.mContent.scrollTo(x, y);
                this.mContent.invalidate();
            }
        }
        if (wasScrolling) {
            if (skipAnimation) {
                postOnAnimation(this.endScrollRunnable);
            } else {
                this.endScrollRunnable.run();
            }
        }
    }

    /**
     * Hit-tests descendants under (x, y), topmost child first, converting the point into each
     * child's coordinates using the parent's scroll and the child's offset. It returns true if any
     * visible descendant there can scroll horizontally in direction -dx. The top call passes
     * checkChild false so the pager itself is not asked.
     */
    public boolean canScroll(View child, boolean checkChild, int dx, int x, int y) {
        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            int scrollX = child.getScrollX();
            int scrollY = child.getScrollY();
            int count = vg.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                View child2 = vg.getChildAt(i);
                if (child2.getVisibility() == 0 && x + scrollX >= child2.getLeft() && x + scrollX < child2.getRight() && y + scrollY >= child2.getTop() && y + scrollY < child2.getBottom() && canScroll(child2, true, dx, (x + scrollX) - child2.getLeft(), (y + scrollY) - child2.getTop())) {
                    return true;
                }
            }
        }
        return checkChild && child.canScrollHorizontally(-dx);
    }

    /**
     * When false, both touch handlers refuse every event.
     */
    public void setDragAble(boolean dragAble) {
        this.dragEnabled = dragAble;
    }

    public void setDrawerObserver(DrawerObserver drawerObserver) {
        this.mDrawerObserver = drawerObserver;
    }

    /**
     * Only stores the state; nothing is notified of changes.
     */
    private void setScrollState(int state) {
        if (this.scrollState == state) {
            return;
        }
        this.scrollState = state;
    }
}
