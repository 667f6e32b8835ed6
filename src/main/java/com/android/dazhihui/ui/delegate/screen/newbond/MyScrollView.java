/*
 * A vertical LinearLayout that scrolls itself by hand: the top content view scrolls away while the
 * list container below it grows to fill the freed space. Touch handling takes over any vertical
 * drag past the touch slop and passes the distance to scrollTo. scrollTo clamps the offset to the
 * content height, flags when the table area is close and requests a layout. onMeasure then sizes
 * the list container from the current scrollY, so scrolling and measuring feed each other; the
 * layout needs children with the ids content, rl_RecyclerView and ll_table.
 */
package com.android.dazhihui.ui.delegate.screen.newbond;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;

import app.util.DensityUtil;

public class MyScrollView extends LinearLayout {
    /**
     * 最后触摸点的Y坐标
     */
    public int lastTouchY;

    /**
     * 内容区域的高度
     */
    public int contentHeight;

    public View contentView;

    public RelativeLayout recyclerContainer;

    public LinearLayout tableLayout;

    /**
     * Measured height of the ll_table child, refreshed on each size change and used for the
     * near-bottom threshold.
     */
    public int tableHeight;

    /**
     * 是否接近底部
     */
    public boolean isNearBottom;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.content);
        recyclerContainer = findViewById(R.id.rl_RecyclerView);
        tableLayout = findViewById(R.id.ll_table);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        int y = (int) ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. It is measured from the down point, because
                // this method does not update lastTouchY on moves.
                int deltaY = lastTouchY - y;

                // A drag past the slop in either direction returns true, so children keep only
                // taps and small moves.
                if (Math.abs(deltaY) > ViewConfiguration.getTouchSlop()) {
                    // 上滑
                    if (deltaY > 0) {
                        return true;
                    }
                    // 下滑
                    else if (deltaY < 0) {
                        return true;
                    }
                }
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // deltaY > 0 means the finger moved up; once isNearBottom is set, that direction
                // returns false and this view stops scrolling further.
                int deltaY = lastTouchY - y;
                if (Math.abs(deltaY) > ViewConfiguration.getTouchSlop()) {
                    if (deltaY > 0 && isNearBottom) {
                        return false;
                    } else {
                        scrollBy(0, deltaY);
                    }
                }
                // Reset on each move so the next delta is incremental.
                lastTouchY = y;
                break;

            default:
                break;
        }
        return !super.onTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentHeight = contentView.getMeasuredHeight();
        // When the content is at least as tall as this view, it is measured with no limits and its
        // layout height is pinned to that natural height so it is not squeezed.
        if (contentHeight >= getMeasuredHeight()) {
            /** 内容区域高度不小于自身高度时，不限尺寸重新测量内容区域 */
            int mWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(mWidthMeasureSpec, mHeightMeasureSpec);
            contentHeight = contentView.getMeasuredHeight();

            /** 同时更新内容区域高度 */
            ViewGroup.LayoutParams contentLp = contentView.getLayoutParams();
            contentLp.height = contentHeight;
            contentView.setLayoutParams(contentLp);
        }

        /**
         * 重新设置列表容器的高度：自身高度减去内容区域高度，再加上已滚动的距离
         */
        ViewGroup.LayoutParams thirdLp = recyclerContainer.getLayoutParams();
        // The container gets the space left below the content plus the scrolled distance; for
        // example, own height 1000, content 600 and scrollY 200 give 600.
        thirdLp.height = getMeasuredHeight() - contentHeight + getScrollY();
        recyclerContainer.setLayoutParams(thirdLp);

        // Measures again so the new layout params take effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        String sizeInfo = "onSizeChanged: " + String.format("%s  %s  %s  %s", w, h, oldw, oldh);
        contentHeight = contentView.getMeasuredHeight();
        // contentHeight and tableHeight are cached here for scrollTo.
        tableHeight = tableLayout.getMeasuredHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        int scrollY = y;
        // Clamps into [0, contentHeight]; with contentHeight 600, a request of 750 scrolls to 600.
        if (y < 0) {
            scrollY = 0;
        } else if (y > contentHeight) {
            scrollY = contentHeight;
        }
        // After the move, isNearBottom becomes true once scrollY reaches contentHeight minus
        // tableHeight minus 8dp, e.g. 600 - 100 - 24 = 476 at 3x density. requestLayout then
        // reruns onMeasure so the list container is resized.
        super.scrollTo(x, scrollY);

        /** 当scrollY接近底部时，将onTouchEvent设置为false */
        isNearBottom = (getScrollY() >= contentHeight - tableHeight - DensityUtil.dp2px(8f)) ? true : false;

        /** 调用开始布局，重绘布局 */
        requestLayout();
    }





}
