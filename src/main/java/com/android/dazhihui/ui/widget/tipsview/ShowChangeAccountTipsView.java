/*
 * Builds a full-size vertical tips panel whose body comes from the change-account tips layout and
 * holds a confirm button. Every constructor runs setupLayout, then the inherited initBaseView,
 * then inflateContent, which wires the button to the inherited tipsListener. getUniquekey returns
 * the class's simple name.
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
 * 切换账户提示框
 */
public class ShowChangeAccountTipsView extends BaseTipsView {

    public static final String TAG = ShowChangeAccountTipsView.class.getSimpleName();
    public Button sureButton;
    public static final String uniqueKey = TAG;

    @Override
    public String getUniquekey() {
        return uniqueKey;
    }

    public ShowChangeAccountTipsView(final Context context) {
        super(context);
        initialize();
    }

    /**
     * The order is fixed: this view's own params and orientation come first, then initBaseView,
     * then the body, so the body view is appended after any children that initBaseView adds.
     */
    private void initialize() {

        setupLayout();
        initBaseView();
        inflateContent();
    }

    public final void inflateContent() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated against this view with attachToRoot false, so the layout's root
        // params are resolved for this parent, but the view is attached only by the addView call
        // at the end.
        final View bodyView = inflater.inflate(R.layout.view_show_change_account_tips,
                ShowChangeAccountTipsView.this, false);

        sureButton = (Button) bodyView.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // tipsListener is read at click time, so a listener set after construction still
                // gets the confirm. With no listener set, the click does nothing.
                if (tipsListener != null) {
                    tipsListener.onConfirm(ShowChangeAccountTipsView.this);
                }
            }
        });

        addView(bodyView);
    }

    public final void setupLayout() {

        // The panel fills its parent in both directions and stacks its children vertically.
        final LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(layoutParams);
    }

    public ShowChangeAccountTipsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public ShowChangeAccountTipsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }
}
