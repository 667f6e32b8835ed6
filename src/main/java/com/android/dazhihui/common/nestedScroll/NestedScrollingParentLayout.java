/*
 * Supplies default nested-scrolling answers for layouts that extend it. Every nested scroll is
 * accepted on any axis, scroll deltas are ignored with nothing consumed, and both fling callbacks
 * decline. Subclasses that override onStopNestedScroll should call super so the helper's recorded
 * axes are cleared.
 */
package com.android.dazhihui.common.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;

/**
 * Base LinearLayout for nested-scrolling parents. It holds a NestedScrollingParentHelper and forwards onNestedScrollAccepted, onStopNestedScroll and
 * getNestedScrollAxes to it. Subclasses override the rest.
 */
public abstract class NestedScrollingParentLayout extends LinearLayout implements NestedScrollingParent2 {
    /**
     * Each constructor creates it, so it exists before any nested-scroll callback arrives.
     */
    public NestedScrollingParentHelper parentHelper;

    public NestedScrollingParentLayout(Context context) {
        super(context);
        this.parentHelper = new NestedScrollingParentHelper(this);
    }

    public NestedScrollingParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.parentHelper = new NestedScrollingParentHelper(this);
    }

    public NestedScrollingParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.parentHelper = new NestedScrollingParentHelper(this);
    }

    @Override // NestedScrollingParent2
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        // Records the accepted axes, which getNestedScrollAxes then returns until
        // onStopNestedScroll clears them.
        this.parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override // NestedScrollingParent2
    public void onStopNestedScroll(View target, int type) {
        this.parentHelper.onStopNestedScroll(target, type);
    }

    @Override // android.view.ViewGroup, c.h.j.n
    public int getNestedScrollAxes() {
        return this.parentHelper.getNestedScrollAxes();
    }

    @Override // NestedScrollingParent2
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override // NestedScrollingParent2
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Accepts any axis; subclasses narrow this to vertical by overriding it.
        return true;
    }

    /**
     * Leaves consumed untouched, so the child keeps the whole delta.
     */
    @Override // NestedScrollingParent2
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
    }

    @Override // NestedScrollingParent2
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Declining lets the child handle flings itself.
        return false;
    }

    @Override // NestedScrollingParent2
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }
}
