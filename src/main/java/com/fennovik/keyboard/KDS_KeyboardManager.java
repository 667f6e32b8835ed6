/*
 * Drives a custom on-screen keyboard view for one Activity in place of the system input method. An
 * EditText is bound by suppressing its system keyboard and attaching a touch listener. On touch,
 * the listener builds or re-applies a Kds_KeyBoard layout, makes it the shared current keyboard,
 * shows the view and scrolls contentParent so the field sits above it. Key presses reach
 * handleKeyCodeEvent, either through an EditTextKeyListener that edits the field's Editable or
 * through a caller listener on the H5 path, and there they insert text, delete, toggle letter
 * case, switch layouts or hide. mCurrentKeyboard, mCurrentEditText, isH5Keyboard and
 * isShowSystemKeyboard are shared by all these paths, and hiding and Done-key updates are posted
 * to mHandler rather than run inline.
 */
package com.fennovik.keyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Keep;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 1. 键盘的生命周期管理 
 */
@Keep
public class KDS_KeyboardManager {
	
	private final int ANIMATION_DURATION = 300;
	
	/** 新 自己的键盘View*/
	public Kds_KeyBoardView keyboardView;
	
	/**数字键盘*/
	public Kds_KeyBoard keyNumber ;
	
	/** 当前显示的键盘对象 */
	public Kds_KeyBoard mCurrentKeyboard ;
	
	/*   窗口对象  */
	public View contentParent ;
	
	/**
	 * Supplies the system services, the window, the display metrics and the Context from which
	 * every keyboard layout is built.
	 */
	public Activity activity;
	
	/**
	 * Case flag handed to showKeyDxXie. It starts true and flips on each -1 key; true turns
	 * single-letter keys lowercase and false turns them uppercase.
	 */
	public boolean currentIsXiaoxie = true;
	
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructs the
	 * manager. hideKeyboard, upEnterBtnState and loadKeyboardAndShow run their work through it.
	 */
	public Handler mHandler = new Handler();
	
	//是否是h5键盘
	public boolean isH5Style = false;
	
	/** 系统输入法管理 */
	public InputMethodManager imm;
	
	/**
	 * 隔离使用：
	 * 是否随机键盘
	 * 给单个键与删除键加入随机数
	 */
	private boolean isRandomKey = false;
	
	/**
	 * 是否使用 H5
	 */
	private boolean isH5Keyboard = false;

	/**
	 * The field the keyboard currently edits. It is set only by the two EditText loadKeyboardUtil
	 * overloads, is null until one of them runs, and is left unchanged by the H5 path, so show,
	 * hide and system-keyboard calls act on the last EditText loaded.
	 */
	private EditText mCurrentEditText;
	/**
	 * Default hide action, used whenever a caller passes a null hide listener to either
	 * loadKeyboard overload.
	 */
	private HideButtonClickListener mHideButtonListener = new HideButtonClickListener();
	// 系统键盘是否是打开状态
	private boolean isShowSystemKeyboard = false;

