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

import d.d.a.a.w;
import d.u.a.b.b.a.d_2;
import d.u.a.b.b.a.e_2;
import d.u.a.b.b.a.f_2;
import d.u.a.b.b.b.b_2;

/**
 * Refresh header made of a 30x30 arrow icon followed by a grey status label, centred in a row.
 */
public class TorvetorHeader extends LinearLayout implements d_2 {


    public TextView titleText;
    public ImageView arrowImage;

    public TorvetorHeader(Context context) {
        this(context, null);
    }

    public TorvetorHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TorvetorHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);

        titleText = new TextView(context);

        arrowImage = new ImageView(context);
        // Icon goes in first so the text sits after it in the horizontal row.
        addView(arrowImage, new LayoutParams(w.a(30),w.a(30)));

        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gap between the icon and the label.
        layoutParams.setMarginStart(w.a(8));
        titleText.setTextColor(Color.parseColor("#999999"));
        addView(titleText, layoutParams);

        // Vertical padding only, so the header height is the icon plus this padding.
        setPadding(0, w.a(8), 0, w.a(8));
    }


    /**
     * The icon starts empty; callers must set a drawable here or the space stays blank.
     */
    public void setArrowResource(int res){
        arrowImage.setImageResource(res);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public b_2 getSpinnerStyle() {
        return b_2.a;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void g(e_2 kernel, int height, int maxDragHeight) {

    }

    @Override
    public void a(f_2 layout, int height, int maxDragHeight) {

    }

    @Override
    public void c(float percent, int offset, int height) {

    }

    @Override
    public void i(f_2 layout, int height, int maxDragHeight) {

    }

    @Override
    public void f(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }


    /**
     * Shows the finished or failed text and returns 500, the time the header stays in that state
     * before it closes.
     */
    @Override
    public int e(f_2 layout, boolean success) {
        if (success){
            titleText.setText("刷新完成");
        }else {
            titleText.setText("刷新失败");
        }
        return 500;
    }

    @Override
    public boolean d() {
        return false;
    }


    /**
     * Only None, PullDownToRefresh, Refreshing and ReleaseToRefresh change the text; any other
     * state leaves the last text showing.
     */
    @Override
    public void h(f_2 refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState){
            // None shares the pull prompt so the header reads correctly again after a reset.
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
