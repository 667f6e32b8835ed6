package com.fennovik.keyboard;

import android.text.Editable;

import androidx.annotation.Keep;

/**
 * 处理keyboard keycode事件
 */
@Keep
public interface OnHandleKeyCodeEventListener {

	/**
	 * <p>Description: 处理keyboard keycode事件  
	 * @param primaryCode 按键code
	 * @param editable 
	 * @param cursorPosition 
	 */
	public boolean onHandleKeyCodeEvent(int primaryCode, Editable editable, int cursorPosition);
	
}