	/**
	 * @param activity ： 键盘所在的窗口（必须是 Activity） <br>
	 * @param contentParent : 布局View对象，【键盘加载后让其滚动到键盘上方】<br>
	 * @param keyboardView ： 键盘View对象<br>
	 */
	public KDS_KeyboardManager(Activity activity, View contentParent,
							   Kds_KeyBoardView keyboardView) {
		// Only stores references and looks up the input method service; no keyboard is built until
		// a bind, load or switch call.
		this.activity = activity;
		
		this.contentParent = contentParent;
		
		this.keyboardView = keyboardView;
		// 系统键盘
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);	
	}


	/**
	 * Marks the Done key (KEYCODE_DONE) selected or not, but only while the current layout is one
	 * of the five numeric resources listed; other layouts are left as they are. It requires
	 * mCurrentKeyboard to be set. upEnterBtnState passes maxLength 1, so the maxLength test passes
	 * and the key's selection follows isOverflowMaxLength.
	 */
	private void changeEnterState(boolean isOverflowMaxLength, int maxLength) {

		int mCurrentKeyboardXmlId = getCurrentKeyboardXmlId();
		if(mCurrentKeyboardXmlId == R.xml.kds_stock_keyboard_number_for_switch_abc_system
				|| mCurrentKeyboardXmlId == R.xml.kds_stock_keyboard_number
				|| mCurrentKeyboardXmlId == R.xml.kds_stock_keyboard_number_for_switch_abc_symbols
				|| mCurrentKeyboardXmlId == R.xml.kds_stock_keyboard_number_for_trade_buysell
				|| mCurrentKeyboardXmlId == R.xml.kds_stock_keyboard_number_point){
			Key enterKey = getKey(Keyboard.KEYCODE_DONE);
			if(enterKey != null) {
				if(maxLength > 0 || maxLength == Keyboard.KEYCODE_DELETE){
					enterKey.setSelected(isOverflowMaxLength);
				}
			}
		}

	}

	/**
	 * Keeps the system keyboard from opening on mEditText by hiding it for the window and turning
	 * off show-on-focus through reflection. The method name is picked by API level: 16 and up use
	 * setShowSoftInputOnFocus, and 14 and 15 use setSoftInputShownOnFocus.
	 */
	@SuppressLint("NewApi")
	private void closeSoftInputMethod(EditText mEditText) {

		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		String methodName = null;
		if (currentapiVersion >= 16) {
			methodName = "setShowSoftInputOnFocus";
		} else if (currentapiVersion >= 14) {
			methodName = "setSoftInputShownOnFocus";
		}

		// Below API 14 there is no method to call, so the field's input type is set to TYPE_NULL
		// instead. The same fallback runs when the chosen method is not found, while other
		// reflection failures are caught and leave the field as it was.
		if (methodName == null) {
			mEditText.setInputType(InputType.TYPE_NULL);
		} else {
			try {
				Method setShowSoftInputOnFocus = EditText.class.getMethod(
						methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(mEditText, false);
			} catch (NoSuchMethodException e) {
				mEditText.setInputType(InputType.TYPE_NULL);
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Always rebuilds keyNumber from the fixed number layout. A positive keyboardXmlId builds that
	 * layout as the current keyboard, while 0 or a negative id makes keyNumber current, so the
	 * return value is the new current keyboard in both cases; for example, id 0 returns keyNumber.
	 */
	private Kds_KeyBoard initKeyboard(Context context, int keyboardXmlId) {
		// 普通键盘加载
		keyNumber = new Kds_KeyBoard(context,R.xml.kds_stock_keyboard_number_for_switch_abc_v2);
		if (keyboardXmlId > 0) {
			mCurrentKeyboard = new Kds_KeyBoard(context,
					keyboardXmlId);
			setCurrentKeyboard(mCurrentKeyboard);

		} else {
			setCurrentKeyboard(keyNumber);
		}
		return mCurrentKeyboard;
	}

	/**
	 * True when the lowercased text occurs in the a-z string. Callers check that the label is one
	 * character, so here it means an ASCII letter: "Q" gives "q" at index 16 and true, while "7"
	 * gives -1 and false.
	 */
	@SuppressLint("DefaultLocale")
	private final boolean isword(String text) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		return wordstr.indexOf(text.toLowerCase()) > -1;
	}

	// 加载数字键盘
	private void loadKeyboard(View.OnClickListener hideButtonListener,
			EditText et, boolean isRandomKey) {
		// Shows the view first, then wraps et in an EditTextKeyListener so each key press is
		// applied to that field's text through handleKeyCodeEvent.
		showKeyboard();
		keyboardView.loadKeyboard(this,
				mCurrentKeyboard, new EditTextKeyListener(et),
				isRandomKey);

		if (hideButtonListener == null) {
			keyboardView.setOnClickHideButtonListener(mHideButtonListener);
		} else {
			keyboardView.setOnClickHideButtonListener(hideButtonListener);
		}
	}

	/**
	 * Sets the shift key (code -1) icon from isbig and converts single-letter keys between cases
	 * by shifting the code by 32 and changing the label. With isbig true, a key 'A' with code 65
	 * becomes 'a' with code 97; keys already in the target case are left alone. A null key ends
	 * the whole pass, so keys after it keep their old case.
	 */
	@SuppressLint({"NewApi", "DefaultLocale"})
	private void showKeyDxXie(boolean isbig) {
		if (mCurrentKeyboard != null && mCurrentKeyboard.getKeys() != null) {
			List<Key> klist = mCurrentKeyboard.getKeys();
			for (Key key : klist) {
				if (key == null) {
					return;
				}
				if (key.code == -1) {
					// 大小写的变化
					key.setKeyIcon(isbig ? R.drawable.kds_keyboard_v2_key_shift_icon
							: R.drawable.kds_keyboard_v2_key_shift_caps_icon);
				}

				if (key.label != null && isword(key.label.toString())
						&& key.label.length() == 1) {
					if (key.code >= 65 && key.code <= 90 && isbig) {
						key.label = key.label.toString().toLowerCase();
						key.code += 32;
					} else if (key.code >= 97 && key.code <= 122 && !isbig) {
						key.label = key.label.toString().toUpperCase();
						key.code -= 32;
					}
					key.invalidate();
				}

			}
		}
	}

	/**
	 * Touch listener bound to one EditText, or used once on the H5 path with no EditText. Each
	 * EditText instance keeps the Kds_KeyBoard it built and re-installs it as the manager's
	 * current keyboard on every load, so several bound fields can each show their own layout.
	 * Construction itself also sets the manager's current keyboard through initKeyboard.
	 */
	@Keep
	public class KdsStockKeyboardListener implements View.OnTouchListener {

		private EditText editText;
		private View.OnClickListener hideButtonListener;
		private boolean isRandomKey;
		
		private boolean isNeedTranslate = true;

		private Kds_KeyBoard keyboard;
		
		/**
		 * for H5or other
		 */
		public KdsStockKeyboardListener(int keyboardXmlId,
				View.OnClickListener hideButtonListener,
				boolean isRandomKey) {
			// H5 constructor: editText and keyboard stay null, so only the (int,
			// OnClickKeyboardListener, View.OnClickListener) load works on this instance, and it
			// reads the mCurrentKeyboard that initKeyboard has just set.
			isH5Keyboard = true;
			initKeyboard(activity, keyboardXmlId);
			this.hideButtonListener = hideButtonListener;
			this.isRandomKey = isRandomKey;
		}

		public void loadKeyboardUtil(View.OnClickListener hideButtonListener) {
			// Needs the EditText constructor. The keyboard top is aimed at the field's bottom edge
			// on screen, which is its top y on screen plus its height.
			int[] location = new int[2];
			editText.getLocationOnScreen(location);
			int x = location[0];// EditText的左边
			int y_new = location[1] + editText.getHeight();// EditText的底部
            mCurrentEditText = editText;
            setCurrentKeyboard(keyboard);
            // The cursor hidden here is turned back on by showKeyboard inside loadKeyboard, after
            // focus is requested.
            mCurrentEditText.setCursorVisible(false);
			mCurrentKeyboard.setIsRandomKey(isRandomKey);
			loadKeyboard(hideButtonListener, editText, isRandomKey);

			initTypeKeyboard(y_new, mCurrentKeyboard.getKeyBoardHeight());

		}

		/**
		 * On each ACTION_DOWN, the system keyboard is hidden, H5 mode is dropped, and the layout
		 * is reloaded and shown. Returning false lets the EditText still handle the touch itself,
		 * for example focus and cursor placement.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent ev) {

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				hideSystemKeyboard();
				isH5Keyboard = false;
				if(isNeedTranslate) {
					loadKeyboardUtil(hideButtonListener);
				}else {
					loadKeyboardUtil(hideButtonListener,false);
				}

			}
			return false;
		}

		public KdsStockKeyboardListener(EditText editText,
				int keyboardXmlId, View.OnClickListener hideButtonListener,
				boolean isRandomKey) {
			isH5Keyboard = false;
			this.editText = editText;
			editText.setCursorVisible(false);
			keyboard = initKeyboard(activity, keyboardXmlId);
			this.hideButtonListener = hideButtonListener;
			this.isRandomKey = isRandomKey;

		}

		/**
		 * H5 path: the caller supplies the key listener and the screen y of the keyboard top, and
		 * no EditText becomes current.
		 */
		public void loadKeyboardUtil(int keyboardViewY, OnClickKeyboardListener listener ,View.OnClickListener hideButtonListener) {
			mCurrentKeyboard.setIsRandomKey(isRandomKey);
			loadKeyboard(listener, hideButtonListener, isRandomKey);
			initTypeKeyboard(keyboardViewY, mCurrentKeyboard.getKeyBoardHeight());
		}

		/**
		 * Same as the one-argument load, except that contentParent is scrolled only when
		 * isNeedTranslate is true.
		 */
		public void loadKeyboardUtil(View.OnClickListener hideButtonListener,boolean isNeedTranslate) {
			int[] location = new int[2];
			editText.getLocationOnScreen(location);
			int x = location[0];// EditText的左边
			int y_new = location[1] + editText.getHeight();// EditText的底部
            mCurrentEditText = editText;
            setCurrentKeyboard(keyboard);
            mCurrentEditText.setCursorVisible(false);
			mCurrentKeyboard.setIsRandomKey(isRandomKey);
			loadKeyboard(hideButtonListener, editText, isRandomKey);

			initTypeKeyboard(y_new, mCurrentKeyboard.getKeyBoardHeight(),isNeedTranslate);

		}


		/**
		 * Same as the four-argument constructor; with isNeedTranslate false, every touch loads the
		 * keyboard without scrolling contentParent.
		 */
		public KdsStockKeyboardListener(EditText editText,
				int keyboardXmlId, View.OnClickListener hideButtonListener,
				boolean isRandomKey,boolean isNeedTranslate) {
			isH5Keyboard = false;
			this.editText = editText;
			editText.setCursorVisible(false);
			keyboard = initKeyboard(activity, keyboardXmlId);
			this.hideButtonListener = hideButtonListener;
			this.isRandomKey = isRandomKey;
			this.isNeedTranslate = isNeedTranslate;

		}
	}


	/**
	 * The work is posted to mHandler, so the view hides after the current event finishes. Focus is
	 * kept while the system keyboard is showing: after key 519002, showSystemKeyboard sets the
	 * flag to true before this runs, so the field stays focused for the system input method.
	 */
	public void hideKeyboard() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mCurrentEditText != null && !(isShowSystemKeyboard)) {
					mCurrentEditText.clearFocus();
					mCurrentEditText.setCursorVisible(false);
				}
				// Scrolling back to 0,0 undoes the offset applied by initTypeKeyboard, and it
				// happens only when the view was visible.
				if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.setVisibility(View.GONE);

                    contentParent.scrollTo(0, 0);
				}
			}
		});
	}

	/**
	 * Returns true when no EditText is current, otherwise the input method manager's result; the
	 * shown-flag is cleared in both cases.
	 */
	public final boolean hideSystemKeyboard() {
		//关闭系统键盘（如果使用了系统键盘）
		boolean hideSystem = (mCurrentEditText == null) ? true : imm
				.hideSoftInputFromWindow(mCurrentEditText.getWindowToken(), 0);
		isShowSystemKeyboard = false;
		return hideSystem;
	}

	public final boolean isShowBoard() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Reapplies the letter case and selects the Done key exactly when the current field has text:
	 * "1" selects it and "" deselects it.
	 */
	public final void initState() {
		showKeyDxXie(currentIsXiaoxie);
		if (mCurrentEditText != null && mCurrentEditText.getText().length() > 0) {
			upEnterBtnState(true);
		} else {
			upEnterBtnState(false);
		}
	}

	/**
	 * 确认按钮的状态
	 * 
	 * @param able
	 */
	public final void upEnterBtnState(final boolean able) {
		// Posted, so the key update runs on the handler's thread after the current event.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				changeEnterState(able,1);
			}
		});
	}

	public final void bundingKdsKeyboard(EditText editText,
			int keyboardXmlId, View.OnClickListener hideButtonListener) {
		bundingKdsKeyboard(editText, keyboardXmlId, hideButtonListener, false);
	}

	/**
	 * 设置键盘相关
	 * 
	 * @param editText
	 *            EditText对象
	 * @param keyboardXmlId
	 *            Keyboard XML id
	 * @param hideButtonListener
	 *            隐藏键盘按钮的监听器
	 * @param isRandomKey
	 *            是否使用 随机键盘
	 */
	public final void bundingKdsKeyboard(EditText editText,
			int keyboardXmlId, View.OnClickListener hideButtonListener,
			boolean isRandomKey) {
		// The system keyboard is suppressed before the listener is attached, and the custom
		// keyboard appears only on the field's first touch.
		closeSoftInputMethod(editText);
		editText.setOnTouchListener(new KdsStockKeyboardListener(editText,
				keyboardXmlId, hideButtonListener, isRandomKey));
	}

	/**
	 * 1.设置键盘相关【绑定键盘】 2.主动加载键盘
	 */
	public final void bundingKdsKeyboardAndLoad(EditText editText,
			int keyboardXmlId, boolean isRandomKey,
			View.OnClickListener hideButtonListener) {
		// Argument-order variant of the four-argument method below.
		bundingKdsKeyboardAndLoad(editText, keyboardXmlId, hideButtonListener,
				isRandomKey);
	}

	/**
	 * 1.设置键盘相关【绑定键盘】 2.主动加载键盘
	 */
	public final void bundingKdsKeyboardAndLoad(EditText editText,
			int keyboardXmlId, View.OnClickListener hideButtonListener) {
		// Uses the manager-wide isRandomKey set by setRandomKey or loadKeyboardAndShow, which is
		// false by default.
		bundingKdsKeyboardAndLoad(editText, keyboardXmlId, hideButtonListener,
				isRandomKey);
	}

	/**
	 * 1.设置键盘相关【绑定键盘】 2.主动加载键盘
	 */
	public final void bundingKdsKeyboardAndLoad(EditText editText,
			int keyboardXmlId, View.OnClickListener hideButtonListener,
			boolean isRandomKey) {
		// Binds as bundingKdsKeyboard does and then loads at once, so the keyboard shows without a
		// touch.
		closeSoftInputMethod(editText);
		KdsStockKeyboardListener kdsStockKeyboardListener = new KdsStockKeyboardListener(
				editText, keyboardXmlId, hideButtonListener, isRandomKey);

		editText.setOnTouchListener(kdsStockKeyboardListener);
		kdsStockKeyboardListener.loadKeyboardUtil(hideButtonListener);
	}

	/**
	 * 1.设置键盘相关【绑定键盘】 2.主动加载键盘
	 */
	public final void bundingKdsKeyboardAndLoad(EditText editText,
			int keyboardXmlId, View.OnClickListener hideButtonListener,
			boolean isRandomKey,boolean isNeedTranslate) {
		closeSoftInputMethod(editText);
		KdsStockKeyboardListener kdsStockKeyboardListener = new KdsStockKeyboardListener(
				editText, keyboardXmlId, hideButtonListener, isRandomKey,isNeedTranslate);

		editText.setOnTouchListener(kdsStockKeyboardListener);

		// isNeedTranslate is also stored in the listener, so later touches keep the same scroll
		// choice.
		kdsStockKeyboardListener.loadKeyboardUtil(hideButtonListener,isNeedTranslate);
	}

	/**
	 * 提供给 H5和其它的键盘调用接口 键盘弹出同时传出触发的OnClickKeyboardListener监听 以及
	 * 键盘弹出的高度位置 和 隐藏监听接口
	 * 
	 * @param keyboardViewY
	 * @param keyListener
	 * @param hideButtonListener
	 */
	public final void loadKeyboardAndShow(int keyboardXmlId,
			int keyboardViewY, OnClickKeyboardListener keyListener,
			View.OnClickListener hideButtonListener) {
		// Marks H5 mode before delegating with random keys off.
		isH5Keyboard = true;
		loadKeyboardAndShow(keyboardXmlId, keyboardViewY, keyListener,
				hideButtonListener, false);
	}

	public final void loadKeyboardAndShow(int keyboardXmlId,
			int keyboardViewY, OnClickKeyboardListener keyListener,
			View.OnClickListener hideButtonListener, boolean isRandomKey) {
		// Stored on the manager because handleKeyCodeEvent passes this flag to switchKeyboard when
		// a layout-change key is pressed.
		this.isRandomKey = isRandomKey;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 重新建立键盘View
				showKeyboard();
				
				// The H5 constructor builds keyboardXmlId as the current keyboard, and after
				// loading, the manager is handed to that keyboard's workspace.
				new KdsStockKeyboardListener(keyboardXmlId,
						hideButtonListener, isRandomKey).loadKeyboardUtil(
						keyboardViewY, keyListener,hideButtonListener);
				mCurrentKeyboard.getWorkspace().setKeyBoardManager(KDS_KeyboardManager.this);
		}
		});
	}

	/**
	 * 生成键盘的触发: 初始化键盘
	 * 
	 * @param y
	 * @param height
	 *            底部可移动的距离
	 */
	@SuppressLint("NewApi")
	public void initTypeKeyboard(int y, int height) {
		// Scrolls contentParent up by keyboardTo = y + status bar height - (screen height -
		// keyboard height) + 3. For a 1920 screen, a 600 keyboard, a 60 status bar and a field
		// bottom at 1500, that is 1500 + 60 - 1320 + 3 = 243, so the content scrolls 243 px. With
		// y at 900 the result is -357 and nothing scrolls.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		Rect r = new Rect();
		// 获得当前界面可视部分
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// 获取状态栏的高度
		int statusBarHeight = r.top;
		
		// The view is shown even when no scroll is needed.
		showKeyboard();
		int keyboardTo = y + statusBarHeight - (screenHeight - height) + 3;

		if (keyboardTo > 0) {
			contentParent.scrollTo(0, keyboardTo);
		}
	}

	/**
	 * 生成键盘的触发: 初始化键盘，可选择是否滚动布局
	 * 
	 * @param y
	 * @param height
	 *            底部可移动的距离
	 * @param isNeedTranslate
	 *            是否滚动布局
	 */
	@SuppressLint("NewApi")
	public void initTypeKeyboard(int y, int height, boolean isNeedTranslate) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		Rect r = new Rect();
		// 获得当前界面可视部分
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// 获取状态栏的高度
		int statusBarHeight = r.top;
		
		showKeyboard();
		int keyboardTo = y + statusBarHeight - (screenHeight - height) + 3;

		// With isNeedTranslate false, the view is shown but contentParent keeps its current
		// scroll.
		if (keyboardTo > 0 && isNeedTranslate) {
			contentParent.scrollTo(0, keyboardTo);
		}
	}


	/**
	 * 提供给 H5和其它的键盘调用接口 键盘弹出同时传出触发的OnClickKeyboardListener监听 以及
	 * 隐藏监听接口
	 * 
	 * @param keyListener
	 * @param hideButtonListener
	 * @param isRandomKey
	 */
	private void loadKeyboard(OnClickKeyboardListener keyListener,
			View.OnClickListener hideButtonListener, boolean isRandomKey) {

		// Unlike the EditText overload, this does not call showKeyboard; callers show the view
		// themselves.
		keyboardView.loadKeyboard(this,
				mCurrentKeyboard, keyListener, isRandomKey);

		// Any listener set earlier through setOnClickHideButtonListener is replaced here.
		if (hideButtonListener == null) {
			keyboardView.setOnClickHideButtonListener(mHideButtonListener);
		} else {
			keyboardView.setOnClickHideButtonListener(hideButtonListener);
		}
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		//系统键盘关闭
		hideSystemKeyboard();
		keyboardView.setVisibility(View.VISIBLE);
		// Focus and a visible cursor go to the current field, if there is one.
		if (mCurrentEditText != null) {
			mCurrentEditText.requestFocus();
			mCurrentEditText.setCursorVisible(true);
		}
	}

	/**
	 * 显示系统键盘
	 */
	public final boolean showSystemKeyboard() {
		// False when there is no current EditText. The flag follows the result, so hideKeyboard
		// keeps focus only when the show request succeeded.
		boolean showSystem = mCurrentEditText == null ? false : imm
				.showSoftInput(mCurrentEditText,
						InputMethodManager.SHOW_IMPLICIT);
		isShowSystemKeyboard = showSystem;
		return isShowSystemKeyboard;
	}

	@SuppressLint("NewApi")
	public class EditTextKeyListener implements OnClickKeyboardListener {


		public EditText editText;

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.CUPCAKE)
		public EditTextKeyListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onKey(final int keyCode) {

			// With no EditText, start and end stay -1 and editable stays null, so
			// handleKeyCodeEvent only performs switches, case changes, hiding and listener
			// callbacks.
			int start = -1;
			int end = -1;
			Editable editable = null;
			if (editText != null) {
				editable = editText.getText();
				start = editText.getSelectionStart();
				end = editText.getSelectionEnd();
			}

			handleKeyCodeEvent(keyCode, editable, start, end);
		}
	}

	// 隐藏键盘按钮监听
	public class HideButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the view with id abs__keyboard_hide hides the keyboard; clicks on other views
			// are ignored.
			if (v.getId() == R.id.abs__keyboard_hide) {
				hideKeyboard();
			}
		}
	}

	/** 用以对外部来的请求时(h5的来时):<br>
	 * 是否使用H5: 决定特定键识别方式
	 * @return
	 */
	public boolean isH5Keyboard() {
		// Set true by the H5 constructor and loadKeyboardAndShow, and false by the EditText
		// constructors and each touch. In the non-H5-style branch, key 519007 uses it to choose
		// the letter layout.
		return isH5Keyboard;
	}
	/** 系统键盘是否打开状态，isShowSystemKeyboard*/
	public final boolean systemKeyboardIsShow() {

		// Reflects the last show or hide request made through this manager.
		return isShowSystemKeyboard;
	}

	public void setKdsKeyboardHideButtonVisibility(int visibility) {
		keyboardView.setHideButtonVisibility(visibility);
	}
	/**
	 * 获取键盘
	 * 
	 * @return
	 */
	public final List<Key> getKeys() {
		// Null when no keyboard has been built yet.
		return mCurrentKeyboard != null ? mCurrentKeyboard.getKeys() : null;
	}

	/**
	 * 获取Key
	 * @param keyCode
	 * @return
	 */
	public final Key getKey(final int keyCode) {
		// Linear scan that returns the first key with that code, or null when none matches or no
		// keyboard exists.
		Kds_KeyBoard mKeyboard = mCurrentKeyboard;
		if (mKeyboard != null) {
			List<Key> keys = mKeyboard.getKeys();
			if (keys != null) {
				for (Key key : keys) {
					if (keyCode == key.code) {
						return key;
					}
				}
			}
		}
		return null;
	}
	public final int getCurrentKeyboardXmlId(){
		// Requires a current keyboard.
		return mCurrentKeyboard.getmCurrentKeyboardXmlId();
	}
	/**
	 * 设置当前键盘
	 */
	@SuppressLint("NewApi")
	public  void setCurrentKeyboard(Kds_KeyBoard currentKeyboard){
		// Only swaps the reference; the view keeps drawing the old layout until switchKeyboard or
		// a load hands it the new one.
		this.mCurrentKeyboard = currentKeyboard;
	}

	/**
	 * 切换键盘
	 * @param configId 对应的键盘ID
	 */
	public final void switchKeyboard(int configId){
		// Random keys are off, whatever the manager's isRandomKey is.
		switchKeyboard(configId,false);
	}
	/**
	 * 是否使用H5风格的键盘
	 * @return
	 */
	public boolean isH5Style() {
		return isH5Style;
	}
	public void setH5Style(boolean isH5Style) {
		this.isH5Style = isH5Style;
	}

	/**
	 * 切换键盘
	 * @param configId 对应的键盘ID
	 */
	public void switchKeyboard(int configId,boolean isRandomkey){
		// A new Kds_KeyBoard is built from configId on every call and then given to the view to
		// draw.
		setCurrentKeyboard(new Kds_KeyBoard(activity, configId));
		mCurrentKeyboard.setIsRandomKey(isRandomkey);
		keyboardView.setKeyboard(this, mCurrentKeyboard, isRandomkey);
	}

	public Kds_KeyBoardView getKeyboardView(){
		return keyboardView;
	}

	/**
	 * Consulted first for every key in both styles; returning true skips all built-in handling,
	 * including the content listener.
	 */
	private OnHandleKeyCodeEventListener mOnHandleKeyCodeEventListener;
	
	private CloseKeyboardListener mOnCloseKeyboardListener;
	
	/**
	 * 输入的内容监听
	 */
	private OnInputContentListener onInputContentListener;
	
	/**
	 * 
	 * 处理按键对用的事件<br>
	 * 切换键盘事件【这个待定】 <br>
	 * 删除键【】 <br>
	 * 关闭键盘【这个待定，是关闭系统的还是关闭】
	 * 
	 * @param keyCode 按键码，参见android.view.KeyEvent和android.inputmethodservice.Keyboard.
	 * @param editable 编辑对象
	 * @param start 当前输入光标的开始位置
	 * @param end 当前输入光标的结束位置
	 */
	public final void handleKeyCodeEvent(final int keyCode, Editable editable, int start, int end) {
		// keyText stays empty for action keys, so only text keys insert and refresh state.
		// onInputContentListener is called for every key the interceptor does not consume, with ""
		// for actions.
		String keyText = "";
		
		// isH5Style chooses which set of layout resources the three switch keys load; the rest of
		// the key handling matches the other branch.
		if(isH5Style){
			
			if (mOnHandleKeyCodeEventListener != null) {
				if(mOnHandleKeyCodeEventListener.onHandleKeyCodeEvent(keyCode, editable, start)){
					return ;
				}
			}
			
			switch (keyCode) {
			//切换至符号键盘
			case 519009:
				switchKeyboard(R.xml.kds_keyboard_symbols_for_switch_number_or_abc,isRandomKey);
				break;
			case 519008:
				switchKeyboard(R.xml.kds_keyboard_number_for_switch_abc_or_symbol,isRandomKey);
				break;
			case 519007:
				switchKeyboard(R.xml.kds_keyboard_abc_for_switch_number_or_symbol,isRandomKey);
				break;
			case -3:// 关闭
				hideKeyboard();
				break;
			case -5:// 向前删除
				// With a collapsed cursor past 0, the character before it is removed: start = end
				// = 4 becomes replace(3, 4, ""). A selected range is removed as a whole, and at
				// position 0 the replace is empty.
				if(editable != null){
					if (start == end && end != 0) {
						start = start - 1;
					}
					editable.replace(start, end, "");
					initState();
				}
				break;
			case -1:// 大小写
				currentIsXiaoxie = !currentIsXiaoxie;
				showKeyDxXie(currentIsXiaoxie);
				break;
			case -7://清空
				if(editable != null){
					editable.clear();
				}
				break;
			case -4://回车按钮(有可能是完成按钮)
				hideKeyboard();
				break;
			case 51900://00
				keyText = "00";
				break;
			case 519000://000
				keyText = "000";
				break;
			case 519010:
				keyText = "600";
				break;
			case 519011:
				keyText = "601";
				break;
			case 519012:
				keyText = "002";
				break;
			case 519013:
				keyText = "300";
				break;
			case 519014:
				keyText = "603";
				break;
			case 519002://abc
               
                        // Shows the system keyboard first, so when the posted hide runs, the flag
                        // is already true and the field keeps focus.
                        isShowSystemKeyboard = showSystemKeyboard();
                        hideKeyboard();

                    break;
			case 519003:
			case 519004:
			case 519005:
			case 519006:
			case -519:
				keyText = "";
				break;
			default:
				// Any other code is taken as one UTF-16 char: 97 inserts "a" and 65 inserts "A".
				char code = (char) keyCode;
				keyText = Character.toString(code);

				break;
			}
			
			if(!TextUtils.isEmpty(keyText)){
				// A start of -1 means there is no EditText (the H5 path) or no selection; the text
				// is then not inserted, but initState() still runs and the listener still gets
				// keyText.
				if(editable != null && start >= 0){
					editable.insert(start, keyText);
				}
				initState();
			}
			
			// 输入的内容监听
			if (onInputContentListener != null) {
				onInputContentListener.onInputContent(keyCode, keyText);
			}
			
		}else{
			
			if (mOnHandleKeyCodeEventListener != null) {
				if(mOnHandleKeyCodeEventListener.onHandleKeyCodeEvent(keyCode, editable, start)){
					return ;
				}
			}
		
			switch (keyCode) {

			//切换至符号键盘
			case 519009:
				switchKeyboard(R.xml.kds_stock_keyboard_symbols_for_switch_num_abc_v2,isRandomKey);
				break;

			case 519008:
				switchKeyboard(R.xml.kds_stock_keyboard_number_for_switch_abc_v2,this.isRandomKey);
				break;

			case 519007:
				// In non-H5-style mode, the letter layout depends on whether the last load came
				// from the H5 path.
				switchKeyboard(isH5Keyboard() ? R.xml.kds_stock_keyboard_abc_for_switch_num_symobls_v2
						: R.xml.kds_stock_keyboard_abc_for_switch_num_system_v2,this.isRandomKey);
				break;

			case -3:// 关闭
				hideKeyboard();
				break;
			case -5:// 向前删除
				if(editable != null){
					if (start == end && end != 0) {
						start = start - 1;
					}
					editable.replace(start, end, "");
					initState();
				}
				break;
			case -1:// 大小写
				currentIsXiaoxie = !currentIsXiaoxie;
				showKeyDxXie(currentIsXiaoxie);
				break;
			case -7://清空
				if(editable != null){
					editable.clear();
				}
				break;
			case -4://回车按钮(有可能是完成按钮)
				hideKeyboard();
				break;
			case 51900://00
				keyText = "00";
				break;
			case 519000://000
				keyText = "000";
				break;
			case 519010:
				keyText = "600";
				break;
			case 519011:
				keyText = "601";
				break;
			case 519012:
				keyText = "002";
				break;
			case 519013:
				keyText = "300";
				break;
			case 519014:
				keyText = "603";
				break;
			case 519002://abc
               
                        isShowSystemKeyboard = showSystemKeyboard();
                        hideKeyboard();

                    break;
			case 519003:
			case 519004:
			case 519005:
			case 519006:
			case -519:
				keyText = "";
				break;
			default:
				char code = (char) keyCode;
				keyText = Character.toString(code);

				break;
			}
			
			if(!TextUtils.isEmpty(keyText)){
				if(editable != null && start >= 0){
					editable.insert(start, keyText);
				}
				initState();
			}
			
			// 输入的内容监听
			if (onInputContentListener != null) {
				onInputContentListener.onInputContent(keyCode, keyText);
			}
		}
	}

	public interface CloseKeyboardListener {
	}
	@Keep
	public void setOnCloseKeyboardListener(CloseKeyboardListener onCloseKeyboardListener) {
		this.mOnCloseKeyboardListener = onCloseKeyboardListener;
	}
	/**
	 * Replaces any earlier interceptor.
	 */
	@Keep
	public void setOnHandleKeyCodeEventListener(OnHandleKeyCodeEventListener listener) {
		mOnHandleKeyCodeEventListener = listener;
	}

	/**
	 * 设置输入内容监听的方法
	 * @param onInputContentListener
	 */
	public void setOnInputContentListener(
			OnInputContentListener onInputContentListener) {
		// Called after each handled key with its code and the inserted text, or "" for action
		// keys.
		this.onInputContentListener = onInputContentListener;
	}
	/**
	 * 设置键盘头部「关闭」按钮动作
	 * @param listener
	 */
	public void setOnClickHideButtonListener(View.OnClickListener listener){
		// Takes effect until the next load, which installs its own hide listener or the default
		// one.
		keyboardView.setOnClickHideButtonListener(listener);
	}

	public void setKdsKeyboardHeadVisibility(int visibility) {
		keyboardView.setKeyboardHeadVisibility(visibility);
	}


	/**
	 * 设置是否随机
	 * @param isRandomKey 否随机
	 */
	public void setRandomKey(boolean isRandomKey) {
		// Affects the three-argument bundingKdsKeyboardAndLoad and the layout switches in
		// handleKeyCodeEvent; listeners already created keep their own flag.
		this.isRandomKey = isRandomKey;
	}
}
