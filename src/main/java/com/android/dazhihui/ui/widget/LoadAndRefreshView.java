/*
 * Vertical layout that lets one scrolling child be pulled down to refresh and pulled up to load
 * the next page, moving everything only by changing the header's top margin. The constructor
 * inserts a header hidden by a negative margin. onFinishInflate appends a footer after the XML
 * children and finds the scrollable child. onInterceptTouchEvent takes over a vertical drag when
 * shouldStartScroll finds that child at an end, and onTouchEvent then moves the margin and picks
 * the release action. Callers answer onRefresh with showHeaderResult or showRefreshResult, and
 * onFooterLoad with finishFooterLoad. headerState, footerState, currentPage and noMoreData are the
 * shared state that gates further pulls.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;

import app.util.FeatureSwitches;

import java.util.Date;

/**
 * 二合一
 */
public class LoadAndRefreshView extends LinearLayout {
    // refresh states
    private static final int PULL_TO_REFRESH = 2;
    /**
     * REFRESHING and LOADING share a value, but one is only compared with headerState and the
     * other with footerState. Both state fields start at 0, which matches none of these constants.
     */
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    private static final int LOADING = 4;

    // pull state
    private static final int PULL_UP_STATE = 0;
    /**
     * Values of pullDirection, which shouldStartScroll sets; the field starts at 0, the same as
     * PULL_UP_STATE.
     */
    private static final int PULL_DOWN_STATE = 1;

    /**
     * Delay in milliseconds between SmoothScroller frames, passed to postDelayed.
     */
    private static final long FLING_ANIM_FRAME_DURATION = 1;

    /**
     * 最后更新时间
     */
    public Date lastUpdateTime;

    /**
     * last y
     */
    public int lastTouchY;
    public int lastTouchX;

    /**
     * 触屏滑动的最小距离
     */
    public int touchSlop;

    /**
     * header view
     */
    public View header;
    /**
     * footer view
     */
    public View footer;

    public LayoutInflater inflater;
    public RotateAnimation flipUpAnimation;
    public RotateAnimation flipDownAnimation;

    public int headerHeight;
    public int footerHeight;
    /**
     * The header margin must reach this many pixels or more before a release starts a refresh (see
     * updateHeaderOnPull).
     */
    public int releaseThreshold = 5;

    // 内容视图
    public View contentView;
    /**
     * real adapterview
     */
    public AdapterView<?> adapterView;
    /**
     * real scrollview
     */
    public ScrollView scrollView;
    /**
     * 自定义的加载监听
     */
    public OnFooterLoadListener footerLoadListener;
    /**
     * 自定义刷新监听
     */
    public OnHeaderRefreshListener headerRefreshListener;
    // 加载状态
    public int headerState;
    /**
     * Moves from PULL_TO_REFRESH to RELEASE_TO_REFRESH while dragging, is LOADING from
     * startFooterLoading until finishFooterLoad, and shouldStartScroll refuses drags while it is
     * LOADING.
     */
    public int footerState;
    // 滚动行为
    public SmoothScroller scroller = new SmoothScroller();
    // 触摸事件方向
    public int pullDirection;
    // 总页数
    public int totalPage = -1;
    // 当前页数
    public int currentPage = 1;
    // 状态变化标记位
    public boolean headerFlipped = true;
    /**
     * Also set by setPullEnabled. shouldStartScroll only rejects a drag when both flags are false,
     * and onTouchEvent checks each flag for its own direction.
     */
    public boolean refreshEnabled = true;
    public boolean loadMoreEnabled = true;
    /**
     * updateHeaderOnPull sets this to true once the margin crosses releaseThreshold and to false
     * while the header is only partly shown; ACTION_UP reads it to choose between refreshing and
     * sliding back.
     */
    public boolean releaseRefresh = true;
    // 作为一个数据加载的标志位
    public boolean noMoreData = false;
    // loading img rotate imge
    public ImageView loadingImage;
    // footer textview
    public TextView footerText;
    public TextView headerText;
    public TextView updatedAtText;
    public ImageView footerImage;
    public ProgressBar footerProgress;

