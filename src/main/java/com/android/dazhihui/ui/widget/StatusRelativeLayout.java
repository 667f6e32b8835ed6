/*
 * RelativeLayout that reserves status bar room like StatusBarHeightView, reading the same
 * styleable attributes. A use_type of 1 pads the top by the bar height at construction, and a
 * use_type of 0 measures the layout to the bar height.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;

public class StatusRelativeLayout extends RelativeLayout {
    public int statusBarHeight;
    public int useType;
    public boolean immersionEnabled = true;
    public boolean showImmersionStyle = true;

    public StatusRelativeLayout(Context context) {
        super(context);
        // With no attributes the use type is 0, so a layout built in code measures to the status
        // bar height.
        initStatusBarHeight(null);
    }

    public StatusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStatusBarHeight(attrs);
    }

    public StatusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatusBarHeight(attrs);
    }

    public final void initStatusBarHeight(AttributeSet attrs) {
        // Below API 19, or without the platform dimension, the height is 0, so a type 0 layout
        // measures to zero height.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= 19) {
            if (statusBarHeightId > 0) {
                this.statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
            }
        } else {
            this.statusBarHeight = 0;
        }
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            this.useType = ta.getInt(R.styleable.StatusBarHeightView_use_type, 0);
            ta.recycle();
        }
        if (this.useType == 1 && shouldApplyImmersion()) {
            setPadding(getPaddingLeft(), this.statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * Only stores the flag: padding set in the constructor is left as it is, and a type 0 layout
     * uses the new value on its next measure.
     */
    public void setShowImmersionStyle(boolean showImmersionStyle2) {
        this.showImmersionStyle = showImmersionStyle2;
    }

    public final boolean shouldApplyImmersion() {
        return this.showImmersionStyle && this.immersionEnabled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.useType != 0 || !shouldApplyImmersion()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), this.statusBarHeight);
        }
    }
}
