/*
 * Inflates a layout that holds a header container, a hide button and a Kds_KeyBoardInputView, and
 * passes keyboards down to that input view. loadKeyboard calls setKeyboard first, which links the
 * workspace to the manager and calls initState, and only then attaches the click listener.
 * onTouchEvent consumes every touch that reaches this view.
 */
package com.fennovik.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;

/**
 * 自定义键盘View，软键盘的显示和隐藏由KDS_KeyboardManager管理。
 */
@Keep
public class Kds_KeyBoardView extends FrameLayout{

	/** 键盘所在的容器 */
	private Kds_KeyBoardInputView keyboardInputView;

	/** 隐藏键盘按钮 */
	private ImageView mHideButton;
	
	private ViewGroup mKeyboardHead;

	/**
	 * 构造Kds_KeyBoardView 
	 * 
	 * @param context
	 */
	public Kds_KeyBoardView(Context context) {
		this(context, null);
	}
	
	/**
	 * <p>
	 * Description: 获取键盘头部容器
	 * 
	 * @return the mKeyboardHead
	 */
	public ViewGroup getHeaderContainer() {
		return mKeyboardHead;
	}

	public Kds_KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this view, so the findViewById calls below find its children.
		LayoutInflater.from(context).inflate(R.layout.kds_keyboard_v2_view_layout, this, true);
		keyboardInputView = (Kds_KeyBoardInputView) findViewById(R.id.abs__keyboard_input_view);
		mHideButton = (ImageView) findViewById(R.id.abs__keyboard_hide);
		mKeyboardHead = (ViewGroup) findViewById(R.id.rl_keyboard_head);
	}
	
	public void setKeyboard(KDS_KeyboardManager keyboardManager,
			Kds_KeyBoard kds_KeyBoard, boolean keyRoundEnable) {
		keyboardInputView.setKeyboard(kds_KeyBoard);
		// The workspace exists only after the input view's setKeyboard has called getKeyBoardView,
		// which is why this step comes second.
		KDS_KeyBoardWorkspace ws = kds_KeyBoard.getWorkspace();
		ws.setKeyBoardManager(keyboardManager);
		// initState runs after the manager has been attached to the workspace.
		keyboardManager.initState();
	}
	
    @SuppressLint("NewApi")
	public void loadKeyboard(KDS_KeyboardManager keyboardManager,
			 Kds_KeyBoard kds_KeyBoard, OnClickKeyboardListener onKeyboardClickListener, boolean keyRoundEnable) {
    	setKeyboard (keyboardManager, kds_KeyBoard, keyRoundEnable);
		keyboardInputView.setOnKeyboardClickListener(onKeyboardClickListener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes touches that no child takes, so they do not reach the views
		// behind the keyboard.
		return true;
	}
	public void setKeyboard(Kds_KeyBoard kds_KeyBoard) {
		keyboardInputView.setKeyboard(kds_KeyBoard);
	}

	public void setHideButtonVisibility(int visible) {
		mHideButton.setVisibility(visible);
	}

	public void setKeyboardHeadVisibility(int visible){
		mKeyboardHead.setVisibility(visible);
	}
	
	public void setOnClickHideButtonListener(OnClickListener onClickListener) {
		mHideButton.setOnClickListener(onClickListener);
	}
	
	public void setRoundKeyEnable(boolean enable){
	}
}
