/*
 * Two query styles, each with a fixed int value: ORIGINAL 0, NEW 1.
 */
package com.android.dazhihui.ui.screen;

public enum QueryStyle {
    ORIGINAL(0),
    NEW(1);

    private int mValue;
    private QueryStyle(int i) {
        mValue = i;
    }
    public int getValue() {
        return this.mValue;
    }
}
