package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical scroller around a form with a TableLayoutGroup below it. The table is given this
 * view with setParentScrollView and stops it intercepting touches while the table is dragged.
 */
public class CustomScrollViewForTableLayoutGroup extends ScrollView {

    public CustomScrollViewForTableLayoutGroup(Context context) {
        super(context);
    }

    public CustomScrollViewForTableLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
