/*
 * Builds a full-size vertical tips panel from the self-stock-group tips layout, with a confirm
 * button forwarded to the inherited tipsListener. Every constructor calls setupLayout,
 * initBaseView and inflateContent, in that order. The unique key is the class's simple name.
 */
package com.android.dazhihui.ui.widget.tipsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

public class ShowRalraTorGroupTipsView extends BaseTipsView {

    public static final String TAG = ShowRalraTorGroupTipsView.class.getSimpleName();
    public Button sureButton;
    public static final String uniqueKey = TAG;

    @Override
    public String getUniquekey() {
        return uniqueKey;
    }

    public ShowRalraTorGroupTipsView(final Context context) {
        super(context);
        initialize();
    }

    /**
     * Own layout params come first, then the inherited base setup, and the body view is added
     * last, so it follows any children the base adds.
     */
    private void initialize() {

        setupLayout();
        initBaseView();
        inflateContent();
    }

    public final void inflateContent() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with this view as parent for param resolution but not attached; the
        // addView at the end attaches it.
        final View bodyView = inflater.inflate(R.layout.view_show_self_stock_group_tips,
                ShowRalraTorGroupTipsView.this, false);

        sureButton = (Button) bodyView.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // tipsListener is checked on every click rather than captured here, so it may be
                // set after construction; when it is null, nothing happens.
                if (tipsListener != null) {
                    tipsListener.onConfirm(ShowRalraTorGroupTipsView.this);
                }
            }
        });

        addView(bodyView);
    }

    public final void setupLayout() {

        // The panel takes the parent's full width and height, with children stacked vertically.
        final LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(layoutParams);
    }

    public ShowRalraTorGroupTipsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public ShowRalraTorGroupTipsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

}
