/*
 * Hosts a Kds_KeyBoard's workspace view and passes a click listener down to it. setKeyboard
 * replaces every child with the keyboard's workspace and applies any stored listener again.
 * setOnKeyboardClickListener reaches through the keyboard to its workspace, so a keyboard must be
 * set first.
 */
package com.fennovik.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 	键盘的输入View，用于显示各个Key。
 */
public class Kds_KeyBoardInputView extends FrameLayout  {

	public Kds_KeyBoard keyboard;

	public OnClickKeyboardListener onKeyboardClickListener;

	public Kds_KeyBoardInputView(Context context) {
		this(context, null);
	}

	public Kds_KeyBoardInputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Kds_KeyBoardInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setKeyboard(Kds_KeyBoard keyboard) {
		this.keyboard = keyboard;
		this.removeAllViews();
		addView(this.keyboard.getKeyBoardView());
		if (onKeyboardClickListener != null) {
			setOnKeyboardClickListener(onKeyboardClickListener);
		}
	}

	public void setOnKeyboardClickListener(OnClickKeyboardListener onKeyboardClickListener) {
		this.onKeyboardClickListener = onKeyboardClickListener;
		this.keyboard.getWorkspace().setOnKeyboardClickListener(onKeyboardClickListener);
	}

}
