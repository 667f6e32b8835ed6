/*
 * Three display font modes, each paired with an int code.
 */
package com.android.dazhihui.ui.screen;

public enum DzhTypeFace {
	NORMAL(0), LARGE(1), ELDER(2);
	private int mValue;

	private DzhTypeFace(int value) {
		mValue = value;
	}

	/**
	 * Maps a stored int back to its mode; any value outside 0 to 2, such as 5 or -1, falls back to
	 * NORMAL.
	 */
	public static DzhTypeFace transValueIntoKey(int i) {
		switch (i) {
		case 0:
			return NORMAL;
		case 1:
			return LARGE;
		case 2:
			return ELDER;
		default:
			return NORMAL;
		}
	}

	public int getValue() {
		return mValue;
	}
}
