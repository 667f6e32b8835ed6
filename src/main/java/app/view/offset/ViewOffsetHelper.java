/*
 * Holds a view at a target offset from a recorded baseline position. captureLayoutOffsets takes
 * the view's current top and left as that baseline and reapplies the targets from there. The
 * setters change a target and apply it only when it differs. Until the baseline is captured it is
 * 0, so targets are measured from the parent's edge.
 */
package app.view.offset;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

    public final View view;

    public int topOffset;
    public int leftOffset;

    public int targetLeft;
    public int targetTop;

    public ViewOffsetHelper(View view) {

        this.view = view;
    }

    public void captureLayoutOffsets() {

        topOffset = view.getTop();
        leftOffset = view.getLeft();

        applyOffsets();
    }

    /**
     * Returns true only when the target changed and was applied.
     */
    public boolean setLeftAndRightOffset(int offset) {

        if (targetLeft != offset) {
            targetLeft = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setTopAndBottomOffset(int offset) {

        if (targetTop != offset) {
            targetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public final void applyOffsets() {

        // Shifts by the target minus the current offset: with baseline top 100, current top 110
        // and targetTop 25, the shift is 15, leaving the top at 125.
        ViewCompat.offsetTopAndBottom(view, targetTop - (view.getTop() - topOffset));
        ViewCompat.offsetLeftAndRight(view, targetLeft - (view.getLeft() - leftOffset));


        // Older platforms need an explicit nudge to redraw the view and its parent
        if (Build.VERSION.SDK_INT < 23) {
            invalidateView(view);
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                invalidateView((View) parent);
            }
        }
    }

    public static void invalidateView(View v) {

        // Change and restore the value to force a redraw
        final float current = v.getTranslationY();
        v.setTranslationY(current + 1f);
        v.setTranslationY(current);
    }


}
