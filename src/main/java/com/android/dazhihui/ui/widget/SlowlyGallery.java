/*
 * Gallery that turns each fling into a single step: 21 and 22 are the DPAD_LEFT and DPAD_RIGHT key
 * codes, so a fling moves one item instead of scrolling by its speed.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SlowlyGallery extends Gallery {
    public SlowlyGallery(Context context) {
        super(context);
    }

    public SlowlyGallery(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SlowlyGallery(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * A fling with no horizontal movement counts as not rightward and so moves right.
     */
    public final boolean isSwipeRight(MotionEvent motionEvent1, MotionEvent motionEvent2) {
        if (motionEvent2.getX() > motionEvent1.getX()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        onKeyDown(isSwipeRight(e1, e2) ? 21 : 22, null);
        return true;
    }
}