    /**
     * page is the page after currentPage; totalPage is whatever setTotalPage last stored, -1 if it
     * was never called.
     */
    public static interface OnFooterLoadListener {
        public void onFooterLoad(LoadAndRefreshView view, int page, int totalPage);
    }

    public static interface OnHeaderRefreshListener {
        public void onRefresh(LoadAndRefreshView view);
    }

    public LoadAndRefreshView(Context context) {
        super(context);
        initView();
    }

    public LoadAndRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The constructor already added the header as child 0, and inflation has appended the XML
        // children, so the footer added here is last. findChildViews relies on that order.
        this.addFooterView();
        findChildViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Screen coordinates; the positions stored on ACTION_DOWN are also the starting point that
        // onTouchEvent measures from.
        int dy = (int) ev.getRawY();
        int dx = (int) ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = dy;
                lastTouchX = dx;
                break;
            case MotionEvent.ACTION_MOVE:
                int yDistance = dy - lastTouchY;
                int xDistance = dx - lastTouchX;
                int offsetY = Math.abs(yDistance);
                int offsetX = Math.abs(xDistance);
                // Intercepts only once the drag passes touch slop, moves more vertically than
                // horizontally, and shouldStartScroll finds the content at the matching end. That
                // call also fixes pullDirection for the whole gesture.
                if (offsetY > touchSlop && offsetY > offsetX && shouldStartScroll(yDistance)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int dy = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = dy;
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta since the previous event. When onInterceptTouchEvent took over the
                // gesture, lastTouchY still holds the ACTION_DOWN position, so the first move
                // applies all the travel so far, including the slop.
                int offset = dy - lastTouchY;
                if (refreshEnabled && pullDirection == PULL_DOWN_STATE) {
                    updateHeaderOnPull(offset);
                } else if (loadMoreEnabled && !noMoreData && pullDirection == PULL_UP_STATE) {
                    updateFooterOnPull(offset);
                }
                // Stored on every move so the next offset is incremental.
                lastTouchY = dy;
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int top = getHeaderTopMargin();
                // Reset so that the first move below the load line in the next pull-up starts
                // flipUpAnimation.
                headerFlipped = true;
                if (refreshEnabled && pullDirection == PULL_DOWN_STATE) {
                    if (releaseRefresh) {
                        startHeaderRefresh();
                    } else {
                        // Released before the threshold, so the header slides back to hidden.
                        scrollHeaderTo((-headerHeight), true);
                    }
                } else if (loadMoreEnabled && !noMoreData && pullDirection == PULL_UP_STATE) {
                    // top is the header margin. Loading needs it at or below -(headerHeight +
                    // footerHeight), e.g. -300 when both heights are 150 px, which means the
                    // footer is fully pulled into view; otherwise the margin jumps back without
                    // animation.
                    if (Math.abs(top) >= (footerHeight + headerHeight)) {
                        startFooterLoading();
                    } else {
                        scrollHeaderTo((-headerHeight), false);
                    }
                } else if (noMoreData && loadMoreEnabled && pullDirection == PULL_UP_STATE) {
                    Toast.makeText(getContext(), "没有数据可加载了", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置是否加载最后一页
     *
     * @param hasLastPage
     */
    public void setLastPage(boolean hasLastPage) {
        this.noMoreData = hasLastPage;
    }

    /** Header and footer texts in the text colour of the look face. */
    public void setLookFace(com.android.dazhihui.ui.screen.LookFace lookFace) {
        // Any text view that is still null is skipped, e.g. footerText before onFinishInflate has
        // added the footer.
        int color = lookFace == com.android.dazhihui.ui.screen.LookFace.WHITE ? 0xFF333333 : 0xFFCCCCCC;
        for (TextView text : new TextView[]{headerText, updatedAtText, footerText}) {
            if (text != null) {
                text.setTextColor(color);
            }
        }
    }

    public void setOnFooterLoadListener(OnFooterLoadListener footerLoadListener) {
        this.footerLoadListener = footerLoadListener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }

    /**
     * 设置总页数
     */
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        // Only equality is checked. A total of 1 while on page 1 disables loading at once, and a
        // total of -1 or one above currentPage leaves noMoreData unchanged.
        if (currentPage == totalPage) {
            this.noMoreData = true;
        }
    }

    /**
     * 是否开始scroll
     *
     * @param dy 滑动的距离
     * @return 是否开始移动
     */
    public final boolean shouldStartScroll(int dy) {
        // 刷新或加载的时候不允许滚动
        if (headerState == REFRESHING || footerState == LOADING) {
            return false;
        }
        // Rejects only when both directions are off. A pull in a single disabled direction is
        // still intercepted here, but onTouchEvent then moves nothing.
        if (!(loadMoreEnabled || refreshEnabled)) {
            return false;
        }

        // A positive dy means the finger is moving down, toward a refresh.
        if (adapterView != null) {
            if (dy > 0) {
                View child = adapterView.getChildAt(0);
                // An empty AdapterView has no child and returns at once, so the ScrollView and
                // contentView checks below are not reached.
                if (child == null) {
                    return false;
                }
                if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {           // 滑动到adapterview最顶端
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                }
                // 第一项位于顶部内边距处时也视为到达顶端
                int top = child.getTop();
                int padding = adapterView.getPaddingTop();
                // Tolerance of 8 px, e.g. a top padding of 20 and a first child top of 26 still
                // count as at the top, because |26 - 20| = 6.
                if ((adapterView.getFirstVisiblePosition() == 0) && (Math.abs(top - padding) <= 8)) {
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                }
            } else if (dy < 0) {
                View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (child == null) {
                    return false;
                }
                // At the bottom when the last visible item is the adapter's last and that child's
                // bottom is within this layout's height.
                if (child.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    pullDirection = PULL_UP_STATE;
                    return true;
                }
            }
        }
        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            // A ScrollView is at the top when its scroll offset is 0, and at the bottom when its
            // content height fits within this layout's height plus the current offset.
            if (dy > 0 && scrollView.getScrollY() == 0) {
                pullDirection = PULL_DOWN_STATE;
                return true;
            } else if (dy < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                pullDirection = PULL_UP_STATE;
                return true;
            }

        }
        if (contentView != null) {
            // A plain content view can only be pulled down; it has no pull-up case.
            if (dy > 0 && contentView.getScrollY() == 0 && contentView.getTop() >= 0) {
                pullDirection = PULL_DOWN_STATE;
                return true;
            }
        }
        return false;
    }

    /**
     * pull to load begin
     */
    public final void startFooterLoading() {
        // The margin jumps without animation so the footer stays fully shown while loading.
        footerState = LOADING;
        scrollHeaderTo(-(headerHeight + footerHeight), false);

        footerImage.setVisibility(View.GONE);
        footerImage.clearAnimation();
        footerImage.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);

        footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
        if (footerLoadListener != null) {
            // Asks for the page after currentPage, e.g. on page 1 the listener receives 2;
            // currentPage itself only advances in finishFooterLoad.
            footerLoadListener.onFooterLoad(this, currentPage + 1, totalPage);
        }
    }

