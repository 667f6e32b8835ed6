/*
 * Draws a list of equal-height rows that can be pulled past its top into a loading band, which
 * asks the view's pull-down listener for earlier rows. Each onDraw refreshes the row, loading and
 * header heights, then updateScrollY shifts scrollY when the data window moves so the visible rows
 * stay put, and then only rows in view are drawn. The drawer posts itself as a Runnable on the
 * view to spring scrollY back to zero after a pull, release or timeout.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;

public abstract class BaseRefreshableDrawer<V extends View & IBondDetailSwitchView.IRefreshable, Source> extends BaseScrollDrawer implements IBondDetailSwitchView.IRefreshable, Runnable {

    public final V view;

    public final IBondDetailSwitchView.IRefreshData<Source> displayData;

    private RefreshTouchListener refreshTouchListener;

    public float loadingHeight;

    /**
     * Window bounds within the full data set; the last values are what updateScrollY saw on its
     * previous run, and both being zero means no data has been seen yet.
     */
    private int currentFirstPosition, currentEndPosition, lastFirstPosition, lastEndPosition;

    public int firstVisibleItem, lastVisibleItem;

    private float itemHeight;

    private boolean isLoading, drawLoading;

    public BaseRefreshableDrawer(final V view, final IBondDetailSwitchView.IRefreshData<Source> displayData) {
        super(view.getContext());
        this.view = view;
        this.displayData = displayData;
    }

    @Override
    public boolean scrollBy(float deltaY) {
        // Unlike the base class, the lower bound is the negative loading height, so a pull can
        // reveal that many pixels above row 0; e.g. loadingHeight 40, scrollY 10 and deltaY -70
        // give -60, clamped to -40.
        float minScrollY = -this.getLoadingHeight(), maxScrollY = this.getScrollRange();
        float temp = this.scrollY + deltaY;
        temp = (temp < minScrollY) ? minScrollY : ((temp > maxScrollY) ? maxScrollY : temp);
        if (Math.abs(temp - this.scrollY) > 0) {
            this.scrollY = temp;
            return true;
        }
        return false;
    }

    @Override
    public boolean scrollTo(float scrollY) {
        float minScrollY = -this.getLoadingHeight(), maxScrollY = this.getScrollRange();
        float target = (scrollY < minScrollY) ? minScrollY : Math.min(scrollY, maxScrollY);
        if (Math.abs(scrollY - this.scrollY) > 0) {
            this.scrollY = target;
            return true;
        }
        return false;
    }

    @Override
    public final float getScrollRange() {
        return Math.max(this.desireHeight - (this.area.height() - this.fixedHeight), 0.0f);
    }

    private void postReset(final boolean postDelay) {
        // Removing any pending callback first keeps at most one reset queued; a delayed reset
        // fires after 3000 ms.
        this.view.removeCallbacks(this);
        if (postDelay)
            this.view.postDelayed(this, 3000);
        else
            this.view.post(this);
    }

    private void updateScrollY() {
        this.currentFirstPosition = this.displayData.getFirstPositionInTotal();
        this.currentEndPosition = this.displayData.getEndPositionInTotal();
        if (this.lastEndPosition == this.currentEndPosition && this.lastFirstPosition == this.currentFirstPosition)
            return;
        // On the first data seen, jump to the bottom of the list.
        if (this.lastFirstPosition == 0 && this.lastEndPosition == 0) {
            this.desireHeight = this.calcDesireHeight();
            this.scrollY = this.getScrollRange();
        } else {
            // Rows inserted before the window push every row down, so scrollY moves by their count
            // times itemHeight; e.g. a first position going from 20 to 0 with itemHeight 30 adds
            // 600 px, and the same rows stay on screen.
            final boolean isFirstChanged = this.currentFirstPosition != this.lastFirstPosition;
            boolean isEndChanged = false;
            // Appended rows are followed only when the list was shorter than the area or sat at
            // the bottom within 1 px; e.g. at the bottom with the end going 100 to 103 and
            // itemHeight 30, scrollY grows by 90.
            if (this.currentEndPosition != this.lastEndPosition) {
                if (this.scrollY <= 0)
                    isEndChanged = this.desireHeight - (this.area.height() - this.fixedHeight) <= 0;
                else {
                    isEndChanged = (Math.abs(this.scrollY - this.getScrollRange()) < 1);
                }
            }
            if (isFirstChanged)
                this.scrollY += (this.lastFirstPosition - this.currentFirstPosition) * this.itemHeight;
            if (isEndChanged)
                this.scrollY += (this.currentEndPosition - this.lastEndPosition) * this.itemHeight;
            this.desireHeight = this.calcDesireHeight();
            final float scrollRange = this.getScrollRange();
            // Only the upper bound is clamped, so a negative scrollY from a pull survives.
            if (this.scrollY > scrollRange) {
                this.scrollY = scrollRange;
            }
        }
        this.lastFirstPosition = this.currentFirstPosition;
        this.lastEndPosition = this.currentEndPosition;
    }

    @Override
    public IBondDetailSwitchView.BondDetailSwitchViewPullDownListener getOnPullDownListener() {
        return this.view.getOnPullDownListener();
    }

    @Override
    public float calcDesireHeight() {
        return this.itemHeight * this.displayData.getItemCount();
    }

    @Override
    public View.OnTouchListener getOnTouchListener(final Context context) {
        return this.refreshTouchListener == null ? (this.refreshTouchListener = new RefreshTouchListener(this, context)) : this.refreshTouchListener;
    }

    public boolean isEnablePullDown() {
        return this.displayData.getFirstPositionInTotal() > 0 || this.firstVisibleItem == 0;
    }

    @Override
    public void onDraw(Canvas canvas, final Paint paint) {
        if (this.area.isEmpty())
            return;
        this.itemHeight = this.getItemHeight();
        this.loadingHeight = this.getLoadingHeight();
        this.fixedHeight = this.initFixedHeight();
        this.updateScrollY();
        // Example: scrollY 95, itemHeight 30, area height 200 and header 20 give first row 3 and
        // last row 3 + 180/30 + 1 = 10, capped at itemCount - 1.
        this.firstVisibleItem = this.scrollY >= 0 ? ((int) (this.scrollY / this.itemHeight)) : 0;
        this.lastVisibleItem = Math.min(this.displayData.getItemCount() - 1, (int) (this.firstVisibleItem + (this.area.height() - this.fixedHeight) / this.itemHeight + 1));
        if (this.exitDrawing(canvas, paint))
            return;
        if (this.fixedHeight > 0)
            this.drawFixedPart(canvas, paint);
        canvas.save();
        canvas.clipRect(this.area.left, this.area.top + this.fixedHeight, this.area.right, this.area.bottom);
        if (this.scrollY < 0 && this.displayData.getFirstPositionInTotal() > 0)
            this.drawLoading(canvas, paint);
        float top;
        for (int i = this.firstVisibleItem; i <= this.lastVisibleItem; i++) {
            top = i * this.itemHeight - this.scrollY;
            // Rows wholly above the clip are skipped and the loop stops past the area bottom; each
            // row's top is offset by the area top plus the header height.
            if (top + this.itemHeight < 0)
                continue;
            if (top > this.area.bottom)
                break;
            this.drawItem(canvas, paint, i, top + this.area.top + this.fixedHeight, this.itemHeight);
        }
        canvas.restore();
    }

    public abstract void drawItem(final Canvas canvas, final Paint paint, int index, final float top, final float itemHeight);

    public void onPull() {
        this.postReset(true);
    }

    @Override
    public void onRefreshComplete() {
        this.onReset();
    }

    public void onRefreshing() {
        // Set on every call, while isLoading lets the listener fire only once until onReset clears
        // it.
        this.drawLoading = true;
        if (this.isLoading)
            return;
        this.isLoading = true;
        final IBondDetailSwitchView.BondDetailSwitchViewPullDownListener listener = this.view.getOnPullDownListener();
        if (listener != null)
            listener.onBondDetailSwitchViewPullDown(this.view);
        //没有更早的数据时立即重置，否则延时重置
        this.postReset(this.displayData.getFirstPositionInTotal() > 0);
    }

    public void onRelease() {
        this.postReset(false);
    }

    public void onReset() {
        this.isLoading = false;
        // Only a pulled-up position needs the spring back; updateScrollY runs first so rows that
        // arrived during the load adjust scrollY before the distance is taken.
        if (this.scrollY < 0) {
            this.updateScrollY();
            this.view.removeCallbacks(this);
            final int distance = (int) this.scrollY;
            this.scroller.forceFinished(true);
            if (distance < 0) {
                // Seeding lastScrollY with the start lets computeScroll apply deltas from it; e.g.
                // scrollY -40 animates currY from -40 to 0 over 500 ms.
                this.lastScrollY = distance;
                this.scroller.startScroll(0, distance, 0, -distance, 500);
                this.view.invalidate();
            }
        }
        this.view.postInvalidate();
    }

    @Override
    public void run() {
        // A timed reset acts only if a load is still marked or the list is still above the top.
        if (this.isLoading || this.scrollY < 0) {
            this.view.removeCallbacks(this);
            this.onReset();
        }
    }

    @Override
    public void fling(int initialVelocityY) {
        this.drawLoading = false;
        super.fling(initialVelocityY);
    }

    public abstract float getItemHeight();

    public abstract float getLoadingHeight();

    public abstract void drawLoading(final Canvas canvas, final Paint paint);
}
