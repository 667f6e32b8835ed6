package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.graphics.Rect;

import java.util.List;

/**
 * The moving mark under the tabs of a {@link CommonNavigator}; it gets each tab's bounds and the
 * pager's scroll position.
 */
public interface PagerIndicator {

    /** bounds of each title view (whole view) paired with its content (the text) */
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