    /**
     * Call once per onFooterLoad. It advances currentPage and sets noMoreData when it reaches
     * totalPage, e.g. with a total of 3, starting from page 1, after the second finished load.
     */
    public void finishFooterLoad() {
        scrollHeaderTo(-headerHeight, false);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
        footerText.setText(R.string.pull_to_refresh_footer_pull_label);
        footerProgress.setVisibility(View.GONE);
        currentPage++;
        if (currentPage == totalPage) {
            noMoreData = true;
        }
        // Leaving LOADING here is what lets shouldStartScroll accept new drags again.
        footerState = PULL_TO_REFRESH;
    }

    /**
     * start refresh
     */
    public final void startHeaderRefresh() {
        // headerState becomes REFRESHING, and the listener fires, only when the slide to margin 0
        // ends, so drags made during the slide are still accepted.
        this.animateHeaderTo(0, true, new Runnable() {
            @Override
            public void run() {
                headerState = REFRESHING;
                headerText.setText(R.string.pull_to_refresh_refreshing_label);
                updatedAtText.setVisibility(GONE);
                if (headerRefreshListener != null) {
                    headerRefreshListener.onRefresh(LoadAndRefreshView.this);
                }
            }
        });
    }

    public void setPullEnabled(boolean enableRefresh, boolean enableLoadMore) {
        this.loadMoreEnabled = enableLoadMore;
        this.refreshEnabled = enableRefresh;
    }


