package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a page while it loads (a spinner) or when loading gave nothing or failed (a tip; tapping
 * it runs the retry). Hidden otherwise.
 */
public class PageLoadTip extends FrameLayout {
    /** Run when the user taps the tip. */
    public interface OnRetryListener {
        void onRetry();
    }

    private final ProgressBar progress;
    private final TextView tipView;

    public PageLoadTip(Context context) {
        this(context, null);
    }

    public PageLoadTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** Tip text size in sp and the background colour resource behind it. */
    public void setTip(int textSizeSp, int backgroundColorRes) {
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        setBackgroundResource(backgroundColorRes);
    }

    /** Shows text (nothing to show); a tap hides the tip and runs retry. */
    public void setEmptyTip(String text, OnRetryListener retry) {
        showTip(text, retry);
    }

    /** Shows text (loading failed); a tap hides the tip and runs retry. */
    public void showError(String text, OnRetryListener retry) {
        showTip(text, retry);
    }

    private void showTip(String text, final OnRetryListener retry) {
        progress.setVisibility(GONE);
        tipView.setVisibility(VISIBLE);
        tipView.setText(text);
        setOnClickListener(retry == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                retry.onRetry();
            }
        });
        setVisibility(VISIBLE);
    }

    public void showLoadingTip() {
        tipView.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        setOnClickListener(null);
        setClickable(true);
        setVisibility(VISIBLE);
    }

    public void hideLoadingTip() {
        hide();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
