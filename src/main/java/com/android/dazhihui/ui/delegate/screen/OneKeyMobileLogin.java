/*
 * Runs a one-tap mobile registration. A button sends registration request 13048, whose response
 * gives an account number and operator/SMS-number pairs; the user picks a pair, or the single
 * entry is used, and an SMS token with a fresh six-digit random code goes to that number. Two
 * broadcast receivers report the send and delivery results, and a successful send schedules login
 * request 13050 three seconds later through retryRunnable on the shared handler. If that login
 * fails, times out or hits a network error, waitPhase allows one more delayed attempt, then
 * control passes to MobileLogin. On login success the hex field is XORed with the random code to
 * form a temporary password.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomCircleProgress;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.MenuFlags;
import app.margin.ui.BaseDialog;
import app.main.core.ui.config.AppConfig;
import app.main.core.ui.event.EventBus;
import app.client.DialogUtils;
import app.settings.AccountTable;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键注册流程：
 * 1.请求注册(13048)，获取客户号及运营商短信号码列表
 * 2.向所选号码发送验签短信 <code>dzh-{TerminalTag}-{ActionType}-{accountId}-{randomCode}</code>
 * 3.短信发送成功后延迟请求登录(13050)
 * 4.将登录响应中的2007十六进制数据与randomCode逐位异或，得到临时密码
 */
