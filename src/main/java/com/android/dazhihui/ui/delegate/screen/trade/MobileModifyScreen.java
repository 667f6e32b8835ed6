/*
 * Lets the user replace the mobile number bound to the trading account and verify it with an SMS
 * code, using one of two protocols chosen by FeatureSwitches.isSmTradeEnabled(). When it is on,
 * the code is requested with packet type 172, a session key is ensured first, and the confirm
 * dialog sends a change-phone packet. When it is off, the code goes out as type 15 and confirm
 * sends a binary type-13 packet with a random salt; the reply is checked with an AES key built
 * from that salt. handleResponse routes replies by comparing the request against the stored
 * request fields. A Handler-driven countdown locks the get-code button between sends.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.model.AES;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Md5;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.session.SessionKeys;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.main.core.ui.config.AppConfig;
import app.settings.AccountTable;
import app.belsavan.sync.BelsaVanManager;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

public class MobileModifyScreen extends BaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {
    public ImageView clearImage;
    public EditText codeInput;
    /**
     * Milliseconds left before the get-code button is enabled again; reset to countdownTotal by
     * resetCountdown.
     */
    public int countdownRemaining;
    public Runnable countdownTask;
    public DzhHeader header;
    public Handler handler;
    public EditText mobileInput;
    /**
     * Mode tokens passed to ensureLoggedIn so its login callback knows which pending action to
     * run.
     */
    public final int modeCheck;
    public final int modeSms;
    public Button getCodeButton;
    /**
     * Request fields are kept so handleResponse, handleTimeout and netException can tell replies
     * apart by identity; each send replaces the previous request.
     */
    public TradeRequest smsRequest;
    public Button submitButton;
    public final int countdownTotal;
    public int countdownStep;
    public TradeRequest changePhoneRequest;
    public TradeRequest verifyRequest;
    /**
     * Set fresh on every sendModifyRequest and read back in handleResponse to rebuild the AES key,
     * so a verify reply is only usable after that call in the same screen instance.
     */
    public byte[] salt;

    public MobileModifyScreen() {
        modeSms = 0;
        modeCheck = 1;
        // Countdown length is 60 seconds for the two listed flag values and 30 seconds for any
        // other value; each tick subtracts countdownStep (1000 ms).
        countdownTotal = (FeatureSwitches.getFlag() != 8618 && FeatureSwitches.getFlag() != 8639) ? 30 * 1000 : 60 * 1000;
        countdownRemaining = countdownTotal;
        countdownStep = 1000;
        changePhoneRequest = null;
        verifyRequest = null;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Only tag 0 is handled and it closes the screen; returning false leaves other tags to the
        // header's default handling.
        int i = (Integer) view.getTag();
        switch (i) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    /**
     * Must run before setupListeners and setupHeaderAndCountdown, which both dereference these
     * views.
     */
    public final void bindViews() {
        header = (DzhHeader) findViewById(R.id.header);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        codeInput = (EditText) findViewById(R.id.et_yzm);
        clearImage = (ImageView) findViewById(R.id.img_clear);
        getCodeButton = (Button) findViewById(R.id.btn_get_yzm);
        submitButton = (Button) findViewById(R.id.btn);
    }

    public final void setupHeaderAndCountdown() {
        header.setListeners(this, this);
        // Handler is created on the thread running init, so the countdown runnable updates the
        // button on that thread.
        handler = new Handler();
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Trace with 30000 ms: the first run shows "30秒后重发", reposts itself after 1000 ms
                // and drops to 29000; the run that sees 1000 shows 1 and drops to 0, so the next
                // run resets the button about 30 seconds after the start.
                if (countdownRemaining <= 0) {
                    resetCountdown();
                } else {
                    getCodeButton.setBackgroundResource(R.drawable.btn_gray_gray);
                    getCodeButton.setTextColor(-5658199);
                    getCodeButton.setText(countdownRemaining / 1000 + "秒后重发");
                    getCodeButton.setEnabled(false);
                    handler.postDelayed(this, countdownStep);
                    countdownRemaining -= countdownStep;
                }
            }
        };
    }

    /**
     * Returns true when no session key exists after login has been started; the caller then skips
     * its own send, and the onLoginCancel callback runs the pending action for the given mode.
     * With a key already present, it returns false and the caller sends at once.
     */
    public final boolean ensureLoggedIn(final int mode) {
        if (SessionKeys.getSessionKey() == null) {
            getLoadingDialog().show();
            DelegateLoginManager.getInstance().connectWithCallback(new DelegateLoginManager.LoginCallback() {
                @Override
                public void onLoginCancel() {
                    if (mode == modeSms) {
                        startCountdown();
                        sendSmsCode();
                    } else if (mode == modeCheck) {
                        sendChangePhone();
                    }
                    getLoadingDialog().dismiss();
                }

                @Override
                public void onLoginFailed() {
                    getLoadingDialog().dismiss();
                }
            }, false);
        }
        return SessionKeys.getSessionKey() == null;
    }

    public final void setupListeners() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the code field holds text.
                if (s.toString().length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeInput.setText("");
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = mobileInput.getText().toString();
                // Get-code accepts any input of at least 11 characters, while submit later
                // requires exactly 11.
                if (mobile.length() < 11) {
                    showShortToast("　　请输入11位手机号！");
                    return;
                }
                // Refuses only when stored credentials hold an 11-character number plus a
                // non-empty second entry and that number equals the input, which is the number
                // already bound; missing or short credentials let the send go ahead.
                if ((AccountTable.accountCredentials == null || AccountTable.accountCredentials.length < 2 || AccountTable.accountCredentials[0].length() != 11 || AccountTable.accountCredentials[1].length() <= 0 || !AccountTable.accountCredentials[0].equals(mobileInput.getText().toString()))) {
                    if (FeatureSwitches.isSmTradeEnabled()) {
                        // The countdown starts together with the send, so a failed reply, timeout
                        // or network error must call resetCountdown to unlock the button.
                        if (!ensureLoggedIn(modeSms)) {
                            startCountdown();
                            sendSmsCode();
                        }
                    } else {
                        startCountdown();
                        sendSmsCode();
                    }
                } else {
                    showShortToast("　　请输入新手机号！");
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = mobileInput.getText().toString();
                String code = codeInput.getText().toString();
                // Checks run in order: both fields filled, exactly 11 digits, then not the
                // currently bound number; the confirm dialog opens only when all three pass.
                if (mobile.length() == 0 || code.length() == 0) {
                    showShortToast("　　手机号码、通信密码都必须填写。");
                    return;
                }
                if (mobile.length() != 11) {
                    showShortToast("　　请输入11位手机号！");
                    return;
                }
                if ((AccountTable.accountCredentials != null && AccountTable.accountCredentials.length >= 2 && AccountTable.accountCredentials[0].length() == 11 && AccountTable.accountCredentials[1].length() > 0 && AccountTable.accountCredentials[0].equals(mobileInput.getText().toString()))) {
                    showShortToast("　　请输入新手机号！");
                    return;
                }
                showConfirmDialog();
            }
        });
    }

    public final void sendSmsCode() {
        // The packet type follows the same switch that decides between the change-phone and
        // modify-request paths on confirm.
        int reqType = FeatureSwitches.isSmTradeEnabled() ? 172 : 15;
        String accountMobile = mobileInput.getText().toString();
        TradePacket reqPacket = new TradePacket("13028").addField("2002", accountMobile).addField("1205", "13").addField("1750", TradeConfig.getDeviceId());
        Packet[] packs = {new Packet(reqType, reqPacket.build())};
        smsRequest = new TradeRequest(packs);
        registRequestListener(smsRequest);
        sendRequest(smsRequest);
        // Each loading dialog shown by a send is dismissed in handleResponse, handleTimeout or
        // netException.
        getLoadingDialog().show();
    }

    public final void sendChangePhone() {
        String newMobile = mobileInput.getText().toString();
        String verifyCode = codeInput.getText().toString();
        TradePacket changePacket = new TradePacket("13016").addField("2002", newMobile).addField("2007", verifyCode).addField("1750", TradeConfig.getDeviceId());
        Packet[] packs = {new Packet(172, changePacket.build())};
        changePhoneRequest = new TradeRequest(packs);
        // The verify code is attached to the request here, and handleResponse reads the request's
        // result back as the code.
        changePhoneRequest.setVerifyCode(verifyCode);
        registRequestListener(changePhoneRequest);
        sendRequest(changePhoneRequest);
        getLoadingDialog().show();
    }

    public final void sendModifyRequest() {
        // The TradeConfig session is cleared before this request is built.
        TradeConfig.clearSession();

        // The salt is stored in a field because the reply handler needs it to derive the same key.
        salt = Packet.randomBytes(16);

        PacketBuffer buffer = new PacketBuffer();
        // Body layout: account id padded to 20 bytes, an int 0, the new number padded to 20 bytes,
        // the 16-byte salt, then a random int.
        buffer.putBytes(Packet.toFixedBytes(FeatureSwitches.getAccountId(), 20));
        buffer.putInt(0);
        buffer.putBytes(Packet.toFixedBytes(mobileInput.getText().toString(), 20)); // 手机号
        buffer.putBytes(salt); // salt
        int random = Packet.randomId();
        try {
            byte[] randomBuffer = intToBytes(random);
            // no byte of the random value may be zero
            for (int i = 0; i < randomBuffer.length; i++) {
                if (randomBuffer[i] == 0) {
                    randomBuffer[i] = 1;
                }
            }
            buffer.putInt(bytesToInt(randomBuffer));
        } catch (Exception e) {
            // Fallback value whose four bytes are all 0x7F, so it also keeps the no-zero-byte
            // rule.
            buffer.putInt(0x7F7F7F7F);
        }

        Packet modifyPacket = new Packet(13, buffer.toByteArray());
        Packet[] packs = { modifyPacket };
        verifyRequest = new TradeRequest(packs);
        registRequestListener(verifyRequest);
        sendRequest(verifyRequest);
        getLoadingDialog().show();
    }

    /**
     * Little-endian split: index 0 holds the lowest byte. The byte cast keeps only the low 8 bits,
     * so the sign-extending shift on index 3 does not matter.
     */
    public byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value & 0xFF00) >> 8);
        src[2] = (byte) ((value & 0xFF0000) >> 16);
        src[3] = (byte) ((value & 0xFF000000) >> 24);
        return src;
    }

    public static int bytesToInt(byte[] bytes) {
        // Each shifted byte is masked because Java sign-extends negative bytes; without the masks
        // a byte such as 0x80 would set every higher bit of the result.
        return bytes[0] & 0xFF | (bytes[1] << 8 & 0xFF00) | (bytes[2] << 16 & 0xFF0000) | (bytes[3] << 24 & 0xFF000000);
    }

    public final void showConfirmDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("温馨提示");
        dialog.setContentText("确认修改手机号吗？");
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Confirm takes the same protocol branch as get-code: the change-phone packet when
                // the switch is on, otherwise the salted modify request.
                if (FeatureSwitches.isSmTradeEnabled()) {
                    if (!ensureLoggedIn(modeCheck)) {
                        sendChangePhone();
                    }
                } else {
                    sendModifyRequest();
                }
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showInActivity(this);
    }

    public final void showSuccessDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("温馨提示");
        dialog.setContentText("修改手机号成功");
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Two extra routes are resolved only for this one flag value, before the session
                // is torn down.
                if (FeatureSwitches.getFlag() == 8653) {
                    RedirectRouter.resolveIntent(new FragmentHolder(MobileModifyScreen.this, null, 5018));
                    RedirectRouter.resolveIntent(new FragmentHolder(MobileModifyScreen.this, null, 5033));
                }
                // After a successful change, session, login data and trade dictionary are cleared
                // and loginFlag is zeroed, so the user must log in again. Every branch below ends
                // by finishing the screen.
                TradeConfig.clearSession();
                DelegateLoginManager.getInstance().clearLoginData();
                DelegateLoginManager.getInstance().clearTradeDict();
                AccountTable.loginFlag = 0;
                AccountTable.getInstance().saveState(48);
                if (FeatureSwitches.isThemeRefreshMode()) {
                    ThemeManager.getInstance().refreshTheme();
                    MobileModifyScreen.this.finish();
                } else if (FeatureSwitches.isSelfGrouping()) {
                    BelsaVanManager.getInstance().syncGroupsWithMode(null, 0);
                    MobileModifyScreen.this.finish();
                } else {
                    AppConfig.getInstance().getSettings().autoSyncSelectedStks_3003_Union();
                    MobileModifyScreen.this.finish();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.showInActivity(this);
    }

    public void startCountdown() {
        // Zero delay runs the first tick on the next handler turn, so the button is disabled right
        // after the send.
        handler.postDelayed(countdownTask, 0);
    }

    public void resetCountdown() {
        // Removing pending callbacks first stops a queued tick from disabling the button again
        // after it has been reset.
        handler.removeCallbacks(countdownTask);
        countdownRemaining = countdownTotal;
        getCodeButton.setBackgroundResource(R.drawable.yzm_frame);
        getCodeButton.setTextColor(-12563843);
        getCodeButton.setText("获取验证码");
        getCodeButton.setEnabled(true);
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        header.refresh();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = "修改手机号";
        config.titleSize = 40;
        config.titleListener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // The header passed by the title callback replaces the one bound in bindViews.
        header = dzhHeader;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The loading dialog is dismissed for every reply, including ones that match no stored
        // request.
        getLoadingDialog().dismiss();
        if (request == smsRequest) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Packet pack = tradeResponse.getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (packet.isSuccess()) {
                    showShortToast("短信已发送,请查收密钥。");
                } else {
                    // A failed SMS send clears the token and unlocks the get-code button at once,
                    // so the user can retry before the countdown ends.
                    TradeConfig.setToken(null);
                    resetCountdown();
                    Toast.makeText(this, packet.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (request == verifyRequest) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Packet pack = tradeResponse.getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                // The body is read twice: as a raw buffer for the status, key, verify bytes and
                // key version, and as a TradePacket only for its error text.
                PacketBuffer buffer = new PacketBuffer(pack.getBody());
                TradePacket packet = TradePacket.parse(pack.getBody());
                boolean status = buffer.getBoolean();
                byte[] key = buffer.getBytes(16);
                byte[] verify = buffer.getBytes(16);
                int aesKeyVersion = buffer.getInt();
                if (status) {
                    // The key is Md5 of server key, then the code as currently typed, then the
                    // salt. With a 6-digit code that is 16 + 6 + 16 = 38 input bytes. If the code
                    // field changed after sending, the derived key differs and the check below
                    // fails.
                    byte[] token = codeInput.getText().toString().getBytes();
                    byte[] aesKey = new byte[key.length + token.length + salt.length];
                    System.arraycopy(key, 0, aesKey, 0, key.length);
                    System.arraycopy(token, 0, aesKey, key.length, token.length);
                    System.arraycopy(salt, 0, aesKey, key.length + token.length, salt.length);
                    aesKey = Md5.digest(aesKey);
                    // Success requires that decrypting the verify bytes with the derived key gives
                    // back the server key; only then are the key and credentials stored.
                    if (Packet.bytesEqual(key, AES.decrypt(verify, aesKey))) {
                        AccountTable.getInstance().clearAccount();
                        Packet.setAesKey(aesKey, aesKeyVersion);
                        String accountMobile = mobileInput.getText().toString();
                        String verifyCode = codeInput.getText().toString();
                        AccountTable.getInstance();
                        String[] accountInfo = AccountTable.accountCredentials;
                        // When credentials are missing or shorter than two entries, a new array is
                        // created; accountInfo is reloaded so the writes land in the stored array.
                        if (accountInfo == null || accountInfo.length < 2) {
                            AccountTable.accountCredentials = new String[2];
                        }
                        accountInfo = AccountTable.accountCredentials;
                        accountInfo[0] = accountMobile;
                        accountInfo[1] = verifyCode;
                        AccountTable.getInstance().saveState(43);
                        showSuccessDialog();
                    } else {
                        showShortToast("　　验证码错误。");
                    }
                } else {
                    String errorMessage;
                    // Falls back to a generic failure text when the reply has no error message.
                    if (packet != null && !TextUtils.isEmpty(packet.getErrorMessage())) {
                        errorMessage = packet.getErrorMessage();
                    } else {
                        errorMessage = "　　修改失败。";
                    }
                    showShortToast(errorMessage);
                }
            }
        } else if (request == changePhoneRequest) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Packet pack = tradeResponse.getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (packet.isSuccess()) {
                    AccountTable.getInstance().clearAccount();
                    // The code stored with the request is used instead of the field's current
                    // text.
                    String verifyCode = (String) request.getResult();
                    String accountMobile = mobileInput.getText().toString();
                    AccountTable.getInstance();
                    String[] accountInfo = AccountTable.accountCredentials;
                    if (accountInfo == null || accountInfo.length < 2) {
                        AccountTable.accountCredentials = new String[2];
                    }
                    accountInfo = AccountTable.accountCredentials;
                    accountInfo[0] = accountMobile;
                    accountInfo[1] = verifyCode;
                    AccountTable.getInstance().saveState(43);
                    showSuccessDialog();
                } else {
                    // A failed verification clears the token, but the countdown keeps running,
                    // unlike a failed SMS send.
                    TradeConfig.setToken(null);
                    showShortToast("验证失败！");
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        // Only an SMS timeout unlocks the get-code button; other timeouts just drop the loading
        // dialog.
        if (request == smsRequest) {
            resetCountdown();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.mobile_modify_layout);
        // Order matters: views are bound before listeners and the countdown runnable are set up.
        bindViews();
        setupListeners();
        setupHeaderAndCountdown();
        if (!TradeConfig.isSupportedFlag()) {
            getWindow().addFlags(8192);
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        if (request == smsRequest) {
            resetCountdown();
        }
    }

    @Override
    public void onDestroy() {
        // The handler is null if init never ran. Removing the runnable stops queued ticks from
        // touching the button after the screen is destroyed.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }
}
