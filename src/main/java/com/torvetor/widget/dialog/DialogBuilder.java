/*
 * Lets a dialog be built without a subclass: create(), then setLayoutId and setConvertListener,
 * with bindView forwarding to the listener. Both values are added to the base class's saved state,
 * the listener as a Parcelable, so a re-created dialog inflates and binds the same layout.
 * setLayoutId must be called before the view is created.
 */
package com.torvetor.widget.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A BaseDialog built in place: the layout id and a ViewConvertListener that binds it.
 */
public class DialogBuilder extends BaseDialog {
    private static final String KEY_LAYOUT = "layout_id";
    private static final String KEY_LISTENER = "listener";

    private int layoutId;
    private ViewConvertListener convertListener;

    public static DialogBuilder create() {
        return new DialogBuilder();
    }

    public DialogBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public DialogBuilder setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialog dialog) {
        // Without a listener the layout is shown unbound.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt(KEY_LAYOUT);
            // Read after super.onCreate, which has already restored the width, dim and cancel
            // settings.
            convertListener = savedInstanceState.getParcelable(KEY_LISTENER);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT, layoutId);
        // putParcelable requires the listener to be Parcelable; a null listener is saved as null
        // and restored as null.
        outState.putParcelable(KEY_LISTENER, convertListener);
    }
}
