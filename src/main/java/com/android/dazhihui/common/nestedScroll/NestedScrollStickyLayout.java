/*
 * Lets a top view scroll away above a tab bar and a scrolling child, then snaps it fully hidden or
 * fully shown when the nested scroll ends. onNestedPreScroll takes positive dy until topViewHeight
 * is reached and records in consumedScroll whether it did, so onNestedPreFling can swallow the
 * fling that follows. Negative dy is never taken, and leftover upward scroll only stops the
 * RecyclerView. On stop, an offset of at least half the top view animates to the sticky state and
 * reports true to OnTopStickyListener; otherwise the offset returns to 0 and reports false.
 * onMeasure sizes viewPager to fill the space below tabLayout, and scrollTo keeps the offset
 * within 0..topViewHeight.
 */
package com.android.dazhihui.common.nestedScroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;

public class NestedScrollStickyLayout extends NestedScrollingParentLayout {
    /**
     * True only when the most recent pre-scroll was consumed by this layout; read by
     * onNestedPreFling.
     */
    public boolean consumedScroll;
    public View nestedChild;
    public OnTopStickyListener stickyListener;
    public ValueAnimator pendingAnimator;
    public ValueAnimator stickAnimator;
    public int topViewHeight;
    public View viewPager;
    public View tabLayout;
    public View topView;

    public interface OnTopStickyListener {
        void onStickyChanged(boolean sticky);
    }

    @Override // NestedScrollingParent2
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Accepts only the vertical axis (flag 2). topViewHeight is not refreshed here, only in
        // onSizeChanged.
        return (axes & 2) != 0;
    }

    @Override // NestedScrollingParent2
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // When the child has upward scroll left over, its RecyclerView stops scrolling.
        if (dyUnconsumed < 0 && (target instanceof RecyclerView)) {
            ((RecyclerView) target).stopScroll();
        }
    }

    @Override // NestedScrollingParent2
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    private void scrollByFraction(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        // Each update adds topViewHeight times the current fraction to the offset rather than
        // setting it, and scrollTo clamps the sum. For example, with topViewHeight 400, fraction
        // 0.25 adds 100, so the offset reaches 400 well before the animation ends.
        scrollBy(0, (int) (this.topViewHeight * fraction));
    }

    @Override // NestedScrollingParent2
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Swallows the fling when the last step hid part of the top view, so the child does not
        // fling on top of the parent's movement.
        return this.consumedScroll;
    }

    @Override // NestedScrollingParent2
    public void onStopNestedScroll(View target, int type) {
        // Lets the helper clear its recorded axes before snapping.
        super.onStopNestedScroll(target, type);
        // With no measured top view there is nothing to snap.
        if (this.topViewHeight <= 0) {
            return;
        }
        // For example, with topViewHeight 400, an offset of 200 or more sticks and 199 springs
        // back to 0.
        boolean shouldStick = getScrollY() >= this.topViewHeight / 2;
        if (shouldStick) {
            if (this.stickyListener != null) {
                this.stickyListener.onStickyChanged(true);
            }
            this.stickAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.stickAnimator.setDuration(550L);
            // The update listener is added right after start, and its updates drive
            // scrollByFraction until the 550 ms run ends.
            this.stickAnimator.start();
            this.stickAnimator.addUpdateListener(animation -> scrollByFraction(animation));
            return;
        }
        // Returns the offset to 0 at once, with no animation.
        scrollBy(0, -getScrollY());
        if (this.stickyListener != null) {
            this.stickyListener.onStickyChanged(false);
        }
    }

    @Override // NestedScrollingParent2
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        this.nestedChild = target;
        // Refresh is enabled on the target's direct BaseRefreshView parent only while scrollY is
        // 0.
        View grandFather = (View) target.getParent();
        if (grandFather != null && (grandFather instanceof BaseRefreshView)) {
            ((BaseRefreshView) grandFather).setEnableNestedRefresh(getScrollY() == 0);
        }
        // For example, with topViewHeight 300, scrollY 280 and dy 40, scrollTo clamps the offset
        // to 300, yet all 40 is reported consumed.
        boolean hideTop = dy > 0 && getScrollY() < this.topViewHeight;
        if (hideTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
            this.consumedScroll = true;
            return;
        }
        // Negative dy, or a top view that is already hidden, leaves dy to the child.
        this.consumedScroll = false;
    }

    public NestedScrollStickyLayout(Context context) {
        this(context, null);
    }

    public NestedScrollStickyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollStickyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(1);
    }

    public void setTopView(View view) {
        this.topView = view;
    }

    public void setViewPager(View viewPager) {
        this.viewPager = viewPager;
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling and dropping the listeners stops a running snap from scrolling this view
        // after it leaves the window, and lets the animators be released.
        if (this.pendingAnimator != null) {
            this.pendingAnimator.cancel();
            this.pendingAnimator.removeAllUpdateListeners();
            this.pendingAnimator = null;
        }
        if (this.stickAnimator != null) {
            this.stickAnimator.cancel();
            this.stickAnimator.removeAllUpdateListeners();
            this.stickAnimator = null;
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.viewPager != null && this.tabLayout != null) {
            ViewGroup.LayoutParams layoutParams = this.viewPager.getLayoutParams();
            // The pager fills the layout below tabLayout, and the second onMeasure applies the new
            // height to the children.
            layoutParams.height = getMeasuredHeight() - this.tabLayout.getMeasuredHeight();
            this.viewPager.setLayoutParams(layoutParams);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.view.View
    public void scrollTo(int x, int y) {
        // scrollBy and the snap animation both go through here, so the offset always stays within
        // 0..topViewHeight.
        if (y < 0) {
            y = 0;
        }
        if (y > this.topViewHeight) {
            y = this.topViewHeight;
        }
        super.scrollTo(x, y);
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // topViewHeight is set only here, once the layout has been sized; until then it is 0 and
        // nothing scrolls.
        if (this.topView != null) {
            this.topViewHeight = this.topView.getMeasuredHeight();
        }
    }

    public void setTabLayout(View tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setOnTopStickyListener(OnTopStickyListener listener) {
        this.stickyListener = listener;
    }
}
