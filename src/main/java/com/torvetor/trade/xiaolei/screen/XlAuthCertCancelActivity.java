/*
 * Runs the certificate-cancel screen. It loads the presenter from the intent extras, fills the
 * mode, account-type and account rows, and wires either the secure SafeKeyboard or the
 * KeyboardHelper keypad to the password and PIN fields, depending on a feature switch. The submit
 * button, or Done on the keypad, calls presenter.submitCancel. The TradeLoginView callbacks then
 * drive the rest: onLoginData asks for confirmation and sends submitCancelRequest, showLoginResult
 * reports the outcome, and showToast offers a PIN reset. After a successful cancel, the screen
 * either clears the login and returns to login, or finishes with result 1.
 */
package com.torvetor.trade.xiaolei.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.presenter.XlAuthCertCancelPresenter;

import app.core2.AppContext;
import app.trade.protocol.TradeConfig;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.keypad.safe.widget.SafeKeyboard;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthManager;
import trade.ui.view.TradeLoginView;
import app.view.PasswordMaskTransformation;

/**
 * 证书撤销页面
 * 步骤：输入密码（或PIN）→ 点击撤销 → 二次确认 →
 * 撤销成功后：若为本地证书且为当前登录账户 → 清除登录态
 *           否则 → 关闭本页面返回
 */
