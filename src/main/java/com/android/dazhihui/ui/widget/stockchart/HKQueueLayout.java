/*
 * Inflates the trade_edit_selecter layout into this LinearLayout when it is built. Every
 * constructor chains to the three-argument one, which stores the context and then calls initView,
 * so the children exist as soon as construction returns.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

public class HKQueueLayout extends LinearLayout {
    public Context context;

    public HKQueueLayout(Context context) {
        this(context, null);
    }

    public final void initView(Context context) {
        getResources();
        applyTheme(ThemeManager.getInstance().getLookFace());
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.trade_edit_selecter, this);
    }

    public final void applyTheme(LookFace lookface) {
        LookFace whiteFace = LookFace.WHITE;
    }

    public HKQueueLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HKQueueLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stored before initView runs, so the field is already set while the view inflates its
        // children.
        this.context = context;
        initView(context);
    }
}
