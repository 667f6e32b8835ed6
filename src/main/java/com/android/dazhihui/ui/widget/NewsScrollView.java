/*
 * A ScrollView that reports every scroll change to one optional listener after the base class has
 * handled it. Setting a new listener replaces the old one, and initView does nothing.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NewsScrollView extends ScrollView {
	public OnScrollChangedListener scrollListener;

	public NewsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public NewsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsScrollView(Context context) {
		super(context);
		initView();
	}

	public final void initView() {

	}

	public interface OnScrollChangedListener {
		void onScrolled(int l, int t, int oldl, int oldt);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The super call runs first, so the view's own scroll state is updated before the listener
		// sees the new offsets.
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}

	public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
