/*
 * Implements a screen for resetting an account PIN. It shows the account's mode, department, type
 * and number, taken from the presenter, and collects a login password plus either a new PIN typed
 * twice or a default-PIN choice; submission goes through the presenter. Input uses one of two
 * keyboards, picked by a feature switch: a secure soft keyboard bound to each field when it gains
 * focus, or a KeyboardHelper chain where hiding the keyboard on one field moves to the next and
 * the last step submits. The presenter's result comes back through showCertError, which opens a
 * dialog whose paths end in clearAccountAndFinish, sometimes after saving a screenshot. The field
 * isUseDefaultPin is the shared state read by the keyboard chain, the dialog and isRemembered.
 */
package com.torvetor.trade.xiaolei.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.presenter.XlAuthPinResetPresenter;

import app.core2.AppContext;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;
import app.util.PermissionRequester;
import app.trade.protocol.TradeConfig;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthManager;
import app.trade.accountcache.AccountTypeCache;
import app.view.PasswordMaskTransformation;
import trade.ui.view.CertLoginView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 小雷验证重置PIN页面
 */
public class XlAuthPinResetActivity extends DelegateBaseActivity<XlAuthPinResetPresenter>
        implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, CertLoginView {
    /** 标头 */
    public DzhHeader mHead;
    public ScrollView svMain;
    public LinearLayout llPart1;
    public LinearLayout llMode;
    public TextView tvMode;
    public LinearLayout llDepart;
    public TextView tvDepart;
    public TextView tvAccountType;
    public TextView tvAccount;
    public EditText etPws;
    public LinearLayout llInputPin;
    public EditText etInputPin;
    public LinearLayout llInputPinAgain;
    public EditText etInputPinAgain;
    public LinearLayout llInputDefaultPin;
    public EditText etInputDefaultPin;
    public Button btn;

    /**
     * Keyboard used only when the safe soft keyboard switch is off; it stays null otherwise, so
     * the onPassword/onPin handlers must only be wired in that mode.
     */
    public KeyboardHelper minRequest;
    /**
     * Soft keyboard used only when the safe keyboard switch is on; null otherwise.
     */
    public app.keyboard.KeyboardHelper softKeyboard;
    public RelativeLayout rl_root;
    public FrameLayout fl_keyboard_parent;
    public RadioGroup rgPinWay;
    public LinearLayout llPinWay;
    /**
     * True when the default PIN path is chosen; it decides whether the keyboard chain skips the
     * PIN fields and which dialog showCertError builds.
     */
    public boolean isUseDefaultPin = false;
    /**
     * Assigned in showCertError; the screenshot methods read it, so they are only reachable after
     * that dialog exists.
     */
    public BaseDialog mConfirmDialog = null;
    /**
     * Account being reset, copied from the presenter in setupContent; every update* method
     * dereferences it.
     */
    public XlAuthAccount mAccount;

    /**
     * Returns a new presenter instance on each call.
     */
    @Override
    public XlAuthPinResetPresenter getPresenter() {
        return new XlAuthPinResetPresenter();
    }

    @Override
    public void init(Bundle bundle) {
        // FLAG_SECURE keeps the window out of screenshots and screen recording while the config
        // disallows them.
        if (!TradeConfig.isScreenshotAllowed()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.torvetor_activity_xlauth_pin_reset);
        // Must run before setupContent, which reads the account back from the presenter.
        presenter.initFromBundle(getIntent().getExtras());
        bindViews();
        bindListeners();
        setupContent();
    }

    /**
     * 绑定视图
     */
    public final void bindViews() {
        mHead = (DzhHeader) findViewById(R.id.dzhHeader);
        svMain = (ScrollView) findViewById(R.id.svMain);
        llPart1 = (LinearLayout) findViewById(R.id.llPart1);
        llMode = (LinearLayout) findViewById(R.id.llMode);
        tvMode = (TextView) findViewById(R.id.tvMode);
        llDepart = (LinearLayout) findViewById(R.id.llDepart);
        tvDepart = (TextView) findViewById(R.id.tvDepart);
        tvAccountType = (TextView) findViewById(R.id.tvAccountType);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        etPws = (EditText) findViewById(R.id.etPws);
        llPinWay = (LinearLayout)findViewById(R.id.llPinWay);
        rgPinWay = (RadioGroup)findViewById(R.id.rgPinWay);
        llInputPin = (LinearLayout)findViewById(R.id.llInputPin);
        etInputPin = (EditText) findViewById(R.id.etInputPin);
        llInputPinAgain = (LinearLayout)findViewById(R.id.llInputPinAgain);
        etInputPinAgain = (EditText) findViewById(R.id.etInputPinAgain);
        llInputDefaultPin = (LinearLayout)findViewById(R.id.llInputDefaultPin);
        etInputDefaultPin = (EditText) findViewById(R.id.etInputDefaultPin);
        btn = (Button) findViewById(R.id.btn);
    }

    /**
     * 绑定监听器
     */
    public final void bindListeners() {
        // Registered before setupContent so that the rgPinWay.check call in updatePinWay can reach
        // onPinWayChanged and set the PIN rows' visibility.
        rgPinWay.setOnCheckedChangeListener((group, checkedId) -> onPinWayChanged(group, checkedId));
        btn.setOnClickListener(this::onConfirmClicked);
    }

    /**
     * 初始化内容
     */
    public final void setupContent() {
        mHead.setup(this, this);
        // Must be set before the update calls below, which all read mAccount.
        mAccount = presenter.getAccount();
        updateModeRow();
        updateDepart();
        updateAccountType();
        updateAccountText();
        // Exactly one keyboard mode is set up, so only one of softKeyboard and minRequest is
        // non-null.
        if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
            setupSoftKeyboard();
        } else {
            setupKeyboardHelper();
        }
        updatePinWay();
    }

    public final void updateModeRow() {
        if (FeatureSwitches.isSupportMargin() || FeatureSwitches.isSupportStockOption()) {
            llMode.setVisibility(View.VISIBLE);
            // The account mode is used directly as an array index, e.g. mode 0 selects the first
            // name; a mode outside the array's range would throw.
            tvMode.setText(getResources().getStringArray(R.array.torvetor_trade_mode_list_name)[mAccount.getMode()]);
        } else {
            llMode.setVisibility(View.GONE);
        }
    }

    public final void updateAccountType() {
        tvAccountType.setText(presenter.getAccountTypeName(mAccount.getMode(), mAccount.getAccountType()));
    }

    public void updateAccountText() {
        tvAccount.setText(mAccount.getAccount());
    }

    public final void updateDepart() {
        // A single-account setup hides the department row; with several accounts but no account
        // number, the row keeps whatever visibility the layout gives it.
        AccountTypeCache instance = AccountTypeCache.INSTANCE;
        if (instance.isSingleAccount()) {
            llDepart.setVisibility(View.GONE);
        } else {
            if (instance.getAccountNo() == null) {
                // don't show
            } else {
                llDepart.setVisibility(View.VISIBLE);
                tvDepart.setText(mAccount.getDepartName());
            }
        }
    }

    /**
     * 使用KeyboardHelper处理输入框的键盘
     */
    public final void setupKeyboardHelper() {
        minRequest = new KeyboardHelper(this, this, etPws, svMain);
        // Custom key handling is enabled only when the switch flag equals 8606 or 8677.
        if (FeatureSwitches.getFlag() == 8606 || FeatureSwitches.getFlag() == 8677) {
            minRequest.setCustomEnabled(true);
        }
        if (FeatureSwitches.getFlag() == 8606) {
            // Caps the password at 10 characters; setFilters replaces any filters the layout set.
            etPws.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        // Starts hidden; the touch and focus handlers below show it per field.
        this.minRequest.hide();
        // Each field's focus handler installs a hide listener, so dismissing the keyboard moves to
        // the next field: password, then PIN, then repeat PIN, then submit.
        this.etPws.setOnTouchListener((v, event) -> this.onPasswordTouch(v, event));
        this.etPws.setOnFocusChangeListener((v, hasFocus) -> this.onPasswordFocusChange(v, hasFocus));
        this.etInputPin.setOnTouchListener((v, event) -> this.onPinTouch(v, event));
        this.etInputPin.setOnFocusChangeListener((v, hasFocus) -> this.onPinFocusChange(v, hasFocus));
        this.etInputPinAgain.setOnTouchListener((v, event) -> this.onPinAgainTouch(v, event));
        this.etInputPinAgain.setOnFocusChangeListener((v, hasFocus) -> this.onPinAgainFocusChange(v, hasFocus));
    }

    /**
     * Static accessors used by the anonymous listeners in setupSoftKeyboard to reach the fields.
     */
    public static EditText getPasswordEditOf(XlAuthPinResetActivity xLAuthResetScreen) {
        return xLAuthResetScreen.etPws;
    }

    public static EditText getPinEditOf(XlAuthPinResetActivity xLAuthResetScreen) {
        return xLAuthResetScreen.etInputPin;
    }

    public static EditText getPinAgainEditOf(XlAuthPinResetActivity xLAuthResetScreen) {
        return xLAuthResetScreen.etInputPinAgain;
    }

    /**
     * 使用软键盘处理输入框
     */
    public final void setupSoftKeyboard() {
        if (FeatureSwitches.getFlag() == 8606) {
            etPws.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        rl_root = findViewById(R.id.rl_root);
        fl_keyboard_parent = findViewById(R.id.fl_keyboard_parent);
        softKeyboard = new app.keyboard.KeyboardHelper();
        //设置图标和标题
        softKeyboard.setIconAndTitle(getResources().getDrawable(R.drawable.icon_tm), getResources().getString(R.string.app_name));
        // Attaches the keyboard inside rl_root with fl_keyboard_parent as its container; both
        // views are looked up only in this mode.
        softKeyboard.attach(this, rl_root, fl_keyboard_parent);
        // All three secret fields share the same mask transformation, so typed characters are
        // shown masked.
        etPws.setTransformationMethod(PasswordMaskTransformation.getInstance());
        etInputPin.setTransformationMethod(PasswordMaskTransformation.getInstance());
        etInputPinAgain.setTransformationMethod(PasswordMaskTransformation.getInstance());
        // Returning true consumes the touch, so the default handling that would open the system
        // keyboard doesn't run; only focus is requested, which fires the focus listener below.
        etPws.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getPasswordEditOf(XlAuthPinResetActivity.this).requestFocus();
                return true;
            }
        });
        etPws.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus binds the keyboard; losing focus does nothing here, and the
                // keyboard is hidden by the done callback, which clears focus first.
                if (hasFocus) {
                    if (FeatureSwitches.isSupportRandomKeyboard()) {
                        softKeyboard.setRandomEnabled(true);
                    }
                    softKeyboard.setEnabled(true);
                    // Each binding passes a callback that clears the field's focus and hides the
                    // keyboard; the null check guards the hide call.
                    softKeyboard.bindEdit(getPasswordEditOf(XlAuthPinResetActivity.this), R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPasswordEditOf(XlAuthPinResetActivity.this).clearFocus();
                            if (softKeyboard != null) {
                                softKeyboard.hide();
                            }
                        }
                    });
                }
            }
        });


        // Same touch-then-focus pattern as the password field, for the new PIN.
        etInputPin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getPinEditOf(XlAuthPinResetActivity.this).requestFocus();
                return true;
            }
        });
        etInputPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (FeatureSwitches.isSupportRandomKeyboard()) {
                        softKeyboard.setRandomEnabled(true);
                    }
                    softKeyboard.setEnabled(true);
                    softKeyboard.bindEdit(getPinEditOf(XlAuthPinResetActivity.this), R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPinEditOf(XlAuthPinResetActivity.this).clearFocus();
                            if (softKeyboard != null) {
                                softKeyboard.hide();
                            }
                        }
                    });
                }
            }
        });

        // Same pattern again for the repeated PIN.
        etInputPinAgain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getPinAgainEditOf(XlAuthPinResetActivity.this).requestFocus();
                return true;
            }
        });
        etInputPinAgain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (FeatureSwitches.isSupportRandomKeyboard()) {
                        softKeyboard.setRandomEnabled(true);
                    }
                    softKeyboard.setEnabled(true);
                    softKeyboard.bindEdit(getPinAgainEditOf(XlAuthPinResetActivity.this), R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPinAgainEditOf(XlAuthPinResetActivity.this).clearFocus();
                            if (softKeyboard != null) {
                                softKeyboard.hide();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * The choice row appears only when SmStageManager requires a default PIN. The stored
     * default-PIN state from XlAuthManager is the starting value, and the presenter's
     * isAssignDefaultPin overrides it to true. When the row is hidden, isUseDefaultPin stays as it
     * was (false at start) and the PIN rows keep their layout visibility.
     */
    public final void updatePinWay() {
        if (SmStageManager.getInstance().isDefaultPinRequired()) {
            llPinWay.setVisibility(View.VISIBLE);
            isUseDefaultPin = XlAuthManager.getInstance().isDefaultPin2(mAccount.getMode(), mAccount.getAccount(), mAccount.getAccountType());
            if(presenter.isAssignDefaultPin()) {
                isUseDefaultPin = true;
            }
            if(isUseDefaultPin) {
                rgPinWay.check(R.id.rbDefaultPin);
            } else {
                rgPinWay.check(R.id.rbCustomPin);
            }
        } else {
            llPinWay.setVisibility(View.GONE);
        }
    }

    private void requestScreenshotPermission() {
        //申请权限
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial shows the save-failed toast; a grant goes straight on to trySaveScreenshot.
        permissionUtil = new PermissionRequester(AppContext.getInstance().getCurrentActivity(), permissions, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied(List<String> denyPermissions) {
                showShortToast(getResources().getString(R.string.screenshot_save_failed_tip));
            }

            @Override
            public void onGranted(boolean alwaysGranted, int count) {
                trySaveScreenshot();
            }
        });
        permissionUtil.requestPermissions();
    }

    private void checkScreenshotPermission() {
        // Marks the confirm dialog before any permission check, whichever branch follows.
        mConfirmDialog.setShowingProtocol(true);
        // Only below API 29 is WRITE_EXTERNAL_STORAGE checked; from API 29 on the save is
        // attempted without it.
        if (Build.VERSION.SDK_INT < 29) {
            boolean hasPermissions = PermissionRequester.hasAllPermissions(DzhApplication.getInstance().getApplicationContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            if (!hasPermissions) {
                // Without the permission, a non-cancelable explanation dialog is shown first, and
                // its confirm button starts the permission request.
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getResources().getString(R.string.torvetor_common_baseui_dialog_title));
                dialog.setContentText(getResources().getString(R.string.torvetor_xlauth_screenshort_permission_tip));
                dialog.setConfirmButton(getResources().getString(R.string.torvetor_common_baseui_btn_confirm), () -> this.requestScreenshotPermission());
                dialog.setCancelable(false);
                dialog.showInActivity(this);
                return;
            }
        }
        trySaveScreenshot();
    }

    public void trySaveScreenshot() {
        // Saves the confirm dialog's own view. Only success clears the account and closes the
        // screen; failure leaves it open with a toast.
        boolean result = SmStageManager.getInstance().saveScreenshot(mConfirmDialog.getView());
        if (result) {
            showShortToast(getResources().getString(R.string.screenshot_save_successed_tip));
            clearAccountAndFinish();
        } else {
            showShortToast(getResources().getString(R.string.screenshot_save_failed_tip));
        }
    }

    /**
     * Removes every login history entry whose xlauth account name and account type both match
     * mAccount, not just the first. Removal goes through the iterator to avoid a
     * ConcurrentModificationException. If one removed entry is the same object as the current
     * login data, the xiaolei state is reset and the session logged out. The screen finishes with
     * result code 2 even when the history is null.
     */
    public final void clearAccountAndFinish() {
        ArrayList<TradeLoginDataVo> historyList = DelegateLoginManager.getInstance().getLoginHistory();
        if (historyList != null) {
            boolean removeConnectedAccount = false;
            Iterator<TradeLoginDataVo> iterator = historyList.iterator();
            while (iterator.hasNext()) {
                TradeLoginDataVo vo = iterator.next();
                if (vo.getAccountNameFromXlauth().equals(mAccount.getAccountName()) && vo.getAccountType().equals(mAccount.getAccountType())) {
                    iterator.remove();
                    // Compares by reference, so only the exact current login object counts as
                    // connected.
                    if (vo == DelegateLoginManager.getInstance().getLoginData()) {
                        removeConnectedAccount = true;
                    }
                }
            }
            if (removeConnectedAccount) {
                TradeConfig.resetXiaoleiState();
                AppContext.getInstance().logoutSession();
            }
        }
        setResult(2);
        finish();
    }


    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public boolean OnChildClick(View v) {

        // The header tag 0 closes the screen; other tags are ignored and false is returned either
        // way.
        int tag = (int) v.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = getResources().getString(R.string.xlauth_pin_reset);
        // Header style 40 is passed through as is.
        titleConfig.style = 40;
        titleConfig.listener = this;
    }

    @Override
    public void changeLookFace(LookFace lkFace) {
        super.changeLookFace(lkFace);
        mHead.refreshLookFace();
    }

    /**
     * 确认按钮点击
     * @param v 点击控件
     */
    private void onConfirmClicked(View v) {
        // Sends the reset through the presenter, which reads the input via the CertLoginView
        // getters below.
        presenter.submitPinReset();
    }
    // region EditText相关代码

    private boolean onPasswordTouch(View view, MotionEvent motionEvent) {
        // Shows the keyboard, binds it to the field, focuses it and puts the cursor at the touch x
        // position; returning true consumes the touch.
        this.minRequest.show();
        this.minRequest.attachTo(this.etPws);
        this.etPws.requestFocus();
        this.minRequest.selectAtX(motionEvent.getX());
        return true;
    }

    private void onPasswordNext() {
        this.minRequest.hide();
        // With the default PIN there are no PIN fields to fill, so dismissing the password
        // keyboard submits at once; otherwise input moves to the new PIN field.
        if(isUseDefaultPin) {
            presenter.submitPinReset();
        } else {
            this.minRequest.attachTo(this.etInputPin);
            this.etInputPin.requestFocus();
        }
    }

    /**
     * Installing the hide listener on focus is what makes the next step depend on the field last
     * focused.
     */
    private void onPasswordFocusChange(View view, boolean bz) {
        if (bz) {
            this.minRequest.attachTo(this.etPws);
            this.minRequest.show();
            this.minRequest.setHideListener(this::onPasswordNext);
        } else {
            this.minRequest.hide();
        }
    }

    private boolean onPinTouch(View view, MotionEvent motionEvent) {
        this.minRequest.show();
        this.minRequest.attachTo(this.etInputPin);
        this.etInputPin.requestFocus();
        this.minRequest.selectAtX(motionEvent.getX());
        return true;
    }

    /**
     * Focusing the repeat field triggers onPinAgainFocusChange, which binds the keyboard to that
     * field.
     */
    private void onPinNext() {
        this.minRequest.hide();
        this.minRequest.attachTo(this.etInputPin);
        this.etInputPinAgain.requestFocus();
    }

    private void onPinFocusChange(View view, boolean bz) {
        if (bz) {
            this.minRequest.attachTo(this.etInputPin);
            this.minRequest.show();
            this.minRequest.setHideListener(this::onPinNext);
        } else {
            this.minRequest.hide();
        }
    }

    private boolean onPinAgainTouch(View view, MotionEvent motionEvent) {
        this.minRequest.show();
        this.minRequest.attachTo(this.etInputPinAgain);
        this.etInputPinAgain.requestFocus();
        this.minRequest.selectAtX(motionEvent.getX());
        return true;
    }

    /**
     * Last step of the chain: dismissing the keyboard on the repeat field submits.
     */
    private void onPinAgainNext() {
        this.minRequest.hide();
        this.minRequest.attachTo(this.etInputPinAgain);
        presenter.submitPinReset();
    }

    private void onPinAgainFocusChange(View view, boolean bz) {
        if (bz) {
            this.minRequest.attachTo(this.etInputPinAgain);
            this.minRequest.show();
            this.minRequest.setHideListener(this::onPinAgainNext);
        } else {
            this.minRequest.hide();
        }
    }

    // endregion

    private void onPinWayChanged(RadioGroup group, int checkedId) {
        if(checkedId == R.id.rbDefaultPin) {
            isUseDefaultPin = true;
            updatePinInputs(false);
        } else if(checkedId == R.id.rbCustomPin) {
            isUseDefaultPin = false;
            updatePinInputs(true);
        }
    }

    /**
     * true shows both new-PIN rows and hides the default row; false hides the PIN rows.
     */
    public final void updatePinInputs(boolean isCustomPin) {
        if(isCustomPin) {
            llInputPin.setVisibility(View.VISIBLE);
            llInputPinAgain.setVisibility(View.VISIBLE);
            llInputDefaultPin.setVisibility(View.GONE);
        } else {
            llInputPin.setVisibility(View.GONE);
            llInputPinAgain.setVisibility(View.GONE);
            // Under the new style switch the default-PIN row stays hidden; otherwise it is shown
            // and filled with fixed text.
            if (FeatureSwitches.isSupportSmNewStyle()) {
                llInputDefaultPin.setVisibility(View.GONE);
            } else {
                llInputDefaultPin.setVisibility(View.VISIBLE);
                etInputDefaultPin.setText("CGS@dzh#88888888");
            }
        }
    }

    /**
     * 默认PIN确认后清除账号并关闭页面
     */
    private void onDefaultPinConfirmed() {
        clearAccountAndFinish();
    }

    /**
     * 自定义PIN确认后清除账号并关闭页面
     */
    private void onCustomPinCancelled() {
        // Reached from the custom-PIN dialog's plain confirm button, which closes without saving a
        // screenshot.
        clearAccountAndFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the fields on every resume, including a return from the system permission prompt,
        // so no secret text survives a pause.
        clearInputs();
    }

    public final void clearInputs() {
        etPws.setText("");
        etInputPin.setText("");
        etInputPinAgain.setText("");
    }

    /**
     * The CertLoginView getters map onto this screen's fields: the account number is the password
     * field's text, the password is the new PIN, the cert code is the repeat PIN, and isRemembered
     * reports the default-PIN choice.
     */
    @Override
    public String getAccountNo() {
        return etPws.getText().toString();
    }

    @Override
    public String getPassword() {
        return etInputPin.getText().toString();
    }

    @Override
    public String getCertCode() {
        return etInputPinAgain.getText().toString();
    }

    @Override
    public boolean isRemembered() {
        return isUseDefaultPin;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showCertError(String errorPrompt) {
        // The presenter is updated with the chosen PIN way before the dialog is built.
        presenter.updatePinFlag(isUseDefaultPin);
        // The dialog cannot be cancelled, so the user must pick a button. The default path offers
        // only a confirm that clears the account. The custom path shows the given prompt, with a
        // screenshot-save button and a confirm button that skips the save.
        mConfirmDialog = new BaseDialog();
        mConfirmDialog.setTitle(getResources().getString(R.string.xlauth_pin_echo_tip));
        if(isUseDefaultPin) {
            mConfirmDialog.setConfirmButton(getResources().getString(R.string.confirm), () -> this.onDefaultPinConfirmed());
        } else {
            mConfirmDialog.setContentText(errorPrompt);
            // checkScreenshotPermission reads mConfirmDialog, which is assigned above before this
            // button can be pressed.
            mConfirmDialog.setConfirmButton(getResources().getString(R.string.screenshot_save), () -> this.checkScreenshotPermission());
            mConfirmDialog.setCancelButton(getResources().getString(R.string.confirm), () -> this.onCustomPinCancelled());
        }
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.showInActivity(this);
    }
}
