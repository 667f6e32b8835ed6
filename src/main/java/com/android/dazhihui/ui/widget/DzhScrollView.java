/*
 * Tracks whether the view has been scrolled to the end of its content and calls a registered
 * listener when a scroll ends there. isAtBottom combines a flag set during scrolling with a live
 * check of scroll offset plus height against the scroll range.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * @options 判断是否滚动到了底部、支持滚动到底部回调
 */
public class DzhScrollView extends ScrollView {
    /**
     * Set by onScrollChanged and never cleared here, so isAtBottom keeps returning true once the
     * bottom is reached.
     */
    public boolean reachedBottom = false;
    public DzhScrollView(Context context){
        this(context, (AttributeSet)null);
    }
    public DzhScrollView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public DzhScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    public boolean isAtBottom(){
        if (reachedBottom){
            return true;
        }else {
            return getScrollY() + getHeight() >= computeVerticalScrollRange();
        }
    }
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on each scroll change at the bottom; for example, t 800 plus height 600 against
        // range 1400 matches, so the listener can run repeatedly.
        if (t + getHeight() >= computeVerticalScrollRange()){
            reachedBottom = true;
            if (bottomListener != null){
                bottomListener.onBottom();
            }
        }
    }

    public BottomListener bottomListener;
    public void setBottomClick(BottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }
    public interface BottomListener {
        void onBottom();
    }
}
