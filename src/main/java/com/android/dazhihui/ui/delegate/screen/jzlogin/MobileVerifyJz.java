/*
 * Runs an SMS verification screen that confirms a phone number and then hands off to trade login.
 * At start it reads the intent extras and checks a per-phone send counter stored locally. If
 * sending is allowed, it starts a 60-second resend countdown and sends request 13028 to deliver a
 * code. When every box of the code view is filled, it sends request 13016 with the code. On
 * success it stores the phone and code in AccountTable, saves login state, syncs stocks, queues a
 * bundle for trade login and finishes with result 1. Both requests first go through
 * ensureSessionThen, which may connect and then run the request from the login callback instead.
 */
package com.android.dazhihui.ui.delegate.screen.jzlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.MobileLogin;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.Functions;
import com.jyn.vcview.VerificationCodeView;

import app.core.ThemeManager;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.margin.ui.BaseDialog;
import app.margin.ui.SmsVerifyDialog;
import app.main.core.ui.config.AppConfig;
import app.main.core.ui.event.EventBus;
import app.belsavan.sync.BelsaVanManager;
import app.belsavan.sync.SyncObserver;
import app.trade.delegate.main.MenuFlags;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.session.SessionKeys;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.util.FeatureSwitches;
import app.util.SettingsStore;
import app.util.StockNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Listens to the code view for edits and completion, and to its own buttons for clicks; network
 * replies arrive through handleResponse and handleTimeout from BaseActivity.
 */
public class MobileVerifyJz extends BaseActivity implements VerificationCodeView.OnCodeFinishListener, View.OnClickListener {

    public VerificationCodeView verifyCodeView;
    public ImageView backButton, closeButton;
    public TextView smsTipView, wrongTipView, resendButton, questionButton;
    public String phone;
    /**
     * Taken from the "type" extra, default 0; the value 3 makes verificationSucceed skip the whole
     * trade-login handoff.
     */
    public int entrustMode = 0;

    public Handler handler;
    /**
     * Milliseconds left on the resend countdown; each tick lowers it by frequency, and
     * resetCountdown puts it back to 60000.
     */
    public int millis = 60000;
    public int frequency = 1000;
    public Runnable runnable;
    /**
     * Set by showCodeError and cleared by the next text change, so the error styling is undone
     * once per error rather than on every keystroke.
     */
    public boolean codeError = false;
    public String verifyCode, gotoFlag;

    /**
     * handleResponse and handleTimeout tell replies apart by comparing the request object to these
     * fields, so each send must assign its field before sendRequest.
     */
    public TradeRequest smsRequest = null, verifyRequest = null;

    public boolean xcLoginProcedure;
    public int shSzType;
    public String data;

