package com.android.dazhihui.ui.widget.stockchart.bond;

import android.view.View;

import com.android.dazhihui.ui.widget.stockchart.bond.left.MoveManager;

/**
 * Touch handling of the bidding price chart: a long press shows the crosshair and the bidding
 * detail of the point under the finger, a drag moves the data window, and the crosshair hides a
 * while after the finger is lifted.
 */
public class BiddingTouchHolder implements IBondTouchHolder {

    private static final long HIDE_DELAY = 2000;
    /** The price type of the bidding line (LeftBiddingData). */
    private static final int BIDDING_COLUMN = 3;

    private final MoveManager moveManager;
    private final BondBiddingPriceLayout layout;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showMoveView(false);
        }
    };

    public BiddingTouchHolder(MoveManager moveManager, BondBiddingPriceLayout layout) {
        this.moveManager = moveManager;
        this.layout = layout;
    }

    @Override
    public void cancelHideMoveView() {
        layout.removeCallbacks(hideRunnable);
    }

    @Override
    public void changeMovePosition(float x, float y) {
        layout.getMoveView().changeMovePosition(x, y);
        BondBiddingMoveDetailView<BondBiddingContainer> detailView = layout.getDetailView();
        String time = layout.getPriceView().update(x, detailView.getDisplayData1(), BIDDING_COLUMN);
        if (time != null) {
            detailView.time = time;
        }
        detailView.invalidate();
    }

    @Override
    public void delayHideMoveView() {
        layout.removeCallbacks(hideRunnable);
        layout.postDelayed(hideRunnable, HIDE_DELAY);
    }

    @Override
    public boolean isMoveViewVisible() {
        return layout.getMoveView().getVisibility() == View.VISIBLE;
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
        moveManager.scrollBy(-distance);
        layout.invalidateChildView();
        layout.getMoveView().postInvalidate();
    }

    @Override
    public boolean canMoveDistance(float distance) {
        if (distance > 0) {
            return moveManager.getScrollX() > 0;
        }
        return distance < 0 && moveManager.getScrollX() + layout.getWidth() < moveManager.getDesireWidth();
    }

    @Override
    public void showMoveView(boolean isShow) {
        layout.getMoveView().display(isShow);
        layout.getDetailView().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
