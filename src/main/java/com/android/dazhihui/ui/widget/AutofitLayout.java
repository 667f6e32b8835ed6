/*
 * A frame layout that wraps each child in an AutoFitHelper configured from the layout's own XML
 * attributes. The attributes are read once at construction, with -1 meaning that the helper's
 * default is kept. addView creates the helper for each added child and keeps it in a weakly keyed
 * map so the helper stays referenced for the child's lifetime.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import app.margin.ui.AutoFitHelper;

import java.util.WeakHashMap;

/**
 * A FrameLayout that applies an AutoFitHelper to every {@link TextView} child added to it.
 */
public class AutofitLayout extends FrameLayout {

    public boolean sizeToFit;
    public float minTextSize;
    public float precision;

    /**
     * Weak keys let an entry drop once its child view is no longer referenced elsewhere.
     */
    public WeakHashMap<View, AutoFitHelper> helpers = new WeakHashMap<View, AutoFitHelper>();

    public AutofitLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        boolean sizeToFit = true;
        // -1 marks an attribute as not set; addView only passes values above zero to the helper.
        int minSize = -1;
        float precision = -1;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            sizeToFit = a.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
            minSize = a.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, -1);
            precision = a.getFloat(R.styleable.AutofitTextView_precision, -1.0f);
            a.recycle();
        }

        this.sizeToFit = sizeToFit;
        this.minTextSize = minSize;
        this.precision = precision;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Every child must be a TextView; any other view type fails this cast after it has already
        // been added.
        TextView tv = (TextView) child;
        AutoFitHelper helper = AutoFitHelper.create(tv).setEnabled(sizeToFit);
        // Precision and minimum size reach the helper only when given, otherwise the helper keeps
        // its own defaults.
        if (precision > 0.0f) {
            helper.setPrecision(precision);
        }
        if (minTextSize > 0.0f) {
            helper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }

        helpers.put(tv, helper);
    }
}
