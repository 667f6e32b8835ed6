/*
 * Implements a horizontally swiped pager that pages through an unbounded sequence of stock views
 * with only three StockBondContainerGroup children, which are laid out as previous, current and
 * next at scroll offsets 0, one client width and two client widths. Touch handling in
 * onInterceptTouchEvent and onTouchEvent decides when a horizontal drag starts, performDrag moves
 * the scroll position, and settlePage picks a target slot and calls shiftContainers.
 * shiftContainers starts the scroll toward the target slot and at once rotates the three container
 * references and updates currentItem. When the Scroller finishes, completeScroll posts
 * SettleRunnable, which reports the selection, asks the recycled container to load and requests a
 * layout. onLayout then places the rotated children by their new roles and jumps the scroll back
 * to the centre slot without another page change.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.EdgeEffect;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;

import androidx.core.view.ViewCompat;

import com.android.dazhihui.ui.screen.stock.StockChartFragment;

import app.kchart.settings.StockTradeView;

/**
 * F must be both a Fragment and a StockTradeView; the holder of this type is passed on to every
 * container, both those that already exist and those created later.
 */
public class StockBondPager<F extends Fragment & StockTradeView> extends ViewGroup {
    /**
     * Quintic ease-out: f(t) = (t - 1)^5 + 1, so f(0) = 0, f(1) = 1, and at t = 0.5 the scroll has
     * already covered 0.96875 of its distance.
     */
    public static final Interpolator scrollInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return (((t * t) * t) * (t * t)) + 1.0f;
        }
    };
    /**
     * Id of the pointer whose X drives the drag; -1 means no pointer is being tracked.
     */
    public int activePointerId = -1;
    /**
     * Distance in pixels within which a running settle animation counts as arrived, so a new touch
     * finishes it instead of catching it mid-flight.
     */
    public int closeEnough;
    /**
     * Container shown in the centre slot (offset one client width); shiftContainers swaps it with
     * a side container on each page change.
     */
    public StockBondContainerGroup<F> currentContainer;
    public int currentItem = 0;
    public int edgeSlop;
    public EdgeEffect leftEdge;
    public float lastMotionX;
    public float lastMotionY;
    /**
     * Drag bounds as multiples of the client width; these defaults are plus and minus
     * Float.MAX_VALUE, so performDrag and canScrollHorizontally are effectively unbounded unless
     * the values are changed.
     */
    public float maxScrollFactor = Float.MAX_VALUE;
    public int maximumFlingVelocity;
    public int minFlingDistance;
    public int minFlingVelocity;
    public float minScrollFactor = -3.4028235E38f;
    public boolean isDragging;
    /**
     * Set by shiftContainers when the target slot differs from the centre; SettleRunnable then
     * dispatches onPageSelected once and clears it.
     */
    public boolean isPagePending = false;
    public boolean isUnableToDrag;
    /**
     * When true, the next onLayout with more than one child calls shiftContainers(centerPage, ...)
     * to move the scroll back to the centre slot after containers were rotated or resized.
     */
    public boolean needsPopulate = true;
    public int pageCount = 1;
    public int pageMargin;
    public StockBondContainerGroup<F> nextContainer;
    public OnPageChangeListener onPageChangeListener;
    public EdgeEffect rightEdge;
    public Scroller scroller;
    /**
     * 0 idle, 1 dragging, 2 settling under the Scroller; completeScroll only aborts and settles
     * when this is 2.
     */
    public int scrollState = 0;
    public final SettleRunnable settleRunnable = new SettleRunnable();
    public StockBondContainerGroup<F> previousContainer;
    /**
     * Slot index of the current container among slots 0, 1 and 2; every target page is compared
     * against it, not against currentItem.
     */
    public int centerPage = 1;
    public int touchSlop;
    public VelocityTracker velocityTracker;
    public float initialMotionX;
    public float initialMotionY;
    public F holder;
    public boolean dragEnabled = true;
    /**
     * 是否支持越滑 默认支持 为true
     */
    public boolean supportOverScroll = true;

    /*----------------------PagerLayoutParams-----------------------*/
    public static class PagerLayoutParams extends LayoutParams {
        /**
         * Set when a container is added so onLayout measures it once at exactly the client size
         * before laying it out.
         */
        public boolean needsLayout;

        public PagerLayoutParams() {
            // Both dimensions are -1 (MATCH_PARENT).
            super(-1, -1);
        }
    }

    /*----------------------OnPageChangeListener-----------------------*/
    public interface OnPageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);
    }

    /*----------------------SettleRunnable-----------------------*/
    public final class SettleRunnable implements Runnable {
        /**
         * Passed to setLoading on the container that must reload; completeScroll sets it to true,
         * onDetachedFromWindow to false.
         */
        public boolean animate = false;

        public SettleRunnable() {
        }

        public SettleRunnable setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

        /**
         * Runs once a settle finishes: returns to idle, and only if a page change is pending
         * reports the new currentItem and tells whichever side container was recycled to load its
         * new content. The layout request is what lets onLayout reposition the rotated children
         * and reset the scroll to the centre.
         */
        public void run() {
            setScrollState(0);
            if (isPagePending) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(currentItem);
                }
                isPagePending = false;

                if (isPreviousPending) {
                    if (getPreviousContainer() != null) {
                        getPreviousContainer().setLoading(animate);
                    }
                    isPreviousPending = false;
                }

                if (isNextPending) {
                    if (getNextContainer() != null) {
                        getNextContainer().setLoading(animate);
                    }
                    isNextPending = false;
                }
            }
            requestLayout();
        }
    }

    public StockBondPager(Context context) {
        this(context, null);
    }

    public StockBondPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockBondPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPager();
    }

    /**
     * Creates only the centre container here; the side containers are created later by
     * setPageInfo, and they copy the look face from the centre one, so it must exist first.
     */
    public void initPager() {
        setWillNotDraw(false);
        setDescendantFocusability(262144);
        setFocusable(true);
        final Context context = getContext();
        scroller = new Scroller(context, scrollInterpolator);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;

        touchSlop = configuration.getScaledPagingTouchSlop();
        // Thresholds scale with density; at density 3.0 a fling needs 1200 px/s, a drag 75 px
        // counts as a fling distance and closeEnough is 6 px.
        minFlingVelocity = (int) (400.0f * density);
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        leftEdge = new EdgeEffect(context);
        rightEdge = new EdgeEffect(context);

        minFlingDistance = (int) (25 * density);
        closeEnough = (int) (2 * density);

        // Only overrides the accessibility importance while it is still at the default auto value
        // (0).
        if (ViewCompat.getImportantForAccessibility(this) == 0) {
            ViewCompat.setImportantForAccessibility(this, 1);
        }

        ensureCenterContainer();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops any pending settle so it does not run after the view leaves the window.
        removeCallbacks(settleRunnable.setAnimate(false));
        super.onDetachedFromWindow();
    }

    /**
     * Maps a distance ratio in [0, 1] to a sine value that is negative below 0.5 and positive
     * above; smoothScrollTo uses it to weight the distance for fling durations. For input 1.0 the
     * result is about 0.2334.
     */
    public float distanceInfluence(float input) {
        return (float) Math.sin((float) ((input - 0.5f) * 0.4712389167638204));
    }

    /**
     * Hit-tests children from the top-most one down, translating x and y into each child's
     * coordinates, and reports whether any visible descendant under the point can scroll
     * horizontally against dx; checkV also tests v itself.
     */
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop()
                        && y + scrollY < child.getBottom() && canScroll(child, true, dx, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())
                        && child.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        // dx is the finger delta, so a positive dx (finger moving right) asks whether content can
        // scroll toward the left edge.
        return checkV && v.canScrollHorizontally(-dx);
    }

    public final boolean isPortrait() {
        int ori = getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_PORTRAIT;// 竖屏
    }

    public final boolean onHorizontalScroll(int xpos) {
        return true;
    }

    /**
     * item is a slot relative to centerPage rather than an absolute page index; see
     * setCurrentItemInternal.
     */
    public void selectPage(int item, boolean smoothScroll, boolean always) {
        setCurrentItemInternal(item, smoothScroll, always, 0);
    }

    private void setScrollState(int newState) {
        // Listeners hear only real transitions; repeated requests for the same state are dropped.
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(newState);
        }
    }

    /**
     * Creates the side containers, then asks for layout so onLayout measures and places them; any
     * exception during creation is discarded and the pager stays with its existing children.
     */
    private void populateContainers() {
        try {
            ensurePreviousContainer();
            ensureNextContainer();
            requestLayout();
        } catch (Exception e) {

        }
    }

    private int getClientWidth() {
        return (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
    }

    /**
     * Called on each draw pass: steps the Scroller and keeps invalidating while it runs. When it
     * has finished, completeScroll(true) posts the settle, but only if the state is still
     * settling.
     */
    public void computeScroll() {
        if (scroller.isFinished() || !scroller.computeScrollOffset()) {
            completeScroll(true);
            return;
        }
        int oldX = getScrollX();
        int oldY = getScrollY();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        if (!(oldX == x && oldY == y)) {
            scrollTo(x, y);
            if (!onHorizontalScroll(x)) {
                scroller.abortAnimation();
                scrollTo(0, y);
            }
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Without over-scroll the answer depends only on the page index, e.g. at page 0 a leftward
     * request returns false. With over-scroll it compares scrollX with the min and max factor
     * bounds.
     */
    public boolean canScrollHorizontally(int direction) {
        if (!supportOverScroll) {
            if (direction < 0) {
                return currentItem > 0 ? true : false;
            }
            return currentItem < pageCount - 1 ? true : false;
        }
        int width = getClientWidth();
        int startX = getScrollX();
        if (direction < 0) {
            return startX > ((int) (((float) width) * minScrollFactor)) ? true : false;
        } else if (direction > 0) {
            return startX < ((int) (((float) width) * maxScrollFactor)) ? true : false;
        } else {
            return false;
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setSupportOverScroll(boolean supportOverScroll) {
        this.supportOverScroll = supportOverScroll;
    }

    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Side containers are only created for more than one page, and only after a 100 ms delay, so a
     * single-page pager keeps one child and onLayout never rotates.
     */
    public void setPageInfo(int pageIndex, int pageCount) {
        this.pageCount = pageCount;
        this.currentItem = pageIndex;
        if (pageCount > 1) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    populateContainers();
                }
            }, 100);
        }
    }

    /**
     * Forwards the holder to each container that already exists; containers created later take it
     * from the field.
     */
    public void setHolder(F holder) {
        this.holder = holder;
        if (previousContainer != null) {
            this.previousContainer.setHolder(holder);
        }
        if (currentContainer != null) {
            currentContainer.setHolder(holder);
        }
        if (nextContainer != null) {
            this.nextContainer.setHolder(holder);
        }
    }

    public StockBondContainerGroup<F> getPreviousContainer() {
        return previousContainer;
    }

    public StockBondContainerGroup<F> getCurrentContainer() {
        return currentContainer;
    }

    public StockBondContainerGroup<F> getNextContainer() {
        return nextContainer;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        selectPage(item, false, false);
    }

    public void setDragAble(boolean dragAble) {
        this.dragEnabled = dragAble;
    }

    /**
     * Only the relation of item to centerPage matters: any value below 1 steps one page back, 1
     * re-centres and any value above steps one page forward. A change is dispatched only when item
     * is not the centre slot; always forces a re-centre scroll even then.
     */
    public void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (always || centerPage != item) {
            if (item < 0) {
                item = 0;
            }
            shiftContainers(item, smoothScroll, velocity, centerPage != item);
        }
    }

    /**
     * Idempotent; the container is added with needsLayout so the next onLayout measures it.
     */
    public final void ensureCenterContainer() {
        if (currentContainer == null) {
            currentContainer = new StockBondContainerGroup<>(getContext());
            if (holder != null) {
                currentContainer.setHolder(holder);
            }
            PagerLayoutParams pagerLayoutParams = new PagerLayoutParams();
            pagerLayoutParams.needsLayout = true;
            addView(currentContainer, pagerLayoutParams);
        }
    }

    public final void ensurePreviousContainer() {
        if (previousContainer == null) {
            previousContainer = new StockBondContainerGroup<>(getContext());
            // The side container inherits the current container's look face when it is created.
            previousContainer.setLookFace(currentContainer.getCurrentLookFace());
            if (holder != null) {
                previousContainer.setHolder(holder);
            }
            PagerLayoutParams pagerLayoutParams = new PagerLayoutParams();
            pagerLayoutParams.needsLayout = true;
            addView(previousContainer, pagerLayoutParams);
        }
    }

    public final void ensureNextContainer() {
        if (nextContainer == null) {
            nextContainer = new StockBondContainerGroup<>(getContext());
            nextContainer.setLookFace(currentContainer.getCurrentLookFace());
            if (holder != null) {
                nextContainer.setHolder(holder);
            }
            PagerLayoutParams pagerLayoutParams = new PagerLayoutParams();
            pagerLayoutParams.needsLayout = true;
            addView(nextContainer, pagerLayoutParams);
        }
    }

    public boolean isPreviousPending = false;
    public boolean isNextPending = false;

    /**
     * Scrolls to the target slot's offset first, then rotates references at once, before the
     * scroll completes; child positions follow only at the next onLayout. For example, with a
     * width of 1000, a target of 2 scrolls to 2000 and the old next container becomes current.
     */
    public final void shiftContainers(int newPageIndex, boolean smoothScroll, int velocity, boolean dispatchChange) {
        int newX = 0;

        int width = getClientWidth();
        if (newPageIndex < centerPage) {
            newX = 0;
        } else if (newPageIndex == centerPage) {
            newX = width;
        } else {
            newX = width * 2;
        }
        if (smoothScroll) {
            smoothScrollTo(newX, 0, velocity);
        } else {
            // An instant jump first finishes any settle still running, so its pending callbacks
            // run before the new position is applied.
            completeScroll(false);
            scrollTo(newX, 0);
            onHorizontalScroll(newX);
        }
        // Rotation only happens once all three containers exist; with one container only the
        // scroll position changes.
        if (currentContainer != null && previousContainer != null && nextContainer != null) {
            isPreviousPending = isNextPending = false;
            StockBondContainerGroup<F> oldCurrent = currentContainer;
            // Moving back: the old next container becomes previous and will be reloaded, and the
            // old current one becomes next. currentItem is clamped at 0, and at page 0 the
            // previous slot is blanked with StockType NONE.
            if (newPageIndex < centerPage) {
                // 向后翻页
                currentContainer = previousContainer;
                previousContainer = nextContainer;
                nextContainer = oldCurrent;
                currentItem--;
                needsPopulate = true;
                if (currentItem < 0) {
                    currentItem = 0;
                }
                if (currentItem == 0) {
                    previousContainer.setStockType(StockChartFragment.StockType.NONE, false);
                    currentContainer.setCurrentPageIndex(currentItem);
                    if (pageCount <= 1) {
                        nextContainer.setStockType(StockChartFragment.StockType.NONE, false);
                    }
                } else {
                    currentContainer.setCurrentPageIndex(currentItem);
                }
                isPreviousPending = true;
            } else if (newPageIndex > centerPage) {
                // 向前翻页
                currentContainer = nextContainer;
                nextContainer = previousContainer;
                previousContainer = oldCurrent;
                currentItem++;
                needsPopulate = true;
                if (currentItem > pageCount - 1) {
                    currentItem = pageCount - 1;
                }
                // At the last page the next slot is blanked with StockType NONE; with one page or
                // fewer the previous slot is blanked too.
                if (currentItem == pageCount - 1) {
                    if (pageCount <= 1) {
                        previousContainer.setStockType(StockChartFragment.StockType.NONE, false);
                    }
                    currentContainer.setCurrentPageIndex(currentItem);
                    nextContainer.setStockType(StockChartFragment.StockType.NONE, false);
                } else {
                    currentContainer.setCurrentPageIndex(currentItem);
                }
                isNextPending = true;
            }
            if (dispatchChange) {
                isPagePending = true;
            }
            // Both side containers are paused; then the one flagged for reloading (previous when
            // moving back, next when moving forward) is resumed.
            nextContainer.onPause();
            previousContainer.onPause();
            if (newPageIndex < centerPage) {
                previousContainer.onResume();
            } else if (newPageIndex > centerPage) {
                nextContainer.onResume();
            }
        }
    }

    /**
     * Duration rule: with a velocity, 4 × 1000 × weightedDistance / velocity ms; without one, 100
     * × (|dx| / (width + margin) + 1) ms; always capped at 600 ms.
     */
    public void smoothScrollTo(int x, int y, int velocity) {
        if (getChildCount() == 0) {
            return;
        }
        int sx = getScrollX();
        int sy = getScrollY();
        int dx = x - sx;
        int dy = y - sy;
        if (dx == 0 && dy == 0) {
            completeScroll(false);
            setScrollState(0);
            return;
        }
        setScrollState(2);
        int width = getClientWidth();
        int halfWidth = width / 2;
        // Example with width 1000 and dx 1000: ratio 1, distance = 500 + 0.2334 × 500 ≈ 617. At
        // velocity 5000 this gives round(123.4) × 4 = 492 ms; at velocity 0 it gives 200 ms.
        float distanceRatio = Math.min(1.0f, (((float) Math.abs(dx)) * 1.0f) / ((float) width));
        float distance = ((float) halfWidth) + (distanceInfluence(distanceRatio) * ((float) halfWidth));
        int velocity2 = Math.abs(velocity);
        int duration;
        if (velocity2 > 0) {
            duration = Math.round(1000.0f * Math.abs(distance / ((float) velocity2))) * 4;
        } else {
            duration = (int) (100.0f * ((((float) Math.abs(dx)) / ((float) (width + pageMargin))) + 1.0f));
        }
        duration = Math.min(duration, 600);
        scroller.startScroll(sx, sy, dx, dy, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public final boolean isIgnoredGesture(MotionEvent event) {
        return false;
    }

    /**
     * Jumps the view to the Scroller's current position and then runs the settle, either posted to
     * the next animation frame (postEvents) or synchronously. Nothing happens unless the state is
     * settling (2).
     */
    public final void completeScroll(boolean postEvents) {
        boolean needPopulate = scrollState == 2;
        if (needPopulate) {
            scroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (!(oldX == x && oldY == y)) {
                scrollTo(x, y);
            }
        }
        if (needPopulate) {
            if (postEvents) {
                ViewCompat.postOnAnimation(this, settleRunnable.setAnimate(true));
            } else {
                settleRunnable.setAnimate(true).run();
            }
        }
    }

    /**
     * Fling rule: if both the drag distance and the velocity exceed their minimums, the velocity
     * sign picks one slot back or forward; otherwise the position rounds with a 0.4 or 0.6 bias.
     * The result is clamped to slots 0 to 2.
     */
    public final int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
        int targetPage;
        if (Math.abs(deltaX) <= minFlingDistance || Math.abs(velocity) <= minFlingVelocity) {
            // With width 1000 and a slow drag, a rightward drag from slot 0 at scrollX 300 gives
            // (int)(0 + 0.3 + 0.6) = 0 (go back), while scrollX 700 gives 1 (stay). A leftward
            // drag from slot 1 needs scrollX of at least 1600 to reach 2. Either way the drag must
            // pass 60% of the width.
            float truncator = currentPage >= centerPage ? 0.4f : 0.6f;
            targetPage = (int) (((float) currentPage) + pageOffset + truncator);
        } else if (velocity > 0) {
            targetPage = currentPage - 1;
        } else {
            targetPage = currentPage + 1;
        }
        return Math.max(0, Math.min(targetPage, 2));
    }

    /**
     * A size change marks needsPopulate so the scroll is re-centred after children are placed.
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width;
        if (changed) {
            needsPopulate = true;
        }
        int count = getChildCount();
        int height = b - t;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        width = ((r - l) - paddingLeft) - paddingRight;

        if (count != 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
                // Position comes from the child's role: current at one width, next at two widths,
                // and everything else, including previous, at zero (all offset by the left
                // padding).
                int x = paddingLeft + (currentContainer == child ? width : nextContainer == child ? width * 2 : 0);
                // Measuring only on the first layout of a container keeps the exact client size;
                // later layouts reuse the existing measured size.
                if (lp.needsLayout) {
                    lp.needsLayout = false;
                    needsPopulate = true;
                    int mh = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    int mv = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
                    child.measure(mh, mv);
                }
                child.layout(x, paddingTop, child.getMeasuredWidth() + x, child.getMeasuredHeight() + paddingTop);
            }
            // The re-centre only runs once side containers exist (more than one child) and clears
            // the flag so it happens once per rotation.
            if (count != 1 && needsPopulate) {
                shiftContainers(centerPage, false, 0, false);
                needsPopulate = false;
            }
        }
    }

    /**
     * The pager takes its size from the specs, and each visible child is measured with the same
     * specs; onLayout measures new containers again at exactly the client width.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            recalculateScroll(w, oldw, pageMargin, pageMargin);
        }
    }

    /**
     * After a resize, the scroll position keeps its fraction of the page: scrollX 1000 at an old
     * client width of 1000 becomes 800 at 800. On the first sizing (oldw 0) it moves straight to
     * the centre slot, e.g. 1080 for a 1080 px client width.
     */
    public final void recalculateScroll(int w, int oldw, int margin, int oldMargin) {
        if (oldw > 0) {
            int widthWithMargin = ((w - getPaddingLeft()) - getPaddingRight()) + margin;
            int oldWidthWithMargin = ((oldw - getPaddingLeft()) - getPaddingRight()) + oldMargin;
            int xpos = getScrollX();
            int newOffset = (int) ((((float) xpos) / ((float) oldWidthWithMargin)) * ((float) widthWithMargin));
            scrollTo(newOffset, getScrollY());
            if (!scroller.isFinished()) {
                scroller.startScroll(newOffset, 0, w, 0, scroller.getDuration() - scroller.timePassed());
                return;
            }
            return;
        }
        // On first sizing the offset is one client width unless centerPage is 0.
        int newOffset2 = (int) (((float) ((w - getPaddingLeft()) - getPaddingRight())) * (centerPage == 0 ? 0.0f : 1.0f));
        if (newOffset2 != getScrollX()) {
            completeScroll(false);
            scrollTo(newOffset2, getScrollY());
        }
    }

    /**
     * True when the drag starts within edgeSlop of an edge and moves inward.
     */
    public final boolean isGutterDrag(float x, float dx) {
        return (x < ((float) edgeSlop) && dx > 0.0f) || (x > ((float) (getWidth() - edgeSlop)) && dx < 0.0f);
    }

    /**
     * Returns true as soon as the left glow has finished; the right glow is released only when the
     * left one is still running.
     */
    public final boolean releaseEdgeEffects() {
        leftEdge.onRelease();
        if (leftEdge.isFinished()) {
            return true;
        }
        rightEdge.onRelease();
        return rightEdge.isFinished();
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Raw action codes: 0 down, 1 up, 2 move, 3 cancel, 5 secondary pointer down, 6 secondary
        // pointer up; masking with 255 removes the pointer index bits.
        if (!dragEnabled) {
            return false;
        }
        // A down event that touches a screen edge is refused, so the whole gesture goes elsewhere.
        if (event.getAction() == 0 && event.getEdgeFlags() != 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        boolean needsInvalidate = false;
        switch (event.getAction() & 255) {
            case 0:
                scroller.abortAnimation();
                initialMotionX = event.getX();
                lastMotionX = initialMotionX;
                initialMotionY = event.getY();
                lastMotionY = initialMotionY;
                activePointerId = event.getPointerId(0);
                break;
            // On release after a drag, the target page is chosen from velocity and position before
            // the tracker is recycled by resetTouch.
            case 1:
                if (isDragging) {
                    settlePage(event);
                    activePointerId = -1;
                    resetTouch();
                    needsInvalidate = releaseEdgeEffects();
                    break;
                } else {
                    return true;
                }
            case 2:
                if (!isDragging) {
                    startDragIfNeeded(event);
                }
                if (isDragging) {
                    needsInvalidate = performDrag(event.getX(event.findPointerIndex(activePointerId)));
                    break;
                }
                break;
            // On cancel the pager scrolls back to the centre slot without changing the page.
            case 3:
                if (isDragging) {
                    shiftContainers(centerPage, true, 0, false);
                    activePointerId = -1;
                    resetTouch();
                    needsInvalidate = releaseEdgeEffects();
                    break;
                }
                break;
            // A new pointer takes over the drag, and lastMotionX moves to it so the drag does not
            // jump.
            case 5:
                int index = event.getActionIndex();
                lastMotionX = event.getX(index);
                activePointerId = event.getPointerId(index);
                break;
            case 6:
                onSecondaryPointerUp(event);
                lastMotionX = event.getX(event.findPointerIndex(activePointerId));
                break;
        }
        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return true;
    }

    /**
     * Picks the page to settle on when a drag ends and scrolls to it.
     */
    public final void settlePage(MotionEvent event) {
        // Velocity is in pixels per second, capped at the system maximum; a positive value means
        // the finger moved right.
        VelocityTracker velocityTracker2 = velocityTracker;
        velocityTracker2.computeCurrentVelocity(1000, maximumFlingVelocity);
        int initialVelocity = (int) velocityTracker2.getXVelocity(activePointerId);
        int width = getClientWidth();
        int scrollX = getScrollX();
        int totalDeltaX = (int) (event.getX(event.findPointerIndex(activePointerId)) - initialMotionX);
        int newCurrentPage;
        // At the first page a rightward drag, or at the last page a leftward drag, always snaps
        // back to the centre.
        if (totalDeltaX > 0 && currentItem == 0) {
            newCurrentPage = centerPage;
        } else if (totalDeltaX < 0 && currentItem == this.pageCount - 1) {
            newCurrentPage = centerPage;
        } else {
            int searchPagePos = centerPage;
            // A rightward drag measures the offset from slot 0, so determineTargetPage sees an
            // offset in [0, 1) for either direction.
            if (totalDeltaX > 0 && searchPagePos - 1 >= 0) {
                searchPagePos--;
            }
            newCurrentPage = determineTargetPage(searchPagePos, ((float) scrollX) / ((float) width) - searchPagePos, initialVelocity, totalDeltaX);
            if (isIgnoredGesture(event)) {
                newCurrentPage = centerPage;
            }
        }
        setCurrentItemInternal(newCurrentPage, true, true, initialVelocity);
    }

    /**
     * Decides whether to steal the gesture from children: after up or cancel it resets, otherwise
     * it returns true once a horizontal drag has started. isUnableToDrag blocks stealing for the
     * rest of the gesture.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & 255;
        if (action == 3 || action == 1) {
            isDragging = false;
            isUnableToDrag = false;
            activePointerId = -1;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return false;
        }
        if (!dragEnabled) {
            return false;
        }
        if (action != 0) {
            if (isDragging) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case 0:
                onActionDown(ev);
                break;
            case 2:
                int activePointerId2 = activePointerId;
                if (activePointerId2 != -1) {
                    int activePointerIndex = ev.findPointerIndex(activePointerId2);
                    if (activePointerIndex < 0) {
                        return false;
                    }
                    float x = ev.getX(activePointerIndex);
                    float xDiff = x - lastMotionX;
                    float absDiff = Math.abs(xDiff);
                    float y = ev.getY(activePointerIndex);
                    float YDiff = Math.abs(y - initialMotionY);
                    // If a child under the finger can scroll in this direction, the child keeps
                    // the gesture and the pager stops trying for its remainder.
                    if (!(xDiff == 0.0f || isGutterDrag(lastMotionX, xDiff)) && canScroll(this, false, (int) xDiff, (int) x, (int) y)) {
                        lastMotionX = x;
                        lastMotionY = y;
                        isUnableToDrag = true;
                        return false;
                    }
                    // A drag starts only if horizontal travel exceeds the touch slop, is more than
                    // twice the vertical travel, and the view is taller than wide. With
                    // over-scroll off, a swipe past the first or last page is refused and the
                    // parent may intercept.
                    if (absDiff > ((float) touchSlop) && 0.5f * absDiff > YDiff && getWidth() < getHeight()) {
                        if (!supportOverScroll && ((xDiff > 0.0f && currentItem == 0) || (xDiff < 0.0f && currentItem == pageCount - 1))) {
                            isUnableToDrag = true;
                            isDragging = false;
                            requestParentDisallowIntercept(false);
                            return false;
                        }
                        isDragging = true;
                        requestParentDisallowIntercept(true);
                        setScrollState(1);
                        // The start point is moved by the slop toward the finger, so the content
                        // does not jump by the slop distance when dragging begins.
                        lastMotionX = xDiff > 0.0f ? initialMotionX + ((float) touchSlop) : initialMotionX - ((float) touchSlop);
                        lastMotionY = y;
                    } else if (YDiff > ((float) touchSlop)) {
                        isUnableToDrag = true;
                    }
                    if (isDragging && performDrag(x)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                        break;
                    }
                }
                break;
            case 6:
                onSecondaryPointerUp(ev);
                break;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        return isDragging;
    }

    /**
     * Fallback drag start for moves that reach onTouchEvent without being intercepted; it needs
     * horizontal travel above the slop and larger than the vertical travel, with the device in
     * portrait.
     */
    public final void startDragIfNeeded(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        float x = ev.getX(pointerIndex);
        float xDiff = Math.abs(x - lastMotionX);
        float y = ev.getY(pointerIndex);
        float YDiff = Math.abs(y - lastMotionY);
        boolean scroll = true;
        if (!supportOverScroll && ((x - lastMotionX > 0.0f && currentItem == 0) || (x - lastMotionX < 0.0f && currentItem == pageCount - 1))) {
            scroll = false;
        }
        if (xDiff > ((float) touchSlop) && xDiff > YDiff && scroll && isPortrait()) {
            isDragging = true;
            requestParentDisallowIntercept(true);
            lastMotionX = x - initialMotionX > 0.0f ? initialMotionX + ((float) touchSlop) : initialMotionX - ((float) touchSlop);
            lastMotionY = y;
            setScrollState(1);
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Ends a gesture's drag flags and returns the velocity tracker to the pool; the next gesture
     * obtains a new one.
     */
    public final void resetTouch() {
        isDragging = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public final void requestParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Records the down position. If a settle animation is still more than closeEnough from its
     * end, the touch catches it and starts dragging at once; otherwise any settle is completed
     * synchronously.
     */
    public final void onActionDown(MotionEvent ev) {
        this.activePointerId = ev.getPointerId(0);
        this.lastMotionX = ev.getX();
        this.initialMotionX = ev.getX();
        this.lastMotionY = ev.getY();
        this.initialMotionY = ev.getY();
        this.isUnableToDrag = false;

        this.scroller.computeScrollOffset();
        if (this.scrollState == 2 && Math.abs(this.scroller.getFinalX() - this.scroller.getCurrX()) > this.closeEnough) {
            this.scroller.abortAnimation();
            this.isDragging = true;
            requestParentDisallowIntercept(true);
            setScrollState(1);
            return;
        }
        completeScroll(false);
        this.isDragging = false;
    }

    /**
     * Moves the scroll by the finger's delta (finger left increases scrollX) and clamps it to the
     * factor bounds, pulling the matching edge glow by the overshoot as a fraction of the width.
     * Returns whether a redraw is needed for the glow.
     */
    public final boolean performDrag(float x) {
        boolean needsInvalidate = false;
        float dx = this.lastMotionX - x;
        this.lastMotionX = x;
        float oldScrollX = (float) getScrollX();
        float scrollX = dx + oldScrollX;
        int width = getClientWidth();
        float leftBound = ((float) width) * this.minScrollFactor;
        float rightBound = ((float) width) * this.maxScrollFactor;
        if (scrollX < leftBound) {
            this.leftEdge.onPull(Math.abs(leftBound - scrollX) / ((float) width));
            needsInvalidate = true;
            scrollX = leftBound;
        } else if (scrollX > rightBound) {
            this.rightEdge.onPull(Math.abs(scrollX - rightBound) / ((float) width));
            needsInvalidate = true;
            scrollX = rightBound;
        }
        // Keeps the fractional pixel lost by the int cast: scrollX 1000.6 scrolls to 1000 and adds
        // 0.6 to lastMotionX, so slow drags do not drift.
        this.lastMotionX += scrollX - ((float) ((int) scrollX));
        scrollTo((int) scrollX, getScrollY());
        onHorizontalScroll((int) scrollX);
        return needsInvalidate;
    }

    /**
     * When the tracked pointer lifts, tracking switches to the other of the first two pointers,
     * and the velocity history is cleared so the fling speed is not mixed across fingers.
     */
    public final void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == this.activePointerId) {
            int newPointerIndex;
            if (pointerIndex == 0) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }
            this.lastMotionX = ev.getX(newPointerIndex);
            this.activePointerId = ev.getPointerId(newPointerIndex);
            if (this.velocityTracker != null) {
                this.velocityTracker.clear();
            }
        }
    }
}
