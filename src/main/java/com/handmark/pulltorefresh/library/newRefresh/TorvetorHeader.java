/*
 * Builds a pull-to-refresh header for a RefreshLayout: a centered, padded row with an arrow image
 * and a gray status text. The layout calls onStateChanged as the user pulls, releases and
 * refreshes, and the header updates its text to match. onFinish shows a success or failure
 * message. The drag and animation callbacks are left empty, so the header does not react to drag
 * progress.
 */
package com.handmark.pulltorefresh.library.newRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class TorvetorHeader extends LinearLayout implements RefreshHeader {


    public TextView titleText;
    public ImageView arrowImage;

    public TorvetorHeader(Context context) {
        this(context, null);
    }

    public TorvetorHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The arrow is added before the text, so with the default horizontal orientation it sits on
     * the left and the text follows with an 8dp start margin. Sizes go through SizeUtils.dp2px so
     * they scale with screen density.
     */
    public TorvetorHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);

        titleText = new TextView(context);

        arrowImage = new ImageView(context);
        addView(arrowImage, new LayoutParams(SizeUtils.dp2px(30),SizeUtils.dp2px(30)));

        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(SizeUtils.dp2px(8));
        titleText.setTextColor(Color.parseColor("#999999"));
        addView(titleText, layoutParams);

        setPadding(0, SizeUtils.dp2px(8), 0, SizeUtils.dp2px(8));
    }


    /**
     * The constructor sets no image, so the arrow stays empty until this is called with a drawable
     * resource id.
     */
    public void setArrowResource(int res){
        arrowImage.setImageResource(res);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move along with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }


    /**
     * Returns 500, the time in milliseconds that the layout keeps this finished state shown before
     * closing the header.
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (success){
            titleText.setText("刷新完成");
        }else {
            titleText.setText("刷新失败");
        }
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }


    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Any state not listed here leaves the text unchanged, so the message set in onFinish
        // stays visible while the header closes.
        switch (newState){
            case None:
            case PullDownToRefresh:
                titleText.setText("下拉刷新...");
                break;
            case Refreshing:
                titleText.setText("正在载入...");
                break;
            case ReleaseToRefresh:
                titleText.setText("放开以刷新...");
                break;
        }
    }
}
