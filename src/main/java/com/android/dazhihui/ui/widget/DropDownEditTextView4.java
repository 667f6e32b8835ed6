/*
 * EditText whose text color, text size, hint, hint color and hint size can be set from the
 * dropDownEditTextAttr XML attributes. initAttributes reads them, and applyAttributes applies only
 * those not left at 0 or empty. With the one-argument constructor attrs is null, so nothing is
 * applied.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.torvetor.common.baseui.R;

import app.utils.SecureInput;

public class DropDownEditTextView4 extends EditText {

    public String hint;
    public float hintTextSize;
    public int hintTextColor;
    public float editTextSize;
    public int editTextColor;

    public DropDownEditTextView4(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DropDownEditTextView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DropDownEditTextView4(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            // A missing attribute defaults to 0, and applyAttributes treats 0 as not set, so a
            // color of exactly 0 cannot be chosen here.
            TypedArray arr = context.obtainStyledAttributes(attrs,
                    R.styleable.dropDownEditTextAttr);
            if (null != arr) {
                hint = arr.getString(R.styleable.dropDownEditTextAttr_hint);
                hintTextSize = arr.getDimension(
                        R.styleable.dropDownEditTextAttr_hint_text_size,
                        0);
                editTextSize = arr.getDimension(
                        R.styleable.dropDownEditTextAttr_edit_text_size, 0);
                editTextColor = arr.getColor(R.styleable.dropDownEditTextAttr_edit_text_color, 0);
                hintTextColor = arr.getColor(R.styleable.dropDownEditTextAttr_hint_text_color, 0);
                arr.recycle();
            }
        }
        applyAttributes();
    }

    public final void applyAttributes() {
        if (editTextColor != 0) {
            setTextColor(editTextColor);
        }
        if (editTextSize != 0) {
            // The value from getDimension is already in pixels, so it is applied as
            // COMPLEX_UNIT_PX to avoid scaling it again.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        }
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }
        if (hintTextColor != 0) {
            setHintTextColor(hintTextColor);
        }
        if (hintTextSize != 0) {
            // Replaces the plain hint set above with the result of createHintSpan. This runs
            // whenever hintTextSize is non-zero, even if hint is null or empty.
            setHint(SecureInput.createHintSpan(hint,(int)hintTextSize));
        }
    }


}
