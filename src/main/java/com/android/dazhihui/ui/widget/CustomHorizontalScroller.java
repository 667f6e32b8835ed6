/*
 * A HorizontalScrollView that reports, on each scroll change, whether the offset is at the left
 * edge, at a caller-supplied right limit, or in between.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScroller extends HorizontalScrollView {
	public interface ScrollListener{
		void onScrollMiddle();
		void onScrollEnd();
		void onScrollStart();
	}
	
	public ScrollListener scrollListener = null;
	/**
	 * Must be set by the caller; while it stays 0 the end is never reported.
	 */
	public int maxScrollX = 0;// 最大边界值
	public CustomHorizontalScroller(Context context) {
		super(context);
	}

	public CustomHorizontalScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomHorizontalScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener only the parent handling runs.
		if(scrollListener==null){
			return;
		}
		int scrollX = getScrollX();// 当前滚动的横坐标
		if(scrollX==0){
			// 边界值，已经滚动到最左边了
			scrollListener.onScrollStart();
		}else if(maxScrollX==scrollX&&maxScrollX!=0){
			// Reached only when scrollX equals a non-zero maxScrollX; with maxScrollX 200, offset
			// 200 reports the end, while 150 falls to onScrollMiddle.
			scrollListener.onScrollEnd();
		}else{
			scrollListener.onScrollMiddle();
		}
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
