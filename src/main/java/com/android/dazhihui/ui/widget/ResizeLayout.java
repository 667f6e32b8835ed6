/*
 * RelativeLayout that passes each size change, after the base class handles it, to one optional
 * listener as new width, new height, old width and old height.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
	public OnResizeListener resizeListener;

	public interface OnResizeListener {
		void onResize(int i, int i2, int i3, int i4);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		this.resizeListener = l;
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, only the base class sees the change.
		if (this.resizeListener != null) {
			this.resizeListener.onResize(w, h, oldw, oldh);
		}
	}
}
