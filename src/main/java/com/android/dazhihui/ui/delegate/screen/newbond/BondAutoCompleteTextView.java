/*
 * An AutoCompleteTextView whose replaceText does nothing, so choosing a suggestion leaves the
 * typed text in place; the three constructors pass straight through to the platform view.
 */
package com.android.dazhihui.ui.delegate.screen.newbond;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class BondAutoCompleteTextView extends AutoCompleteTextView {
    public BondAutoCompleteTextView(Context context) {
        super(context);
    }

    public BondAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BondAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void replaceText(CharSequence text) {
        //选中下拉项时不替换输入框文字
    }
}
