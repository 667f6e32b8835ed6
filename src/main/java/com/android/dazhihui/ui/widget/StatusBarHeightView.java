/*
 * LinearLayout that reserves room for the system status bar in a way chosen by the use_type
 * attribute. Type 1 adds the bar height as top padding at construction, and type 0 makes the view
 * itself exactly as tall as the bar. Both take effect only while immersion style is shown and
 * enabled.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

public class StatusBarHeightView extends LinearLayout {
    public int statusBarHeight;
    public int useType;
    public boolean immersionEnabled = true;
    public boolean showImmersionStyle = true;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStatusBarHeight(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatusBarHeight(attrs);
    }

    public final void initStatusBarHeight(AttributeSet attrs) {
        // On API 19 and above the height comes from the platform's status_bar_height dimension; if
        // that resource is missing or the API is lower, it stays 0.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= 19) {
            if (statusBarHeightId > 0) {
                this.statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
            }
        } else {
            this.statusBarHeight = 0;
        }
        // Without attributes, or when use_type is absent, the use type is 0.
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
     * Sets the top padding to the bar height or 0 for any use type, unlike the constructor, which
     * pads only for type 1.
     */
    public void setShowImmersionStyle(boolean showImmersionStyle2) {
        int height;
        this.showImmersionStyle = showImmersionStyle2;
        if (showImmersionStyle2) {
            height = this.statusBarHeight;
        } else {
            height = 0;
        }
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    public final boolean shouldApplyImmersion() {
        return this.showImmersionStyle && this.immersionEnabled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Type 0 ignores children and the height spec: with a 75 px status bar the view measures
        // 75 px tall at its default width.
        if (this.useType != 0 || !shouldApplyImmersion()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), this.statusBarHeight);
        }
    }
}