    /**
     * The order matters: views must be found before listeners are attached, and initData must set
     * phone before initCountDownView uses it as the counter key and in the tip text.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.mobile_verify_jz);
        findView();
        initView();
        initData();
        initCountDownView();
    }

    public final void findView() {
        verifyCodeView = (VerificationCodeView) findViewById(R.id.verify_code);
        backButton = (ImageView) findViewById(R.id.img_back);
        closeButton = (ImageView) findViewById(R.id.img_close);
        smsTipView = (TextView) findViewById(R.id.tv_sms_tip);
        wrongTipView = (TextView) findViewById(R.id.tv_wrong_tip);
        resendButton = (TextView) findViewById(R.id.tv_resend);
        questionButton = (TextView) findViewById(R.id.tv_getQuestion);
    }

    public final void initView() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
    }

    public final void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone");
            entrustMode = bundle.getInt("type", 0);
            gotoFlag = bundle.getString("gotoFlag");
            xcLoginProcedure = bundle.getBoolean("xcLoginProcedure");
            shSzType = bundle.getInt("sh_sz_type", 0);
            data = bundle.getString("data");
        }
    }

    /**
     * Builds the countdown runnable, wires the code listener, focuses the first box, then either
     * sends the first SMS or, if the local limit is hit, enables resend at once.
     */
    public final void initCountDownView() {
        if (!TextUtils.isEmpty(phone)) {
            smsTipView.setText("短信验证码已发送至   " + phone);
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // From 60000, ticks show 60, 59 … 1 seconds; after the tick that shows 1, millis
                // is 0, so the next tick resets the button, about 60 seconds after start.
                if (millis > 0) {
                    resendButton.setText(millis / 1000 + "秒后重新发送");
                    resendButton.setTextColor(0xFF999999);
                    resendButton.setEnabled(false);
                    // Reposts itself before decrementing, so the chain continues until millis
                    // reaches 0 or resetCountdown removes it.
                    handler.postDelayed(this, frequency);
                    millis -= frequency;
                } else {
                    resetCountdown();
                }
            }
        };
        verifyCodeView.setOnCodeFinishListener(this);
        verifyCodeView.getChildAt(0).requestFocus();
        if (canSendSms()) {  //本地限制发短信次数
            sendSmsIfAllowed();
        } else {
            resetCountdown();
        }
    }

    /**
     * When ensureSessionThen reports no session key, the countdown and request are left to its
     * login callback (action 0), so they are not started twice.
     */
    public void sendSmsIfAllowed() {
        if (!ensureSessionThen(0)) {
            startCountdown();
            requestSmsCode();
        }
    }

    /**
     * The stored value has the form "phone,count,yyyyMMddHHmmss". If the difference that
     * Functions.getTimeDifference reports for the last record is below 2000, the next count is the
     * stored count plus 1; otherwise it is 1. Example: a recent record with count 2 gives 3, so a
     * SmsVerifyDialog is shown and false is returned. A recent count of 4 gives 5, which shows the
     * too-frequent dialog. A stale record gives 1 and returns true. The split assumes at least
     * three comma parts.
     */
    public final boolean canSendSms() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String curDateTime = formatter.format(new Date(System.currentTimeMillis()));
        String value = SettingsStore.getInstance(this).getString(phone);
        int times = 1;
        String time[] = null;
        if (!TextUtils.isEmpty(value)) {
            time = value.split(",");
            if (Functions.getTimeDifference(curDateTime, time[2]) < 2000) {
                times = Functions.parseInt(time[1]) + 1;
                if (times == 5) {
                    showTooFrequentDialog();
                    return false;
                }
            }
        }
        if (times >= 3 && times < 5) {
            SmsVerifyDialog dialog_sms = new SmsVerifyDialog();
            dialog_sms.setCancelable(false);
            dialog_sms.setPhoneNumber(phone);
            dialog_sms.show2(MobileVerifyJz.this);
            return false;
        }
        return true;
    }

    /**
     * action 0 replays the SMS send and action 1 replays code verification, both from the
     * callback's onLoginCancel branch. The key is read again after the connect call, and the
     * method returns true while it is still null, telling the caller not to send now. The loading
     * dialog is shown only on the no-key path, and both callback branches dismiss it.
     */
    public final boolean ensureSessionThen(final int action) {
        byte[] sessionkey = SessionKeys.getSessionKey();
        if (sessionkey == null) {
            getLoadingDialog().show();
            DelegateLoginManager.getInstance().connectWithCallback(
                    new DelegateLoginManager.LoginCallback() {
                        @Override public void onLoginCancel() {
                            switch (action) {
                                case 0:
                                    startCountdown();
                                    requestSmsCode();
                                    break;
                                case 1:
                                    requestVerifyCode();
                                    break;
                                default:
                                    break;
                            }
                            getLoadingDialog().dismiss();
                        }
                        @Override public void onLoginFailed() {
                            getLoadingDialog().dismiss();
                        }
                    }, false);
        }
        sessionkey = SessionKeys.getSessionKey();
        return sessionkey == null;
    }

    /**
     * The send is recorded before the request is built, so the local counter grows even if the
     * server later rejects it. The trade packet is wrapped as packet type 172, the same as for the
     * verify request.
     */
    public final void requestSmsCode() {
        recordSmsSend();
        String requestId = "13028";
        TradePacket tradePacket = new TradePacket(requestId);
        tradePacket.put("2002", phone);
        tradePacket.put("1205", "13");
        tradePacket.put("1750", TradeConfig.getClientInfo());
        Packet[] pks = new Packet[] { new Packet(172, tradePacket.toBytes()) };
        smsRequest = new TradeRequest(pks);
        registRequestListener(smsRequest);
        sendRequest(smsRequest);
    }

    /**
     * Updates the counter that canSendSms reads. A recent record for the same phone adds its
     * count; otherwise the count restarts at 1. Example: a recent "phone,2,…" is rewritten as
     * "phone,3,<now>".
     */
    public final void recordSmsSend() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // 获取当前时间
        String curDateTime = formatter.format(new Date(System.currentTimeMillis()));
        String setValue = "";
        String[] time = null;
        String values = SettingsStore.getInstance(this).getString(phone);
        int times = 1;
        if (!TextUtils.isEmpty(values)) {
            time = values.split(",");
            if (Functions.getTimeDifference(curDateTime, time[2]) < 2000) {
                if (phone.equals(time[0])) {
                    times = times + Functions.parseInt(time[1]);
                }
            }
        }
        setValue = phone + "," + times + "," + curDateTime;
        SettingsStore.getInstance(this).putString2(phone, setValue);
    }

    /**
     * The code comes from onComplete, which sets verifyCode before this runs. The loading dialog
     * shown here is dismissed in handleResponse or handleTimeout, whichever handles verifyRequest.
     */
    public final void requestVerifyCode() {
        String requestId = "13016";
        TradePacket tradePacket = new TradePacket(requestId);
        tradePacket.put("2002", phone);
        tradePacket.put("2007", verifyCode);
        tradePacket.put("1750", TradeConfig.getClientInfo());
        tradePacket.put("3904", TradeConfig.getDeviceId());
        Packet[] pks = new Packet[] { new Packet(172, tradePacket.toBytes()) };
        verifyRequest = new TradeRequest(pks);
        // Attaches the entered code to the request object.
        verifyRequest.setError(verifyCode);
        registRequestListener(verifyRequest);
        sendRequest(verifyRequest);
        getLoadingDialog().show();
    }

    public void startCountdown() {
        handler.postDelayed(runnable, 0);
    }

    /**
     * Removing the pending tick stops the chain, and restoring 60000 lets the next startCountdown
     * run a full minute.
     */
    public void resetCountdown() {
        handler.removeCallbacks(runnable);
        millis = 60000;
        resendButton.setTextColor(0xFF487FE6);
        resendButton.setText("重新发送");
        resendButton.setEnabled(true);
    }

    /**
     * Marks every box with the error shape and shows the tip; onTextChange reverts both once the
     * user edits.
     */
    public final void showCodeError() {
        for (int i = 0; i < verifyCodeView.getChildCount(); i++) {
            verifyCodeView.getChildAt(i).setBackgroundResource(R.drawable.shape_error_jz);
        }
        wrongTipView.setVisibility(View.VISIBLE);
        codeError = true;
    }

    public final void showTooFrequentDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setContentText("您的操作太频繁，如需帮助，请拨打客服电话： 90000 .");
        dialog.setCancelable(false);
        dialog.setConfirmButton("确定",null);
        dialog.showInActivity(this);
    }

    @Override
    public void onTextChange(View view, String text) {
        if (codeError) {
            for (int i = 0; i < verifyCodeView.getChildCount(); i++) {
                verifyCodeView.getChildAt(i)
                        .setBackgroundResource(R.drawable.et_login_code);
            }
            wrongTipView.setVisibility(View.GONE);
            codeError = false;
        }
    }

    /**
     * Runs when the code view reports all boxes filled; if no session exists, ensureSessionThen's
     * callback sends the request instead.
     */
    @Override
    public void onComplete(View view, String code) {
        verifyCode = code;
        if (!ensureSessionThen(1)) {
            requestVerifyCode();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            this.finish();
        } else if (id == R.id.img_close) {
            // Result 1 is the same result that verificationSucceed sets before finishing.
            setResult(1);
            this.finish();
        } else if (id == R.id.tv_resend) {  //点击重新发送
            // Resend goes through the same local counter check as the first send, so the dialogs
            // can appear here too.
            if (canSendSms()) {  //本地限制发短信次数
                sendSmsIfAllowed();
            }
        } else if (id == R.id.tv_getQuestion) {
            StockNavigator.openUrl(this, " https://broker.example/sysstatic/sms-info", null);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // A rejected SMS request clears the stored login info, but the countdown keeps running.
        if (request == smsRequest) {
            Packet packet = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(packet, this)) {
                TradePacket tradepk = TradePacket.parse(packet.getBody());
                if (!tradepk.isOk()) {
                    TradeConfig.setLoginInfo(null);
                } else {
                    Toast.makeText(this,"短信已发送,请查收密钥。",Toast.LENGTH_LONG).show();
                }
            }
        } else if (request == verifyRequest) {
            getLoadingDialog().dismiss();
            Packet packet = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(packet, this)) {
                final TradePacket pk = TradePacket.parse(packet.getBody());
                // On success, field 1208 is shown as a toast, and the request's result is taken as
                // the code string to store.
                if (pk.isOk()) { // succeed
                    String info = Functions.formatMessage(pk.getString("1208").trim());
                    showShortToast(info);
                    String verificationCodeString = (String) request.getResult();
                    verificationSucceed(verificationCodeString);
                } else { // error
                    // On failure, login info is cleared and the boxes turn red; the user can type
                    // a new code, which triggers onComplete again.
                    TradeConfig.setLoginInfo(null);
                    showCodeError();
                }
            }
        }
    }

    /**
     * The stored mobile account is a two-slot array of phone and code. It is created if missing or
     * too short. If it exists for a different phone, accounts are cleared before it is
     * overwritten. Then login state is saved and one of three stock-sync paths runs, chosen by
     * feature switches.
     */
    private void verificationSucceed(String verificationCodeString) {
        String mobile = phone;
        AccountTable accountTable = AccountTable.getInstance();
        if (AccountTable.mobileAccount == null || AccountTable.mobileAccount.length < 2) {
            AccountTable.mobileAccount = new String[2];
        } else {
            if (!mobile.equals(AccountTable.mobileAccount[0])) {
                TradeConfig.clearAccounts();
            }
        }
        AccountTable.mobileAccount[0] = mobile;
        AccountTable.mobileAccount[1] = verificationCodeString;
        accountTable.notifyChange(43);

        TradeConfig.saveLoginState(this);

        LocalDataStore.getInstance().setAgreementFlag(true);
        if (FeatureSwitches.isRalraTorSyncMode()) {
            ThemeManager.getInstance().refreshRalraTor();
        } else if (FeatureSwitches.isSelfGrouping()) {
            BelsaVanManager.getInstance().syncFromServer(new SyncObserver() {
                @Override
                public void onSuccess(Object value) {
                    BelsaVanManager.getInstance().syncBrowseAndSelfStocks();
                }
            });
        } else {
            AppConfig.getInstance().getRalraTorManager().autoSyncSelectedStks_3003_Union();
        }

        if (entrustMode != 3) {
            // An existing pending bundle is reused, so extras already queued for the next screen
            // are kept and these keys are added or overwritten.
            Bundle bundle = EventBus.getInstance().getPendingBundle() != null ? EventBus.getInstance().getPendingBundle() : new Bundle();
            bundle.putBoolean("accobool", false);
            if (gotoFlag != null) {
                bundle.putString("gotoFlag", gotoFlag);
            }
            bundle.putBoolean("xcLoginProcedure", xcLoginProcedure);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("data", data);
            bundle.putInt("entrust_mode", entrustMode);
            MenuFlags.flagP = false;
            EventBus.getInstance().setPendingBundle(bundle);
            // With data present or the special gotoFlag, only the entrust mode is set and no trade
            // login screen is opened.
            if (!TextUtils.isEmpty(data) || "jz_special_no_deal".equals(bundle.getString("gotoFlag"))) {
                TradeConfig.setEntrustMode(entrustMode);
            } else {
                TradeConfig.openTradeLogin(this, entrustMode);
            }

            // After the handoff is queued, cached trade data, login data and the account type
            // cache are dropped so the next trade login starts fresh.
            TradeConfig.clearCachedData();

            DelegateLoginManager.getInstance().clearLoginData();
            DelegateLoginManager.getInstance().clearTradeDict();
            AccountTable.accountTypeCache = null;
            AccountTable.getInstance().notifyChange(39);
        }

        MobileLogin.isVerifying = false;
        // Removing the counter key resets the send limit for this phone after a successful
        // verification.
        SettingsStore.getInstance(this).removeKey(this.phone);
        setResult(1);
        finish();
    }

    /**
     * Only verifyRequest shows a loading dialog, so a timed-out SMS request needs no cleanup here.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == verifyRequest) {
            getLoadingDialog().dismiss();
        }
    }

    /**
     * Removing the callbacks stops the countdown from updating views after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        handler = null;
        runnable = null;
    }
}
