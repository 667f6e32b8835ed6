/*
 * Lays out six one-digit numeric EditText cells in a row; each cell's watcher moves focus to the
 * next cell once it holds a digit, then joins every cell's text for onTextChange, and also
 * onComplete when all six are filled.
 */
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for com.jyn.vcview.VerificationCodeView (jyn's verification-code input, not on Maven
 * Central): a row of six one-digit cells; typing moves to the next cell, the listener hears every
 * change and, once all cells are filled, the whole code.
 */
public class VerificationCodeView extends LinearLayout {
    private static final int CELLS = 6;
    private OnCodeFinishListener listener;

    public interface OnCodeFinishListener {
        void onTextChange(android.view.View view, String content);

        void onComplete(android.view.View view, String content);
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CELLS; i++) {
            final int index = i;
            EditText cell = new EditText(context);
            cell.setGravity(Gravity.CENTER);
            cell.setInputType(InputType.TYPE_CLASS_NUMBER);
            cell.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            cell.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1 && index + 1 < CELLS) getChildAt(index + 1).requestFocus();
                    onCellChanged();
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    private void onCellChanged() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) code.append(((EditText) getChildAt(i)).getText());
        if (listener == null) return;
        listener.onTextChange(this, code.toString());
        if (code.length() == CELLS) listener.onComplete(this, code.toString());
    }
}
