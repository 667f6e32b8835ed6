package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

/**
 * A one-line text advert with a close button at its right end. Closing hides it and tells the
 * state listener (state 2); a host may restyle the text through a {@link TextStyleListener}.
 */
public class AdvertView extends FrameLayout {

    /** newState: 1 the advert is shown, 2 it was closed. */
    public interface AdvertStateListener {
        void onAdvertVisibilityChanged(int newState);
    }

    public interface TextStyleListener {
        void applyTextStyle(TextView textView, LookFace face);
    }

    /** Whether the host wants the advert shown at all. */
    public boolean advertShown;
    private final TextView textView;
    private final ImageButton closeButton;
    private AdvertStateListener stateListener;
    private TextStyleListener textStyleListener;

    public AdvertView(Context context) {
        this(context, null);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        closeButton = new ImageButton(context);
        closeButton.setBackgroundColor(0);
        addView(closeButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (stateListener != null) {
                    stateListener.onAdvertVisibilityChanged(2);
                }
            }
        });
    }

    public ImageButton getAdvCloseButton() {
        return closeButton;
    }

    public void setOnAdvertStateChangeListener(AdvertStateListener listener) {
        this.stateListener = listener;
    }

    public void setCustomTextAdStyle(TextStyleListener listener) {
        this.textStyleListener = listener;
        refresh();
    }

    /** Re-applies the text style for the current look face. */
    public void refresh() {
        if (textStyleListener != null) {
            textStyleListener.applyTextStyle(textView, ThemeManager.getInstance().getLookFace());
        }
    }
}
