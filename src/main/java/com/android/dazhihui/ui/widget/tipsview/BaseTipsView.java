package com.android.dazhihui.ui.widget.tipsview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A guide layer laid over the whole screen of an activity (in its content frame) until the user
 * confirms it. Subclasses inflate their body and call tipsListener.onConfirm from their button.
 * getUniquekey() names the layer, so showing the same kind twice on one screen adds it once.
 */
public abstract class BaseTipsView extends LinearLayout {

    public interface OnTipsClickListener {
        void onConfirm(BaseTipsView tipsView);
    }

    public OnTipsClickListener tipsListener;

    public BaseTipsView(Context context) {
        super(context);
    }

    public BaseTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract String getUniquekey();

    /** Dims what lies under the layer and keeps touches from reaching it. */
    public void initBaseView() {
        setBackgroundColor(0x99000000);
        setClickable(true);
        setTag(getUniquekey());
    }

    public void setOnSureListener(OnTipsClickListener listener) {
        this.tipsListener = listener;
    }

    public void showTips(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && getParent() == null && content.findViewWithTag(getUniquekey()) == null) {
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss(Activity activity) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null && getVisibility() == View.VISIBLE;
    }
}
