package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvetor.market.wight.MarketTabPageIndicator;

/**
 * The market tab strip with per-tab marks from the menu config: a red point (point type 2) or a
 * "new" flag after the title. Rebuilds its tabs when the pager's pages change.
 */
public class TabPageIndicatorNew extends MarketTabPageIndicator {

    public static final String NEW_FLAG = " NEW";

    public TabPageIndicatorNew(Context context) {
        super(context);
    }

    public TabPageIndicatorNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pager's pages changed: rebuild the tabs. */
    public void notifyDataSetChanged() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            populateTabs();
        }
    }

    /** Point type 2 draws a red point on the tab; any other type clears it. */
    public void setTabPointType(int index, int type) {
        if (tabContainer == null || index >= tabContainer.getChildCount()) {
            return;
        }
        if (type == 2) {
            setTabRedHot(index, 1);
        } else {
            clearTabRedHot(index);
        }
    }

    /** Marks the tab's title as new. */
    public void showTabNewFlag(int index) {
        if (tabContainer == null || index >= tabContainer.getChildCount()) {
            return;
        }
        TextView tab = (TextView) tabContainer.getChildAt(index);
        CharSequence text = tab.getText();
        if (text != null && !text.toString().endsWith(NEW_FLAG)) {
            tab.setText(text + NEW_FLAG);
        }
    }

    public void refreshLookFace() {
        updateLookFace();
    }
}
