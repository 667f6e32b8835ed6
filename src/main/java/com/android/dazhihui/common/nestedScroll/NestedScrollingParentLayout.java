package com.android.dazhihui.common.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import c.h.j.n;
import c.h.j.q;

/**
 * Base LinearLayout for nested-scrolling parents. It holds a q helper and forwards m, n and
 * getNestedScrollAxes to it. Subclasses override the rest.
 */
public abstract class NestedScrollingParentLayout extends LinearLayout implements n {
    public q parentHelper;

    public NestedScrollingParentLayout(Context context) {
        super(context);
        // Every constructor creates the helper, so parentHelper is never null after construction.
        this.parentHelper = new q(this);
    }

    public NestedScrollingParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.parentHelper = new q(this);
    }

    public NestedScrollingParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.parentHelper = new q(this);
    }

    @Override // c.h.j.n
    public void m(View child, View target, int axes, int type) {
        this.parentHelper.c(child, target, axes, type);
    }

    @Override // c.h.j.n
    public void n(View target, int type) {
        this.parentHelper.e(target, type);
    }

    @Override // android.view.ViewGroup, c.h.j.n
    public int getNestedScrollAxes() {
        return this.parentHelper.a();
    }

    @Override // c.h.j.n
    public void k(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override // c.h.j.n
    public boolean l(View child, View target, int axes, int type) {
        // By default every nested scroll is accepted; subclasses restrict this to vertical.
        return true;
    }

    @Override // c.h.j.n
    public void o(View target, int dx, int dy, int[] consumed, int type) {
    }

    @Override // c.h.j.n
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are never consumed by default, so the child handles them.
        return false;
    }

    @Override // c.h.j.n
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }
}
