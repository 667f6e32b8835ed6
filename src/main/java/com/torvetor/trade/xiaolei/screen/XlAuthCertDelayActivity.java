/*
 * Runs the certificate-renewal screen. It loads the presenter from the intent extras, caches the
 * account it returns, shows the mode, department, type and account rows, and wires either
 * SafeKeyboard or KeyboardHelper to the password and PIN fields. When a default PIN is required,
 * rememberPin is read once in initViews; if it is true, the PIN row is hidden and isRemembered
 * reports it through PinPromptView. The submit button calls presenter.submitDelay, and on the
 * plain keypad Done on the password also submits when rememberPin is set. Both fields are cleared
 * on every resume.
 */
package com.torvetor.trade.xiaolei.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.presenter.XlAuthCertDelayPresenter;

import app.trade.protocol.TradeConfig;
import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.keypad.safe.widget.SafeKeyboard;
import app.trade.accountcache.AccountTypeCache;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthManager;
import trade.ui.view.PinPromptView;
import app.view.PasswordMaskTransformation;

/**
 * 证书续期页面
 * 步骤：输入密码（需要时输入PIN）→ 点击续期
 */
public class XlAuthCertDelayActivity extends DelegateBaseActivity<XlAuthCertDelayPresenter>
        implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, PinPromptView {

    public DzhHeader header;
    public RelativeLayout rootLayout;
    public FrameLayout keyboardParent;
    public ScrollView mainScroll;
    public LinearLayout part1Layout;
    public LinearLayout llMode;
    public TextView tvMode;
    public LinearLayout llDepart;
    public TextView tvDepart;
    public TextView tvAccountType;
    public TextView tvAccount;
    public EditText pwdEdit;
    public LinearLayout pinLayout;
    public EditText etInputPin;
    public Button btn;

    public KeyboardHelper keyboardHelper;
    public SafeKeyboard softKeyboard;
    /**
     * Cached from presenter.getAccount in initViews and read by every row setter, so those setters
     * must run after that assignment.
     */
    public XlAuthAccount account;
    /**
     * Stays false unless loadSavedPin finds a saved default-PIN flag. It decides whether the PIN
     * row is shown and whether Done on the password submits.
     */
    public boolean rememberPin = false;

    @Override
    public XlAuthCertDelayPresenter getPresenter() {
        return new XlAuthCertDelayPresenter();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if (!TradeConfig.isScreenshotAllowed()) {
            // The 8192 window flag is added only when TradeConfig disallows screenshots, and it is
            // set before the layout is inflated.
            getWindow().addFlags(8192);
        }
        setContentView(R.layout.torvetor_activity_xlauth_cert_delay);
        // The presenter must hold the extras before initViews calls presenter.getAccount, or
        // account would come from an uninitialised presenter.
        presenter.initFromBundle(getIntent().getExtras());
        findViews();
        bindListeners();
        initViews();
    }

    public final void findViews() {
        header = (DzhHeader) findViewById(R.id.dzhHeader);
        mainScroll = (ScrollView) findViewById(R.id.svMain);
        part1Layout = (LinearLayout) findViewById(R.id.llPart1);
        llMode = (LinearLayout) findViewById(R.id.llMode);
        tvMode = (TextView) findViewById(R.id.tvMode);
        llDepart = (LinearLayout) findViewById(R.id.llDepart);
        tvDepart = (TextView) findViewById(R.id.tvDepart);
        tvAccountType = (TextView) findViewById(R.id.tvAccountType);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        pwdEdit = (EditText) findViewById(R.id.etPws);
        pinLayout = (LinearLayout) findViewById(R.id.llInputPin);
        etInputPin = (EditText) findViewById(R.id.etInputPin);
        btn = (Button) findViewById(R.id.btn);
    }

    public final void bindListeners() {
        // Only the submit button is bound here; the field listeners are set by whichever keyboard
        // setup initViews picks.
        btn.setOnClickListener(v -> onSubmitClick(v));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public final void initViews() {
        header.initHeader(this, this);
        account = presenter.getAccount();
        updateModeVisibility();
        updateDepart();
        showAccountType();
        showAccount();
        // 密码输入
        if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
            setupSecureKeyboard();
        } else {
            setupPlainKeyboard();
        }
        // loadSavedPin must run before setPinVisible, because it sets rememberPin; PIN row
        // visibility is decided only this once.
        loadSavedPin();
        setPinVisible(!rememberPin);
    }

    public final void updateModeVisibility() {
        if (FeatureSwitches.isSupportMargin() || FeatureSwitches.isSupportStockOption()) {
            llMode.setVisibility(View.VISIBLE);
            // The account's mode is used as an index into torvetor_trade_mode_list_name, so it
            // must be a valid index; for example, mode 0 shows the first entry.
            tvMode.setText(getResources().getStringArray(R.array.torvetor_trade_mode_list_name)[account.getMode()]);
        } else {
            llMode.setVisibility(View.GONE);
        }
    }

    public final void updateDepart() {
        AccountTypeCache cache = AccountTypeCache.INSTANCE;
        // A single account hides the department row. Otherwise the row is shown with the
        // department name only when the cache holds an account number; when that is null, the row
        // keeps the visibility set by the layout.
        if (cache.isSingleAccount()) {
            llDepart.setVisibility(View.GONE);
        } else {
            if (cache.getAccountNo() != null) {
                llDepart.setVisibility(View.VISIBLE);
                tvDepart.setText(account.getDepartName());
            }
        }
    }

    public final void showAccountType() {
        // The type name is looked up from both the mode and the account type, for example the same
        // account type under two modes may map to different names.
        tvAccountType.setText(presenter.getAccountTypeName(account.getMode(), account.getAccountType()));
    }

    public void showAccount() {
        tvAccount.setText(account.getAccount());
    }

    @Override
    public String getAccountNo() {
        // Returns the text of pwdEdit; getPassword below returns the PIN field.
        return pwdEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        return etInputPin.getText().toString();
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 from the header closes the screen; every other tag is ignored and returns false.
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
        titleConfig.title = "国密证书续期";
        titleConfig.style = 40;
        titleConfig.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public void changeLookFace(LookFace newFace) {
        super.changeLookFace(newFace);
        header.refreshLookFace();
    }

    public final void setupPlainKeyboard() {
        // The keypad first targets pwdEdit; the touch and focus listeners below retarget it per
        // field.
        keyboardHelper = new KeyboardHelper(this, this, pwdEdit, mainScroll);
        if (FeatureSwitches.getFlag() == 8606
                || FeatureSwitches.getFlag() == 8677) {
            keyboardHelper.setCustomMode(true);
        }
        // The 10-character limit for flag 8606 is applied on both keyboard paths of this screen.
        if (FeatureSwitches.getFlag() == 8606) {
            pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        // The keypad starts hidden and appears only when a field is touched or focused.
        keyboardHelper.hide();
        pwdEdit.setOnTouchListener((v, event) -> onPwdTouch(v, event));
        pwdEdit.setOnFocusChangeListener((v, hasFocus) -> onPwdFocusChange(v, hasFocus));
        etInputPin.setOnTouchListener((v, event) -> onPinTouch(v, event));
        etInputPin.setOnFocusChangeListener((v, hasFocus) -> onPinFocusChange(v, hasFocus));
    }

    /**
     * Returning true consumes the touch, so the helper alone shows the keypad and places the
     * cursor at the touch's x position.
     */
    private boolean onPwdTouch(View v, MotionEvent event) {
        keyboardHelper.show();
        keyboardHelper.setEditText(pwdEdit);
        pwdEdit.requestFocus();
        keyboardHelper.moveCursorTo(event.getX());
        return true;
    }

    private void onPwdFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            keyboardHelper.setEditText(pwdEdit);
            keyboardHelper.show();
            // The Done listener is replaced on each focus gain, so Done always acts for the
            // focused field.
            keyboardHelper.setOnDoneListener(() -> onPwdKeyNext());
        } else {
            keyboardHelper.hide();
        }
    }

    private void onPwdKeyNext() {
        keyboardHelper.hide();
        // With a remembered PIN the PIN row is hidden, so Done submits at once; otherwise focus
        // moves to the PIN field.
        if (rememberPin) {
            presenter.submitDelay();
        } else {
            keyboardHelper.setEditText(etInputPin);
            etInputPin.requestFocus();
        }
    }

    private boolean onPinTouch(View v, MotionEvent event) {
        keyboardHelper.show();
        keyboardHelper.setEditText(etInputPin);
        etInputPin.requestFocus();
        keyboardHelper.moveCursorTo(event.getX());
        return true;
    }

    private void onPinFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            keyboardHelper.setEditText(etInputPin);
            keyboardHelper.show();
            keyboardHelper.setOnDoneListener(() -> onPinKeyNext());
        } else {
            keyboardHelper.hide();
        }
    }

    /**
     * Done on the PIN field only hides the keypad and keeps it bound to the PIN field; submitting
     * is left to the button.
     */
    private void onPinKeyNext() {
        keyboardHelper.hide();
        keyboardHelper.setEditText(etInputPin);
    }

    public final void setupSecureKeyboard() {
        if (FeatureSwitches.getFlag() == 8606) {
            pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        keyboardParent = (FrameLayout) findViewById(R.id.fl_keyboard_parent);
        softKeyboard = new SafeKeyboard();
        softKeyboard.setTitleInfo(getResources().getDrawable(R.drawable.icon_tm), getResources().getString(R.string.com_name));
        softKeyboard.attach(this, rootLayout, keyboardParent);
        pwdEdit.setTransformationMethod(PasswordMaskTransformation.getInstance());
        etInputPin.setTransformationMethod(PasswordMaskTransformation.getInstance());
        // A touch only requests focus, and the focus listener opens the secure keyboard, so
        // touching a field that is already focused does not reopen it.
        pwdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getPwdEdit(XlAuthCertDelayActivity.this).requestFocus();
                return true;
            }
        });
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ResponseChecks.isType8628()) {
                        softKeyboard.setCompatMode(true);
                    }
                    softKeyboard.setShowTitle(true);
                    // The click handler clears focus before hiding the keyboard, so the next tap
                    // on the field triggers a fresh focus change.
                    softKeyboard.showKeyboard(getPwdEdit(XlAuthCertDelayActivity.this),
                            R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getPwdEdit(XlAuthCertDelayActivity.this).clearFocus();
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
                getPinEdit(XlAuthCertDelayActivity.this).requestFocus();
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
                    // Same flow as the password field above, bound to the PIN field.
                    softKeyboard.showKeyboard(getPinEdit(XlAuthCertDelayActivity.this),
                            R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getPinEdit(XlAuthCertDelayActivity.this).clearFocus();
                                    if (softKeyboard != null) {
                                        softKeyboard.hideKeyboard();
                                    }
                                }
                            });
                }
            }
        });
    }

    public final void loadSavedPin() {
        // A saved default PIN is only consulted when SmStageManager requires one; the flag is
        // looked up by mode, account and account type.
        if (SmStageManager.getInstance().isDefaultPinRequired()) {
            rememberPin = XlAuthManager.getInstance().isDefaultPin2(
                    account.getMode(),
                    account.getAccount(),
                    account.getAccountType());
        }
    }

    private void onSubmitClick(View v) {
        presenter.submitDelay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inputs are wiped on every resume so that nothing typed survives leaving the screen;
        // rememberPin is not reloaded here.
        clearInputs();
    }

    public final void clearInputs() {
        pwdEdit.setText("");
        etInputPin.setText("");
    }

    @Override
    public boolean isRemembered() {
        return rememberPin;
    }

    /**
     * These static accessors let the anonymous listeners reach the fields through the outer
     * instance.
     */
    public static EditText getPwdEdit(XlAuthCertDelayActivity activity) {
        return activity.pwdEdit;
    }

    public static EditText getPinEdit(XlAuthCertDelayActivity activity) {
        return activity.etInputPin;
    }

    /**
     * Called with !rememberPin, so a remembered PIN hides the PIN row.
     */
    public final void setPinVisible(boolean visible) {
        if (visible) {
            pinLayout.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.GONE);
        }
    }
}
