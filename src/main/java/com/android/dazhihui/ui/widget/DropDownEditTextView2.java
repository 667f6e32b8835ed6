package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drop-down edit box of the trade login layout (account and verification-code rows); it
 * behaves as {@link DropDownEditTextView}.
 */
public class DropDownEditTextView2 extends DropDownEditTextView {

    public DropDownEditTextView2(Context context) {
        super(context);
    }

    public DropDownEditTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownEditTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