public class XlAuthCertCancelActivity extends DelegateBaseActivity<XlAuthCertCancelPresenter>
        implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, TradeLoginView {

    public DzhHeader header;
    /**
     * rootLayout and keyboardParent are looked up only in setupSecureKeyboard, so they stay null
     * on the plain-keyboard path.
     */
    public RelativeLayout rootLayout;
    public FrameLayout keyboardParent;
    public ScrollView mainScroll;
    public LinearLayout llMode;
    public TextView tvMode;
    public LinearLayout llDepart;
    public TextView tvDepart;
    public TextView tvAccountType;
    public TextView tvAccount;
    public EditText etPsw;
    public TextView tvInputPin;
    public LinearLayout llInputPin;
    public EditText etInputPin;
    public LinearLayout llInputPsw;
    public CheckBox cbDefaultPin;
    public Button btn;

    /**
     * initViews creates exactly one of keyboardHelper and softKeyboard, chosen by
     * isSupportPwdSafeKeyboard; the other stays null, so code reached from one path must not touch
     * the other.
     */
    public KeyboardHelper keyboardHelper;
    public SafeKeyboard softKeyboard;

    @Override
    public XlAuthCertCancelPresenter getPresenter() {
        return new XlAuthCertCancelPresenter();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The 8192 window flag is added only when TradeConfig disallows screenshots, and it is set
        // before any content is inflated.
        if (!TradeConfig.isScreenshotAllowed()) {
            getWindow().addFlags(8192);
        }
        setContentView(R.layout.torvetor_xlauth_cert_cancel);
        // The presenter is fed the intent extras before the views are bound, because initViews
        // reads presenter.getAccount2 and other presenter state; swapping these calls would fill
        // the rows from an uninitialised presenter.
        presenter.initFromBundle(getIntent().getExtras());
        findViews();
        bindListeners();
        initViews();
    }

    public final void findViews() {
        header = (DzhHeader) findViewById(R.id.header);
        mainScroll = (ScrollView) findViewById(R.id.svMain);
        llMode = (LinearLayout) findViewById(R.id.llMode);
        tvMode = (TextView) findViewById(R.id.tvMode);
        llDepart = (LinearLayout) findViewById(R.id.llDepart);
        tvDepart = (TextView) findViewById(R.id.tvDepart);
        tvAccountType = (TextView) findViewById(R.id.tvAccountType);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvInputPin = (TextView) findViewById(R.id.tvInputPin);
        llInputPin = (LinearLayout) findViewById(R.id.llInputPin);
        etInputPin = (EditText) findViewById(R.id.etInputPin);
        llInputPsw = (LinearLayout) findViewById(R.id.llInputPsw);
        etPsw = (EditText) findViewById(R.id.etInputPsw);
        cbDefaultPin = (CheckBox) findViewById(R.id.cbDefaultPin);
        btn = (Button) findViewById(R.id.btn);
    }

    public final void bindListeners() {
        // The default-PIN checkbox gets a listener only when SmStageManager requires a default
        // PIN; otherwise ticking it saves nothing and changes no field.
        if (SmStageManager.getInstance().isDefaultPinRequired()) {
            cbDefaultPin.setOnCheckedChangeListener((buttonView, isChecked) -> onDefaultPinChanged(buttonView, isChecked));
        }
        btn.setOnClickListener(v -> onSubmitClick(v));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public final void initViews() {
        header.initHeader(this, this);
        updateModeVisibility();
        showAccountType();
        showAccount();
        // 密码输入框
        if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
            setupSecureKeyboard();
        } else {
            setupPlainKeyboard();
        }

        updatePinVisibility();
    }

    public final void updateModeVisibility() {
        if (FeatureSwitches.isSupportMargin() || FeatureSwitches.isSupportStockOption()) {
            llMode.setVisibility(View.VISIBLE);
            // The account's mode is used as an index into the torvetor_trade_mode_list_name_jc
            // array, so it must be a valid index; for example, mode 1 shows the array's second
            // entry.
            tvMode.setText(getResources().getStringArray(R.array.torvetor_trade_mode_list_name_jc)[presenter.getAccount2().getMode()]);
        } else {
            llMode.setVisibility(View.GONE);
        }
    }

    public final void showAccountType() {
        tvAccountType.setText(presenter.getAccountTypeName());
    }

    public void showAccount() {
        tvAccount.setText(presenter.getAccount2().getAccount());
    }

    /**
     * Returns the text of the password field etPsw; getPassword below returns the PIN field
     * etInputPin.
     */
    @Override
    public String getAccountNo() {
        return etPsw.getText().toString();
    }

    @Override
    public String getPassword() {
        return etInputPin.getText().toString();
    }

    @Override
    public boolean OnChildClick(View v) {
        // The header tags its child views with Integers; tag 0 closes the screen, and every other
        // tag falls through and returns false.
        switch ((Integer) v.getTag()) {
            case 0: {
                finish();
            }
            break;

        }
        return false;
    }

    @Override
    public void createTitleObj(Context c, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = getResources().getString(R.string.xlauth_cert_cancel_title);
        titleConfig.style = 40;
        // Registering this activity as the listener is what routes header child clicks to
        // OnChildClick.
        titleConfig.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public void changeLookFace(LookFace newFace) {
        super.changeLookFace(newFace);
        // The header is refreshed after the base class applies the new face, so that it follows
        // the theme as well.
        header.refreshLookFace();
    }

    public final void setupPlainKeyboard() {
        // The keypad first targets etPsw when the cert count is over the limit or the new SM style
        // is on, and the PIN field otherwise; the touch and focus listeners below retarget it to
        // whichever field is used.
        EditText focusEdit = presenter.isCertCountOverLimit() || FeatureSwitches.isSupportSmNewStyle() ? etPsw : etInputPin;
        keyboardHelper = new KeyboardHelper(this, this, focusEdit, mainScroll);
        // Custom mode is turned on only for the two flag values tested here.
        if (FeatureSwitches.getFlag() == 8606
                || FeatureSwitches.getFlag() == 8677) {
            keyboardHelper.setCustomMode(true);
        }
        // The keypad starts hidden and appears only once a field is touched or focused.
        keyboardHelper.hide();
        etPsw.setOnTouchListener((view1, motionEvent) -> onPswTouch(view1, motionEvent));
        etPsw.setOnFocusChangeListener((view1, hasFocus) -> onPswFocusChange(view1, hasFocus));
        etInputPin.setOnTouchListener((view2, motionEvent) -> onPinTouch(view2, motionEvent));
        etInputPin.setOnFocusChangeListener((view2, hasFocus) -> onPinFocusChange(view2, hasFocus));
    }

    /**
     * Returning true consumes the touch, so the EditText's own touch handling is skipped; instead
     * the helper is shown, pointed at etPsw, and its cursor placed at the touch's x position.
     */
    private boolean onPswTouch(View view, MotionEvent motionEvent) {
        keyboardHelper.show();
        keyboardHelper.setEditText(etPsw);
        etPsw.requestFocus();
        keyboardHelper.moveCursorTo(motionEvent.getX());
        return true;
    }

    private void onPswFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keyboardHelper.setEditText(etPsw);
            keyboardHelper.show();
            // The Done listener is replaced every time a field gains focus, so Done always acts
            // for the focused field; here it runs onPswKeyNext.
            keyboardHelper.setOnDoneListener(() -> onPswKeyNext());
        } else {
            keyboardHelper.hide();
        }
    }

    private boolean onPinTouch(View view, MotionEvent motionEvent) {
        keyboardHelper.show();
        keyboardHelper.setEditText(etInputPin);
        etInputPin.requestFocus();
        keyboardHelper.moveCursorTo(motionEvent.getX());
        return true;
    }

    private void onPinFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keyboardHelper.setEditText(etInputPin);
            keyboardHelper.show();
            keyboardHelper.setOnDoneListener(() -> onPinKeyNext());
        } else {
            keyboardHelper.hide();
        }
    }

    private void onPswKeyNext() {
        keyboardHelper.hide();
        // When the presenter reports a cert on this device, Done on the password submits straight
        // away; otherwise focus moves on to the PIN field for a second entry.
        if (presenter.hasCertOnDevice()) {
            presenter.submitCancel();
        } else {
            keyboardHelper.setEditText(etInputPin);
            etInputPin.requestFocus();
        }
    }

    /**
     * Done on the PIN field always submits the cancel.
     */
    private void onPinKeyNext() {
        keyboardHelper.hide();
        keyboardHelper.setEditText(etInputPin);
        presenter.submitCancel();
    }

    public final void setupSecureKeyboard() {
        // Only flag 8606 limits the password to 10 characters, and only on this secure-keyboard
        // path.
        if (FeatureSwitches.getFlag() == 8606) {
            etPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        keyboardParent = (FrameLayout) findViewById(R.id.fl_keyboard_parent);
        softKeyboard = new SafeKeyboard();
        softKeyboard.setTitleInfo(getResources().getDrawable(R.drawable.icon_tm), getResources().getString(R.string.com_name));
        // SafeKeyboard is attached into fl_keyboard_parent inside rl_root, so both views must
        // exist in torvetor_xlauth_cert_cancel.
        softKeyboard.attach(this, rootLayout, keyboardParent);
        etPsw.setTransformationMethod(PasswordMaskTransformation.getInstance());
        etInputPin.setTransformationMethod(PasswordMaskTransformation.getInstance());
        // A touch only requests focus, and the focus listener is what opens the secure keyboard; a
        // touch on a field that is already focused causes no focus change and does not reopen the
        // keyboard.
        etPsw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getPswEdit(XlAuthCertCancelActivity.this).requestFocus();
                return true;
            }
        });
        etPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ResponseChecks.isType8628()) {
                        softKeyboard.setCompatMode(true);
                    }
                    softKeyboard.setShowTitle(true);
                    softKeyboard.showKeyboard(getPswEdit(XlAuthCertCancelActivity.this),
                            R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getPswEdit(XlAuthCertCancelActivity.this).clearFocus();
                                    if (softKeyboard != null) {
                                        softKeyboard.hideKeyboard();
                                    }
                                }
                            });
                }
            }
        });
        etInputPin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getPinEdit(XlAuthCertCancelActivity.this).requestFocus();
                return true;
            }
        });
        etInputPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ResponseChecks.isType8628()) {
                        softKeyboard.setCompatMode(true);
                    }
                    softKeyboard.setShowTitle(true);
                    // Mirrors the password field: this focus listener opens the same keyboard
                    // layout, bound to the PIN field.
                    softKeyboard.showKeyboard(getPinEdit(XlAuthCertCancelActivity.this),
                            R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getPinEdit(XlAuthCertCancelActivity.this).clearFocus();
                                    if (softKeyboard != null) {
                                        softKeyboard.hideKeyboard();
                                    }
                                }
                            });
                }
            }
        });
    }

    public final void updatePinVisibility() {
        // With the Geer SM flag on and an account other than the current login, the password row
        // is shown. Otherwise, when the cert count is over the limit, the password row is shown
        // and the PIN row hidden. In any other case both rows keep the visibility set by the
        // layout.
        if (FeatureSwitches.isGeerSmTradeFlag() && !presenter.isCurrentLoginAccount()) {
            llInputPsw.setVisibility(View.VISIBLE);
        } else if (presenter.isCertCountOverLimit()) {
            llInputPsw.setVisibility(View.VISIBLE);
            llInputPin.setVisibility(View.GONE);
        }
    }

    private void onDefaultPinChanged(CompoundButton buttonView, boolean checked) {
        // isPressed filters out programmatic setChecked calls, such as the one in onResume, so
        // only a real tap saves the flag in XlAuthManager, keyed by mode, account and account
        // type, and switches PIN mode.
        if (buttonView.isPressed()) {
            XlAuthManager.getInstance().saveAccountWithPinFlag(
                    presenter.getAccount2().getMode(),
                    presenter.getAccount2().getAccount(),
                    presenter.getAccount2().getAccountType(),
                    checked);
            applyPinMode(checked);
        }
    }

    private void onSubmitClick(View v) {
        presenter.submitCancel();
    }

    private void confirmCancel(TradeLoginDataVo tradeLoginDataVo) {
        // Runs from the confirm button of the dialog built in onLoginData, passing on the login
        // data that callback received.
        presenter.submitCancelRequest(tradeLoginDataVo);
    }

    private void onCancelSuccess() {
        // Cancelling the local cert of the account that is logged in ends the session: the login
        // is cleared and the app goes back to login. In every other case result 1 is set for the
        // caller and the screen closes.
        if (presenter.isLocalCert() && presenter.isCurrentLoginAccount()) {
            TradeConfig.clearLogin();
            AppContext.getInstance().backToLogin();
        } else {
            setResult(1);
            finish();
        }
    }

    public final void startPinReset() {
        Bundle bundle = new Bundle();
        // The account is passed as a Serializable under KEY_XLAUTHACCOUNT.
        bundle.putSerializable("KEY_XLAUTHACCOUNT", presenter.getAccount2());
        startActivity(XlAuthPinResetActivity.class, bundle);
    }

    /**
     * These static accessors let the anonymous listeners in setupSecureKeyboard reach the fields
     * through the outer instance.
     */
    public static EditText getPswEdit(XlAuthCertCancelActivity activity) {
        return activity.etPsw;
    }

    public static EditText getPinEdit(XlAuthCertCancelActivity activity) {
        return activity.etInputPin;
    }

    public static void launchPinReset(XlAuthCertCancelActivity activity) {
        activity.startPinReset();
    }

    @Override
    public void showLoginResult(boolean success, String message) {
        // On success, a dialog that cannot be cancelled names the device model, and only its
        // confirm button leads to onCancelSuccess, so the logout-or-finish step cannot be skipped
        // by dismissing it; on failure the message goes to promptTrade.
        if (success) {
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setTitle(getResources().getString(R.string.tishixinxi));
            baseDialog.setContentText(String.format(getResources().getString(R.string.xlauth_cert_cancel_success_tip),
                    presenter.getDeviceInfo().getDeviceBandModel()));
            baseDialog.setConfirmButton(getResources().getString(R.string.confirm), () -> onCancelSuccess());
            baseDialog.setCancelable(false);
            baseDialog.showInActivity(this);
        } else {
            promptTrade(message);
        }
    }

    @Override
    public void showToast(String msg) {
        // With the Xiaolei SM switch on, an extra tip line is appended to the message. The
        // dialog's confirm button opens PIN reset, and no cancel listener is passed.
        if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
            msg = msg + "\n" + getResources().getString(R.string.xlauth_pin_error_extra_tip);
        }
        promptTrade(getResources().getString(R.string.tishixinxi), msg,
                getResources().getString(R.string.xlauth_pin_reset),
                getResources().getString(R.string.cancel),
                new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        launchPinReset(XlAuthCertCancelActivity.this);
                    }
                }, null, null);
    }

    /**
     * In PIN mode the PIN field is disabled and filled with a buildPinToken value, built from the
     * account name when the Xiaolei switch is on and from the account number otherwise; the label
     * turns gray, and with the new SM style the PIN row is hidden. Leaving PIN mode re-enables the
     * field, empties it and restores the dark label colour.
     */
    public final void applyPinMode(boolean withPin) {
        if (withPin) {
            etInputPin.setEnabled(false);
            if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
                etInputPin.setText(SmStageManager.buildPinToken(presenter.getAccount2().getAccountName()));
            } else {
                etInputPin.setText(SmStageManager.buildPinToken(presenter.getAccount2().getAccount()));
            }
            tvInputPin.setTextColor(getResources().getColor(R.color.torvetor_tradelogin_default_pin_gray));
            if (FeatureSwitches.isSupportSmNewStyle()) {
                llInputPin.setVisibility(View.GONE);
            }
        } else {
            etInputPin.setEnabled(true);
            etInputPin.setText("");
            tvInputPin.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void hideLoading3() {
        // Both fields are wiped whenever loading ends and on every resume, so an entered secret
        // never stays on screen. A default PIN in PIN mode is filled in again.
        etInputPin.setText("");
        etPsw.setText("");
        // A disabled PIN field marks PIN mode, because only applyPinMode(true) disables it in this
        // screen.
        if (!etInputPin.isEnabled()) {
            applyPinMode(true);
        }
    }

    @Override
    public void onLoginData(TradeLoginDataVo tradeLoginDataVo) {
        // The confirm lambda captures this tradeLoginDataVo, so confirming sends that same object
        // on to submitCancelRequest.
        promptTrade(getResources().getString(R.string.tishixinxi),
                String.format(getResources().getString(R.string.xlauth_cert_cancel_confirm_tip), presenter.getDeviceInfo().getDeviceBandModel()),
                getResources().getString(R.string.xlauth_cert_cancel),
                getResources().getString(R.string.cancel), () -> confirmCancel(tradeLoginDataVo),
                null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fields are wiped first. Then, when a default PIN is required and the PIN row is
        // visible, the checkbox and PIN mode follow hasCertOnDevice; this setChecked is not saved,
        // because onDefaultPinChanged ignores changes that are not presses.
        hideLoading3();
        if (SmStageManager.getInstance().isDefaultPinRequired() && llInputPin.getVisibility() == View.VISIBLE) {
            boolean unlocked = presenter.hasCertOnDevice();
            cbDefaultPin.setChecked(unlocked);
            applyPinMode(unlocked);
        }
    }
}
