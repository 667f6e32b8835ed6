/*
 * Splits vertical scrolling between a top view and a scrolling child placed below a tab bar. The
 * parent's own scroll offset hides or reveals the top view, and scrollTo keeps it between 0 and
 * topViewHeight. onNestedPreScroll takes positive dy until the top is hidden, and takes negative
 * dy once the child can't scroll further up. onNestedScroll hands leftover negative movement to
 * the parent. onMeasure sizes viewPager to the layout height minus tabLayout, and topViewHeight is
 * refreshed on size change and at the start of each nested scroll, while flings and gesture
 * callbacks are left to others.
 */
package com.android.dazhihui.common.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;

public class NestedMultistageScrollLayout extends NestedScrollingParentLayout implements GestureDetector.OnGestureListener {
    public int topViewHeight;
    public View topView;
    public View viewPager;
    public View tabLayout;

    @Override // NestedScrollingParent2
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only negative leftover, the movement the child couldn't use at its top, moves the parent
        // back toward showing topView.
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override // NestedScrollingParent2
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Refresh on a BaseRefreshView two levels above the target is enabled only while the top
        // view is fully shown (scrollY 0).
        View grandFather = (View) target.getParent().getParent();
        if (grandFather != null && (grandFather instanceof BaseRefreshView)) {
            ((BaseRefreshView) grandFather).setEnableNestedRefresh(getScrollY() == 0);
        }
        if (this.topView != null) {
            this.topViewHeight = this.topView.getMeasuredHeight();
        }
        // 2 is the vertical axis flag, so only vertical nested scrolls are accepted.
        return (axes & 2) != 0;
    }

    @Override // NestedScrollingParent2
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // For example, with topViewHeight 300, scrollY 100 and dy 50, the parent scrolls to 150
        // and the child gets none of the step.
        boolean hideTop = dy > 0 && getScrollY() < this.topViewHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            scrollBy(0, dy);
            // All of dy is reported consumed even when scrollTo clamps the move short.
            consumed[1] = dy;
        }
    }

    /**
     * Every gesture callback here returns false or does nothing, so no gesture is claimed.
     */
    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public void onShowPress(MotionEvent e) {
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public void onLongPress(MotionEvent e) {
    }

    @Override // NestedScrollingParent2
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false from both fling callbacks leaves flings entirely to the child.
        return false;
    }

    @Override // NestedScrollingParent2
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public NestedMultistageScrollLayout(Context context) {
        this(context, null);
    }

    public NestedMultistageScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedMultistageScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
    }

    public void setTopView(View view) {
        this.topView = view;
    }

    public void setViewPager(View view) {
        this.viewPager = view;
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.viewPager != null && this.tabLayout != null) {
            ViewGroup.LayoutParams params = this.viewPager.getLayoutParams();
            // For example, a 1000 px layout with a 120 px tab bar gives an 880 px pager, so once
            // the top view is scrolled away the tab bar and pager fill the layout exactly.
            params.height = getMeasuredHeight() - this.tabLayout.getMeasuredHeight();
            this.viewPager.setLayoutParams(params);
        }
        // Measured again so the children take the new pager height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.view.View
    public void scrollTo(int x, int y) {
        // scrollBy also ends here, so every scroll is clamped to 0..topViewHeight; while
        // topViewHeight is still 0, nothing scrolls.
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
        if (this.topView != null) {
            this.topViewHeight = this.topView.getMeasuredHeight();
        }
    }

    public void setTabLayout(View tabLayout) {
        this.tabLayout = tabLayout;
    }
}
