package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child (the minute chart) sits above the page and can be folded
 * away: scrolling the page's content up folds the chart, pulling the content down at its top
 * unfolds it again, but only while the chart may be shown (setCanShow). The last child fills the
 * layout's height, so it takes the whole screen once the chart is folded.
 */
public class NestedLinearLayout extends LinearLayout {

    /** Told when the chart has been folded (true) or unfolded (false), and when a pull is refused. */
    public interface OnShowHideListener {
        void onShowHide(boolean isTopShow);

        void onShowRejected();
    }

    private OnShowHideListener listener;
    private boolean canShow;
    private boolean collapsed = true;
    /** A refused pull is reported once per gesture. */
    private boolean rejected;

    public NestedLinearLayout(Context context) {
        this(context, null);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setShowHideListener(OnShowHideListener listener) {
        this.listener = listener;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public boolean isCanShow() {
        return canShow;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** Folds the chart without telling the listener, and refuses to show it until setCanShow(true). */
    public void reset() {
        canShow = false;
        collapsed = true;
        scrollTo(0, topHeight());
    }

    /** Folds the chart away. */
    public void collapse() {
        setCollapsed(true);
    }

    private int topHeight() {
        return getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    private void setCollapsed(boolean fold) {
        scrollTo(0, fold ? topHeight() : 0);
        if (collapsed != fold) {
            collapsed = fold;
            if (listener != null) {
                listener.onShowHide(fold);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        // The content (last child) gets the height left after the rows between chart and content.
        int rest = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                rest -= child.getMeasuredHeight();
            }
        }
        View content = getChildAt(count - 1);
        content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(rest, 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(0, collapsed ? topHeight() : 0);
    }

    // ---- nested scrolling with the page inside ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        rejected = false;
    }

    /** Scrolling the content up folds an open chart first. */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && !collapsed) {
            consumed[1] = dy;
            setCollapsed(true);
        }
    }

    /** Pulling down past the content's top opens the chart, when it may be shown. */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0 && collapsed) {
            if (canShow) {
                setCollapsed(false);
            } else if (listener != null && !rejected) {
                rejected = true;
                listener.onShowRejected();
            }
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
    }
}
