/*
 * Turns horizontal touches on a minute chart into a minute index, currentIndex, and reports it to
 * the bound IMinChartContainer, which supplies the data model and the cursor view. Outside NORMAL
 * display mode, a press sets the loading state and moves update the index. Lifting schedules
 * hideRunnable, which after 1.5 s hides the cursor and resets the index to -1. setHolder must be
 * called first, because updateIndexByTouch and hideRunnable use the container directly.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.view.IMinChartContainer;

import app.kchart.settings.StockPageListener;

/**
 * 分时图游标交互事件相关
 */
public abstract class BaseStockBondMinChartView<F extends Fragment & StockPageListener> extends BaseStockBondView {

    /**
     * -1 means no cursor; hideRunnable restores this value.
     */
    public int currentIndex = -1;

    public StockVo stockData;
    public IMinChartContainer<F> container;

    /**
     * Stored on every touch event, even in NORMAL mode; updateIndexByTouch reads it.
     */
    public int touchX;

    public BaseStockBondMinChartView(Context context) {
        super(context);
    }

    public BaseStockBondMinChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseStockBondMinChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updateIndexByTouch() {
        stockData = container.getDataModel();
        if (stockData != null) {
            int totalLength = stockData.getMinTotalPoint();
            // Scales x across the view width into the total point count; e.g. width 480, 240
            // points and x 120 give index 60. In cursor mode the container's right distance is
            // taken off the width.
            currentIndex = touchX * totalLength / (this.getWidth());
            if (container.isCursorMode()) {
                currentIndex = touchX * totalLength / (this.getWidth() - container.getRightDistance());
            }
            // Only negative results are clamped.
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            container.setScreenIndex(currentIndex);
        }
    }

    public final void updateIndexByX(int x) {
        stockData = container.getDataModel();
        if (stockData != null) {
            int totalLength = stockData.getMinTotalPoint();
            int position = x * totalLength / (this.getWidth());
            if (container.isCursorMode()) {
                position = x * totalLength / (this.getWidth() - container.getRightDistance());
            }
            if (position < 0) {
                position = 0;
            }
            // The container is notified only when the index actually changes, unlike in
            // updateIndexByTouch.
            if (position != currentIndex) {
                currentIndex = position;
                container.setScreenIndex(currentIndex);
            }

        }
    }



    //游标相关
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            container.setMoveViewVisibility(View.GONE);
            currentIndex = -1;
            postInvalidate();
            container.setScreenIndex(currentIndex);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = (int) event.getX();
        // Without a container, or in NORMAL mode, the event falls through to default View
        // handling.
        if (container == null || container.getDisplayModel() == IMinChartContainer.MinDisplayModel.NORMAL) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Keeps the parent from taking over the gesture while scrubbing and cancels a
                // pending hide so the cursor stays up.
                getParent().requestDisallowInterceptTouchEvent(true);
                removeCallbacks(hideRunnable);
                updateIndexByX(touchX);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The cursor stays visible for 1500 ms after release before hideRunnable hides it.
                postDelayed(hideRunnable, 1500);
                container.getHolder().getHolder().setLoading(false);
                break;
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                container.getHolder().getHolder().setLoading(true);
                break;
            default:
                break;
        }
        // Every event in cursor mode is consumed.
        return true;
    }

    public void setCurrentPosition(int position) {
        // Sets the index directly and redraws without notifying the container.
        currentIndex = position;
        postInvalidate();
    }

    /**
     * 绑定holder
     */
    public void setHolder(IMinChartContainer<F> holder) {
        this.container = holder;
    }

}
