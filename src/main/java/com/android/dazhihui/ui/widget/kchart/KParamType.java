/*
 * The three chart index slots KParam uses to group indicators.
 */
package com.android.dazhihui.ui.widget.kchart;

public enum KParamType {
	MAIN_INDEX, SECOND_INDEX, THIRD_INDEX
}
