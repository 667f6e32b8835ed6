/*
 * Subclasses supply a layout id and a bind step. onCreateView inflates the layout and hands a
 * ViewHolder over it to bindView, and onStart then applies the window settings. The three settings
 * are plain fields set through chained setters before show; onSaveInstanceState writes them and
 * onCreate reads them back when the fragment is re-created.
 */
package com.torvetor.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog fragment that shows getLayoutId() and lets the subclass bind it in bindView. Width (in
 * pixels; 0 keeps the layout's own), background dim and outside-touch cancel are kept across
 * re-creation.
 */
public abstract class BaseDialog extends DialogFragment {
    private static final String KEY_WIDTH = "width";
    private static final String KEY_DIM = "dim_amount";
    private static final String KEY_OUT_CANCEL = "out_cancel";

    private int width;
    private float dimAmount = 0.5f;
    private boolean outCancel = true;

    public abstract int getLayoutId();

    public abstract void bindView(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title area; theme 0 keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            // Restored values replace the field defaults of 0.5 dim and outside-touch cancel.
            width = savedInstanceState.getInt(KEY_WIDTH);
            dimAmount = savedInstanceState.getFloat(KEY_DIM);
            outCancel = savedInstanceState.getBoolean(KEY_OUT_CANCEL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding runs on every view creation, including after re-creation.
        bindView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing to set when the fragment shows no dialog.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            // A positive width is used as pixels; 0 or any negative value, MATCH_PARENT (-1)
            // included, becomes WRAP_CONTENT. Height always wraps.
            params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_WIDTH, width);
        outState.putFloat(KEY_DIM, dimAmount);
        outState.putBoolean(KEY_OUT_CANCEL, outCancel);
    }

    public BaseDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialog show(FragmentManager manager) {
        // The tag is the current time in milliseconds as text; it is not stored, so the returned
        // reference is how callers reach the dialog later.
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
