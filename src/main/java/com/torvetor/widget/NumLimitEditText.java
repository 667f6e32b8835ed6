/*
 * Wraps one single-line EditText that fills the frame's width and caps its length with a
 * LengthFilter; callers reach the field through getEditText or read its trimmed text.
 */
package com.torvetor.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A text input that takes at most 8 characters (the length of a group name).
 */
public class NumLimitEditText extends FrameLayout {
    private static final int MAX_LENGTH = 8;
    private final EditText editText;

    public NumLimitEditText(Context context) {
        this(context, null);
    }

    public NumLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // setFilters replaces any earlier filters; the cap counts chars, and typed or pasted text
        // past it is cut off.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /** The typed text, trimmed. */
    public String getText() {
        // Trimming comes after the cap, so eight characters with spaces at the ends return fewer.
        return editText.getText().toString().trim();
    }
}
