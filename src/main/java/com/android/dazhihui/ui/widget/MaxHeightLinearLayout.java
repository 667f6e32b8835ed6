/*
 * Caps a LinearLayout's height at a fraction (maxRatio, default 0.6) of the default display height
 * by rewriting the height MeasureSpec before normal measuring. The cap, maxHeight, is computed
 * from the display in the constructors and recomputed on configuration change and by setMaxRatio.
 * Those last two then request a new layout.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class MaxHeightLinearLayout extends LinearLayout {
    public float maxHeight = 0.0f;
    /**
     * Fraction of the display height used as the cap. Example: a display height of 2000 with 0.6
     * gives 1200 px.
     */
    public float maxRatio = 0.6f;

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateMaxHeight();
    }

    public MaxHeightLinearLayout(Context context) {
        super(context);
        updateMaxHeight();
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateMaxHeight();
    }

    public final int screenHeight(Context context) {
        // "window" is the WindowManager service name; the height comes from the default display,
        // in pixels.
        return ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getHeight();
    }

    /**
     * On the first call maxHeight is 0, so the cap is set from the display; any later call can
     * only lower it, never raise it.
     */
    public final void updateMaxHeight() {
        if (maxHeight <= 0.0f) {
            maxHeight = ((float) screenHeight(getContext())) * maxRatio;
        } else {
            maxHeight = Math.min(maxHeight, ((float) screenHeight(getContext())) * maxRatio);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Unlike updateMaxHeight, this always recomputes and so can raise the cap, for example
        // after rotation gives a taller display.
        maxHeight = ((float) screenHeight(getContext())) * maxRatio;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Each mode (EXACTLY, UNSPECIFIED, AT_MOST) is capped on its own; EXACTLY and AT_MOST keep
        // their mode, and an UNSPECIFIED spec of any size becomes AT_MOST the cap.
        if (heightMode == 1073741824 && heightSize > maxHeight) {
            heightSize = (int) maxHeight;
        }
        // 0 is MeasureSpec.UNSPECIFIED. It is turned into AT_MOST the cap so children cannot grow
        // past it.
        if (heightMode == 0) {
            heightSize = (int) maxHeight;
            heightMode = Integer.MIN_VALUE;
        }
        if (heightMode == Integer.MIN_VALUE && heightSize > maxHeight) {
            heightSize = (int) maxHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }

    public void setMaxRatio(float maxRatio) {
        this.maxRatio = maxRatio;
        // Recomputes from the display at once, overriding any lower cap kept by updateMaxHeight.
        maxHeight = ((float) screenHeight(getContext())) * maxRatio;
        requestLayout();
    }
}
