package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.content.Context;
import android.view.View;

/**
 * Scrolling of a refreshable list: pulled past its first row it shows the loading row; released
 * with the loading row fully shown it asks for older records, else it springs back.
 */
public class RefreshTouchListener extends ScrollTouchListener {

    private final BaseRefreshableDrawer<?, ?> refreshDrawer;

    public RefreshTouchListener(BaseRefreshableDrawer<?, ?> drawer, Context context) {
        super(drawer, context);
        this.refreshDrawer = drawer;
    }

    @Override
    protected boolean onScroll(float deltaY) {
        // Past the first row the list moves only when pulling down is allowed.
        if (refreshDrawer.getScrollY() + deltaY < 0 && !refreshDrawer.isEnablePullDown()) {
            return refreshDrawer.scrollTo(0);
        }
        boolean moved = refreshDrawer.scrollBy(deltaY);
        if (moved && refreshDrawer.getScrollY() < 0) {
            refreshDrawer.onPull();
        }
        return moved;
    }

    @Override
    protected void onUp(View v, int velocityY) {
        float scrollY = refreshDrawer.getScrollY();
        if (scrollY < 0) {
            if (scrollY <= -refreshDrawer.getLoadingHeight()) {
                refreshDrawer.onRefreshing();
            } else {
                refreshDrawer.onRelease();
            }
            v.postInvalidate();
        } else {
            super.onUp(v, velocityY);
        }
    }
}
