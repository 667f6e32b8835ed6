package com.android.dazhihui.ui.widget.dragexpandgrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer laid over a CustomBehindView in which the copy of a deleted cell flies to the end of
 * the grid (see CustomBehindView.animateItemToEnd).
 */
public class CustomBehindParent extends FrameLayout {
    public CustomBehindParent(Context context) {
        super(context);
    }

    public CustomBehindParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
