/*
 * Ties a content view to the header view with id id_fund_header, both for layout in the base class
 * and for movement. Whenever the header changes, offsetChildAsNeeded turns the header's upward
 * translation, as a fraction of the fund_header_offset dimension, into a translation of the
 * content across the header's scroll range.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

import java.util.List;

public class ContentBehavior extends HeaderScrollingViewBehavior {

    public ContentBehavior() {
        super();
    }

    public ContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isHeader(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        offsetChildAsNeeded(parent, child, dependency);
        return false;
    }

    @Override
    public View findDependency(List<View> views) {
        for (int i = 0, count = views.size(); i < count; i++) {
            View v = views.get(i);
            if (isHeader(v)) {
                return v;
            }
        }
        return null;
    }

    public final boolean isHeader(View v) {
        if(v != null && v.getId() == R.id.id_fund_header){
            return true;
        }
        return false;
    }

    @Override
    public int getScrollRange(View v) {
        if (isHeader(v)) {
            // With a fallback offset of 0, the range is the header's full measured height.
            // Math.max keeps it from going below 0.
            return Math.max(0, v.getMeasuredHeight() - getFallbackOffset());
        } else {
            return super.getScrollRange(v);
        }
    }

    public final int getHeaderOffset() {
        return DzhApplication.getAppInstance().getResources().getDimensionPixelOffset(R.dimen.fund_header_offset);
    }

    public final int getFallbackOffset() {
        return 0;
    }

    public final void offsetChildAsNeeded(CoordinatorLayout parent, View child, View dependency) {
        // Move the content proportionally to how far the header has been translated
        float per = -dependency.getTranslationY() / (getHeaderOffset() * 1.0f);
        int translationY = (int) (per * (getScrollRange(dependency)));
        String show = "offsetChildAsNeeded: translationY=" + translationY;
        child.setTranslationY(translationY);
    }
}
