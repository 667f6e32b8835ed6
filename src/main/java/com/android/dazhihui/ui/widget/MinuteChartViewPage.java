/*
 * A ViewPager whose touch handling can be turned off through touchLocked. It also absorbs
 * IllegalArgumentException and ArrayIndexOutOfBoundsException thrown by ViewPager's touch code,
 * treating them as not intercepting or as handled.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MinuteChartViewPage extends ViewPager {
    /**
     * When true, both touch methods return false at once, so the pager neither intercepts nor
     * consumes touches.
     */
    public boolean touchLocked = false;

    public MinuteChartViewPage(Context context) {
        super(context);
    }

    public MinuteChartViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e2) {
            // A failed intercept is reported as not intercepting, leaving the gesture with the
            // child.
            return false;
        } catch (ArrayIndexOutOfBoundsException e3) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return false;
        }
        try {
            super.onTouchEvent(ev);
        } catch (IllegalArgumentException e2) {
        } catch (ArrayIndexOutOfBoundsException e3) {
        }
        // When unlocked, the event is always reported consumed, even if ViewPager threw.
        return true;
    }

    /**
     * Passing true locks touch handling and false unlocks it.
     */
    public void setEnable(boolean b) {
        this.touchLocked = b;
    }
}
