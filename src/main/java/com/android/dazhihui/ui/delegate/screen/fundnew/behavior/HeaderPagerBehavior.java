package com.android.dazhihui.ui.delegate.screen.fundnew.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/**
 * Behaviour of the fund / wealth menu header (id_fund_header): scrolling the list up moves the
 * header up until only fund_header_offset of it is left, and the content (ContentBehavior)
 * follows; the pager is then "expanded" (open). reset() / collapse() bring the header back.
 */
public class HeaderPagerBehavior extends ViewOffsetBehavior<View> {

    public interface OnHeaderListener {
        default void onPagerOpened() { onHeaderCollapsed(); }
        default void onPagerClosed() { }
        default void onHeaderCollapsed() { }
    }

    private OnHeaderListener listener;
    private View header;
    private boolean expanded;

    public HeaderPagerBehavior() {
        super();
    }

    public HeaderPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderListener(OnHeaderListener listener) {
        this.listener = listener;
    }

    public void setHeaderListener(OnHeaderListener listener) {
        setOnHeaderListener(listener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    private int maxTranslation(View child) {
        int offset = DzhApplication.getAppInstance().getResources().getDimensionPixelOffset(R.dimen.fund_header_offset);
        return -Math.max(0, child.getHeight() - offset);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes, int type) {
        header = child;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed, int type) {
        header = child;
        // Scrolling up (dy > 0) moves the header up first; scrolling down brings it back only
        // once the list is at its top.
        if (dy > 0 || !target.canScrollVertically(-1)) {
            float old = child.getTranslationY();
            float now = Math.max(maxTranslation(child), Math.min(0, old - dy));
            if (now != old) {
                child.setTranslationY(now);
                consumed[1] = (int) (old - now);
                parent.dispatchDependentViewsChanged(child);
            }
            updateState(child);
        }
    }

    private void updateState(View child) {
        boolean open = child.getTranslationY() <= maxTranslation(child) && maxTranslation(child) < 0;
        if (open != expanded) {
            expanded = open;
            if (listener != null) {
                if (open) {
                    listener.onPagerOpened();
                } else {
                    listener.onPagerClosed();
                }
            }
        }
    }

    /** Brings the header back down (pager closed). */
    public void reset() {
        if (header != null) {
            header.setTranslationY(0);
            if (header.getParent() instanceof CoordinatorLayout) {
                ((CoordinatorLayout) header.getParent()).dispatchDependentViewsChanged(header);
            }
            updateState(header);
        }
    }

    public void collapse() {
        reset();
    }

    public boolean isClosed() {
        return !expanded;
    }

    /** Moves the header up as far as it goes, as a full scroll would (pager open). */
    public void openPager() {
        if (header != null) {
            header.setTranslationY(maxTranslation(header));
            if (header.getParent() instanceof CoordinatorLayout) {
                ((CoordinatorLayout) header.getParent()).dispatchDependentViewsChanged(header);
            }
            updateState(header);
        }
    }
}
