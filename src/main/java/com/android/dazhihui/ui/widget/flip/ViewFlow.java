/*
 * Shows one adapter item at a time. showItem drops the previous child, asks the adapter for a
 * fresh view and notifies the indicator and the switch listener. Horizontal flings, setSelection,
 * auto flow and data-set changes all go through showItem; a data change re-shows the current
 * position, clamped to the new count. A tap becomes performItemClick on the shown item. Auto flow
 * is a runnable that reposts itself on a main-thread handler, so it keeps stepping until
 * stopAutoFlow is called.
 */
package com.android.dazhihui.ui.widget.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A horizontal pager over an Adapter: shows one item's view at a time, a horizontal swipe moves
 * to the next or previous item, a tap reports an item click, and it can step on by itself
 * (startAutoFlow, wrapping round). The attached indicator and switch listener hear every change.
 */
public class ViewFlow extends AdapterView<Adapter> {

    public interface OnViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private int current;
    private View currentView;
    private FlowIndicator indicator;
    private OnViewSwitchListener switchListener;
    private long autoInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run moves one position forward, wrapping from the last item back to 0, and then
     * schedules itself again. It stops rescheduling once the adapter is gone or has fewer than two
     * items.
     */
    private final Runnable autoStep = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                setSelection((current + 1) % adapter.getCount());
                handler.postDelayed(this, autoInterval);
            }
        }
    };
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Keeps the position but clamps it to the last item when the data shrinks. With 3
            // items at position 5 it shows item 2; an empty adapter gives 0, which showItem treats
            // as nothing to show.
            showItem(Math.min(current, Math.max(0, adapter.getCount() - 1)));
        }
    };
    private final GestureDetector gestures;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event lets the detector receive the rest of the
                // gesture, which it needs to recognise taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (currentView != null && adapter != null)
                    performItemClick(currentView, current, adapter.getItemId(current));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are not consumed. A leftward fling (negative velocity)
                // goes to the next item and a rightward one to the previous item. At either end
                // nothing moves, but the fling is still consumed.
                if (adapter == null || Math.abs(velocityX) < Math.abs(velocityY)) return false;
                int next = velocityX < 0 ? current + 1 : current - 1;
                if (next >= 0 && next < adapter.getCount()) setSelection(next);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Passes intercepted events to the detector so it sees the down event even when a child
        // then handles the touch. It never takes the gesture away from the children.
        gestures.onTouchEvent(event);
        return false;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Moves the observer from the old adapter to the new one so that changes to the old data
        // no longer re-show items, then shows the first item.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        showItem(0);
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        // The indicator must be non-null because it is called straight away; it receives this flow
        // so it can read the item count.
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(OnViewSwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    @Override
    public void setSelection(int position) {
        showItem(position);
    }

    public int getViewsCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Steps to the next item every interval milliseconds until stopAutoFlow. */
    public void startAutoFlow(long interval) {
        // Cancels any pending step first, so repeated calls never run two chains of steps at once.
        stopAutoFlow();
        autoInterval = interval;
        handler.postDelayed(autoStep, interval);
    }

    public void stopAutoFlow() {
        handler.removeCallbacks(autoStep);
    }

    private void showItem(int position) {
        // The old child is removed and a new view is requested with no convertView, so item views
        // are never reused. The position is not range-checked here; callers keep it within 0 to
        // count - 1.
        removeAllViewsInLayout();
        currentView = null;
        if (adapter == null || adapter.getCount() == 0) {
            requestLayout();
            return;
        }
        current = position;
        currentView = adapter.getView(position, null, this);
        LayoutParams lp = currentView.getLayoutParams();
        if (lp == null) lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addViewInLayout(currentView, 0, lp, true);
        requestLayout();
        invalidate();
        // Both listeners hear every successful show, including the first item on setAdapter and
        // re-shows after data changes, not just swipes.
        if (indicator != null) indicator.onSwitched(currentView, position);
        if (switchListener != null) switchListener.onSwitched(currentView, position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (currentView != null) {
            // The child gets the full width exactly. Under an unspecified height it measures
            // freely; otherwise it receives this view's own height constraint.
            int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : heightMeasureSpec;
            currentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            height = currentView.getMeasuredHeight();
        }
        // An exact height overrides the child's. Otherwise the flow wraps the shown item's height,
        // or is 0 when nothing is shown.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
            height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child is placed at the top-left, across the full width and at its measured height.
        if (currentView != null)
            currentView.layout(0, 0, right - left, currentView.getMeasuredHeight());
    }
}
