/*
 * An expandable list that opens every group whenever an adapter is set and ignores group-header
 * clicks, so groups cannot be collapsed. It also strips dividers, the group indicator and the
 * selector. onScroll caches the first, visible and total item counts, which isAtTop and isAtBottom
 * read to tell a refresh container whether the list rests at either end. dispatchTouchEvent and
 * onInterceptTouchEvent follow each gesture from its down point to maintain the clickEnabled and
 * verticalScrollEnabled flags that callers poll. Nested scrolling calls go through a
 * NestedScrollingChildHelper that initView creates and every constructor calls.
 */
package com.torvetor.market.option.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.RalraTorRefreshLayout.RefreshChild;

/**
 *  分组全部展开的列表视图，支持嵌套滚动与下拉刷新判断
 */
public class OptionListView extends ExpandableListView implements
        RefreshChild, AbsListView.OnScrollListener, NestedScrollingChild {
    /**
     * Set by the addHeaderView/addFooterView overrides; a later add replaces the reference, so
     * only the most recently added header or footer is kept.
     */
    public View headerView, footerView;//分别是头部和底部视图

    /**
     * Becomes 1 once onInterceptTouchEvent takes a mostly vertical move in the current gesture,
     * and is reset to 0 on each down; it decides whether ACTION_UP is intercepted.
     */
    public int interceptState = 0;//拦截状态
    /**
     * Cleared once a gesture travels more than 25 px (the sum of absolute dx and dy) from its down
     * point, and set again on the next down.
     */
    public boolean clickEnabled = true;//单击事件监听
    /**
     * Cleared while horizontal travel exceeds vertical travel, and restored on down and up.
     */
    public boolean verticalScrollEnabled = true;//上下滑动的监听

    /**
     * Stamped only when an intercepted move passes 25 px and is mostly horizontal; callers can
     * also overwrite it.
     */
    public long lastScrollTime = 0;//最后一次滚动时间
    /**
     * Together with totalItemCount and visibleItemCount, this is the snapshot from the last
     * onScroll call and is zero before the first one.
     */
    public int firstVisibleItem;
    public int totalItemCount;
    /**
     * Down point used by onInterceptTouchEvent, kept apart from downX/downY, which
     * dispatchTouchEvent records from the same down event.
     */
    public float interceptDownY;
    public float interceptDownX;
    public NestedScrollingChildHelper nestedScrollingHelper;
    public float downX;
    public float downY;
    public OnScrollIdleListener scrollIdleListener;
    public OnTouchDownListener touchDownListener;
    public int visibleItemCount;

    public OptionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public OptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OptionListView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean isAtTop() {
        boolean atTop = false;
        if (totalItemCount > 0 && firstVisibleItem == 0) {
            View topView = headerView != null ? headerView : getChildAt(0);
            atTop = topView.getTop() == 0;
        }

        return atTop;
    }

    @Override
    public boolean isAtBottom() {
        boolean atBottom = false;
        if (totalItemCount > 0) {
            atBottom = firstVisibleItem+visibleItemCount==totalItemCount && getChildAt(visibleItemCount - 1) != null && getChildAt(visibleItemCount - 1).getBottom() == getMeasuredHeight();
        }
        return atBottom;
    }

    @Override
    public void addFooterView(View view) {
        footerView = view;
        super.addFooterView(view);
    }

    @Override
    public void addHeaderView(View view) {
        // Kept so isAtTop can measure the header's position and setAddRalraTorLayoutVisibility can
        // search inside it.
        headerView = view;
        super.addHeaderView(view);
    }

    public boolean isVerticalScrollEnabled() {
        return verticalScrollEnabled;
    }

    public void setScrollIdleListener(OnScrollIdleListener listener) {
        scrollIdleListener = listener;
    }

    public final void initView(Context context) {
        // The view is its own scroll listener; the cached counts and scrollState stay current only
        // while no other OnScrollListener replaces it.
        setOnScrollListener(this);//设置滚动监听
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                //消费组头点击事件，组不会被折叠
                return true;
            }
        });

        //隐藏组头指示图标
        setGroupIndicator(null);

        //去分割线
        setDividerHeight(0);
        setDivider(null);

        //去两边黑阴影,去点击选中背景
        setCacheColorHint(0);
        setSelector(R.color.transparent);
        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        // Only API 21+ enables nested scrolling here; on older versions the helper keeps its
        // default disabled state.
        if (Build.VERSION.SDK_INT >= 21) {
            setNestedScrollingEnabled(true);
        }
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    /**
     * 获取 可见项中的第一项
     */
    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    /** The list's last reported scroll state (idle until it first scrolls). */
    public int scrollState = SCROLL_STATE_IDLE;

    /** The list is not being touch-scrolled or flung. */
    public boolean isScrollIdle() {
        return scrollState == SCROLL_STATE_IDLE;
    }

    public long getLastScrollTime() {
        return lastScrollTime;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public int getVisibleItemCount(){return visibleItemCount;}

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 记录滑动时相关状态
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) { // 检查是否idle
        // The idle listener fires on every transition into idle, such as when a fling settles.
        this.scrollState = scrollState;
        if (scrollIdleListener != null && scrollState == SCROLL_STATE_IDLE) {
            scrollIdleListener.onScrollIdle();
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Groups are expanded right after attaching, so each new adapter starts fully open.
        super.setAdapter(adapter);
        expandAllGroups();
    }

    /**
     * Looks up R.id.content only inside the stored header and does nothing if that header has no
     * such view; a header must have been added first.
     */
    public void setAddRalraTorLayoutVisibility(int visibility){
        View addRalraTorLayout = headerView.findViewById(R.id.content);
        if(addRalraTorLayout != null){
            addRalraTorLayout.setVisibility(visibility);
        }
    }

    public void setLastScrollTime(long lastScrollTime) {
        this.lastScrollTime = lastScrollTime;
    }

    public void setmTouchEventActionDownListener(OnTouchDownListener listener) {
        touchDownListener = listener;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Every nested-scrolling override forwards to the helper built in initView.
        this.nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flags are updated before super dispatches, so children handling this same event
        // already see the new values; the action is not masked, so pointer actions fall to
        // default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickEnabled = true;//单击事件监听
                verticalScrollEnabled = true;//上下滑动的监听
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                float deltaX = curX - downX;
                float deltaY = curY - downY;

                // Moving 15 px right and 12 px down gives 27 > 25 and disables clicks; moving 10
                // and 10 gives 20 and keeps them.
                if ((Math.abs(deltaX) + Math.abs(deltaY)) > 25) {
                    clickEnabled = false;
                }

                // Once cleared here, a later vertical move does not restore the flag before the
                // next up or down.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    verticalScrollEnabled = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                verticalScrollEnabled = true;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event seen here is also fed to onTouchEvent, so the list tracks the gesture from
        // its down even while not intercepting.
        onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            interceptState = 0;
            clickEnabled = true;//单击事件监听
            verticalScrollEnabled = true;//上下滑动的监听
            interceptDownX = ev.getX();
            interceptDownY = ev.getY();

            if (touchDownListener != null) {
                touchDownListener.onTouchDown(ev);
            }
            // Down is never intercepted, so children still receive it.
            return false;
        }

        //Move
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float curX = ev.getX();
            float curY = ev.getY();
            float deltaX = curX - interceptDownX;
            float deltaY = curY - interceptDownY;

            if ((Math.abs(deltaX) + Math.abs(deltaY)) > 25) {
                clickEnabled = false;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    lastScrollTime = System.currentTimeMillis();
                }
            }

            //在上下方向滑动时拦截
            if (Math.abs(deltaX) < Math.abs(deltaY)) {
                interceptState = 1;
                return true;
            } else {
                verticalScrollEnabled = false;
                return false;
            }
        }

        //抬起时，仅在已拦截上下滑动时继续拦截
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            verticalScrollEnabled = true;
            // Up is intercepted only if an earlier vertical move in this gesture was.
            return interceptState == 1;
        }

        // Other actions, such as cancel, get the default handling.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Notified from onScrollStateChanged each time scrolling enters the idle state.
     */
    public interface OnScrollIdleListener {
        void onScrollIdle();
    }

    /**
     * Called from onInterceptTouchEvent on each down, after the flags and down point are reset.
     */
    public interface OnTouchDownListener {
        void onTouchDown(MotionEvent event);
    }

    /**
     * Expands group indices 0 through getGroupCount()-1; with zero groups it does nothing.
     */
    public void expandAllGroups(){
        ExpandableListAdapter adapter  = this.getExpandableListAdapter();
        //设置默认展开全部group的操作
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            this.expandGroup(i);
        }
    }
}
