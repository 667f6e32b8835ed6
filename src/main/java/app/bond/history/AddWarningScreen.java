/*
 * Lets the user set alert conditions for one stock: two target prices and five numeric thresholds,
 * each an input paired with a checkbox, plus how often the alert repeats. onCreateView builds the
 * form, and loadWarningData fills it from the intent extras and, when editing, from a stored
 * warning list. requestWarningData then asks for a quote, and handleQuoteResponse parses the reply
 * into latestPrice and basePrice. Text watchers, uiHandler and refreshColors use those two values
 * to color inputs and show a floating change-rate tip, and submitWarning validates the form and
 * sends it as JSON inside a packet. The repeat setting travels through PrefsStore under one key:
 * it is written when an item is loaded, set by the separate rate screen, and read back on return
 * and at submission, with firstShow marking that return.
 */
package app.bond.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.JsonWarnVo;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.ui.screen.stock.AddWarningSetRateActivity;
import com.android.dazhihui.ui.widget.CustomImgview;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.core.PrefsStore;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.core2.NotificationHelper;
import app.main.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.util.NumberFormatter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class AddWarningScreen extends BaseFragment
		implements View.OnClickListener,
		DzhHeader.OnChildClickListener, RequestCallback {

	/**
	 * Limits the decimals typed into one input and, after each change, recolors that input and
	 * schedules a change-rate tip. position is both the refreshColors index and the what of the
	 * message posted to uiHandler, so it must be one of the WARNING_TYPE constants. type picks the
	 * decimal limit: 1 allows 3 decimals unless marketType is 1 and stockCode starts with SH or
	 * SZ. Every watcher built in initView passes 0, so those allow 2.
	 */
	public class RateTextWatcher implements TextWatcher {
		/**
		 * Set by onTextChanged when the text has more decimals than maxDigits; afterTextChanged
		 * then deletes the character just before cutEnd.
		 */
		public boolean canBack = false;
		/**
		 * True when the text has exactly maxDigits decimals; only onTextChanged writes it.
		 */
		public boolean iswatch = false;
		/** 允许的小数位数 */
		public int maxDigits = 2;
		public int type;
		public int position;
		/**
		 * End of the span onTextChanged just changed: start + count for an insertion, or the whole
		 * length when nothing was inserted, as on a deletion. Typing '5' at index 5 of '12.34'
		 * gives cutEnd 6, so that '5' is the character removed.
		 */
		private int cutEnd;

		public RateTextWatcher(int t, int p) {
			type = t;
			position = p;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// canBack was set in onTextChanged when the text had too many decimals, so the character
			// just typed is removed. The delete fires this watcher again, and the shorter text then
			// passes. For example, "12.345" with maxDigits 2 becomes "12.34".
			if(canBack) {
				s.delete(cutEnd - 1, cutEnd);
			}

			refreshColors(position);
			// Each change posts its own message 100 ms ahead, and uiHandler then calls showRateTip
			// with this position and the trimmed text. Pending messages are cleared only in
			// beforeHidden.
			Message msg = uiHandler.obtainMessage();
			msg.what = position;
			msg.obj = s.toString().trim();
			uiHandler.sendMessageDelayed(msg, 100);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The limit is worked out again on each change because marketType can arrive later,
			// from the 0xb7b reply.
			if (type == 1) {
				// 沪A or 深A
				if (marketType == 1
						&& (stockCode.startsWith("SH") || stockCode
								.startsWith("SZ"))) {
					maxDigits = 2;
				} else {
					maxDigits = 3;
				}
			} else {
				maxDigits = 2;
			}
			iswatch = maxDigits == getDecimalDigits(String.valueOf(s));
			cutEnd = count > 0 ? start + count : s.length();
			if (getDecimalDigits(String.valueOf(s)) > maxDigits) {
				canBack = true;
			} else {
				canBack = false;
			}

		}

		/**
		 * Counts the characters after the first dot. split drops trailing empty parts, so '12.'
		 * gives 0. '.5' gives 1, '1.2.3' gives 1 because only the second part counts, and '12.345'
		 * gives 3. Text without a dot gives 0.
		 */
		public final int getDecimalDigits(String s) {
			int n = 0;
			try {
				String[] parts = s.split("\\.");
				if (parts.length > 1) {
					n = parts[1].length();
				}
			} catch (Exception e) {
			}

			return n;
		}

	}

	public View rootView;

	/**
	 * Read from the intent extra screenId; a stored item is loaded into the form only when it is
	 * 8002.
	 */
	public int screenId;
	public String stockCode;
	public String stockName;
	/**
	 * Display form of stockCode from Functions.getDisplayCode, shown in the code label. Requests
	 * and the submitted alert use stockCode itself.
	 */
	public String marketCode;
	/**
	 * Index into AppConfig's warning list for the item to edit. It is -1 until the extras set it,
	 * and out-of-range values fall back to the new-alert branch.
	 */
	public int listIndex = -1;

	public TextView stockNameText;
	public TextView stockCodeText;

	public TextView latestPriceText;
	public TextView zfLabel;
	public TextView tipText;
	public View saveButtonView;

	/**
	 * Written as the second short of the 0xb8b request; nothing in this class changes it.
	 */
	public int sortType = 0x010;
	/**
	 * Read from the 0xb7b reply. RateTextWatcher compares it with 1 when choosing the decimal
	 * limit, and it stays 0 until that reply arrives.
	 */
	public int marketType;

	public EditText upValueEdit;
	public EditText downValueEdit;
	public EditText downZfEdit;
	public EditText downDfEdit;
	public EditText fiveMinZfEdit;
	public EditText fiveMinDfEdit;
	public EditText hslEdit;

	/**
	 * Each checkbox decides whether its input is sent: submitWarning replaces the value of an
	 * unchecked row with -1.
	 */
	public CustomImgview upCheckbox;
	public CustomImgview downCheckbox;
	public CustomImgview zfCheckbox;
	public CustomImgview dfCheckbox;
	public CustomImgview fiveMinZfCheckbox;
	public CustomImgview fiveMinDfCheckbox;
	public CustomImgview hslCheckbox;

	public View contentLayout;
	public View settingLayout;
	public Button gotoSettingButton;

	public final int flagOn = 1;
	public final int flagOff = 0;

	/**
	 * The stored item being edited. It is set only in the 8002 branch of loadWarningData and kept
	 * across later loads.
	 */
	public WarningItem warningItem;

	/**
	 * Captured once in initView from UserManager and ThemeManager. submitWarning writes userName,
	 * userToken and sessionKey into the request head, so a change of login during the screen's
	 * life is not picked up.
	 */
	public String userName;
	public String blankValue;
	public String phoneNumber;

	public String userId;

	public String userToken;

	public String accountKey;

	public String sessionKey;

	public boolean dirty = false;

	/**
	 * Price integer from the 0xb8b reply. showRateTip scales the typed value by 10^decimalPlaces
	 * before comparing with it. It treats 0 as no quote yet and then shows no tip.
	 */
	public int basePrice;

	/**
	 * The tip is a view added straight to the window manager rather than a PopupWindow;
	 * windowManager and tipView hold what dismissTipPopup needs to remove it.
	 */
	public WindowManager windowManager;
	public View tipView;
	public WindowManager.LayoutParams popupLayoutParams;

	public View rateRow;

	/** 显示 预警涨跌幅频率 */
	public TextView rateText;

	/**
	 * One entry per WARNING_TYPE constant. submitWarning sets an entry only when that row is
	 * checked and its value parsed, and refuses to send when none is set.
	 */
	public boolean[] setFlags = new boolean[7];

	/**
	 * Formatted latest price, empty until the 0xb8b reply. While it is empty, refreshColors does
	 * nothing, and the price checks in submitWarning fail to parse it, so the up and down rows are
	 * sent as -1.
	 */
	public String latestPrice = "";
	public String changeRate = "";
	public String upperLimit = "";
	/**
	 * Decimal count from the 0xb8b reply, used to format latestPrice and to scale input in
	 * showRateTip; it is 2 until then.
	 */
	public int decimalPlaces = 2;

	/**
	 * 判断是否是第一次显示界面，显示界面之前有判断通知是否开启。如果开启，当前在选择预警频率界面，记录为false。继续判断频率是否选择，如果选择，
	 * 修改预警频率。
	 */
	public boolean firstShow = true;

	@Override
	public boolean OnChildClick(View v) {
		return false;
	}

	/**
	 * Dismisses the change-rate tip on any touch passed in; the event itself is neither consumed
	 * nor forwarded here.
	 */
	public void dispatchTouchEvent(MotionEvent event) {
		dismissTipPopup();
	}

	@Override
	public void show() {
		super.show();
		// A plain resume keeps the form as edited; it is loaded again only on return from the rate
		// screen or while the notification prompt stands in for the form.
		if (!firstShow || settingLayout.getVisibility() == View.VISIBLE) {
			loadWarningData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!firstShow || settingLayout.getVisibility() == View.VISIBLE) {
			loadWarningData();
		}
	}

	/**
	 * Runs before the screen hides. It closes the keyboard and drops tip messages still queued by
	 * the text watchers, so no tip appears over another screen. It then removes any tip already
	 * shown.
	 */
	@Override
	public void beforeHidden() {
		toggleKeyboard(false, upValueEdit);
		uiHandler.removeCallbacksAndMessages(null);
		dismissTipPopup();
		super.beforeHidden();
	}

	/**
	 * The view is built and filled at once, so the first quote request is also sent from here,
	 * through loadWarningData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.add_warn_screen, null);
		initView(rootView);
		loadWarningData();
		return rootView;
	}

	/**
	 * Shows content in a floating view above anchor v, replacing any tip already shown. The view's
	 * top-left corner goes at the anchor's right edge minus dip160 and the anchor's top minus
	 * dip48. It is neither touchable nor focusable, so typing in the input goes on while it shows.
	 */
	public final void showTipPopup(View v, String content) {
		dismissTipPopup();
		tipView = getActivity().getLayoutInflater().inflate(
				R.layout.warning_pop_window, null);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		TextView tv_tips = (TextView) tipView
				.findViewById(R.id.warning_tv_tips);
		tv_tips.setText(content);
		popupLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		popupLayoutParams.x = location[0] + v.getWidth()
				- getResources().getDimensionPixelOffset(R.dimen.dip160);
		popupLayoutParams.y = location[1]
				- getResources().getDimensionPixelOffset(R.dimen.dip48);

		popupLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		popupLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		popupLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		popupLayoutParams.format = PixelFormat.TRANSLUCENT;
		popupLayoutParams.windowAnimations = 0;
		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(tipView, popupLayoutParams);
	}

	/**
	 * Removes the current tip. tipView keeps its reference afterwards, so a later call tries
	 * removeView again, and the exception from removing a view that is no longer attached is
	 * swallowed.
	 */
	public void dismissTipPopup() {
		if (tipView != null) {
			try {
				windowManager.removeView(tipView);
			} catch (Exception e) {
			}
		}
	}
 
	/**
	 * Finds the views and captures the login values. It attaches one RateTextWatcher per input,
	 * with that input's WARNING_TYPE as position. It also wires focus and click listeners that
	 * keep each checkbox in step with its input.
	 */
	public void initView(View v) {
		saveButtonView = v.findViewById(R.id.save);
		saveButtonView.setOnClickListener(this);

		stockNameText = (TextView) v.findViewById(R.id.add_warn_name);
		stockCodeText = (TextView) v.findViewById(R.id.add_warn_code);
		latestPriceText = (TextView) v.findViewById(R.id.add_warn_zx);
		zfLabel = (TextView) v.findViewById(R.id.add_warn_zf);
		tipText = (TextView) v.findViewById(R.id.tv_tip);

		upValueEdit = (EditText) v.findViewById(R.id.warning_up_value);
		downValueEdit = (EditText) v.findViewById(R.id.warning_down_value);
		downZfEdit = (EditText) v.findViewById(R.id.warning_down_zf_value);
		downDfEdit = (EditText) v.findViewById(R.id.warning_down_df_value);
		fiveMinZfEdit = (EditText) v
				.findViewById(R.id.warning_down_five_zf_value);
		fiveMinDfEdit = (EditText) v
				.findViewById(R.id.warning_down_five_df_value);
		hslEdit = (EditText) v.findViewById(R.id.warning_hsl_value);

		upCheckbox = (CustomImgview) v.findViewById(R.id.wraning_cb_one);
		downCheckbox = (CustomImgview) v.findViewById(R.id.wraning_cb_two);
		zfCheckbox = (CustomImgview) v.findViewById(R.id.wraning_cb_three);
		dfCheckbox = (CustomImgview) v.findViewById(R.id.wraning_cb_four);
		fiveMinZfCheckbox = (CustomImgview) v
				.findViewById(R.id.wraning_cb_five);
		fiveMinDfCheckbox = (CustomImgview) v.findViewById(R.id.wraning_cb_six);
		hslCheckbox = (CustomImgview) v.findViewById(R.id.wraning_cb_seven);

		settingLayout = v.findViewById(R.id.setting_ll);
		contentLayout = v.findViewById(R.id.content_ll);

		gotoSettingButton = (Button) v.findViewById(R.id.goto_setting);
		gotoSettingButton.setOnClickListener(this);

		userName = UserManager.getInstance().getUserName();
		blankValue = "";
		phoneNumber = UserManager.getInstance().getPhoneNumber();
		userId = UserManager.getInstance().getUserId();

		userToken = ThemeManager.getInstance().getUserToken();

		accountKey = ThemeManager.getInstance().getAccountKey();

		sessionKey = ThemeManager.getInstance().getSessionKey();

		// Reused by every showTipPopup call; each call overwrites its position and flags.
		popupLayoutParams = new WindowManager.LayoutParams();

		this.upValueEdit.addTextChangedListener(new RateTextWatcher(0,
				WARNING_TYPE_UP));
		this.downValueEdit.addTextChangedListener(new RateTextWatcher(0,
				WARNING_TYPE_DOWN));
		this.downZfEdit.addTextChangedListener(new RateTextWatcher(0,
				WARNING_TYPE_ZHANG));
		this.downDfEdit.addTextChangedListener(new RateTextWatcher(0,
				WARNING_TYPE_DIE));
		this.fiveMinZfEdit.addTextChangedListener(new RateTextWatcher(0,
				WARNING_TYPE_5MIN_ZHANG));
		this.fiveMinDfEdit.addTextChangedListener(new RateTextWatcher(0,
				WARNING_TYPE_5MIN_DIE));
		this.hslEdit.addTextChangedListener(new RateTextWatcher(0,
				WARNING_TYPE_HUANSHOU));

		// Focusing the up input checks its box. Leaving it empty unchecks the box, while leaving
		// it filled keeps the box as it is. The tip is dismissed 100 ms later.
		upValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				EditText et = (EditText) v;
				String warningValue = et.getText().toString();
				if (hasFocus) {
					upCheckbox.setChecked(true);
				} else {
					if (warningValue == null || "".equals(warningValue)) {
						upCheckbox.setChecked(false);
					}
				}

				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissTipPopup();
					}
				}, 100);
			}
		});

		// Same rule as the up input, but without dismissing the tip.
		downValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				String warningValue = et.getText().toString();
				if (hasFocus) {
					downCheckbox.setChecked(true);
				} else {
					if (warningValue == null || "".equals(warningValue)) {
						downCheckbox.setChecked(false);
					}
				}
			}
		});

		// Shared by all seven checkboxes: a tap flips the state and hides the tip. It leaves the
		// input text unchanged.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomImgview et = (CustomImgview) v;
				boolean choosed = et.isChecked();
				// 设置为取反结果
				et.setChecked(!choosed);
				dismissTipPopup();
			}
		};

		upCheckbox.setOnClickListener(onClickListener);
		downCheckbox.setOnClickListener(onClickListener);
		zfCheckbox.setOnClickListener(onClickListener);
		dfCheckbox.setOnClickListener(onClickListener);
		fiveMinZfCheckbox.setOnClickListener(onClickListener);
		fiveMinDfCheckbox.setOnClickListener(onClickListener);
		hslCheckbox.setOnClickListener(onClickListener);

		// For this and the next three inputs, losing focus sets the checkbox to whether the text
		// is non-empty, and any focus change hides the tip.
		downZfEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				String warningValue = et.getText().toString();
				if (hasFocus) {
					zfCheckbox.setChecked(true);
				} else {
					if (warningValue == null || "".equals(warningValue)) {
						zfCheckbox.setChecked(false);
					} else {
						zfCheckbox.setChecked(true);
					}
				}
				dismissTipPopup();
			}
		});

		downDfEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				String warningValue = et.getText().toString();
				if (hasFocus) {
					dfCheckbox.setChecked(true);
				} else {
					if (warningValue == null || "".equals(warningValue)) {
						dfCheckbox.setChecked(false);
					} else {
						dfCheckbox.setChecked(true);
					}
				}
				dismissTipPopup();
			}
		});

		fiveMinZfEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				String warningValue = et.getText().toString();
				if (hasFocus) {
					fiveMinZfCheckbox.setChecked(true);
				} else {
					if (warningValue == null || "".equals(warningValue)) {
						fiveMinZfCheckbox.setChecked(false);
					} else {
						fiveMinZfCheckbox.setChecked(true);
					}
				}
				dismissTipPopup();
			}
		});

		fiveMinDfEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				String warningValue = et.getText().toString();
				if (hasFocus) {
					fiveMinDfCheckbox.setChecked(true);
				} else {
					if (warningValue == null || "".equals(warningValue)) {
						fiveMinDfCheckbox.setChecked(false);
					} else {
						fiveMinDfCheckbox.setChecked(true);
					}
				}
				dismissTipPopup();
			}
		});

		hslEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				String warningValue = et.getText().toString();
				if (hasFocus) {
					hslCheckbox.setChecked(true);
				} else {
					if (warningValue == null || "".equals(warningValue)) {
						hslCheckbox.setChecked(false);
					} else {
						hslCheckbox.setChecked(true);
					}
				}
				dismissTipPopup();
			}
		});

		rateRow = v.findViewById(R.id.warning_rate_rl);
		rateText = (TextView) v.findViewById(R.id.warning_rate_tv);

		rateRow.setOnClickListener(this);

		changeLookFace(mLookFace);
	}

	/**
	 * true focuses view and forces the soft keyboard up; false hides it using the view's window
	 * token.
	 */
	public void toggleKeyboard(Boolean show, View view) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Called from onCreateView, show and onResume (see there), so it can run more than once per
	 * display. It reloads the form in full unless returning from the rate screen.
	 */
	public void loadWarningData() {

		// firstShow is false only after the rate row was tapped. The form is left as edited, just
		// the rate label is refreshed from what the rate screen stored, and firstShow is reset so
		// the next show follows the normal rule. No quote request is sent on this path.
		if (!firstShow) {
			firstShow = true;
			PrefsStore pfs = PrefsStore.getInstance();
			int warn_type_name = pfs.getInt("keyboard_add_warn_type_name",
					"keyboard_add_warn_type_name");
			showWarnType(warn_type_name);
			return;
		}

		// Without notification permission the form and save button are hidden and the settings
		// prompt is shown. show and onResume reload while the prompt is visible, so the form
		// appears on the first return after permission is granted.
		if (NotificationHelper.isNotificationEnabled(getActivity())) {
			contentLayout.setVisibility(View.VISIBLE);
			saveButtonView.setVisibility(View.VISIBLE);
			settingLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.GONE);
			saveButtonView.setVisibility(View.GONE);
			settingLayout.setVisibility(View.VISIBLE);
			// The prompt text holds a placeholder that is replaced with the app's name, working on
			// the text as currently shown.
			String tip = tipText.getText().toString().replace("应用名称",
					getString(R.string.app_name));
			tipText.setText(tip);
		}

		// Without extras, the stock fields keep their earlier values.
		Bundle bundle = getActivity().getIntent().getExtras();

		if (bundle != null) {
			screenId = bundle.getInt("screenId");
			stockCode = bundle.getString("code");
			stockName = bundle.getString("name");
			marketCode = Functions.getDisplayCode(stockCode);
			listIndex = bundle.getInt("index");
		}

		stockNameText.setText(stockName);
		stockCodeText.setText(marketCode);

		List<WarningItem> warningList = AppConfig.getInstance().getWarningList();
		// Editing an existing alert: each stored value that is 0 or more fills its input,
		// formatted with the item's decimal count, and checks its box. A negative value, matching
		// the -1 that submitWarning sends for an unchecked row, leaves the row empty and
		// unchecked.
		if (screenId == 8002 && listIndex >= 0 && listIndex < warningList.size()) {
			warningItem = warningList.get(listIndex);
			float h = warningItem.getmOverPrice();
			int decimalNum = warningItem.getmDecimalNum();
			if (h >= 0.0f) {
				upValueEdit
						.setText(Functions.formatDecimal(Float.valueOf(h), decimalNum));
				upCheckbox.setChecked(true);
			} else {
				upValueEdit.setText("");
				upCheckbox.setChecked(false);
			}

			float l = warningItem.getmBelowPrice();
			if (l >= 0.0f) {
				String temp = Functions.formatDecimal(l, decimalNum);
				downValueEdit.setText(temp);
				downCheckbox.setChecked(true);
			} else {
				downValueEdit.setText("");
				downCheckbox.setChecked(false);
			}

			float zf = warningItem.getmDayIncrease();
			if (zf >= 0.0f) {
				downZfEdit.setText(Functions.formatDecimal(Float.valueOf(zf), decimalNum));
				zfCheckbox.setChecked(true);
			} else {
				downZfEdit.setText("");
				zfCheckbox.setChecked(false);
			}

			float df = warningItem.getmDayFall();
			if (df >= 0.0f) {
				downDfEdit.setText(Functions.formatDecimal(Float.valueOf(df), decimalNum));
				dfCheckbox.setChecked(true);
			} else {
				downDfEdit.setText("");
				dfCheckbox.setChecked(false);
			}

			float fzf = warningItem.getMfiveMinIncrease();
			if (fzf >= 0.0f) {
				fiveMinZfEdit.setText(Functions.formatDecimal(Float.valueOf(fzf),
						decimalNum));
				fiveMinZfCheckbox.setChecked(true);
			} else {
				fiveMinZfEdit.setText("");
				fiveMinZfCheckbox.setChecked(false);
			}

			float fdf = warningItem.getMfiveMinFall();
			if (fdf >= 0.0f) {
				fiveMinDfEdit.setText(Functions.formatDecimal(Float.valueOf(fdf),
						decimalNum));
				fiveMinDfCheckbox.setChecked(true);
			} else {
				fiveMinDfEdit.setText("");
				fiveMinDfCheckbox.setChecked(false);
			}

			float hs = warningItem.getmDayHandOver();
			if (hs >= 0.0f) {
				hslEdit.setText(Functions.formatDecimal(Float.valueOf(hs), decimalNum));
				hslCheckbox.setChecked(true);
			} else {
				hslEdit.setText("");
				hslCheckbox.setChecked(false);
			}

			// The item's repeat setting is saved under the shared key, so submitWarning sends it
			// unless the rate screen changes it.
			int rate = warningItem.getVA();
			PrefsStore pfs = PrefsStore.getInstance();
			pfs.putInt("keyboard_add_warn_type_name",
					"keyboard_add_warn_type_name", rate);

			showWarnType(rate);

		} else {
			// checkbox不选
			upCheckbox.setChecked(false);
			downCheckbox.setChecked(false);
			zfCheckbox.setChecked(false);
			dfCheckbox.setChecked(false);
			fiveMinZfCheckbox.setChecked(false);
			fiveMinDfCheckbox.setChecked(false);
			hslCheckbox.setChecked(false);

			// Inputs keep their text here. The repeat label shows whatever setting was saved last,
			// whether from a previous item or from the rate screen.
			PrefsStore pfs = PrefsStore.getInstance();
			int warn_type = pfs.getInt("keyboard_add_warn_type_name",
					"keyboard_add_warn_type_name");
			showWarnType(warn_type);
		}

		// Sent on every full load, so the price shown and used for checks is refreshed each time.
		requestWarningData();
	}

	/**
	 * Sends two sub-requests in one NioRequest: 0xb8b carrying 106, sortType and a one-element
	 * code array, and 0xb7b carrying the code. Replies come back to handleResponse through this
	 * class's callback and are told apart by type; the 106 is checked again in the 0xb8b reply.
	 */
	public final void requestWarningData() {
		PacketWriter[] packet = new PacketWriter[2];
		PacketWriter basePacket = new PacketWriter(0xb8b);
		basePacket.writeShort(106);
		basePacket.writeShort(sortType);

		basePacket.writeStringArray(new String[] { stockCode });
		PacketWriter snapshotWriter = new PacketWriter(0xb7b);
		snapshotWriter.writeString(stockCode);
		packet[0] = basePacket;
		packet[1] = snapshotWriter;
		AbstractRequest request = new NioRequest(packet);
		request.setCallback(this);
		NetworkManager.getInstance().sendRequest(request);
	}

	/**
	 * Only packet replies are handled; other response types are ignored.
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		if (response instanceof PacketResponse) {
			PacketResponse pr = (PacketResponse) response;
			PacketResponse.ResponseData rd = pr.getData();
			handleQuoteResponse(rd);
		}
	}

	/**
	 * Parses one reply by its type. Fields are read strictly in wire order, including ones skipped
	 * by discarding the read, so adding or removing a read shifts every later field.
	 */
	public void handleQuoteResponse(PacketResponse.ResponseData response) {
		int action = response.type;
		byte[] array = response.data;

		// Of this reply only marketType is kept. A failure while reading is printed and otherwise
		// ignored.
		if (action == 0xb7b) {
			try {
				if (array != null && array.length > 0) {
					ByteReader br = new ByteReader(array);
					br.readString();
					br.readString();

					marketType = br.readByteSafe();

					int decimalDigits = br.readByteSafe();

					br.readShort();

					br.readInt();

					int avgPrice = br.readInt();

					int curPrice = br.readInt();

					NumberFormatter.formatPrice(avgPrice, decimalDigits);
					NumberFormatter.formatPrice(curPrice, decimalDigits);

					br.close();
				}
			} catch (Exception e) {
				System.out.println("Read 2960 error!!!");
			}
		} else if (action == 0xb8b && array != null && array.length > 0) {
			ByteReader br = new ByteReader(array);
			int requestId = br.readShort();
			br.readShort();
			if (requestId != 106) {
				br.close();
				return;
			}
			br.readShort();
			int state = br.readShort();
			if (state != 1) {
				br.close();
				return;
			}
			br.readString();
			br.readString();
			decimalPlaces = br.readByteSafe();
			br.readByteSafe();
			// Used with basePrice for the change rate and change below.
			int zuoShou = br.readInt();
			br.readInt();
			basePrice = br.readInt();
			br.readInt();
			br.readInt();
			br.readInt();

			br.readShort();

			br.close();

			// latestPrice is set before refreshColors runs, since refreshColors returns early
			// while it is empty.
			latestPrice = NumberFormatter.formatPrice(basePrice, decimalPlaces);
			// formatChangeRate's text already ends in "%".
			changeRate = NumberFormatter.formatChangeRate(basePrice, zuoShou);

			upperLimit = NumberFormatter.formatChange(basePrice, zuoShou, decimalPlaces);
			latestPriceText.setText(latestPrice);

			// 跌为绿色，涨为红色
			if (changeRate.startsWith("-")) {
				zfLabel.setText(changeRate);
				zfLabel.setTextColor(-11753174);
				latestPriceText.setTextColor(-11753174);
				latestPriceText.setTextColor(-11753174);
			} else {
				zfLabel.setText(changeRate);
				zfLabel.setTextColor(-1900544);
				latestPriceText.setTextColor(-1900544);
				latestPriceText.setTextColor(-1900544);
			}

			// Only the up and down inputs compare against the price, so just those two are
			// rechecked now that latestPrice exists. Text typed before the reply was left
			// uncolored.
			refreshColors(0);
			refreshColors(1);
		}

	}

	public PopupWindow popupWindow;
	/**
	 * Runs the tips scheduled by RateTextWatcher on the thread that built this fragment. A message
	 * that arrives after the fragment lost its activity is dropped.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			showRateTip(msg.what, (String) msg.obj);
		}
	};

	/**
	 * Shows the tip for position with text ev, or hides it. No tip appears while basePrice is 0 or
	 * ev is empty. Text that does not parse gives a toast and leaves any current tip. Only
	 * positions 0 and 1 show a tip; all others hide it.
	 */
	public void showRateTip(int position, String ev) {
		String contentText = "";
		String rateNum = "";
		if (basePrice == 0) {
			dismissTipPopup();
			return;
		}

		if (ev.equals("")) {
			dismissTipPopup();
			return;
		}

		Float rateFloat;
		try {
			rateFloat = Float.valueOf(ev);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "输入数字不合法", Toast.LENGTH_SHORT).show();
			return;
		}

		// The typed price is scaled to basePrice's integer units and truncated: with decimalPlaces
		// 2, '10.5' becomes 1050. formatChangeRate(1050, basePrice) then gives the rate text shown
		// after the fixed prefix.
		if (!ev.equals("")) {
			double val = rateFloat.floatValue();
			double pow = Math.pow(10, decimalPlaces);
			rateNum = NumberFormatter.formatChangeRate(
					(int) (val * pow), basePrice);
		}
		contentText = "较当前价涨" + rateNum;

		popupWindow = new PopupWindow(getActivity());
		if (position == WARNING_TYPE_UP) {
			showTipPopup(upValueEdit, contentText);
		} else if (position == WARNING_TYPE_DOWN) {
			showTipPopup(downValueEdit, contentText);
		} else {
			dismissTipPopup();
		}
	}

	/**
	 * Recolors one input, chosen by position (a WARNING_TYPE value), and may check its box.
	 * Nothing changes until latestPrice is known. Text that does not parse, including empty text,
	 * turns red. For the price rows the method returns there; for the others it also unchecks the
	 * box.
	 */
	public final void refreshColors(int position) {
		String up = upValueEdit.getText().toString();
		String down = downValueEdit.getText().toString();

		String zf = downZfEdit.getText().toString();
		String df = downDfEdit.getText().toString();

		String five_zf = fiveMinZfEdit.getText().toString();
		String five_df = fiveMinDfEdit.getText().toString();

		String hsl = hslEdit.getText().toString();

		if (latestPrice == null || latestPrice.equals("")
				|| latestPrice.equals("--")) {
			return;
		}

		// Up target: red when below latestPrice, otherwise black with the box checked. With
		// latestPrice 10.00, 9.5 is red while 10 and 10.5 are black. submitWarning still rejects
		// 10, since it needs a value strictly above.
		if (position == 0) {
			float upF = 0.0f;
			try {
				upF = Float.valueOf(up);
			} catch (Exception e) {
				upValueEdit.setTextColor(Color.RED);
				return;
			}
			try {
				if (!up.equals("") && upF < Float.valueOf(latestPrice)) {
					upValueEdit.setTextColor(Color.RED);
				} else {
					upValueEdit.setTextColor(Color.BLACK);
					upCheckbox.setChecked(true);
				}
			} catch (NumberFormatException e) {
			}
		} else if (position == 1) {
			// Down target mirrors the up rule: red only when above latestPrice.
			float downDouble = 0.0f;
			try {
				downDouble = Float.valueOf(down);
			} catch (Exception e) {
				downValueEdit.setTextColor(Color.RED);
				return;
			}
			try {
				if (!down.equals("") && downDouble > Float.valueOf(latestPrice)) {
					downValueEdit.setTextColor(Color.RED);
				} else {
					downCheckbox.setChecked(true);
					downValueEdit.setTextColor(Color.BLACK);
				}
			} catch (Exception e) {
			}
		} else if (position == 2) {
			// For this and the remaining rows, any non-zero number is black and checks the box,
			// and 0 is red; no price comparison is made.
			float zfF = 0.0f;
			try {
				zfF = Float.valueOf(zf);
			} catch (Exception e) {
				zfCheckbox.setChecked(false);
				downZfEdit.setTextColor(Color.RED);
				return;
			}
			try {
				if (!zf.equals("") && zfF == 0.0) {
					downZfEdit.setTextColor(Color.RED);
				} else {
					zfCheckbox.setChecked(true);
					downZfEdit.setTextColor(Color.BLACK);
				}
			} catch (NumberFormatException e) {
			}
		} else if (position == 3) {
			float df_F = 0.0f;
			try {
				df_F = Float.valueOf(df);
			} catch (Exception e) {
				dfCheckbox.setChecked(false);
				downDfEdit.setTextColor(Color.RED);
				return;
			}
			try {
				if (!df.equals("") && df_F == 0.0) {
					downDfEdit.setTextColor(Color.RED);
				} else {
					dfCheckbox.setChecked(true);
					downDfEdit.setTextColor(Color.BLACK);
				}
			} catch (NumberFormatException e) {
			}
		} else if (position == 4) {
			float five_zf_F = 0.0f;
			try {
				five_zf_F = Float.valueOf(five_zf);
			} catch (Exception e) {
				fiveMinZfCheckbox.setChecked(false);
				fiveMinZfEdit.setTextColor(Color.RED);
				return;
			}
			try {
				if (!five_zf.equals("") && five_zf_F == 0.0) {
					fiveMinZfEdit.setTextColor(Color.RED);
				} else {
					fiveMinZfCheckbox.setChecked(true);
					fiveMinZfEdit.setTextColor(Color.BLACK);
				}
			} catch (NumberFormatException e) {
			}
		} else if (position == 5) {
			float five_df_F = 0.0f;
			try {
				five_df_F = Float.valueOf(five_df);
			} catch (Exception e) {
				fiveMinDfCheckbox.setChecked(false);
				fiveMinDfEdit.setTextColor(Color.RED);
				return;
			}
			try {
				if (!five_df.equals("") && five_df_F == 0.0) {
					fiveMinDfEdit.setTextColor(Color.RED);
				} else {
					fiveMinDfCheckbox.setChecked(true);
					fiveMinDfEdit.setTextColor(Color.BLACK);
				}
			} catch (NumberFormatException e) {
			}
		} else if (position == 6) {
			float hsl_F = 0.0f;
			try {
				hsl_F = Float.valueOf(hsl);
			} catch (Exception e) {
				hslCheckbox.setChecked(false);
				hslEdit.setTextColor(Color.RED);
				return;
			}
			try {
				if (!hsl.equals("") && hsl_F == 0.0) {
					hslEdit.setTextColor(Color.RED);
				} else {
					hslCheckbox.setChecked(true);
					hslEdit.setTextColor(Color.BLACK);
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	/**
	 * 保存
	 */
	public void onSaveClick() {
		if (screenId == 0x1f42 && Functions.getCodeType(stockCode) >= 0) {
			submitWarning();
		} else {
			submitWarning();
		}
	}

	/**
	 * Builds the alert from the seven rows in WARNING_TYPE order and sends it. The first failing
	 * check ends the call with a toast and nothing is sent. A check fails on a checked row with an
	 * empty value, on a checked row 2 to 6 with a value of 0, or on a price target on the wrong
	 * side of latestPrice. Each unchecked or unparsable row is sent as -1, and at least one row
	 * must be set.
	 */
	public final void submitWarning() {
		// Outer packet 0xbb9 starts with byte 2. packetHead, 0x154, carries the login values and,
		// at the end, the JSON.
		PacketWriter requestPackage = new PacketWriter(0xbb9);
		requestPackage.writeByte(2);
		PacketWriter packetHead = new PacketWriter(0x154);
		packetHead.writeString(userName);
		packetHead.writeString(userToken);
		packetHead.writeByte(ThemeManager.getInstance().getClientType());
		packetHead.writeString(sessionKey);

		// 开始提交预警内容
		JsonWarnVo.AddWarnVo warnContent = new JsonWarnVo.AddWarnVo();

		warnContent.SC = stockCode;
		PrefsStore pfs = PrefsStore.getInstance();
		// The repeat setting comes from the shared key written by loadWarningData or the rate
		// screen, not from the label text.
		warnContent.VA = pfs.getInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name");
		// Cleared on each call, so flags from an earlier, aborted submission don't count.
		Arrays.fill(setFlags, false);

		String upValue = upValueEdit.getText().toString().trim();
		try {
			if (TextUtils.isEmpty(upValue) && upCheckbox.isChecked()) {
				showShortToast("上涨目标设置无效");
				return;
			}
			// Cases for the up row: empty and checked aborts, and unchecked text that does not
			// parse, including empty, lands in the catch as -1. A target of 0 makes parseFloat('')
			// throw, so it is sent as -1 with its flag unset. With latestPrice 10.00, 10 aborts
			// and 10.01 is sent. If latestPrice is still empty, its parse throws too, so the row
			// is -1 even when checked.
			float upFloat = Float.parseFloat(upValue);
			if (upFloat <= Float.parseFloat(latestPrice)
					&& upCheckbox.isChecked()) {
				showShortToast("上涨目标价低于最新");
				return;
			}
			warnContent.PG = Float.parseFloat(upFloat == 0f ? "" : upValue);
			setFlags[WARNING_TYPE_UP] = upCheckbox.isChecked();
		} catch (Exception e) {
			warnContent.PG = -1f;
		}
		// Applied after the try, so an unchecked row is -1 even when its text parsed.
		if (!upCheckbox.isChecked()) {
			warnContent.PG = -1f;
		}

		String downValue = downValueEdit.getText().toString().trim();
		try {
			if (TextUtils.isEmpty(downValue) && downCheckbox.isChecked()) {
				showShortToast("下跌目标设置无效");
				return;
			}
			// Same rules as the up row with the comparison reversed: the target must be strictly
			// below latestPrice.
			float downFloat = Float.parseFloat(downValue);
			if (downFloat >= Float
					.parseFloat(latestPrice) && downCheckbox.isChecked()) {
				showShortToast("下跌目标价高于最新");
				return;
			}
			warnContent.PS = Float
					.parseFloat(downFloat == 0f ? "" : downValue);
			setFlags[WARNING_TYPE_DOWN] = downCheckbox.isChecked();
		} catch (Exception e) {
			warnContent.PS = -1f;
		}
		if (!downCheckbox.isChecked()) {
			warnContent.PS = -1f;
		}

		String zfStringValue = downZfEdit.getText().toString().trim();
		// Rows 2 to 6 share one pattern: checked with empty text or 0 aborts with a toast. Checked
		// text that does not parse throws inside the condition and is sent as -1, with no toast
		// and no flag.
		try {
			if ((TextUtils.isEmpty(zfStringValue)
					|| Float.parseFloat(zfStringValue) == 0f) && zfCheckbox.isChecked()) {
				showShortToast("涨幅设置无效");
				return;
			}
			warnContent.Inc = Float.parseFloat(zfStringValue);
			setFlags[WARNING_TYPE_ZHANG] = zfCheckbox.isChecked();
		} catch (Exception e) {
			warnContent.Inc = -1f;
		}
		if (!zfCheckbox.isChecked()) {
			warnContent.Inc = -1f;
		}

		String dfStringValue = downDfEdit.getText().toString().trim();
		try {
			if ((TextUtils.isEmpty(dfStringValue)
					|| Float.parseFloat(dfStringValue) == 0f) && dfCheckbox.isChecked()) {
				showShortToast("跌幅设置无效");
				return;
			}
			warnContent.Dec = Float.parseFloat(dfStringValue);
			setFlags[WARNING_TYPE_DIE] = dfCheckbox.isChecked();
		} catch (Exception e) {
			warnContent.Dec = -1f;
		}
		if (!dfCheckbox.isChecked()) {
			warnContent.Dec = -1f;
		}

		String fiveMin_zf_String_Value = fiveMinZfEdit.getText().toString()
				.trim();

		try {
			if ((TextUtils.isEmpty(fiveMin_zf_String_Value)
					|| Float.parseFloat(fiveMin_zf_String_Value) == 0f)
					&& fiveMinZfCheckbox.isChecked()) {
				showShortToast("5分钟涨幅设置无效");
				return;
			}
			warnContent.HS = Float.parseFloat(fiveMin_zf_String_Value);
			setFlags[WARNING_TYPE_5MIN_ZHANG] = fiveMinZfCheckbox.isChecked();
		} catch (Exception e) {
			warnContent.HS = -1f;
		}
		if (!fiveMinZfCheckbox.isChecked()) {
			warnContent.HS = -1f;
		}

		String fiveMin_df_String_Value = fiveMinDfEdit.getText().toString()
				.trim();
		try {
			if ((TextUtils.isEmpty(fiveMin_df_String_Value)
					|| Float.parseFloat(fiveMin_df_String_Value) == 0f)
					&& fiveMinDfCheckbox.isChecked()) {
				showShortToast("5分钟跌幅设置无效");
				return;
			}
			warnContent.FS = Float.parseFloat(fiveMin_df_String_Value);
			setFlags[WARNING_TYPE_5MIN_DIE] = fiveMinDfCheckbox.isChecked();
		} catch (Exception e) {
			warnContent.FS = -1f;
		}
		if (!fiveMinDfCheckbox.isChecked()) {
			warnContent.FS = -1f;
		}

		String hslStringValue = hslEdit.getText().toString().trim();
		try {
			if ((TextUtils.isEmpty(hslStringValue)
					|| Float.parseFloat(hslStringValue) == 0f) && hslCheckbox.isChecked()) {
				showShortToast("换手率设置无效");
				return;
			}
			warnContent.Exc = Float.parseFloat(hslStringValue);
			setFlags[WARNING_TYPE_HUANSHOU] = hslCheckbox.isChecked();
		} catch (Exception e) {
			warnContent.Exc = -1f;
		}
		if (!hslCheckbox.isChecked()) {
			warnContent.Exc = -1f;
		}
 
		// At least one flag must be true; if every row is -1, the call ends with the no_warn_set
		// toast.
		boolean hasSet = false;
		for (int i = 0, setFlagsLength = setFlags.length; i < setFlagsLength; i++) {
			if (setFlags[i]) {
				hasSet = true;
				break;
			}
		}

		if (!hasSet) {
			showShortToast(R.string.no_warn_set);
			return;
		}

		Type type = new TypeToken<JsonWarnVo.AddWarnVo>(){}.getType();
		// Serialized with HTML escaping off, so characters such as '<' or '=' appear as themselves
		// rather than as unicode escapes.
		String jsonParam = new GsonBuilder().disableHtmlEscaping().create().toJson(warnContent , type);
		System.out.println("devuser----jsonParam = " + jsonParam);

		packetHead.writeString(jsonParam);
		requestPackage.sendWithTwoInts(packetHead, 1, AppConfig.getInstance().getRequestFlag());
		// No callback is set on this request, so this screen does not act on the reply.
		NioRequest request = new NioRequest(requestPackage);
		NetworkManager.getInstance().sendRequest(request);
	}

	/**
	 * Save validates and sends. The settings button opens the app's system settings so
	 * notifications can be turned on.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.save) { // 保存
			onSaveClick();
		} else if (id == R.id.goto_setting) { // 去设置
			NotificationHelper.openAppSettings(getActivity());
		} else if (id == R.id.warning_rate_rl) {
			// Marks the coming return from the rate screen, so the next show or onResume only
			// refreshes the rate label instead of reloading the form.
			firstShow = false;
			Intent intent = new Intent();
			intent.setClass(getActivity(), AddWarningSetRateActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	/**
	 * Rate 1 shows the daily label; any other value shows the once-only label.
	 */
	public void showWarnType(int rate) {
		if (rate == 1) {
			rateText.setText("每日一次");
		} else {
			rateText.setText("仅提醒一次");
		}
	}

	/**
	 * Indexes into setFlags and the positions given to RateTextWatcher, refreshColors and
	 * showRateTip. They must stay 0 to 6 in this order, which is also the row order submitWarning
	 * checks.
	 */
	private static final int WARNING_TYPE_UP = 0;
	private static final int WARNING_TYPE_DOWN = 1;
	private static final int WARNING_TYPE_ZHANG = 2;
	private static final int WARNING_TYPE_DIE = 3;
	private static final int WARNING_TYPE_5MIN_ZHANG = 4;
	private static final int WARNING_TYPE_5MIN_DIE = 5;
	private static final int WARNING_TYPE_HUANSHOU = 6;
}
