/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase of Chris Banes'
 * Android-PullToRefresh 2.1.1 (published only as an apklib, not a jar, so it can't come from
 * Maven Central). Only the part this app uses: modes, refresh listeners, pulling at either end of
 * the wrapped view and finishing a refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public boolean showHeaderLoadingLayout() { return this == PULL_FROM_START || this == BOTH; }

        public boolean showFooterLoadingLayout() { return this == PULL_FROM_END || this == BOTH; }
    }

    /** Called for a pull at either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end that was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing, scrollingWhileRefreshing, overScrollEnabled = true;
    private float startY;
    private boolean pulling;
    private final int touchSlop;

    public PullToRefreshBase(Context context) { this(context, null); }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        // in a FrameLayout, as the library has it: screens size the view by FrameLayout.LayoutParams
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() { return refreshableView; }

    public final Mode getMode() { return mode; }

    public final void setMode(Mode mode) { this.mode = mode == null ? Mode.DISABLED : mode; }

    public final void setOnRefreshListener(OnRefreshListener<T> l) { onRefreshListener = l; onRefreshListener2 = null; }

    public final void setOnRefreshListener(OnRefreshListener2<T> l) { onRefreshListener2 = l; onRefreshListener = null; }

    public final boolean isRefreshing() { return refreshing; }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) { scrollingWhileRefreshing = enabled; }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) { overScrollEnabled = enabled; }

    public final void onRefreshComplete() { refreshing = false; }

    /** Starts a refresh from code, as if the start had been pulled. */
    public final void setRefreshing() { startRefresh(true); }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) onRefreshListener2.onPullDownToRefresh(this);
            else onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshing) return true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (!refreshing && (dy > touchSlop && mode.showHeaderLoadingLayout() && isReadyForPullStart()
                        || -dy > touchSlop && mode.showFooterLoadingLayout() && isReadyForPullEnd())) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshing) return true;
        if (!pulling) return super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            float dy = ev.getY() - startY;
            // A pull counts once it passes a fifth of the view's height.
            if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 5f) startRefresh(dy > 0);
        }
        return true;
    }
}
