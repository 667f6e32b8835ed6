/*
 * Pins a copy of a sticky-tagged descendant to the top edge. After every scroll and layout,
 * findSticky picks the sticky view whose top is at or above the scroll position and nearest to it,
 * plus the first sticky view still below. dispatchDraw then paints the chosen view again over the
 * normal content at the visible top. When the next sticky view comes within the chosen one's
 * height of the top, a negative offset slides the pinned copy up by the overlap. A view counts
 * only when its tag equals STICKY_TAG and it is VISIBLE.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that keeps the last descendant tagged "sticky" whose top has scrolled past the top edge
 * drawn pinned at the top; the next sticky view pushes it up as it arrives.
 */
public class StickyScrollView extends ScrollView {
    public static final String STICKY_TAG = "sticky";
    private View currentSticky;
    private int stickyOffset;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        findSticky();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        findSticky();
    }

    private void findSticky() {
        View chosen = null;
        View next = null;
        int scrollY = getScrollY();
        if (getChildCount() > 0) {
            // The whole subtree of the single child is walked again on each scroll and layout, so
            // the cost grows with the number of views.
            for (View v : collectSticky(getChildAt(0), new java.util.ArrayList<View>())) {
                int top = topInContent(v);
                // A top equal to scrollY counts as reached, so a sticky view pins as soon as it
                // touches the top edge.
                if (top <= scrollY) {
                    if (chosen == null || top > topInContent(chosen)) {
                        chosen = v;
                    }
                } else if (next == null || top < topInContent(next)) {
                    next = v;
                }
            }
        }
        currentSticky = chosen;
        stickyOffset = 0;
        if (chosen != null && next != null) {
            // With scrollY 500, a chosen height of 40 and the next top at 520, gap is -20 and the
            // copy is drawn 20 px higher. With the next top at 600, gap is 60 and the offset stays
            // 0.
            int gap = topInContent(next) - scrollY - chosen.getHeight();
            stickyOffset = Math.min(0, gap);
        }
        invalidate();
    }

    private java.util.List<View> collectSticky(View v, java.util.List<View> out) {
        if (STICKY_TAG.equals(v.getTag()) && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectSticky(g.getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Sums getTop up the parent chain until this scroll view is reached. That gives the position
     * inside the scrolled content, which does not change while scrolling, so it can be compared
     * with getScrollY directly.
     */
    private int topInContent(View v) {
        int top = v.getTop();
        View p = (View) v.getParent();
        while (p != null && p != this) {
            top += p.getTop();
            p = p.getParent() instanceof View ? (View) p.getParent() : null;
        }
        return top;
    }

    private int leftInContent(View v) {
        int left = v.getLeft();
        View p = (View) v.getParent();
        while (p != null && p != this) {
            left += p.getLeft();
            p = p.getParent() instanceof View ? (View) p.getParent() : null;
        }
        return left;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentSticky != null) {
            canvas.save();
            // The dispatchDraw canvas is in content coordinates, so adding getScrollY puts the
            // copy at the visible top. The clip keeps it to the view's own size, and the real view
            // still draws in its own place underneath.
            canvas.translate(leftInContent(currentSticky), getScrollY() + stickyOffset);
            canvas.clipRect(0, 0, currentSticky.getWidth(), currentSticky.getHeight());
            currentSticky.draw(canvas);
            canvas.restore();
        }
    }
}