public class OneKeyMobileLogin extends BaseActivity implements DzhHeader.OnChildClickListener,
        DzhHeader.HeaderCallback {
    private DzhHeader header;

    private Button oneKeyButton = null;

    /**
     * Customer number from field 1208 of the registration response; it goes into the SMS token and
     * into the login request.
     */
    private String account = "";

    /**
     * buildAuthToken replaces this on every call, and the login response is decoded with whatever
     * value it holds then, so the code that was sent must still be the current one when login
     * succeeds.
     */
    private String randomCode = "";
    /**
     * Rows of [operator label, SMS number] built from field 2007; a row index matches the item
     * index in the operator choice dialog.
     */
    private String[][] operators = null;
    // 注册请求
    private TradeRequest registerRequest;
    // 登陆请求
    private TradeRequest loginRequest;

    /**
     * The same action strings label the SMS PendingIntents and the receivers' IntentFilters, so
     * they must stay identical for the broadcasts to arrive.
     */
    private static String sendAction = "com.tradeapp.send";
    private static String deliveryAction = "com.tradeapp.delivery";
    private SmsResultReceiver sendResultReceiver;
    private SmsResultReceiver deliveryResultReceiver;

    private Handler handler = new Handler();
    private int noneState = -1;
    private int loginState = 1;
    /**
     * Equals loginState only while a login request is outstanding; handleTimeout and netException
     * use it to tell login failures apart from registration failures.
     */
    private int currentState = noneState;
    /**
     * Number of SMS attempts made; once it reaches 2, tryFallbackToLogin leaves for MobileLogin
     * instead of letting the user retry here.
     */
    private int retryCount = 0;
    private int selectedIndex = 0;

    private CustomCircleProgress loadingDialog;
    /**
     * 0 before any successful send, 1 after a send succeeds and the first login is scheduled, 2
     * after that login fails and a second one is scheduled; a login failure in phase 2 gives up.
     */
    private int waitPhase = 0;
    /**
     * A single shared instance, so removeCallbacks can cancel any queued login before a new one is
     * posted and two logins never wait in the queue at once.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            requestLogin();
        }
    };

    /**
     * Value of the "sh_sz_type" extra, passed on to the next login screen; 0 when the intent has
     * no extras.
     */
    private int shType = 0;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_one_key_mobile_login);
        initViews();
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen; the method returns false for every tag.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    /**
     * 已发送2次及以上短信时，转入手机登录界面。
     */
    private boolean tryFallbackToLogin() {
        // Returns true only when it has switched screens, letting callers skip their own
        // follow-up. Example: after the first SMS retryCount is 1, so a failure only shows a
        // toast; a second attempt raises it to 2, and the next failure moves to MobileLogin with a
        // cleared session key.
        if(retryCount >= 2) {
            getLoadingDialog().dismiss();
            TradeConfig.setSessionKey(null);
            startActivity(MobileLogin.class);
            finish();
            return true;
        }
        return false;
    }

    /**
     * 生成验签<br/>
     * terminal tag 终端标示<br/>
     * action type 操作码<br/>
     * acc 用户账户编号 注册响应返回<br/>
     * randomCode 随机码 登录前生成的随机数<br/>
     */
    private String buildAuthToken() {
        // Builds, for example, "dzh-<flag>-0-<account>-482915". The call also overwrites
        // randomCode as a side effect, so it must run exactly once for each SMS, right before
        // sending.
        StringBuffer sb = new StringBuffer("dzh");
        sb.append("-").append(FeatureSwitches.getFlag());
        sb.append("-").append("0");
        sb.append("-").append(account);
        randomCode = CommonUtils.randomDigits(6);
        sb.append("-").append(randomCode);
        return sb.toString();
    }

    /**
     * A radix of 0 means plain decimal parsing. Any failure, including null or non-digit input,
     * yields 0. For example, ("ff", 16) gives 255 and ("zz", 16) gives 0.
     */
    private long parseLongSafe(String input, int radix) {
        long r = 0;
        try {
            if (radix == 0) {
                r = Long.parseLong(input);
            } else {
                r = Long.parseLong(input, radix);
            }
        }catch (Exception e) {
        }
        return r;
    }

    private void incrementRetry() {
        retryCount++;
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            shType = bundle.getInt("sh_sz_type", 0);
        }

        header = findViewById(R.id.addTitle);
        header.setup(this, this);
        oneKeyButton = (Button) findViewById(R.id.btn_one_key);
        // Each tap sends a new registration request and replaces registerRequest; a late response
        // to an earlier request no longer matches by identity and is ignored in handleResponse.
        oneKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoadingDialog().show();
                requestRegistration();
            }
        });
        // 建立广播监听
        sendResultReceiver = new SmsResultReceiver();
        IntentFilter mFilter01 = new IntentFilter(sendAction);
        registerReceiver(sendResultReceiver, mFilter01);

        deliveryResultReceiver = new SmsResultReceiver();
        IntentFilter mFilter02 = new IntentFilter(deliveryAction);
        registerReceiver(deliveryResultReceiver, mFilter02);
    }
    
    private void requestLogin() {
        // Set before sending so that a timeout or network error is handled as a login failure;
        // handleResponse resets it when any login response arrives.
        currentState = loginState;
        // 登陆
        final String requestId = "13050";
        final TradePacket req = new TradePacket(requestId);
        // 客户号
        req.addField("1208", account);
        // 客户版本号
        req.addField("1750", TradeConfig.getClientVersion());
        final Packet[] requests = new Packet[] { new Packet(15, req.toBytes()) };
        loginRequest = new TradeRequest(requests);
        // Login waits at most seven seconds; the registration request keeps the default timeout.
        loginRequest.setTimeout(7*1000L);
        registRequestListener(loginRequest);
        sendRequest(loginRequest);
    }

    /**
     * 请求注册
     */
    private void requestRegistration() {
        final String requestId = "13048";
        final TradePacket req = new TradePacket(requestId);
        // 客户版本号
        req.addField("1750", TradeConfig.getClientVersion());
        final Packet[] requests = new Packet[] { new Packet(15, req.toBytes()) };
        registerRequest = new TradeRequest(requests);
        registRequestListener(registerRequest);
        sendRequest(registerRequest);
    }

    /**
     * One class serves both actions and tells them apart by the intent action. A successful send
     * restarts the three-second login delay and enters waitPhase 1. The listed error codes dismiss
     * the progress dialog and may fall back, other codes are ignored, and a successful delivery
     * changes nothing.
     */
    private class SmsResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final int resultCode = getResultCode();
            if (action.equals(sendAction)) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        handler.removeCallbacks(retryRunnable);
                        handler.postDelayed(retryRunnable, 3000L);
                        waitPhase = 1;
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        getLoadingDialog().dismiss();
                        showToast("短信发送失败!");
                        tryFallbackToLogin();
                        break;
                    default:
                        break;
                }
            } else if (action.equals(deliveryAction)) {
                switch (resultCode) {
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        getLoadingDialog().dismiss();
                        showToast("短信发送失败，请稍候再试。");
                        tryFallbackToLogin();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 发送验签短信，发送结果通过广播回传
     */
    private void sendSms(String receiveCode, String authToken) {
        // Permission is requested again on every call; the requester is kept in permissionUtil so
        // onDenied can build its explanation dialog.
        permissionUtil = new PermissionRequester(this, new String[] { Manifest.permission.SEND_SMS },
                new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted(boolean b, int requestCode) {
                        SmsManager smsManager = SmsManager.getDefault();
                        /*
                        注：Android12启用了 Strict mode 规则，要求应用程序创建 PendingIntent 时必须包含标志 FLAG_IMMUTABLE 或 FLAG_MUTABLE，否则将抛出 IllegalArgumentException；
                        FLAG_IMMUTABLE：表示创建的 PendingIntent 是不可变的，即接收者将使用原始的 Intent 数据。这对于安全性来说是更好的选择，因为使用 FLAG_MUTABLE 可能会导致恶意应用程序劫持 PendingIntent 并发送篡改后的 Intent 数据；
                        FLAG_MUTABLE：表示创建的 PendingIntent 可以被接收者修改，即接收者可以修改原始的 Intent 数据。这通常用于 PendingIntent 的回调中。
                        */
                        int flag;
                        if (Build.VERSION.SDK_INT >= 31) {
                            flag = PendingIntent.FLAG_IMMUTABLE;
                        } else {
                            flag = 0;
                        }
                        Intent itSend = new Intent(sendAction);
                        // Both PendingIntents use request code 0 but carry different actions, so
                        // they remain separate broadcasts rather than one replacing the other.
                        PendingIntent mSendPI = PendingIntent.getBroadcast(OneKeyMobileLogin.this, 0, itSend, flag);
                        Intent itDelivery = new Intent(deliveryAction);
                        PendingIntent mDeliveryPI = PendingIntent.getBroadcast(OneKeyMobileLogin.this, 0, itDelivery, flag);
                        try {
                            // An exception thrown right away by sendTextMessage gets the same
                            // handling as a failed-send broadcast.
                            smsManager.sendTextMessage(receiveCode, null, authToken, mSendPI, mDeliveryPI);
                        } catch (Exception e) {
                            getLoadingDialog().dismiss();
                            showToast("短信发送失败!");
                            // 重试次数已满时转入手机登录
                            tryFallbackToLogin();
                        }
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        getLoadingDialog().dismiss();
                        // 重试次数已满时转入手机登录，否则提示授权
                        if (!tryFallbackToLogin()) {
                            permissionUtil.buildPermissionDialogWithCancel(list,true);
                        }
                    }
                });
        permissionUtil.requestPermissions();
    }

        @Override
    public void handleResponse(Request requset, Response response_) {
        Packet p = ((TradeResponse) response_).getPack();
        // A response without a packet is dropped and the loading dialog is left showing.
        if (p == null) {
            return;
        }
        final TradePacket response = TradePacket.parse(p.getBody());
        // Responses are matched to their request by identity, not by content.
        if (requset == registerRequest) {
            if (response.isSuccess()) {
                // 1208	客户号
                // 2007	运营商与短信号码列表，以逗号分隔
                account = Functions.nullToEmpty(response.getField("1208"));
                String mobile = Functions.nullToEmpty(response.getField("2007"));
                ArrayList<String> marchants = Functions.splitToList(mobile, ",");
                int size;
                // Pairs are counted as size/2, except that a single element makes one row. For
                // example, 4 elements give 2 rows, 3 give 1 row (the extra element is dropped), 1
                // gives 1 row, and 0 give 0 rows.
                if (marchants.size() / 2 != 0) {
                    size = marchants.size() / 2;
                } else {
                    size = marchants.size() != 1 ? 0 : 1;
                }
                operators = new String[size][2];
                // Every list except a single element goes to the choice dialog; "A,106,B,107"
                // becomes rows [A,106] and [B,107] with the items "A用户" and "B用户".
                if (operators.length != 1 || marchants.size() != 1) {
                    String[] items = new String[marchants.size() / 2];
                    for (int i = 0; i < operators.length; i++) {
                        operators[i][0] = marchants.get(i * 2);
                        operators[i][1] = marchants.get((i * 2) + 1);
                        items[i] = marchants.get(i * 2) + "用户";
                    }
                    getLoadingDialog().dismiss();
                    // Reset so the preselected item and the default choice are both the first
                    // operator.
                    selectedIndex = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("请确认你的运营商");
                    builder.setSingleChoiceItems(items, selectedIndex,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selectedIndex = which;
                                }
                            });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming shows progress, generates a new token (and so a new
                            // randomCode), sends the SMS and counts the attempt.
                            getLoadingDialog().show();
                            sendSms(operators[selectedIndex][1], buildAuthToken());
                            incrementRetry();
                        }
                    });
                    builder.create().show();
                } else {
                    // A single entry serves as both the operator label and the SMS number, and the
                    // SMS is sent without asking.
                    operators[0][0] = marchants.get(0);
                    operators[0][1] = marchants.get(0);
                    sendSms(operators[0][1], buildAuthToken());
                    incrementRetry();
                }
            } else {
                // A failed registration clears the session key and shows the server's error
                // message for a long duration.
                getLoadingDialog().dismiss();
                TradeConfig.setSessionKey(null);
                Toast.makeText(this, response.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (requset == loginRequest) {
            // Cleared first, so a later timeout is no longer treated as a login failure.
            currentState = noneState;
            if (response.isSuccess()) {
                String login = Functions.nullToEmpty(response.getField("2007"));
                String passwd = response.getField("2002");
                // Field 2007 is decoded against the randomCode of the most recent SMS; field 2002
                // is stored unchanged as the first credential.
                String tempPasswd = combineHexWithKey(login.trim(), randomCode);
                AccountTable acc = AccountTable.getInstance();
                AccountTable.credentials = new String[] { passwd, tempPasswd };
                acc.setStatus(19);
                DialogUtils.showConfirm("注册成功", "恭喜您，注册成功！快登录" + getResources().getString(R.string.app_name) + "，进行交易吧！", "立即登录", null,
                        new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                // Confirming passes shType to the trade login through the EventBus
                                // pending bundle, opens trade login, starts the stock sync, clears
                                // MobileLogin.pendingRegister and closes this screen.
                                MenuFlags.flagP = false;
                                Bundle bundle = new Bundle();
                                bundle.putInt("sh_sz_type", shType);
                                EventBus.getInstance().setPendingBundle(bundle);
                                TradeConfig.openTradeLogin(OneKeyMobileLogin.this, 0);

                                AppConfig.getInstance().getAccountInfo().autoSyncSelectedStks_3003_Union();
                                MobileLogin.pendingRegister = false;
                                finish();
                            }
                        }, null, null, this);
            } else {
                // In phase 1 one more login is scheduled three seconds later; in phase 2 the flow
                // gives up and opens MobileLogin with shType. A failure in phase 0 does nothing.
                if (waitPhase == 1) {
                    handler.removeCallbacks(retryRunnable);
                    handler.postDelayed(retryRunnable, 3000L);
                    waitPhase = 2;
                } else if(waitPhase == 2) {
                    getLoadingDialog().dismiss();
                    TradeConfig.setSessionKey(null);
                    Bundle bundle = new Bundle();
                    bundle.putInt("sh_sz_type", shType);
                    startActivity(MobileLogin.class, bundle);
                    finish();
                }
            }
        }
    }

    public void showToast(final String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reads the input as two-digit hex pairs, repeats or cuts the key to one digit per pair, XORs
     * each byte with its key digit and joins the decimal results with no separators. Example:
     * "0A0B0C" with key "12" gives bytes 10, 11, 12 and key "121", so 10^1=11, 11^2=9, 12^1=13,
     * and the output is "11913".
     */
    private String combineHexWithKey(String input, String key) {
        String output = "";
        if ((!TextUtils.isEmpty(input)) && (!TextUtils.isEmpty(key))) {
            try {
                // An odd length makes the last two-character substring run past the end; the
                // exception is caught and the result is whatever had been built, which is empty
                // because nothing is added before the third loop.
                int length = input.length();
                String[] data = new String[length / 2];
                for (int i = 0; i < input.length(); i += 2) {
                    long temp = parseLongSafe(input.substring(i, i + 2), 16);
                    data[i / 2] = "" + temp;
                }
                // Doubles the key until it covers length/2 digits, then trims it; "12" for 3 pairs
                // becomes "1212", then "121".
                while (true) {
                    if (key.length() < length / 2) {
                        key += key;
                        continue;
                    } else {
                        key = key.substring(0, length / 2);
                        break;
                    }
                }
                for (int i = 0; i < length/2; i++) {
                    String keyChar = key.substring(i, i+1);
                    // Key characters are parsed as decimal digits; a non-digit becomes 0 and
                    // leaves the byte unchanged.
                    long secTemp = parseLongSafe(data[i], 0)^parseLongSafe(keyChar, 0);
                    output += secTemp;
                }
            } catch (Exception e) {

            }
        }
        return output;
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // The header may still be null if the look changes before init has wired it.
        if (header != null) {
            header.refreshLookFace();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.STYLE_IDS = 40;
        config.title = "手机注册";
        // Passes this activity as departText so the header reports its child clicks back to
        // OnChildClick.
        config.departText = this;
    }

    @Override
    public Dialog getLoadingDialog() {
        // Created lazily and reused, so every show and dismiss in the flow acts on the same dialog
        // instance.
        if (loadingDialog == null) {
            loadingDialog = CustomCircleProgress.create(this, CustomCircleProgress.ProgressStyle.COMMON);
            loadingDialog.setLoadInfo("正在注册，请稍等...");
        }
        return loadingDialog;
    }

    @Override
    public void getTitle(DzhHeader title) {
        // The header hands itself back here, replacing any earlier reference.
        header = title;
    }

    /**
     * 网络请求回调
     */
    @Override
    public void handleTimeout(Request request) {
        // Same login retry logic as the failure branch in handleResponse, except that MobileLogin
        // is opened without the shType bundle; timeouts outside login only show a toast and
        // dismiss the progress dialog.
        if (currentState == loginState) {
            if (waitPhase == 1) {
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, 3000L);
                waitPhase = 2;
            } else if(waitPhase == 2) {
                getLoadingDialog().dismiss();
                TradeConfig.setSessionKey(null);
                startActivity(MobileLogin.class);
                finish();
            }
        } else {
            showToast("网络请求超时！");
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        // Handles a network error like a timeout, with its own toast text for non-login requests.
        if (currentState == loginState) {
            if (waitPhase == 1) {
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, 3000L);
                waitPhase = 2;
            } else if(waitPhase == 2) {
                getLoadingDialog().dismiss();
                TradeConfig.setSessionKey(null);
                startActivity(MobileLogin.class);
                finish();
            }
        } else {
            showToast("网络请求异常！");
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a queued login so it cannot fire after the screen is gone. unregisterReceiver
        // throws IllegalArgumentException for a receiver that was never registered, and that case
        // is swallowed here.
        handler.removeCallbacks(retryRunnable);
        try {
            unregisterReceiver(sendResultReceiver);
            unregisterReceiver(deliveryResultReceiver);
        } catch (IllegalArgumentException e) {

        }
        super.onDestroy();
    }
}
