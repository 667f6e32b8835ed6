/*
 * FrameLayout that tells an optional ScrollObserver about each computeScroll call the framework
 * makes during drawing, so outside code can react on every scroll pass.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DzhDrawerFrameLayout extends FrameLayout {

    public ScrollObserver scrollObserver;

    public DzhDrawerFrameLayout(Context context) {
        this(context, null);
    }

    public DzhDrawerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DzhDrawerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overrides the inherited computeScroll without calling super; with no observer set it does
     * nothing.
     */
    @Override
    public void computeScroll() {
        if (scrollObserver != null) {
            scrollObserver.onScroll();
        }
    }

    public void setScrollObserver(ScrollObserver scrollObserver) {
        this.scrollObserver = scrollObserver;
    }

    public interface ScrollObserver {
        void onScroll();
    }
}
