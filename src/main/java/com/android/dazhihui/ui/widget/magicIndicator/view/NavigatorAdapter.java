package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;

/**
 * Supplies the tab titles and the indicator of a {@link CommonNavigator}. Call
 * {@link #notifyDataSetChanged()} to have the navigator rebuild its tabs.
 */
public abstract class NavigatorAdapter {

    private CommonNavigator navigator;

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);

    void attach(CommonNavigator navigator) {
        this.navigator = navigator;
    }

    public void notifyDataSetChanged() {
        if (navigator != null) {
            navigator.rebuild();
        }
    }
}
