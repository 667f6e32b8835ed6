/*
 * A certificate-application screen where the user chooses between a default PIN and a custom PIN.
 * The user either sets a new PIN twice (when the presenter reports a cert was never applied) or
 * enters an existing PIN, and presenter.submitApply is called on the button or the keyboard's
 * confirm. init has the presenter read the intent extras, then binds views, listeners and initial
 * state in that order, because each later step uses the fields the earlier one set. PIN entry goes
 * through either SecureKeyboard or KeyboardHelper, chosen once by
 * FeatureSwitches.isSupportPwdSafeKeyboard. The presenter calls back through the AccountLoginView
 * methods, which show prompts, clear PIN fields, and can open the PIN reset or cert manager
 * screens with an XlAuthAccount under KEY_XLAUTHACCOUNT.
 */
package com.torvetor.trade.xiaolei.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.presenter.XlAuthApplyCertPresenter;

import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.ui.presenter.Presenter;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthManager;
import trade.ui.view.AccountLoginView;
import app.view.PasswordMaskTransformation;
import app.vendor.keyboard.secure.SecureKeyboard;

/**
 * 申请证书类界面
 *
 */
public class XlAuthApplyCertActivity extends DelegateBaseActivity<XlAuthApplyCertPresenter> implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, AccountLoginView {
    public DzhHeader header;
    public ScrollView scrollView;

    public LinearLayout pinWayPart;
    public LinearLayout setPinPart;
    public RadioGroup pinWayGroup;
    public LinearLayout defaultPinPart;
    public EditText defaultPinEdit;
    public LinearLayout setPinInputPart;
    public EditText setPinEdit;
    public LinearLayout setPinAgainPart;
    public EditText setPinAgainEdit;
    public LinearLayout inputPinPart;
    public EditText inputPinEdit;
    public TextView tipText;
    public TextView tipBottomText;
    public Button confirmButton;
    /**
     * Set only by setupKeyboard. The KeyboardHelper focus and touch handlers below are registered
     * only there, so they always see it non-null.
     */
    public KeyboardHelper keyboardHelper;
    public RelativeLayout rootLayout;
    public FrameLayout keyboardParent;

    public BaseDialog inputFilter = null;
    /**
     * Stays null unless setupSecureKeyboard ran. The hide calls below check for null for that
     * reason.
     */
    public SecureKeyboard secureKeyboard;

    @Override
    public void getTitle(DzhHeader dzhHeader) {

    }

