/*
 * Shows a form for changing one of four password kinds (trade, capital, auth, communication),
 * chosen by the "type" intent extra. init runs four steps in a fixed order: bind views, read the
 * type and the screenshot flag, apply label and length rules by type and broker code, then wire
 * clicks. The last rule step also sets up an in-app keyboard in place of the system one. Each of
 * the three fields gets a touch and focus listener that routes input either to a SafeKeyboard or
 * to a KeyboardHelper. The presenter reads the inputs back through the XlAuthRequest getters, and
 * refresh clears the stored login for this account when the change is done.
 */
package com.torvetor.trade.pswchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.pswchange.presenter.PswChangePresenter;

import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;
import app.trade.protocol.TradeConfig;
import app.main.core.ui.event.EventBus;
import app.view.PasswordMaskTransformation;
import trade.xlauth.request.XlAuthRequest;
import app.keypad.safe.widget.SafeKeyboard;

import torvetor.util.constant.TradeBussinessTypeEnum;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 密码修改：交易密码、资金密码、认证密码、通信密码
 */
public class PswChangeActivity extends DelegateBaseActivity<PswChangePresenter>
		implements XlAuthRequest, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	/**
	 * Defaults to the trade type, so the screen shows trade-password text when the intent has no
	 * extras at all.
	 */
	public TradeBussinessTypeEnum.PSW_CHANGE_TYPE changeType = TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE;
	// 标题
	public DzhHeader header;

	public TextView tvOldPsw;
	public EditText etOldPsw;
	public TextView tvNewPsw;
	public EditText etNewPsw;
	public TextView tvConfirmNewPsw;
	public EditText etConfirmNewPsw;
	public TextView tvRuleHint;
	public TextView tvModifyRec;
	/**
	 * These views are bound once in bindViews and are reused by every later step, so each step
	 * after it relies on them being non-null.
	 */
	public Button btnSubmit;

	public KeyboardHelper keyboardHelper;//自绘键盘助手
	//安全键盘
	public RelativeLayout rootLayout;
	/**
	 * keyboard and the two layouts above it are only assigned when the safe keyboard switch is on;
	 * otherwise they stay null, which is why the safe-keyboard close handlers null-check keyboard.
	 */
	public SafeKeyboard keyboard;
	public FrameLayout keyboardParent;

	@Override
	public void changeLookFace(LookFace lookface) {
		// The base call is made first, and the header is then refreshed on its own because it was
		// built before the look changed.
		super.changeLookFace(lookface);
		// 处理之前初始化的view
		header.changeLookFace();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.torvetor_activity_pswchange);

		// The order matters: applyPswTypeRules reads changeType and the views, so bindViews and
		// readIntentAndFlags must run before it, and the keyboard listeners it installs need
		// etOldPsw and the other fields already bound.
		bindViews();
		readIntentAndFlags();
		applyPswTypeRules();
		bindClickListeners();
	}

	public final void bindViews() {
		header = (DzhHeader) findViewById(R.id.dzhHeader);
		tvOldPsw = (TextView) findViewById(R.id.tvOldPsw);
		etOldPsw = (EditText) findViewById(R.id.etOldPsw);
		tvNewPsw = (TextView) findViewById(R.id.tvNewPsw);
		etNewPsw = (EditText) findViewById(R.id.etNewPsw);
		tvConfirmNewPsw = (TextView) findViewById(R.id.tvConfirmNewPsw);
		etConfirmNewPsw = (EditText) findViewById(R.id.etConfirmNewPsw);
		tvRuleHint = (TextView) findViewById(R.id.tvRuleHint);
		tvModifyRec = (TextView) findViewById(R.id.tv_modify_rec);
		// 是否显示修改记录
		tvModifyRec.setVisibility(FeatureSwitches.isSupportFundSaleSystemRebuild() ? View.VISIBLE : View.GONE);
		btnSubmit = (Button) findViewById(R.id.btn);
	}

	public final void readIntentAndFlags() {
		// When extras exist but hold no "type" entry, get returns null and changeType becomes
		// null. No label branch then matches, and createTitleObj keeps the trade-password title. A
		// value of another type would throw ClassCastException at the cast.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			changeType = (TradeBussinessTypeEnum.PSW_CHANGE_TYPE) bundle
					.get("type");
		}
		// 禁止截屏
		if (!TradeConfig.isScreenCaptureAllowed()) {
			// FLAG_SECURE stops screenshots and screen recording of this window while password
			// fields are on screen.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * Sets the three labels from changeType, then sets the hint, keyboard type, masking and length
	 * limits by broker code. It ends by calling setupKeyboards, so anything set here can be
	 * overridden there.
	 */
	public final void applyPswTypeRules() {
		// 使用交易系统的title
		header.setup(PswChangeActivity.this, PswChangeActivity.this);

		// 根据密码类型设置文字
		if (changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE) {
			tvOldPsw.setText(getResources().getString(
					R.string.torvetor_pswchange_oldpsw_trade));
			tvNewPsw.setText(getResources().getString(
					R.string.torvetor_pswchange_newpsw_trade));
			tvConfirmNewPsw.setText(getResources().getString(
					R.string.torvetor_pswchange_confirmnewpsw_trade));
		} else if (changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_CAPTIAL) {
			tvOldPsw.setText(getResources().getString(
					R.string.torvetor_pswchange_oldpsw_captial));
			tvNewPsw.setText(getResources().getString(
					R.string.torvetor_pswchange_newpsw_captial));
			tvConfirmNewPsw.setText(getResources().getString(
					R.string.torvetor_pswchange_confirmnewpsw_captial));
		} else if (changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_AUTH) {
			// For the auth type, broker code 8617 reuses the communication-password labels. Every
			// other broker gets the auth labels.
			if (FeatureSwitches.getBrokerCode() == 8617) {
				//显示成“通讯密码”
				tvOldPsw.setText(getResources().getString(R.string.torvetor_pswchange_oldpsw_communication));
				tvNewPsw.setText(getResources().getString(R.string.torvetor_pswchange_newpsw_communication));
				tvConfirmNewPsw.setText(getResources().getString(R.string.torvetor_pswchange_confirmnewpsw_communication));
			} else {
				tvOldPsw.setText(getResources().getString(R.string.torvetor_pswchange_oldpsw_auth));
				tvNewPsw.setText(getResources().getString(R.string.torvetor_pswchange_newpsw_auth));
				tvConfirmNewPsw.setText(getResources().getString(R.string.torvetor_pswchange_confirmnewpsw_auth));
			}
		} else if (changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_COMMUNICATION) {
			tvOldPsw.setText(getResources().getString(
					R.string.torvetor_pswchange_oldpsw_communication));
			tvNewPsw.setText(getResources().getString(
					R.string.torvetor_pswchange_newpsw_communication));
			tvConfirmNewPsw.setText(getResources().getString(
					R.string.torvetor_pswchange_confirmnewpsw_communication));
		}
		// For broker codes 8624, 8682, 8646 and 8618, the fields keep the layout's input settings
		// and the rule hint is hidden.
		if (FeatureSwitches.getBrokerCode() != 8624
				&& FeatureSwitches.getBrokerCode() !=  8682
				&& FeatureSwitches.getBrokerCode() !=  8646
				&& FeatureSwitches.getBrokerCode() !=  8618) {
			if (FeatureSwitches.getBrokerCode() == 8659) {
				//旧密码和新密码都不能超过八位
				etOldPsw.setInputType(InputType.TYPE_CLASS_NUMBER);
				etOldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// The old password is capped at 8 characters only in this branch. Other branches
				// leave its length to the layout.
				etOldPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});// 最多八位
				tvRuleHint.setText(getResources().getString(R.string.torvetor_pswchange_rule_hint_6to8num));//规则提示
				etNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etConfirmNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});// 最多八位
				etNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});// 最多八位
			} else if (FeatureSwitches.getBrokerCode() ==  8631 && changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE) {
				// This branch needs both broker 8631 and the trade type. For example, 8631 with
				// the capital type matches none of the later codes and falls to the default
				// 6-digit rule.
				tvRuleHint.setText(getResources().getString(R.string.torvetor_pswchange_rule_hint_6to18num));//规则提示
				etOldPsw.setInputType(InputType.TYPE_CLASS_TEXT);//键盘类型
				etOldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etConfirmNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});// 最多18位
				etConfirmNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});// 最多18位
				etNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else if (FeatureSwitches.getBrokerCode() ==  8677) {
				//密码长度限定在6-18位之间
				tvRuleHint.setText(getResources().getString(R.string.torvetor_pswchange_rule_hint_6to18));//规则提示
				// Only the maximum of 18 is enforced here. The 6-character minimum in the hint is
				// not checked by these fields.
				etOldPsw.setInputType(InputType.TYPE_CLASS_TEXT);
				etNewPsw.setInputType(InputType.TYPE_CLASS_TEXT);//键盘类型
				etConfirmNewPsw.setInputType(InputType.TYPE_CLASS_TEXT);
				etNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});// 最多18位
				etConfirmNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});// 最多18位
				etOldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else if ((FeatureSwitches.getBrokerCode() ==  8657)
					&& ((changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE)
					|| (changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_CAPTIAL))){
				// Only the new and confirm fields change here; the old field keeps its layout
				// settings. Broker 8657 with the auth or communication type falls through to the
				// 6-digit default.
				tvRuleHint.setText(getResources().getString(R.string.torvetor_pswchange_rule_hint_6to8num));//规则提示
				etNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型
				etConfirmNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);
				etNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});// 最多八位
				etNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});// 最多八位
			} else if (FeatureSwitches.getBrokerCode() ==  8606) {
				//密码设置注意事项
				tvRuleHint.setText("密码设置规则：\n1）不要有连续的3位数字（包括顺序、倒序）；\n2）同一数字不能出现在密码中超过2次。");
				// Only the old password's length is capped here. Its input type and masking stay
				// the layout's (masked).
				etOldPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});// 旧密码最多10位
				// The hint above is a literal string rather than a resource, and its rules about
				// repeated and consecutive digits are shown as text only, with no filter that
				// enforces them.
				etNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etConfirmNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});// 最多6位
				etNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});// 最多六位
			} else if (FeatureSwitches.getBrokerCode() ==  8610) {
				// Same field setup as the default branch; only the hint resource differs.
				tvRuleHint.setText(getResources().getString(R.string.torvetor_pswchange_rule_hint_8610));//规则提示
				etNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etConfirmNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});// 最多6位
				etNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});// 最多六位
			} else {
				// Fallback for every other broker and type pair: new and confirm are numeric and
				// limited to 6 digits.
				tvRuleHint.setText(getResources().getString(R.string.torvetor_pswchange_rule_hint_6num));//规则提示
				etNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etConfirmNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字键盘
				etNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});// 最多六位
				etNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});// 最多六位
			}
		} else {
			// The hint is hidden rather than cleared, so the layout's text stays in the view.
			tvRuleHint.setVisibility(View.GONE);
		}
		// Runs after the rules so that, when the safe keyboard is on, its mask transformation
		// replaces the PasswordTransformationMethod set above.
		setupKeyboards();
		}

	public final void bindClickListeners() {
		// The submit button and the confirm field's keyboard-confirm handler both start the change
		// through presenter.requestVerifiedChange.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 请求修改密码
				presenter.requestVerifiedChange();
			}
		});
		tvModifyRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开修改记录页面
				Intent intent = new Intent(PswChangeActivity.this,PswChangeRecActivity.class);
				// No result is awaited. When this screen comes back to the front, onResume clears
				// all three fields.
				PswChangeActivity.this.startActivity(intent);
			}
		});
	}

	//键盘相关
	public final void setupKeyboards() {
		//安全键盘
		if (FeatureSwitches.isSafeKeyboardEnabled()) {
			// These layouts are looked up only when the safe keyboard is in use, and attach hosts
			// the keyboard inside keyboardParent within rootLayout.
			rootLayout = (RelativeLayout)findViewById(R.id.rl_root);
			keyboardParent = (FrameLayout) findViewById(R.id.fl_keyboard_parent);
			keyboard = new SafeKeyboard();
			keyboard.setHeader(getResources().getDrawable(R.drawable.icon_tm),getResources().getString(R.string.app_name));
			keyboard.attach(this, rootLayout, keyboardParent);

			//隐藏密码
			etOldPsw.setTransformationMethod(PasswordMaskTransformation.getInstance());
			// The safe-keyboard path masks all three fields with PasswordMaskTransformation,
			// including the old field that some broker branches left unmasked.
			etNewPsw.setTransformationMethod(PasswordMaskTransformation.getInstance());
			etConfirmNewPsw.setTransformationMethod(PasswordMaskTransformation.getInstance());
		}

		//禁用系统软键盘，使用自绘键盘
		disableSoftInput(etOldPsw);
		// A single helper instance is shared by all three fields. setEditText retargets it and
		// setOnConfirmListener replaces the previous listener on each focus change.
		keyboardHelper = new KeyboardHelper(this, this, etOldPsw, null);
		if (FeatureSwitches.isHideKeyEnabled()) {
			//启用隐藏键盘的按键
			if (FeatureSwitches.isSafeKeyboardEnabled()) {
				// The hide key goes to whichever keyboard is active: SafeKeyboard when enabled,
				// otherwise the helper.
				keyboard.setHideKeyEnabled(true);
			} else {
				keyboardHelper.setHideKeyEnabled(true);
			}
		}

		// The helper keyboard starts hidden, and a touch or focus on a field is what shows it.
		keyboardHelper.hideKeyboard();
		// The touch handler returns true so the EditText's own touch handling does not run. It
		// shows the helper, points it at this field, and records the touch x-position.
		etOldPsw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				keyboardHelper.showKeyboard();
				keyboardHelper.setEditText(etOldPsw);
				// requestFocus here is what triggers the focus listener below, which on the
				// safe-keyboard path hides the helper again and shows the SafeKeyboard instead.
				etOldPsw.requestFocus();
				keyboardHelper.setTouchX(event.getX());

				return true;
			}
		});

		// On focus gain, the safe-keyboard path shows SafeKeyboard with a number layout that can
		// switch to letters or symbols. Otherwise it shows the helper. On focus loss the helper is
		// always hidden.
		etOldPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (FeatureSwitches.isSafeKeyboardEnabled()) {
						keyboardHelper.hideKeyboard();
						if (FeatureSwitches.isHideKeyEnabled()) {
							//使用安全键盘隐藏键盘
							keyboard.setHideKeyEnabled(true);
						}
						// setActive is called before show every time, and the hide-key setting is
						// reapplied, because the same SafeKeyboard instance serves all three
						// fields.
						keyboard.setActive(true);
						keyboard.show(etOldPsw,R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The close click clears focus, which fires the focus-loss branch
								// and hides the helper, and then hides the SafeKeyboard itself.
								etOldPsw.clearFocus();
								keyboardHelper.hideKeyboard();
								if (keyboard != null) {
									keyboard.hide();
								}
							}
						});
					} else {
						keyboardHelper.setEditText(etOldPsw);
						keyboardHelper.showKeyboard();
						// The confirm key moves the user forward through the form: old password to
						// new password, new password to confirm, and confirm to submit.
						keyboardHelper.setOnConfirmListener(new KeyboardHelper.KeyboardListener() {
							@Override
							public void onHide() {
								keyboardHelper.hideKeyboard();
								// Requesting focus on the new field fires that field's focus
								// listener, which retargets the helper and installs the next
								// confirm step.
								etNewPsw.requestFocus();
							}
						});
					}
				} else {
					// Every field hides the helper on focus loss, so moving focus between fields
					// hides it and the next field's focus gain shows it again.
					keyboardHelper.hideKeyboard();
				}
			}
		});

		// etNewPsw uses the same touch and focus pattern as etOldPsw. Its confirm listener only
		// moves focus to etConfirmNewPsw and does not hide the helper first.
		disableSoftInput(etNewPsw);
		etNewPsw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardHelper.showKeyboard();
				keyboardHelper.setEditText(etNewPsw);
				etNewPsw.requestFocus();
				keyboardHelper.setTouchX(event.getX());
				return true;
			}
		});
		etNewPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (FeatureSwitches.isSafeKeyboardEnabled()) {
						keyboardHelper.hideKeyboard();
						if (FeatureSwitches.isHideKeyEnabled()) {
							//使用安全键盘隐藏键盘
							keyboard.setHideKeyEnabled(true);
						}
						keyboard.setActive(true);
						keyboard.show(etNewPsw,R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								etNewPsw.clearFocus();
								keyboardHelper.hideKeyboard();
								if (keyboard != null) {
									keyboard.hide();
								}
							}
						});
					} else {
						keyboardHelper.setEditText(etNewPsw);
						keyboardHelper.showKeyboard();
						keyboardHelper.setOnConfirmListener(new KeyboardHelper.KeyboardListener() {
							@Override
							public void onHide() {
								etConfirmNewPsw.requestFocus();
							}
						});
					}
				} else {
					keyboardHelper.hideKeyboard();
				}
			}
		});

		// etConfirmNewPsw follows the same pattern. Its keyboard-confirm handler submits the
		// change instead of moving focus.
		disableSoftInput(etConfirmNewPsw);
		etConfirmNewPsw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardHelper.showKeyboard();
				keyboardHelper.setEditText(etConfirmNewPsw);
				etConfirmNewPsw.requestFocus();
				keyboardHelper.setTouchX(event.getX());
				return true;
			}
		});
		etConfirmNewPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (FeatureSwitches.isSafeKeyboardEnabled()) {
						keyboardHelper.hideKeyboard();
						if (FeatureSwitches.isHideKeyEnabled()) {
							//使用安全键盘隐藏键盘
							keyboard.setHideKeyEnabled(true);
						}
						keyboard.setActive(true);
						keyboard.show(etConfirmNewPsw,R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								etConfirmNewPsw.clearFocus();
								keyboardHelper.hideKeyboard();
								if (keyboard != null) {
									keyboard.hide();
								}
							}
						});
					} else {
						keyboardHelper.setEditText(etConfirmNewPsw);
						keyboardHelper.showKeyboard();
						keyboardHelper.setOnConfirmListener(new KeyboardHelper.KeyboardListener() {
							@Override
							public void onHide() {
								// Pressing confirm on the helper keyboard submits directly, the
								// same as tapping btnSubmit.
								presenter.requestVerifiedChange();
							}
						});
					}
				} else {
					keyboardHelper.hideKeyboard();
				}
			}
		});
	}

	/**
	 * 隐藏软键盘，保留光标
	 * @param editView 获取焦点editView，
	 */
	public final void disableSoftInput(EditText editView) {
		// The method name depends on the API level: 16 and above use setShowSoftInputOnFocus, 14
		// and 15 use setSoftInputShownOnFocus, and below 14 there is no method, so methodName
		// stays null.
		String methodName = null;
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			methodName = "setShowSoftInputOnFocus";
		} else if (android.os.Build.VERSION.SDK_INT >= 14) {
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			// With no suitable method, TYPE_NULL blocks the system keyboard. This also replaces
			// any input type set earlier for the field.
			editView.setInputType(InputType.TYPE_NULL);
		} else {
			// The window-wide ALWAYS_HIDDEN mode is set on every call. Once any field is passed
			// here, it applies to the whole window.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				// 通过反射兼容旧版本
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus =
						cls.getMethod(methodName, boolean.class);
				// The method is called through reflection and passed false, so the field keeps its
				// cursor but focus no longer opens the system keyboard. Any exception from the
				// lookup or call is ignored.
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editView, false);
			} catch (Exception e) {
			}
		}
	}

	/***********
	 * 标题栏
	 ***********/

	@Override
	public void getTitle(DzhHeader header) {
		// Replaces the header reference that bindViews took from the layout with the instance the
		// header passes back.
		this.header = header;
		return;
	}

	@Override
	public void onResume() {
		// Runs on every resume, including the return from the modification-record screen, so
		// password text never stays in the fields after the screen has been left.
		super.onResume();
		// 清除已输入内容
		clearInputs();
	}

	public final void clearInputs() {
		etOldPsw.setText("");
		etNewPsw.setText("");
		etConfirmNewPsw.setText("");
	}

	@Override
	public boolean OnChildClick(View v) {

		// Each clicked header child must carry an Integer tag. Tag 0 finishes the activity and
		// every other tag is ignored.
		int id = ((Integer) v.getTag()).intValue();
		switch (id) {
			default:
				break;
			case 0:
				finish();
				break;
		}
		// Returns false for every tag, including the one that finishes the activity.
		return false;
	}

	@Override
	public void createTitleObj(Context ctx, DzhHeader.TitleConfig config) {
		// The title starts as the trade-password string and is replaced only for the other three
		// types. A null changeType keeps the trade title.
		String title = getString(R.string.TradeStockMoreMenu_ChangeTradePassword);
		if (changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_CAPTIAL)
			title = getString(R.string.TradeStockMoreMenu_ChangeFundPassword);
		else if (changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_AUTH)
			title = getString(R.string.TradeStockMoreMenu_ChangeAuthenticationPassword);
		else if (changeType == TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_COMMUNICATION)
			title = getString(R.string.TradeStockMoreMenu_ChangeCommunicationPassword);
		// callback is set to this, so header events are sent back to this activity.
		config.layoutType = 40;
		config.title = title;
		config.callback = this;
	}

	/****************
	 * XlAuthRequest
	 ****************/

	@Override
	public String getNewPassword() {
		// The text of the new-password field. The presenter reads the three inputs through these
		// getters.
		return etNewPsw.getText().toString();
	}

	@Override
	public String getAccountName() {
		// Returns the text of the old-password field.
		return etOldPsw.getText().toString();
	}

	@Override
	public String getPassword() {
		// Returns the text of the confirm field.
		return etConfirmNewPsw.getText().toString();
	}

	@Override
	public PswChangePresenter getPresenter() {
		// Builds a new presenter on every call.
		return new PswChangePresenter();
	}

	@Override
	public void refresh() {
		// The entrust mode is saved first because clearTradeFlags runs before it is set again
		// below. It is also passed as the "entrust_mode" login argument through EventBus.
		int mode = TradeConfig.entrustMode;
		Bundle bundle = new Bundle();
		bundle.putInt("entrust_mode", mode);
		EventBus.getInstance().setLoginArgs(bundle);
		// Clears the trade flags before the stored login for this account is looked up below.
		TradeConfig.clearTradeFlags();
		ArrayList<TradeLoginDataVo> list = DelegateLoginManager.getInstance().getLoginHistory();
		TradeLoginDataVo tradeLoginDataVo = DelegateLoginManager.getInstance().getLoginData();
		// Scans the login history for an entry with the current account and the current entrust
		// mode. For example, if the second of three entries matches, the current login data is
		// removed and the loop stops there, so at most one removal happens.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAccount().equals(tradeLoginDataVo.getAccount()) && (list.get(i).getTradeMode() == TradeConfig.entrustMode)) {
				// Removes the current login object returned by getLoginData, not the matched
				// history entry at index i.
				DelegateLoginManager.getInstance().removeLoginData(tradeLoginDataVo);
				break;
			}
		}
		// Depending on the switch, the entrust mode is either reset to 0 or restored to the value
		// saved at the start of this method.
		if (FeatureSwitches.shouldResetEntrustMode()) {
			TradeConfig.setEntrustMode(0);
		} else {
			TradeConfig.setEntrustMode(mode);
		}
		// The caller receives result code 1 and the screen closes right after.
		setResult(1);
		finish();
	}

	@Override
	public TradeBussinessTypeEnum.PSW_CHANGE_TYPE getChangeType() {
		return changeType;
	}
}
