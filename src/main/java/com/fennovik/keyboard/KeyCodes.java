/*
 * Integer codes carried by Key.code and passed on to listeners. Control and editing keys use -1 to
 * -7, the custom keys use positive values, and KEYCODE_LABEL_NULL marks a key that has no code.
 * Each value in this class is distinct.
 */
package com.fennovik.keyboard;

import androidx.annotation.Keep;

/**
 * 自定义各种Key对应的Code
 */
@Keep
public class KeyCodes {
	// Constants for the special key. Assume special keycode will not be
	// conflicted to unicode directly.
	public static final int KEYCODE_SHIFT = -1;

	public static final int KEYCODE_MODE_CHANGE = -2;

	public static final int KEYCODE_CANCEL = -3;

	public static final int KEYCODE_DONE = -4;

	public static final int KEYCODE_DELETE = -5;

	public static final int KEYCODE_ALT = -6;

	public static final int KEYCODE_CLEAR = -7;

	/**
	 * 	切换键盘的key
	 */
	public static final int KEYCODE_SWITCH_TO_SYSKEY = 519002;

	public static final int KEYCODE_TREAD_ALL_CANG = 519003;
	
	public static final int KEYCODE_TREAD_1_2_CANG = 519004;
	
	public static final int KEYCODE_TREAD_1_3_CANG = 519005;

	public static final int KEYCODE_TREAD_1_4_CANG = 519006;
	
	public static final int KEYCODE_LABEL_00 	= 51900;
	
	public static final int KEYCODE_LABEL_000 	= 519000;

	public static final int KEYCODE_LABEL_002 	= 519012;
	
	public static final int KEYCODE_LABEL_300 	= 519013;
	
	public static final int KEYCODE_LABEL_603 	= 519014;

	public static final int KEYCODE_LABEL_600 	= 519010;

	public static final int KEYCODE_LABEL_601 	= 519011;


	/**
	 * 切换到ABC
	 */
	public static final int KEYCODE_SWITCH_ABC = 519007; 
	
	/**
	 * 切换到数字
	 */
	public static final int KEYCODE_SWITCH_NUMBER = 519008; 
	
	/**
	 * 切换到符号
	 */
	public static final int KEYCODE_SWITCH_SYMBOLS = 519009; 
	
	/**
	 * Key starts with this code, and the parser assigns it when a Key tag gives no codes
	 * attribute.
	 */
	public static final int KEYCODE_LABEL_NULL 	= -519;


}
