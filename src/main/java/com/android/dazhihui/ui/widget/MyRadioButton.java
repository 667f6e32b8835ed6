package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** Tab button of the header's tab row and of the side bar. */
public class MyRadioButton extends RadioButton {
    public MyRadioButton(Context context) { super(context); }

    public MyRadioButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
