/*
 * Builds a full-size vertical tips panel from the multi-column tips layout, with the same build
 * order as the other tips views: setupLayout, initBaseView, then inflateContent. While inflating,
 * an image in the body is moved to fixed margins only when FeatureSwitches.isSelfGrouping() is
 * false. The confirm button forwards to the inherited tipsListener. The unique key is the class's
 * simple name.
 */
package com.android.dazhihui.ui.widget.tipsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

import app.util.FeatureSwitches;

public class ShowMultiColumnsTipsView extends BaseTipsView {

    public static final String TAG = ShowMultiColumnsTipsView.class.getSimpleName();
    public Button sureButton;
    public static final String uniqueKey = TAG;

    @Override
    public String getUniquekey() {
        return uniqueKey;
    }

    public ShowMultiColumnsTipsView(final Context context) {
        super(context);
        initialize();
    }

    /**
     * Layout params are set before the base setup, and the body is added last, after anything
     * initBaseView adds.
     */
    private void initialize() {

        setupLayout();
        initBaseView();
        inflateContent();
    }

    public final void inflateContent() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with this view as parent but not attached, so its root params fit
        // this container; addView attaches it below.
        final View bodyView = inflater.inflate(R.layout.view_show_multi_columns_tips,
                ShowMultiColumnsTipsView.this, false);
        // When self grouping is off, the image gets wrap-content params with a left margin of 150
        // and a top margin of 300. setMargins takes raw pixels, so the on-screen offset changes
        // with screen density. When self grouping is on, the layout's own placement of the image
        // is kept.
        if (!FeatureSwitches.isSelfGrouping()) {
            LayoutParams in = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            in.setMargins(150, 300, 0, 0);

            ImageView duogu = (ImageView) bodyView.findViewById(R.id.img_duogu);
            duogu.setLayoutParams(in);
        }

        sureButton = (Button) bodyView.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The listener is looked up when the button is clicked, so a null listener turns
                // the click into a no-op.
                if (tipsListener != null) {
                    tipsListener.onConfirm(ShowMultiColumnsTipsView.this);
                }
            }
        });

        addView(bodyView);
    }

    public final void setupLayout() {

        // The panel matches its parent in width and height and uses vertical orientation.
        final LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(layoutParams);
    }

    public ShowMultiColumnsTipsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public ShowMultiColumnsTipsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

}
