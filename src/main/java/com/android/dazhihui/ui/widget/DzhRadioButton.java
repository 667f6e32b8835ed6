package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/** The app's radio button (tab buttons of menu selectors); a plain RadioButton, callers style it. */
public class DzhRadioButton extends AppCompatRadioButton {

    public DzhRadioButton(Context context) {
        super(context);
    }

    public DzhRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
