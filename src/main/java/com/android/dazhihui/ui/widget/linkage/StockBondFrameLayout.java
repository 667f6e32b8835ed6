/*
 * Lays out exactly two children as a top pane and a bottom pane. The top pane is sized so that a
 * fixed strip of the bottom pane stays visible beneath it inside the height offered. The bottom
 * pane is measured up to a fixed maximum and placed directly under the top pane. With any other
 * child count, measuring falls back to FrameLayout. Both measure and layout refresh the topView
 * and bottomView fields.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.R;

/**
 * 自定义帧布局，改写其上半部分和下半部分尺寸
 */

public class StockBondFrameLayout extends FrameLayout {
    public View topView;//上部布局
    public View bottomView;//下部布局


    public StockBondFrameLayout(Context context) {
        super(context);
    }

    public StockBondFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockBondFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**获取底部显示高度*/
    private int getBottomDisplayHeight() {
        // Height of the bottom pane's strip that must stay visible under the top pane.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.dip45);
    }

    /*获取底部高度*/
    private int getBottomTotalHeight() {
        // Upper limit for the bottom pane's measured height.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.dip330);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 2) {
            topView = getChildAt(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topView.getLayoutParams();
            // The top pane starts at its top margin and spans the width minus the right margin.
            // Its bottom edge is its measured height, not the parent's height.
            topView.layout(params.leftMargin, params.topMargin, r - l - params.rightMargin, params.topMargin + topView.getMeasuredHeight());
            bottomView = getChildAt(1);
            FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomView.getLayoutParams();
            // The bottom pane starts after the top pane and both facing margins, and it stretches
            // to the parent's bottom minus its own margin, so its laid-out height can differ from
            // its measured height.
            bottomView.layout(bottomParams.leftMargin
                    , params.topMargin + topView.getMeasuredHeight() + params.bottomMargin + bottomParams.topMargin,
                    r - l - bottomParams.rightMargin, b - t - bottomParams.bottomMargin);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 2) {
            topView = getChildAt(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topView.getLayoutParams();
            int margin = params.topMargin + params.bottomMargin;

            bottomView = getChildAt(1);
            params = (FrameLayout.LayoutParams) bottomView.getLayoutParams();

            int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

            int topViewWidthSpec = widthMeasureSpec;
            // The top pane gets an exact height: the offered height minus the visible strip, its
            // own vertical margins and the bottom pane's top margin. Example: 1000 offered, a 135
            // strip, top margins 10 and 0, bottom top margin 5 gives 1000 - 135 - 10 - 5 = 850.
            int topViewHeightSpec = MeasureSpec.makeMeasureSpec(viewHeight - getBottomDisplayHeight() - margin - params.topMargin, MeasureSpec.EXACTLY);
            topView.measure(topViewWidthSpec, topViewHeightSpec);
            int bottomViewWidthSpec = widthMeasureSpec;
            // AT_MOST lets the bottom pane be shorter than the limit but never taller.
            int bottomViewHeightSpec = MeasureSpec.makeMeasureSpec(getBottomTotalHeight(), MeasureSpec.AT_MOST);
            bottomView.measure(bottomViewWidthSpec, bottomViewHeightSpec);
            margin += params.topMargin + params.bottomMargin;

            // The measured height adds both panes and all vertical margins, so it can exceed the
            // offered height. Continuing the example, a 900-high bottom pane with no bottom margin
            // gives 850 + 900 + 15 = 1765.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), topView.getMeasuredHeight() + bottomView.getMeasuredHeight() + margin);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
