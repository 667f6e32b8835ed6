package com.android.dazhihui.ui.widget.magicIndicator.view;

/**
 * A tab title in a {@link CommonNavigator}: told when its page becomes selected or not, and how far
 * the pager has moved towards (enter) or away from (leave) it while scrolling.
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** fraction 0..1 of the way this tab's page has come into view */
    void onEnter(int index, int totalCount, float enterPercent);

    /** fraction 0..1 of the way this tab's page has gone out of view */
    void onLeave(int index, int totalCount, float leavePercent);
}
