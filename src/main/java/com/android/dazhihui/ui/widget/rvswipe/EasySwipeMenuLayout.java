/*
 * Lays out the content and the menus side by side and uncovers a menu by scrolling this view
 * horizontally: positive scrollX shows the right menu, negative the left one.
 * onInterceptTouchEvent takes the gesture from the children once the finger moves sideways past
 * the touch slop. onTouchEvent then scrolls within the allowed range, and on release snaps fully
 * open or closed. downX, lastX and dragging are shared by the two touch methods.
 */
package com.android.dazhihui.ui.widget.rvswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row that can be swiped sideways to uncover its menus. The first child is the content and
 * fills the width; the next child (if any) is the right menu, laid out past the right edge and
 * uncovered by a left swipe; a third child is the left menu, uncovered by a right swipe.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    private boolean canLeftSwipe = true;
    private boolean canRightSwipe = true;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance in pixels a finger may move before the movement counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
        // Disabling a side closes its menu if that menu is open; positive scrollX means the right
        // menu is showing.
        if (!canLeftSwipe && getScrollX() > 0) {
            scrollTo(0, 0);
        }
    }

    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
        if (!canRightSwipe && getScrollX() < 0) {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content gets the parent's width spec; the menus are measured with UNSPECIFIED
            // width, so they take their natural width, which sets how far each can open.
            int childWidth = i == 0 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChild(child, childWidth, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (i == 0) {
                child.layout(0, 0, width, height);
            } else if (i == 1) {
                // The right menu starts at the right edge, off screen until scrollX turns
                // positive.
                child.layout(width, 0, width + w, height);
            } else {
                // The left menu ends at x = 0, so only negative scrollX brings it into view.
                child.layout(-w, 0, 0, height);
            }
        }
    }

    private int menuWidth(int index) {
        // A missing menu counts as width 0, so a swipe towards it cannot move the view.
        return getChildCount() > index ? getChildAt(index).getMeasuredWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point counts; vertical movement never
                // starts a drag here.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the touched child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down; returning true keeps the following
                // events coming here.
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: a 120 px right menu and an 80 px left menu clamp scrollX to -80..120; a
                // disabled side's bound becomes 0.
                int max = canLeftSwipe ? menuWidth(1) : 0;
                int min = canRightSwipe ? -menuWidth(2) : 0;
                // A finger moving left lowers ev.getX(), which raises scrollX and pulls the
                // content left.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(min, Math.min(max, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap open when more than half a menu is showing, otherwise close.
                int sx = getScrollX();
                if (sx > 0) {
                    // Example: with a 120 px right menu, a release at sx = 70 (over 60) opens to
                    // 120, and a release at 50 closes to 0.
                    scrollTo(sx > menuWidth(1) / 2 ? menuWidth(1) : 0, 0);
                } else if (sx < 0) {
                    scrollTo(-sx > menuWidth(2) / 2 ? -menuWidth(2) : 0, 0);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
