/*
 * Lets a vertical layout collapse its header before a child list scrolls, acting as a
 * nested-scrolling parent. When content is dragged up, the layout scrolls itself until the header
 * is hidden; when dragged down, it reveals the header again once the child list is at its top.
 * onSizeChanged stores the header's measured height as the scroll bound, and scrollTo clamps every
 * offset into [0, height]. onMeasure stretches the pager to the layout's full height so it fills
 * the view once the header is gone. Flings become ValueAnimator-driven scrolls to one end or the
 * other through animateScrollTo.
 */
package com.torvetor.eldermarket.option.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.android.dazhihui.R;
import com.torvetor.market.option.view.OptionListView;

public class ElderOptionScrollingLayout extends LinearLayout implements NestedScrollingParent {

    /**
     * Found by id in onFinishInflate. onMeasure and onSizeChanged dereference these views, so the
     * inflated layout must contain both ids.
     */
    public View pager;
    public View headerView;

    // Height of the header; the upper bound for the scroll offset
    public int height;
    /**
     * Created on first use and reused for every later animated scroll.
     */
    public ValueAnimator animator;
    public NestedScrollingParentHelper helper = new NestedScrollingParentHelper(this);

    public ElderOptionScrollingLayout(Context context) {
        this(context, null);
    }

    public ElderOptionScrollingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElderOptionScrollingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /**
     * Animates scrollY from min to max, which may run downward (for example from 300 to 0). A
     * running animation is cancelled first so two never compete. Each frame goes through scrollTo,
     * so every animated value is clamped to the header range.
     */
    public final void animateScrollTo(long duration, int min, int max) {
        if (animator == null) {
            animator = new ValueAnimator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    scrollTo(0, value);
                }
            });
        } else {
            animator.cancel();
        }
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setIntValues(min, max);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public int getNestedScrollAxes() {
        return helper.getNestedScrollAxes();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.homeview_top_layout);
        pager = findViewById(R.id.view_pager);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the header is partly collapsed, ancestors are asked not to intercept, so they
        // cannot take over the drag.
        if (getScrollY() != 0) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives this layout its own measured height. The pager is then sized to
        // that height, and the second pass re-measures the children with the new layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = getMeasuredHeight();
        pager.setLayoutParams(params);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        int distance = Math.abs(getScrollY());
        if (velocityY > 0) {
            // Upward fling: duration is the remaining distance to height over velocity in ms,
            // times 3. For example, 200 px at 2000 px/s gives 100 ms * 3 = 300 ms. The fling
            // always ends fully collapsed at height.
            int duration = Math.round((float) (height - getScrollY()) / velocityY * 1000) * 3;
            animateScrollTo(duration, getScrollY(), height);
        } else if (velocityY < 0) {
            // A downward fling ignores velocity: (distance / view height + 1) * 150 ms. For
            // example, scrollY 300 in a 1200 px view gives (0.25 + 1) * 150 = 187 ms, ending fully
            // expanded at 0.
            int duration = (int) ((((float) distance / getHeight()) + 1) * 150);
            animateScrollTo(duration, getScrollY(), 0);
        }
        // Reports the fling as handled for any velocity, including zero.
        return true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // An upward drag is taken by this layout for as long as the header is not fully collapsed.
        boolean scrollingUp = dy > 0 && getScrollY() < height;
        OptionListView listView = null;
        // Any ExpandableListView target is cast to OptionListView, so such targets must be
        // OptionListView instances.
        if (target instanceof ExpandableListView) {
            listView = (OptionListView) target;
        }
        // A downward drag is taken only when the child can no longer scroll toward its top.
        boolean scrollingDown = dy < 0 && getScrollY() >= 0
                && (listView == null ? !target.canScrollVertically(-1) : !listView.canScrollList(-1));
        if (scrollingUp || scrollingDown) {
            scrollBy(0, dy);
            // The whole dy is reported as consumed even when scrollTo clamps part of it, so the
            // child gets none of that drag.
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning false lets the child fling as well; onNestedFling then animates the header.
        return false;
    }

    /**
     * Scroll left unconsumed by the child is ignored.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any nested scroll that includes the vertical axis.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        helper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // height stays 0 until the first size change, and until then scrollTo clamps every offset
        // to 0.
        height = headerView.getMeasuredHeight();
    }

    @Override
    public void onStopNestedScroll(View target) {
        helper.onStopNestedScroll(target);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > height) {
            y = height;
        }
        super.scrollTo(x, y);
    }
}
