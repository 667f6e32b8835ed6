/*
 * Carries out the IBondTouchHolder callbacks for the bond chart's left layout. Crosshair moves run
 * the price view's detail lookup into the container's quote or deal detail view, and scroll
 * distances go to the layout's MoveManager. Showing or hiding the crosshair toggles the move line
 * and the detail view that fits the mode. Hiding is deferred by a runnable posted on the layout;
 * delayHideMoveView re-posts it and cancelHideMoveView removes it. Callbacks that need the
 * container return early when there is none.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.left;

import android.view.View;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.widget.stockchart.bond.BondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondLeftLayout;
import com.android.dazhihui.ui.widget.stockchart.bond.BondQuoteMoveDetailView;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondTouchHolder;
import com.android.dazhihui.util.BondConst;

/**
 * Touch handling of the bond chart's left side: a long press shows the crosshair and the detail
 * row of the point under the finger (deal or quote row by mode), a drag moves the data window,
 * and the crosshair hides a while after the finger is lifted.
 */
public class TouchHolder implements IBondTouchHolder {

    /**
     * Milliseconds the crosshair stays up after delayHideMoveView before hideRunnable hides it.
     */
    private static final long HIDE_DELAY = 2000;

    private final BondLeftLayout layout;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showMoveView(false);
        }
    };

    public TouchHolder(BondLeftLayout layout) {
        this.layout = layout;
    }

    /**
     * Whole-day deal charts of the ALL and MATCH deal types cannot be dragged; every other mode
     * and deal type can.
     */
    private boolean isMovable(BondContainer container) {
        BondConst.BondDeal type = container.getDealType();
        return !(container.getMode() == BondConst.BondMode.DEAL
                && (type == BondConst.BondDeal.ALL || type == BondConst.BondDeal.MATCH));
    }

    @Override
    public void cancelHideMoveView() {
        layout.removeCallbacks(hideRunnable);
    }

    @Override
    public void changeMovePosition(float x, float y) {
        BondContainer container = layout.getContainer();
        if (container == null) {
            return;
        }
        container.getMoveLineView().changeMovePosition(x, y);
        if (container.getMode() == BondConst.BondMode.QUOTE) {
            BondQuoteMoveDetailView<BondContainer> view = container.quoteMoveDetailView;
            // The buy row (column 1) and sell row (column 2) are filled from the same x, and only
            // the buy call's returned time is kept on the view.
            view.time = layout.bondPriceView.update(x, view.getBuyData(), 1);
            layout.bondPriceView.update(x, view.getSellData(), 2);
            view.invalidate();
        } else {
            DetailDisplayData data = container.dealMoveDetailView.getDisplayData();
            layout.bondPriceView.update(x, data, 0);
            container.dealMoveDetailView.invalidate();
        }
    }

    @Override
    public void delayHideMoveView() {
        // Removing first keeps a single pending hide, so each lift restarts the delay instead of
        // stacking callbacks.
        layout.removeCallbacks(hideRunnable);
        layout.postDelayed(hideRunnable, HIDE_DELAY);
    }

    @Override
    public boolean isMoveViewVisible() {
        BondContainer container = layout.getContainer();
        return container != null && container.isMoveLineShow();
    }

    @Override
    public void onScaleBegin() {
        // Points keep MoveManager.ITEM_WIDTH, so a pinch does not zoom this chart.
    }

    @Override
    public void onScaleFactor(float scaleFactor) {
        // See onScaleBegin.
    }

    @Override
    public void onScrollDistance(float distance) {
        // A finger moving right (positive) brings earlier points into the window.
        layout.getMoveData().scrollBy(-distance);
        layout.invalidateChildView();
        BondContainer container = layout.getContainer();
        if (container != null) {
            container.getMoveLineView().postInvalidate();
        }
    }

    @Override
    public boolean canMoveDistance(float distance) {
        BondContainer container = layout.getContainer();
        if (container == null || !isMovable(container) || distance == 0) {
            return false;
        }
        // A positive distance asks whether the layout can scroll toward the start (-1), matching
        // the sign flip in onScrollDistance.
        return layout.canScrollHorizontally(distance > 0 ? -1 : 1);
    }

    @Override
    public void showMoveView(boolean isShow) {
        BondContainer container = layout.getContainer();
        if (container == null) {
            return;
        }
        container.getMoveLineView().display(isShow);
        container.setMoveViewVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            boolean quote = container.getMode() == BondConst.BondMode.QUOTE;
            // Only the detail view that matches the current mode is shown. On hide, only the move
            // line and setMoveViewVisibility change.
            container.quoteMoveDetailView.setVisibility(quote ? View.VISIBLE : View.GONE);
            container.dealMoveDetailView.setVisibility(quote ? View.GONE : View.VISIBLE);
        }
    }
}