    @Override
    public boolean OnChildClick(View view) {
        // A header child tagged 0 closes the screen. The method returns false for every tag.
        if ((int) view.getTag() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void init(Bundle bundle) {
        // The layout must be set before bindViews, because findViewById looks up views in it.
        setContentView(R.layout.torvetor_activity_xlauth_cert_apply);
        // Runs before initViews, which reads isNeverApplyCert and the login data from the
        // presenter.
        presenter.initFromBundle(getIntent().getExtras());
        bindViews();
        bindListeners();
        initViews();
    }

    private void onConfirmClick(View view) {
        presenter.submitApply();
    }

    /**
     * Clears all three PIN fields and then opens the PIN reset page with the presenter's current
     * login data.
     */
    private void resetPinInputs() {
        setPinEdit.setText("");
        setPinAgainEdit.setText("");
        inputPinEdit.setText("");
        openPinResetPage(presenter.getLoginData());
    }

    /**
     * Same clearing as resetPinInputs, but without opening any page.
     */
    private void clearPinInputs() {
        setPinEdit.setText("");
        setPinAgainEdit.setText("");
        inputPinEdit.setText("");
    }

    private void openCertManager(String token) {
        openCertManagerPage(token);
    }

    /**
     * Clears only the fields of the part that initViews shows: the two new-PIN fields when no cert
     * was ever applied, otherwise the existing-PIN field.
     */
    public void resetPinInputs2() {
        if (presenter.isNeverApplyCert()) {
            setPinEdit.setText("");
            setPinAgainEdit.setText("");
        } else {
            inputPinEdit.setText("");
        }
    }

    @Override
    public void setAccountNo(String token) {
        // Shows the given string in a prompt, then clears the visible PIN fields.
        promptTrade(token);
        resetPinInputs2();
    }

    @Override
    public void setPinCode(String msg) {
        resetPinInputs2();
        // The prompt has two button labels, PIN reset and input again. Its two callbacks both
        // clear the inputs, and one of them also opens the PIN reset page.
        promptTrade(getResources().getString(R.string.tishixinxi), msg, getResources().getString(R.string.xlauth_pin_reset),
                getResources().getString(R.string.xlauth_input_again), () -> {
                    resetPinInputs();
                },
                () -> {
                    clearPinInputs();
                }, null);
    }

    @Override
    public void showMessage(String msg) {
        // The msg argument is not shown as text. The prompt always shows the over-limit tip, and
        // msg is only forwarded to openCertManager as the account name.
        promptTrade(getResources().getString(R.string.tishixinxi), getResources().getString(R.string.torvetor_xlauth_cert_over_limit_tip),
                getResources().getString(R.string.confirm), null, () -> {
                    openCertManager(msg);
                },
        null, null);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only result code 2 is handled. isPinSaved reads pinWayGroup itself, so this re-checks
        // whichever way is already selected.
        if (i2 == 2) {
            resetPinInputs2();
            if (SmStageManager.getInstance().isDefaultPinRequired()) {
                if (isPinSaved()) {
                    pinWayGroup.check(R.id.rbDefaultPin);
                } else {
                    pinWayGroup.check(R.id.rbCustomPin);
                }
            }
        }
    }

    @Override
    public XlAuthApplyCertPresenter getPresenter() {
        return new XlAuthApplyCertPresenter();
    }

    public final void openPinResetPage(TradeLoginDataVo tradeLoginDataVo) {
        // Builds a fresh XlAuthAccount from the flag and the login data fields, including the name
        // stored from the account check.
        XlAuthAccount xlAuthAccount = new XlAuthAccount(FeatureSwitches.getFlag(), tradeLoginDataVo.getTradeMode(), tradeLoginDataVo.getDepart(), tradeLoginDataVo.getDepartCNName(), tradeLoginDataVo.getAccount(), tradeLoginDataVo.getAccountType(), tradeLoginDataVo.getAccountNameFromXlauth());
        Intent intent = new Intent(this, XlAuthPinResetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_XLAUTHACCOUNT", xlAuthAccount);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public final void openCertManagerPage(String accountName) {
        // Starts from the presenter's login data and overrides the account name.
        // isCertCountOverLimit is always sent as true from here.
        XlAuthAccount xlAuthAccount = presenter.getLoginData().toXlAuthAccount();
        xlAuthAccount.setAccountName(accountName);
        Intent intent = new Intent(this, XlAuthCertManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_XLAUTHACCOUNT", xlAuthAccount);
        bundle.putBoolean("isCertCountOverLimit", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        // This runs on every resume, so returning to the screen resets the chosen PIN way from
        // presenter.hasCert. Checking a radio button goes through onPinWayChanged, which sets the
        // part visibility.
        super.onResume();
        if (SmStageManager.getInstance().isDefaultPinRequired()) {
            pinWayPart.setVisibility(View.VISIBLE);
            if (presenter.hasCert()) {
                pinWayGroup.check(R.id.rbDefaultPin);
            } else {
                pinWayGroup.check(R.id.rbCustomPin);
            }
        }
    }

    /**
     * Must run after setContentView. Each ID must exist in the layout, or the field stays null and
     * later calls on it fail.
     */
    public final void bindViews() {
        header = findViewById(R.id.dzhHeader);
        scrollView = findViewById(R.id.svMain);
        pinWayPart = findViewById(R.id.llPinWay);
        setPinPart = findViewById(R.id.llSetPinPart);
        pinWayGroup = findViewById(R.id.rgPinWay);
        defaultPinPart = findViewById(R.id.llDefaultPin);
        defaultPinEdit = findViewById(R.id.etDefaultPin);
        setPinInputPart = findViewById(R.id.llSetPinPartInputPin);
        setPinEdit = findViewById(R.id.etSetPinPartInputPin);
        setPinAgainPart = findViewById(R.id.llSetPinPartInputPinAgain);
        setPinAgainEdit = findViewById(R.id.etSetPinPartInputPinAgain);
        inputPinPart = findViewById(R.id.llInputPinPart);
        inputPinEdit = findViewById(R.id.etInputPinPartInputPin);
        tipText = findViewById(R.id.tvTip);
        tipBottomText = findViewById(R.id.tvTipBottom);
        confirmButton = findViewById(R.id.btn);
    }

    public final void bindListeners() {
        // The radio listener drives showPinWay. The button submits directly through the presenter.
        pinWayGroup.setOnCheckedChangeListener((group, id) -> onPinWayChanged(group, id));
        confirmButton.setOnClickListener(v -> {
            onConfirmClick(v);
        });
    }

    public final void initViews() {
        header.create(this, this);
        // The bottom tip depends on whether XlAuthManager reports multi-PIN.
        if (XlAuthManager.getInstance().isMultiPin()) {
            tipBottomText.setText(getString(R.string.xlauth_apply_tip1));
        } else {
            tipBottomText.setText(getString(R.string.xlauth_apply_tip));
        }

        // The two states are exclusive: either the two new-PIN fields without the tip, or the
        // single existing-PIN field with the tip.
        if (presenter.isNeverApplyCert()) {
            setPinPart.setVisibility(View.VISIBLE);
            inputPinPart.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        } else {
            setPinPart.setVisibility(View.GONE);
            inputPinPart.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            // Under flag 8638 outside test mode, the tip is plain text with no reset link.
            if (FeatureSwitches.getFlag() == 8638 && !FeatureSwitches.isTestMode()) {
                tipText.setText(getString(R.string.xlauth_apply_tip2_yh));
            } else {
                SpannableString spannableString = new SpannableString(getString(R.string.xlauth_apply_tip2));
                String linkString = getResources().getString(R.string.xlauth_pin_reset);
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View view) {
                        // Reaches the presenter and openPinResetPage through the static accessors
                        // below.
                        openPinReset(XlAuthApplyCertActivity.this, ((XlAuthApplyCertPresenter) getPresenterOf(XlAuthApplyCertActivity.this)).getLoginData());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.approriateness_blue));
                        ds.setUnderlineText(false);
                    }
                };

                // The span covers the last linkString.length() characters of the tip. For example,
                // a 20-character tip and a 4-character link give the range 16 to 20, so the link
                // lands on the reset wording only when the tip ends with it.
                spannableString.setSpan(clickableSpan, spannableString.length() - linkString.length(),
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setText(spannableString);
                // ClickableSpan receives clicks only when the TextView has LinkMovementMethod.
                tipText.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }

        if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
            setupSecureKeyboard();
        } else {
            setupKeyboard();
        }
    }

    /**
     * Attaches KeyboardHelper to the field group that initViews made visible. Flags 8606 and 8677
     * turn on alternate mode.
     */
    public final void setupKeyboard() {
        if (presenter.isNeverApplyCert()) {
            keyboardHelper = new KeyboardHelper(this, this, setPinEdit, scrollView);
            if (FeatureSwitches.getFlag() == 8606 || FeatureSwitches.getFlag() == 8677) {
                keyboardHelper.setAlternateMode(true);
            }
            // Hides the helper and clears focus so the screen opens without the keyboard showing.
            keyboardHelper.hide();
            setPinEdit.setOnTouchListener((v, event) -> onSetPinTouch(v, event));
            setPinEdit.setOnFocusChangeListener((v, hasFocus) -> onSetPinFocusChanged(v, hasFocus));

            setPinAgainEdit.setOnTouchListener((v, event) -> onSetPinAgainTouch(v, event));
            setPinAgainEdit.setOnFocusChangeListener((v, hasFocus) -> onSetPinAgainFocusChanged(v, hasFocus));

            // Clearing focus here keeps the focus listener from opening the keyboard at start.
            setPinEdit.clearFocus();

        } else {
            keyboardHelper = new KeyboardHelper(this, this, inputPinEdit, scrollView);
            if (FeatureSwitches.getFlag() == 8606 || FeatureSwitches.getFlag() == 8677) {
                keyboardHelper.setAlternateMode(true);
            }
            keyboardHelper.hide();
            inputPinEdit.setOnTouchListener((v, event) -> onInputPinTouch(v, event));
            inputPinEdit.setOnFocusChangeListener((v, hasFocus) -> onInputPinFocusChanged(v, hasFocus));
            inputPinEdit.clearFocus();

        }
    }

    @Override
    public boolean isPinSaved() {
        // True only when the default-PIN radio button is checked, not when nothing is checked.
        return pinWayGroup.getCheckedRadioButtonId() == R.id.rbDefaultPin;
    }

    @Override
    public String getAccountName() {
        // Returns the text of the second new-PIN field.
        return setPinAgainEdit.getText().toString();
    }

    @Override
    public String getPinCode() {
        // Returns the text of the first new-PIN field.
        return setPinEdit.getText().toString();
    }

    @Override
    public String getSessionToken() {
        // Returns the text of the existing-PIN field.
        return inputPinEdit.getText().toString();
    }

    /**
     * Touch listeners consume the event and only request focus. The keyboard opens from the focus
     * listeners, and its close button clears focus and hides it. Only the two new-PIN fields get
     * the password mask.
     */
    public final void setupSecureKeyboard() {
        rootLayout = findViewById(R.id.rl_root);
        keyboardParent = findViewById(R.id.fl_keyboard_parent);
        secureKeyboard = new SecureKeyboard();
        secureKeyboard.setHeader(getResources().getDrawable(R.drawable.icon_tm), getResources().getString(R.string.app_name));
        secureKeyboard.attach(this, rootLayout, keyboardParent);
        setPinEdit.setTransformationMethod(PasswordMaskTransformation.getInstance());
        setPinAgainEdit.setTransformationMethod(PasswordMaskTransformation.getInstance());
        setPinEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getSetPinEdit(XlAuthApplyCertActivity.this).requestFocus();
                return true;
            }
        });
        setPinEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    // The variant must be set before show so the keyboard opens in that mode.
                    if (ResponseChecks.isType8628()) {
                        secureKeyboard.setVariant(true);
                    }
                    secureKeyboard.setActive(true);
                    secureKeyboard.show(getSetPinEdit(XlAuthApplyCertActivity.this),
                            R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    getSetPinEdit(XlAuthApplyCertActivity.this).clearFocus();
                                    if (secureKeyboard != null) {
                                        secureKeyboard.hide();
                                    }
                                }
                            });
                }
            }
        });
        setPinAgainEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getSetPinAgainEdit(XlAuthApplyCertActivity.this).requestFocus();
                return true;
            }
        });
        setPinAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    if (ResponseChecks.isType8628()) {
                        secureKeyboard.setVariant(true);
                    }
                    secureKeyboard.setActive(true);
                    secureKeyboard.show(getSetPinAgainEdit(XlAuthApplyCertActivity.this),
                            R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    getSetPinAgainEdit(XlAuthApplyCertActivity.this).clearFocus();
                                    if (secureKeyboard != null) {
                                        secureKeyboard.hide();
                                    }
                                }
                            });
                }
            }
        });
        inputPinEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getInputPinEdit(XlAuthApplyCertActivity.this).requestFocus();
                return true;
            }
        });
        inputPinEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    if (ResponseChecks.isType8628()) {
                        secureKeyboard.setVariant(true);
                    }
                    secureKeyboard.setActive(true);
                    secureKeyboard.show(getInputPinEdit(XlAuthApplyCertActivity.this),
                            R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    getInputPinEdit(XlAuthApplyCertActivity.this).clearFocus();
                                    if (secureKeyboard != null) {
                                        secureKeyboard.hide();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Static accessors let the anonymous listeners reach the instance's fields through an explicit
     * activity argument.
     */
    public static Presenter getPresenterOf(XlAuthApplyCertActivity xlAuthApplyCertActivity) {
        return xlAuthApplyCertActivity.presenter;
    }


    public static void openPinReset(XlAuthApplyCertActivity xlAuthApplyCertActivity, TradeLoginDataVo loginData) {
        xlAuthApplyCertActivity.openPinResetPage(loginData);
    }

    public static EditText getSetPinEdit(XlAuthApplyCertActivity xlAuthApplyCertActivity) {
        return xlAuthApplyCertActivity.setPinEdit;
    }

    public static EditText getSetPinAgainEdit(XlAuthApplyCertActivity xlAuthApplyCertActivity) {
        return xlAuthApplyCertActivity.setPinAgainEdit;
    }

    public static EditText getInputPinEdit(XlAuthApplyCertActivity xlAuthApplyCertActivity) {
        return xlAuthApplyCertActivity.inputPinEdit;
    }


    private void onPinWayChanged(RadioGroup group, int id) {
        // Choosing the default PIN hides whichever keyboard is in use, because its input fields
        // are being hidden.
        if (group.getCheckedRadioButtonId() == R.id.rbDefaultPin) {
            showPinWay(true);
            if (!FeatureSwitches.isSupportPwdSafeKeyboard()) {
                if (keyboardHelper != null) {
                    keyboardHelper.hide();
                }
            } else {
                if (secureKeyboard != null) {
                    secureKeyboard.hide();
                }
            }

        } else if (group.getCheckedRadioButtonId() == R.id.rbCustomPin) {
            // The custom way only restores the field parts. No keyboard is opened until a field
            // gets focus.
            showPinWay(false);
        }
    }

    /**
     * Default way hides both input parts; its own field appears only without the new SM style,
     * filled with a fixed value. Custom way repeats initViews' choice by isNeverApplyCert.
     */
    public final void showPinWay(boolean isDefaultPin) {
        if (isDefaultPin) {
            setPinPart.setVisibility(View.GONE);
            inputPinPart.setVisibility(View.GONE);
            if (FeatureSwitches.isSupportSmNewStyle()) {
                defaultPinPart.setVisibility(View.GONE);
            } else {
                defaultPinPart.setVisibility(View.VISIBLE);
                defaultPinEdit.setText("CGS@dzh#88888888");
            }
            tipText.setVisibility(View.VISIBLE);
        } else {
            defaultPinPart.setVisibility(View.GONE);
            if (presenter.isNeverApplyCert()) {
                setPinPart.setVisibility(View.VISIBLE);
                inputPinPart.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
            } else {
                inputPinPart.setVisibility(View.VISIBLE);
                setPinPart.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In the KeyboardHelper flow, confirm on the first new-PIN field moves to the second, and
     * confirm there submits.
     */
    private void onSetPinFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // The target field is set before show so typed keys go into this field.
            keyboardHelper.setEditText(setPinEdit);
            keyboardHelper.show();
            keyboardHelper.setOnConfirmListener(() -> {
                focusSetPinAgain();
            });
        } else {
            keyboardHelper.hide();
        }
    }

    private void onSetPinAgainFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            keyboardHelper.setEditText(setPinAgainEdit);
            keyboardHelper.show();
            keyboardHelper.setOnConfirmListener(() -> {
                confirmSetPinAgain();
            });
        } else {
            keyboardHelper.hide();
        }
    }

    /**
     * Confirm on the existing-PIN field submits directly.
     */
    private void onInputPinFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            keyboardHelper.setEditText(inputPinEdit);
            keyboardHelper.show();
            keyboardHelper.setOnConfirmListener(() -> {
                confirmInputPin();
            });
        } else {
            keyboardHelper.hide();
        }
    }

    /**
     * Shows the keyboard, points it at this field, moves focus, then passes the touch x to the
     * helper. Returning true consumes the event.
     */
    private boolean onSetPinTouch(View v, MotionEvent event) {
        keyboardHelper.show();
        keyboardHelper.setEditText(setPinEdit);
        setPinEdit.requestFocus();
        keyboardHelper.handleTouch(event.getX());
        return true;
    }

    private boolean onSetPinAgainTouch(View v, MotionEvent event) {
        keyboardHelper.show();
        keyboardHelper.setEditText(setPinAgainEdit);
        setPinAgainEdit.requestFocus();
        keyboardHelper.handleTouch(event.getX());
        return true;
    }

    private boolean onInputPinTouch(View v, MotionEvent event) {
        keyboardHelper.show();
        keyboardHelper.setEditText(inputPinEdit);
        inputPinEdit.requestFocus();
        keyboardHelper.handleTouch(event.getX());
        return true;
    }

    /**
     * Hides first, then retargets and focuses the second field. The focus listener then shows the
     * keyboard again with the submit action.
     */
    private void focusSetPinAgain() {
        keyboardHelper.hide();
        keyboardHelper.setEditText(setPinAgainEdit);
        setPinAgainEdit.requestFocus();

    }

    /**
     * Submits only after hiding the keyboard. The presenter reads the fields' current text.
     */
    private void confirmSetPinAgain() {
        keyboardHelper.hide();
        presenter.submitApply();
    }

    private void confirmInputPin() {
        keyboardHelper.hide();
        // Keeps the helper pointed at the existing-PIN field after submitting.
        keyboardHelper.setEditText(inputPinEdit);
        presenter.submitApply();
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // The header is refreshed separately after the base class applies the new look.
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = getResources().getString(R.string.xlauth_apply_title);
        titleConfig.style = 40;
        // Setting this as the listener is what routes header clicks to OnChildClick.
        titleConfig.listener = this;
    }


}
