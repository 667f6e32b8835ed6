/*
 * Places key views at absolute positions and turns touches into key codes. onTouchEvent finds the
 * key under the finger and shows a floating label preview for letters and symbols. On release it
 * reports the code to the listener and, for an H5 keyboard, to the manager. Preview moves,
 * dismissals and delete repeats are posted to one handler as messages 0, 1 and 2. A long press on
 * the key with code -5 starts a thread that keeps posting repeats until release clears the
 * deleting flag. setKeys must run before layout, because it supplies both the children and the
 * measured height.
 */
package com.fennovik.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KDS_KeyBoardWorkspace extends ViewGroup {
	public Context context;
	public PopupWindow popupWindow;
	public TextView labelView;
	public Handler handler;
	public int popupX;
	public int popupY;
	public int lastX;
	public int lastY;
	public int popupWidth;
	public int popupHeight;
	public KDS_KeyboardManager keyboardManager;

	public Key currentKey = null;
	public List<Key> keys = new ArrayList<Key>();
	public OnClickKeyboardListener keyboardListener;

	public boolean keyPreviewEnabled;
	public int keyboardHeight;

	// for deleting feature
	public boolean deleting;

	public final int stateIdle = 0;
	public final int stateShowing = 1;
	public final int stateDismissing = 2;

	public KDS_KeyBoardWorkspace(Context context) {
		this(context, null);
	}

	public KDS_KeyBoardWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KDS_KeyBoardWorkspace(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Message 0 moves the preview to popupX/popupY, 1 hides it, and 2 repeats key -5 while it
		// is still current; showPreview and dismissDelayed each cancel the other's pending
		// message.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (popupWindow == null) {
						return;
					}

					// move the popup position
					if (lastX != popupX || lastY != popupY) {
						// Dismissing and reshowing relocates the popup; the comparison with
						// lastX/lastY means repeated move events over one key leave the popup
						// alone.
						popupWindow.dismiss();
						popupWindow.showAtLocation(
								KDS_KeyBoardWorkspace.this, Gravity.NO_GRAVITY,
								popupX, popupY);
					}

					lastX = popupX;
					lastY = popupY;

					break;
				case 1:
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					break;
				case 2:

					// currentKey is checked again, so a repeat queued before the finger slid off
					// the key is dropped.
					if (keyboardListener != null && currentKey != null && currentKey.code == -5) {
						keyboardListener.onKey(currentKey.code);
					}

					break;
				}
			}
		};

		this.context = context;

		setBackgroundColor(0xffaaaaaa);
		initPopup();

		gestureDetector = new GestureDetectorCompat(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						super.onLongPress(e);
						// The flag is set first and cleared only for a different key, so a long
						// press with no current key still starts the repeat thread.
						deleting = true;
						if (currentKey != null && currentKey.code != -5) {
							deleting = false;
							return;
						}

						new Thread("delete_thread"){
							@Override
							public void run() {
								super.run();
								// Each pass queues one repeat 50 ms ahead and then sleeps 150 ms,
								// giving about one event per 150 ms; an interrupt ends the loop.
								while (deleting) {
									if (handler != null) {

										handler.sendEmptyMessageDelayed(2, 50);
										try {
											Thread.sleep(150);
										} catch (InterruptedException e1) {
											deleting = false;
										}
									} else {
										deleting = false;
										break;
									}
								}
							}
						}.start();
					};
				});

	}

	/**
	 * setTouchModal is reached by reflection; any exception, such as the method being absent, is
	 * ignored and the popup keeps its default behaviour.
	 */
	public static void setPopupTouchModal(PopupWindow popupWindow,
			boolean isModal) {
		if (null == popupWindow) {
			return;
		}
		try {
			Method method = PopupWindow.class.getDeclaredMethod(
					"setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, isModal);
		} catch (Exception e) {
		}
	}

	public int getKeyboardHeight() {
		return keyboardHeight;
	}

	public List<Key> getKeys() {
		return keys;
	}

	/**
	 * Zeroing lastX/lastY forces the next preview to reposition even over the same key; pending
	 * moves are removed so a queued show cannot undo this hide.
	 */
	public final void dismissDelayed(long delay) {
		lastX = 0;
		lastY = 0;
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(1, delay);
	}

	/**
	 * set keys to the workspace<br>
	 * this method will call {@link #removeAllViews()} first, then add the keys;
	 * for a safe keyboard the alphanumeric keys are placed in random order
	 */
	public void setKeys(List<Key> ks, int height, boolean isSafeKeyBoard) {

		// keyboardHeight becomes the measured height in onMeasure.
		this.keyboardHeight = height;
		this.keys = ks;
		removeAllViews();

		if (!isSafeKeyBoard) {
			for (Key key : ks) {
				addView(key);
			}
		} else {

			// add random keyboard letter

			List<Integer> indexes = new ArrayList<Integer>();

			// Safe mode gathers the list positions of every alphanumeric key (ASCII digits and
			// letters); all other keys keep their places.
			for (int i = 0; i < ks.size(); i++) {
				if (isAlphanumeric(ks.get(i).code)) {
					indexes.add(i);
				}
			}

			List<WsLayoutParams> wsLayoutParamses = new ArrayList<WsLayoutParams>();

			Random random = new Random();
			for (int i = 0; i < keys.size(); i++) {
				Key key = ks.get(i);

				// Layout params are captured by original position before shuffling and applied to
				// the children in order below, so a shuffled key takes the position and size of
				// the slot it lands in. Example: with keys A, B, Del, child 0 may be B, which then
				// receives A's params while Del keeps its own.
				wsLayoutParamses.add((WsLayoutParams) key.getLayoutParams());

				if (isAlphanumeric(key.code)) {
					// Drawing a random index and removing it places every alphanumeric key exactly
					// once.
					int r = random.nextInt(indexes.size());
					addView(ks.get(indexes.get(r)));
					indexes.remove(r);
				} else {
					addView(key);
				}
			}

			for (int i = 0; i < wsLayoutParamses.size(); i++) {
				WsLayoutParams ws = wsLayoutParamses.get(i);
				getChildAt(i).setLayoutParams(ws);
			}
		}
	}

	/**
	 * init preview popup window
	 */
	public final void initPopup() {
		View convertView = LayoutInflater.from(context).inflate(
                R.layout.kds_keyboard_v2_pop_window, null);
		labelView = (TextView) convertView.findViewById(R.id.tv_label);
		popupWindow = new PopupWindow(convertView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		setPopupTouchModal(popupWindow, false);

		View contentView = popupWindow.getContentView();
		// Passing 0 for both specs measures with MeasureSpec.UNSPECIFIED, giving the content's
		// natural size, which showPreview uses to centre the popup.
		contentView.measure(0, 0);
		popupWidth = contentView.getMeasuredWidth();
		popupHeight = contentView.getMeasuredHeight();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			WsLayoutParams lp = (WsLayoutParams) v.getLayoutParams();
			// Drawn bounds use the offsets and width/height, while findKeyAt hit-tests with x, y,
			// cellWidth and cellHeight, so the touch area can differ from the drawn key.
			int x = lp.x + lp.offsetX;
			int y = lp.y + lp.offsetY;
			v.layout(x, y, x + lp.width, y + lp.height);
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width follows the parent's spec size; height is 0 until setKeys runs.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				keyboardHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The key is looked up again on every event, so sliding moves the highlight and the key
		// under the release is the one reported.
		currentKey = findKeyAt(event.getX(), event.getY());

		// A touch over no key hides the preview at once and stops delete repeat on release; such
		// events never reach the gesture detector.
		if (currentKey == null) {
			dismissDelayed(0);
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				deleting = false;
			}
			return super.onTouchEvent(event);
		}

		gestureDetector.onTouchEvent(event);

		final int code = currentKey.code;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (isPreviewable(code)) {
				// show preview
				showPreview(currentKey);
			} else {
				// dismiss
				dismissDelayed(0);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// key up then ,dimiss pop window delay 200ms
			dismissDelayed(200);
			deleting = false;

			// Cleared here because findKeyAt only resets pressed state on the next touch.
			currentKey.setPressed(false);
			currentKey.invalidate();

			if (keyboardManager != null && keyboardManager.isH5Keyboard()) {
				keyboardManager.handleKeyCodeEvent(code, null, 0, 0);
			}

			if (keyboardListener != null) {
				keyboardListener.onKey(code);
			}

			break;
		}

		return true;
	}

	public GestureDetectorCompat gestureDetector;

	/**
	 * Previews include alphabet and symbols.
	 */
	public boolean isPreviewable(int code) {
		// Letters and symbols get a preview only when it has been turned on through
		// setKeyPreviewEnable.
		return keyPreviewEnabled && (isLetter(code) || isSymbol(code));
	}

	public final boolean isLetter(int code) {
		return (code >= 65 && code <= 90) || (code >= 97 && code <= 122);
	}

	public final boolean isAlphanumeric(int code) {
		return (code >= 48 && code <= 57 || (code >= 97 && code <= 122) || (code >= 65 && code <= 90));
	}

	public final boolean isSymbol(int code) {
		// Covers the printable ASCII range 33–126 minus digits and letters.
		return (code >= 33 && code <= 47) || (code >= 58 && code <= 64)
				|| (code >= 91 && code <= 96) || (code >= 123 && code <= 126);
	}

	public void setKeyBoardManager(KDS_KeyboardManager keyBoardManager) {
		keyboardManager = keyBoardManager;
	}

	public void setKeyPreviewEnable(boolean previewEnable) {
		this.keyPreviewEnabled = previewEnable;
	}

	public void setOnKeyboardClickListener(
			OnClickKeyboardListener onKeyboardClickListener) {
		this.keyboardListener = onKeyboardClickListener;
	}

	public final Key findKeyAt(float x, float y) {
		Key target = null;

		for (int i = 0; i < getChildCount(); i++) {
			Key key = (Key) getChildAt(i);
			WsLayoutParams p = (WsLayoutParams) key.getLayoutParams();

			if (key.isPressed()) {
				key.setPressed(false);
				key.invalidate();
			}

			// Comparisons are strict, so a touch exactly on a cell edge hits no key. If cells
			// overlap, the last matching child wins; every other key has already been unpressed in
			// this loop.
			if (x > p.x && x < p.x + p.cellWidth && y > p.y && y < p.y + p.cellHeight) {
				if (!key.isPressed()) {
					key.setPressed(true);
					key.invalidate();
				}
				target = key;
			}
		}

		return target;
	}

	public final void showPreview(Key key) {
		if (popupWindow != null) {

			labelView.setText(key.label);

			// set the position of popup window
			WsLayoutParams ws = (WsLayoutParams) key.getLayoutParams();

			int[] location = new int[2];
			key.getLocationOnScreen(location);

			// Centres the popup over the key and lines its bottom up with the key's bottom.
			// Example: a key at screen x 100, width 60, with an 80-wide popup gives popupX 90; a
			// key top of 500, height 50, with a 120-tall popup gives popupY 430.
			popupX = location[0] - (popupWidth - ws.width) / 2;
			popupY = location[1] - popupHeight + ws.height;
			// A hide still pending from an earlier release is cancelled, so the preview stays up
			// while the finger is on a previewable key.
			handler.removeMessages(1);

		} else {
			// With no popup, one is built here, and the position is worked out on the next call.
			initPopup();
		}

		handler.sendEmptyMessage(0);
	}
}
