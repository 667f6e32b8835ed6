/*
 * Tags where an indicator's data comes from; KParam defaults to LOCAL.
 */
package com.android.dazhihui.ui.widget.kchart;

public enum DataSource {
	LOCAL, MARKER, CLOUD
}
