/*
 * Two display themes, each mapped to a fixed integer: BLACK 0, WHITE 1.
 */
package com.android.dazhihui.ui.screen;

public enum LookFace {
    BLACK(0), WHITE(1);

    private LookFace(int value) {
        mValue = value;
    }

    private int mValue;


    public int getValue() {
        return mValue;
    }
}
