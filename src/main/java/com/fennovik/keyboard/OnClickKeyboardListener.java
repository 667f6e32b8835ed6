package com.fennovik.keyboard;

import androidx.annotation.Keep;

/**
 * 自定义键盘输入的监听
*/
@Keep
public interface OnClickKeyboardListener {

	/** 
	 * @param primaryCode		主要的Code，有可能是切换键盘
	 */
	public void onKey(int primaryCode);

}
