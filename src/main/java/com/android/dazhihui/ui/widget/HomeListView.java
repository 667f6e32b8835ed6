/*
 * Expandable list for a home screen that keeps every group expanded and tells a pull-to-refresh
 * container whether it is scrolled to its top or bottom. It also sorts touches into taps, vertical
 * drags and horizontal drags. onScroll stores the visible range that isAtTop and isAtBottom read.
 * dispatchTouchEvent and onInterceptTouchEvent both update tapCandidate and verticalCandidate,
 * which other code reads through getters. Vertical drags are taken from child views; horizontal
 * ones are left to them and stamp lastScrollTime.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.dazhihui.R;

public class HomeListView extends ExpandableListView implements RalraTorRefreshLayout.RefreshChild, AbsListView.OnScrollListener {
    public View footerView;
    public View headerView;
    /**
     * Stays true until a gesture moves more than 25 px in x plus y.
     */
    public boolean tapCandidate = true;
    public TouchDownListener touchDownListener;
    public float downX = 0.0f;
    public float downY = 0.0f;
    public long lastScrollTime = 0;
    /**
     * Cleared when horizontal movement outweighs vertical; set again on down and up.
     */
    public boolean verticalCandidate = true;
    /**
     * 1 once a move was intercepted as vertical, so the matching up is intercepted too.
     */
    public int interceptState = 0;
    public float interceptDownX = 0.0f;
    public float interceptDownY = 0.0f;
    public ScrollStateListener scrollStateListener;
    /**
     * Filled by onScroll and read by isAtTop and isAtBottom.
     */
    public int firstVisibleItem;
    public int visibleItemCount;
    public int totalItemCount;

    public HomeListView(Context context) {
        super(context);
        init(context);
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Group clicks are consumed so tapping a group cannot collapse it; the indicator, dividers and
     * selector highlight are removed.
     */
    public final void init(Context context) {
        setOnScrollListener(this);
        setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        setGroupIndicator(null);
        setDividerHeight(0);
        setDivider(null);
        setCacheColorHint(0);
        setSelector(R.color.transparent);
    }

    @Override
    public void addHeaderView(View v) {
        // Kept so isAtTop and setAddRalraTorLayoutVisibility can reach the header.
        this.headerView = v;
        super.addHeaderView(v);
    }

    @Override
    public void addFooterView(View v) {
        this.footerView = v;
        super.addFooterView(v);
    }

    @Override
    public boolean isAtTop() {
        // At the top when the first item is visible and the header, or the first child if there is
        // none, sits at y 0. An empty list is never at the top.
        return this.totalItemCount > 0 && this.firstVisibleItem == 0 && (this.headerView != null ? this.headerView : getChildAt(0)).getTop() == 0;
    }

    @Override
    public boolean isAtBottom() {
        // At the bottom when the last item is visible and the last visible child's bottom equals
        // the measured height.
        return this.totalItemCount > 0 && this.firstVisibleItem + this.visibleItemCount == this.totalItemCount && getChildAt(this.visibleItemCount + (-1)) != null && getChildAt(this.visibleItemCount + (-1)).getBottom() == getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE.
        switch (ev.getAction()) {
            case 0:
                this.tapCandidate = true;
                this.verticalCandidate = true;
                this.downX = ev.getX();
                this.downY = ev.getY();
                break;
            case 1:
                this.verticalCandidate = true;
                break;
            case 2:
                float offsetX = ev.getX() - this.downX;
                float offsetY = ev.getY() - this.downY;
                // Movement is measured as |dx|+|dy|: dx 15 and dy 12 give 27, which ends the tap.
                if (Math.abs(offsetX) + Math.abs(offsetY) > 25.0f) {
                    this.tapCandidate = false;
                }
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    this.verticalCandidate = false;
                    break;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Fed to onTouchEvent first so the list tracks the gesture even while a child holds it.
        onTouchEvent(ev);
        if (ev.getAction() == 0) {
            this.interceptState = 0;
            this.tapCandidate = true;
            this.verticalCandidate = true;
            this.interceptDownX = ev.getX();
            this.interceptDownY = ev.getY();
            if (this.touchDownListener != null) {
                this.touchDownListener.onTouchDown(ev);
            }
            // A down is never intercepted, so children still receive it; the listener hears about
            // each down.
            return false;
        }
        if (ev.getAction() == 2) {
            float offsetX = ev.getX() - this.interceptDownX;
            float offsetY = ev.getY() - this.interceptDownY;
            if (Math.abs(offsetX) + Math.abs(offsetY) > 25.0f) {
                this.tapCandidate = false;
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    this.lastScrollTime = System.currentTimeMillis();
                }
            }
            // When vertical movement dominates, the gesture is taken from the children; a tie or
            // horizontal movement leaves it with them.
            if (Math.abs(offsetX) < Math.abs(offsetY)) {
                this.interceptState = 1;
                return true;
            }
            this.verticalCandidate = false;
            return false;
        }
        if (ev.getAction() == 1) {
            this.verticalCandidate = true;
            // The up that follows a taken gesture is intercepted as well.
            if (this.interceptState == 1) {
                return true;
            }
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean getTapCandidate() {
        return this.tapCandidate;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE; the listener hears only when scrolling stops.
        if (scrollState == 0 && this.scrollStateListener != null) {
            this.scrollStateListener.onScrollIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public void setScrollStateListener(ScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    /**
     * Expands every group of the current adapter; setAdapter calls it so a new adapter starts
     * fully expanded.
     */
    public void expandAll() {
        ExpandableListAdapter mAdapter = getExpandableListAdapter();
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            expandGroup(i);
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        expandAll();
    }

    public int getFirstVisibleItem() {
        return this.firstVisibleItem;
    }

    public void setAddRalraTorLayoutVisibility(int visibility) {
        // Needs a header added through addHeaderView first; only a header that contains the layout
        // is changed.
        View addRalraTorLayout = this.headerView.findViewById(R.id.add_self_stock_layout);
        if (addRalraTorLayout != null) {
            addRalraTorLayout.setVisibility(visibility);
        }
    }

    public long getLastScrollTime() {
        return this.lastScrollTime;
    }

    public void setLastScrollTime(long lastScrollTime) {
        this.lastScrollTime = lastScrollTime;
    }

    public void setmTouchEventActionDownListener(TouchDownListener touchDownListener) {
        this.touchDownListener = touchDownListener;
    }

    public boolean getVerticalCandidate() {
        return this.verticalCandidate;
    }

    public int getTotalItemCount() {
        return this.totalItemCount;
    }

    public int getVisibleItemCount() {
        return this.visibleItemCount;
    }

    public interface ScrollStateListener {
        void onScrollIdle();
    }

    public interface TouchDownListener {
        void onTouchDown(MotionEvent motionEvent);
    }
}
