/*
 * Builds a full-size vertical tips panel that shows the pull-down tips layout, with a confirm
 * button that calls the inherited tipsListener.onConfirm with this view. Each constructor runs
 * setupLayout, initBaseView, then inflateContent, in that order. getUniquekey returns the class's
 * simple name.
 */
package com.android.dazhihui.ui.widget.tipsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

/**
 * 下拉提示
 */
public class ShowPullDownTipsView extends BaseTipsView {

    public static final String TAG = ShowPullDownTipsView.class.getSimpleName();
    public Button sureButton;
    public static final String uniqueKey = TAG;

    @Override
    public String getUniquekey() {
        return uniqueKey;
    }

    public ShowPullDownTipsView(final Context context) {
        super(context);
        initialize();
    }

    /**
     * The order matters: the panel's own params are set first, then the base setup, and the body
     * is appended after any base children.
     */
    private void initialize() {
        setupLayout();
        initBaseView();
        inflateContent();
    }

    public final void inflateContent() {
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as parent with attachToRoot false lets the layout's root params be
        // resolved for this container, while the explicit addView below does the attaching.
        final View bodyView = inflater.inflate(R.layout.view_show_pull_down_tips,
                ShowPullDownTipsView.this, false);
        sureButton = (Button) bodyView.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener is read when the click happens. If it is still null, the confirm is
                // dropped silently.
                if (tipsListener != null) {
                    tipsListener.onConfirm(ShowPullDownTipsView.this);
                }
            }
        });
        addView(bodyView);
    }

    public final void setupLayout() {
        // The panel fills its parent and lays out its children top to bottom.
        final LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(layoutParams);
    }

    public ShowPullDownTipsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ShowPullDownTipsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
}
