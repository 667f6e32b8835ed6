/*
 * Lays out and measures a child view relative to a header view that each subclass picks through
 * findDependency. layoutChild places the child in an area that starts at the header's bottom,
 * applies the child's gravity and then raises it by a parallax offset. onMeasureChild gives
 * match_parent and wrap_content children the parent height minus the header height plus the scroll
 * range, so the child can fill the screen once the header has scrolled away. Subclasses may
 * override getScrollRange and getParallaxFactor.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import app.view.offset.RangeUtils;

import java.util.List;

public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {

    /**
     * Scratch rectangles reused by each layoutChild call, holding the available area and the
     * gravity-resolved result for the current layout.
     */
    public final Rect childBounds = new Rect();
    public final Rect outBounds = new Rect();

    /**
     * Distance from the child's top to the header's bottom after the last layout, or 0 when no
     * header was found. For example, a topMargin of 8 with top gravity gives 8.
     */
    public int overlapOffset = 0;

    public HeaderScrollingViewBehavior() {
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final View dependency = findDependency(parent.getDependencies(child));
        if (dependency != null) {
            final CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();

            // The area's bottom is the header's bottom plus the parent's inner height, so it
            // reaches below the parent's bottom edge by the header's bottom. This leaves room for
            // content that scrolls up into view.
            childBounds.set(
                    parent.getPaddingLeft() + lp.leftMargin,
                    dependency.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    dependency.getBottom() + parent.getHeight() - parent.getPaddingBottom() - lp.bottomMargin);

            final Rect out = outBounds;
            // Places a child of its measured size inside childBounds according to the gravity,
            // resolving start and end by layoutDirection, and writes the result into out.
            GravityCompat.apply(resolveGravity(lp.gravity), child.getMeasuredWidth(),
                    child.getMeasuredHeight(), childBounds, out, layoutDirection);

            final int parallaxOffset = getParallaxOffset(dependency);
            // Now offset us so that the bounds are placed appropriately
            child.layout(out.left, out.top - parallaxOffset, out.right,
                    out.bottom - parallaxOffset);
            overlapOffset = out.top - dependency.getBottom();
        } else {
            // If we don't have a dependency, let super handle it
            super.layoutChild(parent, child, layoutDirection);
            overlapOffset = 0;
        }
    }

    public final int getParallaxOffset(View dependency) {
        // With the default multiplier of 0 the offset is always 0. Otherwise round(factor * m) is
        // clamped between 0 and m, so a factor of 1.0 and m = 20 raise the child by 20px.
        final int m = parallaxMultiplier;
        return m != 0
                ? RangeUtils.clamp(Math.round(getParallaxFactor(dependency) * m), 0, m)
                : 0;
    }

    public static int resolveGravity(int gravity) {
        // A child with no gravity set is placed at the top-start corner.
        return gravity == Gravity.NO_GRAVITY ? GravityCompat.START | Gravity.TOP : gravity;
    }

    public abstract View findDependency(List<View> dependencies);

    public float getParallaxFactor(View dependency) {
        return 1.0f;
    }

    /**
     * By default the whole header height counts as scrollable. ContentBehavior overrides this.
     */
    public int getScrollRange(View v) {
        return v.getMeasuredHeight();
    }

    public int parallaxMultiplier;

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        // Children with a fixed height fall through and return false, so CoordinatorLayout
        // measures them itself.
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // If the menu's height is set to match_parent/wrap_content then measure it
            // with the maximum visible height

            final View dependency = findDependency(parent.getDependencies(child));
            if (dependency != null) {
                // The child takes over the header's fitsSystemWindows setting. Returning true
                // right after requestLayout skips measuring in this pass, and the following pass
                // measures the child with its insets.
                if (ViewCompat.getFitsSystemWindows(dependency) && !ViewCompat.getFitsSystemWindows(child)) {
                    // If the parent is set to handle insets, we set the view also set we do too
                    // so that it can measure the height correctly
                    ViewCompat.setFitsSystemWindows(child, true);

                    if (ViewCompat.getFitsSystemWindows(child)) {
                        // If the set succeeded, we'll request layout and consume the insets at the
                        // same time (so that the insets are not passed on to any children)
                        child.requestLayout();
                        return true;
                    }
                }
                // The header's measured height is only used once the header has been laid out.
                // Before that, false lets the default measuring run.
                if (ViewCompat.isLaidOut(dependency)) {
                    final int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                    // An unspecified height spec has size 0, so the parent's current height is
                    // used instead.
                    final int height = availableHeight == 0 ? parent.getHeight() : availableHeight;

                    final int headerDepHeight = dependency.getMeasuredHeight();
                    final int scrollRange = getScrollRange(dependency);
                    // Worked example: with a height of 1000, a header of 300 and a scroll range of
                    // 300, the child gets 1000, exactly for match_parent and at most that for
                    // wrap_content.
                    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            height - headerDepHeight + scrollRange,
                            childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                                    ? View.MeasureSpec.EXACTLY
                                    : View.MeasureSpec.AT_MOST
                    );

                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                            heightMeasureSpec, heightUsed);
                    return true;
                }
            }
        }
        return false;
    }

}