    /**
     * 显示返回结果
     */
    public void showHeaderResult(boolean succStats) {
        // Always passes code 3, so the completion label is shown whatever succStats is.
        showRefreshResult(succStats, 3);
    }

    public void showRefreshResult(boolean succStats, int refreshStats) {
        // Codes 1, 2 and 3 each pick a label, which is shown for one second before the header
        // hides. Any other code hides the header at once and leaves the label as it was. succStats
        // only decides whether lastUpdateTime is stamped.
        if (refreshStats != 1 && refreshStats != 2 && refreshStats != 3) {
            resetHeaderAfterScroll(succStats);
        } else {
            final boolean finalIsUpdate = succStats;
            String headerLabel = "刷新失败";
            if (refreshStats == 1) {
                headerLabel = "刷新成功";
            } else if (refreshStats == 2) {
                headerLabel = "刷新失败";
            } else if (refreshStats == 3) {
                headerLabel = "完成刷新";
            }
            headerText.setText(headerLabel);
            // This runnable is posted on the view itself, not through scroller, so
            // removeCallbacks(scroller) in animateHeaderTo does not cancel it.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    LoadAndRefreshView.this.resetHeaderAfterScroll(finalIsUpdate);
                }
            }, 1000);
        }
    }

    /**
     * @param isUpdate sync update time
     */
    public final void resetHeaderAfterScroll(boolean isUpdate) {
        final boolean finalIsUpdate = isUpdate;
        // The end action also resets paging: a finished refresh returns to page 1 and re-enables
        // loading, while totalPage keeps its old value.
        animateHeaderTo(-headerHeight, true, new Runnable() {
            @Override
            public void run() {
                headerText.setText(R.string.pull_to_refresh_pull_label);
                if (finalIsUpdate) {
                    lastUpdateTime = new Date();
                }
                currentPage = 1;
                noMoreData = false;
                headerState = PULL_TO_REFRESH;
            }
        });
    }


    /**
     * init view and animations
     */
    public final void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Two 250 ms rotations about the icon's centre, from 0 to -180 degrees and back; fillAfter
        // keeps the arrow at its end angle between drags.
        flipUpAnimation = new RotateAnimation(0.f, -180.f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180.f, 0.f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);
        this.inflater = LayoutInflater.from(getContext());
        // Runs from the constructor, before inflation adds the XML children, so the header becomes
        // child 0.
        this.addHeaderView();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * add header view
     */
    public final void addHeaderView() {
        // The refresh show mode selects both the header layout and its height, 60 dip in mode 1
        // and 50 dip otherwise; headerHeight drives every margin computed later.
        if (FeatureSwitches.getRefreshShowMode() == 1) {
            header = inflater.inflate(R.layout.refresh_header_new2, this, false);
            headerHeight = getResources().getDimensionPixelSize(R.dimen.dip60);
        } else {
            header = inflater.inflate(R.layout.refresh_header_new, this, false);
            headerHeight = getResources().getDimensionPixelSize(R.dimen.dip50);
        }

        loadingImage = (ImageView) header.findViewById(R.id.dzhLoading);
        headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);

        updatedAtText = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A negative margin equal to the header's height hides it above the top; a margin of 0
        // shows it fully.
        params.topMargin = -headerHeight;
        addView(header, params);
    }

    /**
     * add footer view
     */
    public final void addFooterView() {
        footer = inflater.inflate(R.layout.refresh_footer, this, false);
        // Stays GONE, and takes no space, until the first pull-up move in updateFooterOnPull.
        footer.setVisibility(View.GONE);
        footerImage = (ImageView) footer.findViewById(R.id.pull_to_load_image);
        footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
        footerProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);

        footerHeight = getResources().getDimensionPixelSize(R.dimen.dip50);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        addView(footer, params);
    }

    /**
     * find child views
     */
    public final void findChildViews() {
        int rawChildCount = this.getChildCount();
        // Needs the header, at least one content child and the footer, so fewer than 3 children
        // throws.
        if (rawChildCount < 3) {
            throw new IllegalArgumentException("This layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        // Stops before the last child, which is the footer. Index 0, the header, is scanned like
        // the rest. Every child that is neither an AdapterView nor a ScrollView goes into
        // contentView, each one overwriting the one before.
        for (int i = 0; i < rawChildCount - 1; i++) {
            View child = this.getChildAt(i);
            if (child instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) child;
                adapterView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
                adapterView.setHorizontalFadingEdgeEnabled(false);
                adapterView.setVerticalFadingEdgeEnabled(false);
            } else if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
                scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
                scrollView.setHorizontalFadingEdgeEnabled(false);
                scrollView.setVerticalFadingEdgeEnabled(false);
            } else {
                contentView = child;
            }
        }
        // Starts the clock that updateLastUpdateText measures from.
        lastUpdateTime = new Date();
    }


    /**
     * @param scrollTop
     * @param animation
     */
    public final void scrollHeaderTo(int scrollTop, boolean animation) {
        this.animateHeaderTo(scrollTop, animation, null);
    }

    /**
     * scroll my view
     *
     * @param scrollTop
     * @param animation
     * @param endAction
     */
    public final void animateHeaderTo(int scrollTop, boolean animation, Runnable endAction) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
        // Cancels any pending frame of an earlier slide, whose endAction then never runs. For
        // example, a refresh slide interrupted before it ends never calls onRefresh.
        removeCallbacks(scroller);
        if (animation) {
            scroller.start(scrollTop, params, endAction);
        } else {
            //不滚动直接设置实际偏移值
            params.topMargin = scrollTop;
            header.setLayoutParams(params);
        }
    }

    /**
     * scroll my view
     */
    public class SmoothScroller implements Runnable {
        public LinearLayout.LayoutParams params;
        public int distance;
        public int target;
        public Runnable endAction;

        public void start(int target, LinearLayout.LayoutParams params, Runnable endAction) {
            this.target = target;
            this.endAction = endAction;
            this.params = params;
            // distance is fixed at the start, so every frame moves the margin by the same step
            // rather than a shrinking one.
            this.distance = params.topMargin - target;
            run();
        }

        @Override
        public void run() {
            int newTopMargin;
            // Steps are a fifth of the distance when sliding to 0 and a quarter otherwise. For
            // example, from 30 to 0 the margin goes 24, 18, 12, 6 and then ends at 0.
            if (target == 0) {
                newTopMargin = params.topMargin - (distance / 5);       //缩小这个参数可以加快刷新头的下滑速度
            } else {
                newTopMargin = params.topMargin - (distance / 4);
            }
            //smooth
            if (newTopMargin > target && newTopMargin != params.topMargin) {
                // Reached only while the new margin has moved and is still above target. A slide
                // toward a larger margin (e.g. -40 to 0, where distance is negative) ends in its
                // first frame by setting target directly. So does a step that rounds to 0, which
                // happens when distance is under 5 or 4.
                params.topMargin = newTopMargin;
                header.setLayoutParams(params);
                postDelayed(this, FLING_ANIM_FRAME_DURATION);
            } else {
                // The end action runs before the final margin is applied.
                if (endAction != null) {
                    endAction.run();
                }
                params.topMargin = target;
                header.setLayoutParams(params);
            }
        }
    }


    /**
     * update loading image
     *
     * @param dragDistance
     */
    public final void updateFooterOnPull(int dragDistance) {
        // Made visible on every pull-up move so it can be dragged into view.
        footer.setVisibility(View.VISIBLE);
        int newHeaderTopMargin = moveHeaderBy(dragDistance);
        // Crossing the load line, a margin at or below -(headerHeight + footerHeight), shows the
        // release label and starts flipDownAnimation. headerFlipped records which rotation ran
        // last, so each one starts only on a crossing.
        if (Math.abs(newHeaderTopMargin) >= (headerHeight + footerHeight) && footerState != RELEASE_TO_REFRESH) {
            footerText.setText(R.string.pull_to_refresh_footer_release_label);
            if (!headerFlipped) {
                footerImage.clearAnimation();
                footerImage.startAnimation(flipDownAnimation);
            }
            headerFlipped = true;
            footerState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newHeaderTopMargin) < (headerHeight + footerHeight)) {
            // Back above the load line: flipUpAnimation runs once per crossing, and the pull label
            // is set on every move.
            if (headerFlipped) {
                footerImage.clearAnimation();
                footerImage.startAnimation(flipUpAnimation);
            }
            headerFlipped = false;
            footerText.setText(R.string.pull_to_refresh_footer_pull_label);
            footerState = PULL_TO_REFRESH;
        }
    }

    /**
     * @param relativeTopOffset
     */
    public final int moveHeaderBy(int relativeTopOffset) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
        int topMargin = lp.topMargin;
        // The margin moves by half the finger travel, e.g. a 20 px drag moves it 10 px; the int
        // cast below truncates toward zero.
        float offset = relativeTopOffset * 0.5f; //一个增加阻尼的效果
        float newMargin = topMargin + offset;
        // A pull-down can't push the header past its hidden margin, and a pull-up can't bring it
        // back above that margin; in either case the margin is left unchanged and returned.
        if (pullDirection == PULL_DOWN_STATE && newMargin <= -headerHeight) {
            return topMargin;
        }
        if (pullDirection == PULL_UP_STATE && newMargin >= -headerHeight) {
            return topMargin;
        }
        int newTopMargin = (int) newMargin;
        this.scrollHeaderTo(newTopMargin, false);
        return newTopMargin;
    }

    private int getHeaderTopMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
        return lp.topMargin;
    }

    /**
     * @param relativeTopOffset
     */
    public final void updateHeaderOnPull(int relativeTopOffset) {
        int newTopMargin = moveHeaderBy(relativeTopOffset);
        int topMargin = (newTopMargin + headerHeight - headerHeight / 2) * 100;
        topMargin = topMargin / (headerHeight + releaseThreshold);
        // With releaseThreshold at 5, a margin of 5 or more enters release once per crossing and
        // sets releaseRefresh. A margin between -headerHeight and 5 returns to pull state and
        // refreshes the update-time text on every move. A margin of exactly -headerHeight matches
        // neither branch, so the state stays as it was.
        if (newTopMargin - releaseThreshold >= 0 && headerState != RELEASE_TO_REFRESH) {
            headerText.setText(R.string.pull_to_refresh_release_label);
            headerFlipped = false;
            releaseRefresh = true;
            headerState = RELEASE_TO_REFRESH;

        } else if ((newTopMargin - releaseThreshold < 0) && newTopMargin > -headerHeight) {
            headerFlipped = true;
            this.updateLastUpdateText();
            releaseRefresh = false;
            headerText.setText(R.string.pull_to_refresh_pull_label);
            headerState = PULL_TO_REFRESH;
        }
    }

    /**
     * update update time
     */
    public final void updateLastUpdateText() {
        long interval = (new Date().getTime() - lastUpdateTime.getTime());
        // Whole minutes elapsed. Under 2 shows the just-now label, and over 60 switches to whole
        // hours, so 61 to 119 minutes all show 1 hour, while exactly 60 still shows 60 minutes.
        long minus = interval / 1000 / 60;

        String updatedAtLabel;
        if (minus < 2L) {
            updatedAtLabel = "最后更新:刚刚";
        } else if (minus > 60L) {
            updatedAtLabel = "最后更新:" + (interval / 1000 / 3600) + "小时前";
        } else {
            updatedAtLabel = "最后更新:" + minus + "分钟前";
        }

        updatedAtText.setText(updatedAtLabel);
    }


}
