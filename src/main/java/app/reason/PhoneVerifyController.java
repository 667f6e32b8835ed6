/*
 * Runs an SMS-code check in a dialog. showVerifyDialog opens the dialog, starts a one-second
 * countdown on the send button and requests a code with step "1"; the confirm button submits the
 * entered code with step "2". Both steps go through sendVerifyCode, which keeps the latest request
 * and tags it with a Boolean result marking a submission. handleResponse acts only on that latest
 * request: it stores the bank card and name from a code reply and passes them to VerifyCallback
 * after a successful submission. resetCountdown must run before postCountdown or showResendButton,
 * because it creates the handler and the task they use.
 */
package app.reason;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessTest;
import com.android.dazhihui.util.Functions;

import app.client.DialogUtils;
import app.core2.AppContext;
import app.margin.ui.MobileVerifyDialog;
import app.net.NetConfig;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

public class PhoneVerifyController implements RequestCallback {
    /**
     * onCancel receives the server error message, or null on a user cancel or a failed submission;
     * onVerified receives the card and name stored from the step "1" reply.
     */
    public interface VerifyCallback {
        void onCancel(String msg);

        void onVerified(String card, String name);
    }

    public final int timeoutMs = 60000;
    /**
     * Remaining time in ms shown on the send button; each tick lowers it by intervalMs, and
     * resetCountdown and showResendButton set it back to 60000.
     */
    public int countdownMs = 60000;
    public int intervalMs = 1000;
    public String account;
    public String mobile;
    public VerifyCallback callback;

    public Handler handler;
    public Runnable countdownTask;
    public MobileVerifyDialog dialog;
    /**
     * Filled from field 6225 of a successful step "1" reply and cleared on every new step "1";
     * under flag 8657 the confirm button compares the entered code with it.
     */
    public String bankCard;
    public String bankName;
    public String boundPhone;

    /**
     * Latest request sent; replies, timeouts and errors for any other request object are ignored
     * by identity checks.
     */
    public TradeRequest request = null;

    public PhoneVerifyController(String account, String mobile) {
        this.account = account;
        this.mobile = mobile;
    }

    public PhoneVerifyController() {
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBoundPhone(String phone) {
        this.boundPhone = phone;
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    public final boolean hasSession() {
        return NetConfig.getInstance().getPrimaryHost() != null;
    }

    /**
     * Creates the handler and tick task only once, then drops any pending tick and restores the
     * full 60000 ms, so reopening the dialog restarts the count instead of running two countdowns.
     */
    public final void resetCountdown() {
        if (handler == null) {
            handler = new Handler();
        }
        if (countdownTask == null) {
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    // Example: starting at 60000 the label reads 60, then 59 one second later,
                    // down to 1 at 1000 ms; the next tick sees 0 and switches to the resend
                    // button, about 60 seconds in all.
                    if (countdownMs > 0) {
                        dialog.setSendPasswordButton(R.drawable.btn_gray_gray, -5658199, false,
                                "请稍候" + countdownMs / 1000 + "'");
                        handler.postDelayed(this, intervalMs);
                        countdownMs -= intervalMs;
                    } else {
                        showResendButton();
                    }
                }
            };
        }
        handler.removeCallbacks(countdownTask);
        countdownMs = 60000;
    }

    // 倒计时
    public void postCountdown() {
        // A zero delay makes the first label appear on the handler's next pass; handler and
        // countdownTask are null until resetCountdown has run.
        handler.postDelayed(countdownTask, 0);
    }

    public void showResendButton() {
        // Stops further ticks and resets the counter before re-enabling the button, so the next
        // send starts a fresh 60-second count.
        handler.removeCallbacks(countdownTask);
        countdownMs = 60000;
        dialog.setSendPasswordButton(R.drawable.btn_white_white, -12563843, true, "重新发送");
    }

    // step "1" requests a code, step "2" submits the entered code
    public final void sendVerifyCode(String step) {
        // Clears the values from any earlier code so a new request cannot be checked against or
        // reported with stale data.
        if ("1".equals(step)) {
            bankCard = null;
            bankName = null;
        }
        TradePacket tp = TradeConfig.createPacket("22014")
                .put("1026", step)
                .put("2315", "0")
                .put("9006", "")
                .put("1800", Functions.nonNull(mobile));
        // Stored as the request's result; handleResponse and cancelIfSubmitting read it to tell a
        // submission (true) from a code request (false).
        boolean hasBankCard = false;
        if (step.equals("2")) {
            tp.put("6225", dialog.getPassword());
            hasBankCard = true;
        }
        request = new TradeRequest(new Packet[]{new Packet(tp.toBytes())});
        request.setResult(hasBankCard);
        request.setCallback(this);
        NetworkManager.getInstance().sendRequest(request);
        // The loading dialog is hidden again in whichever of the three callback methods receives
        // the outcome.
        AppContext.getInstance().getCurrentActivity().getLoadingDialog().show();
    }

    public void showVerifyDialog() {
        // The tick task reads the dialog field, which is assigned on the next line before any tick
        // can run.
        resetCountdown();
        dialog = new MobileVerifyDialog();
        dialog.setTitle("手机号验证");

        // Flag 8635 shows the bound phone, or a generic notice when it is null or empty; other
        // flags show the last stored tip as a formatted number.
        if (FeatureSwitches.getFlag() == 8635) {
            if (boundPhone == null || boundPhone.length() == 0) {
                dialog.setContent("短信验证码将发送至您开户时预留的手机号，请及时查收。");
            } else {
                dialog.setContent(boundPhone);
            }
        } else {
            if (TextUtils.isEmpty(ApproriatenessTest.lastTip)) {
                dialog.setContent("您当前绑定的手机号码");
            } else {
                dialog.setContent("您当前绑定的手机号码为：" + Functions.formatPhoneNumber(
                        ApproriatenessTest.lastTip));
            }
        }

        dialog.setSendPasswordListener(new MobileVerifyDialog.ActionListener() {
            @Override
            public void onListener() {
                // Without a primary host the resend only shows a toast; no countdown starts and no
                // request is sent.
                if (!hasSession()) {
                    Toast.makeText(AppContext.getInstance().getCurrentActivity(), "网络不给力请重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                postCountdown();
                sendVerifyCode("1");
            }
        });
        dialog.setConfirmAction("确认", new MobileVerifyDialog.ActionListener() {
            @Override
            public void onListener() {
                // Under flag 8657 the entered code must equal the card value from the step "1"
                // reply; a null or mismatched entry clears the field, warns and keeps the dialog
                // open.
                if (FeatureSwitches.getFlag() == 8657) {
                    String et = dialog.getPassword();
                    if (et == null || !et.equals(bankCard)) {
                        dialog.clearPassword();
                        DialogUtils.showWarning("请输入正确的短信验证码。", AppContext.getInstance().getCurrentActivity());
                        return;
                    }
                }
                // The countdown stops and the dialog closes right after sending; the result
                // arrives later through handleResponse.
                sendVerifyCode("2");
                handler.removeCallbacks(countdownTask);
                dialog.dismiss();
            }
        });
        dialog.setCancelAction("取消", new MobileVerifyDialog.ActionListener() {
            @Override
            public void onListener() {
                // Called without a null check, so setCallback must run before the dialog is shown.
                callback.onCancel(null);
                handler.removeCallbacks(countdownTask);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.showDialog(AppContext.getInstance().getCurrentActivity());
        // Opening the dialog at once starts the countdown and requests the first code, without the
        // session check the resend button makes.
        postCountdown();
        sendVerifyCode("1");
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (AppContext.getInstance().getCurrentActivity().getLoadingDialog().isShowing()) {
            AppContext.getInstance().getCurrentActivity().getLoadingDialog().dismiss();
        }
        Packet pack = ((TradeResponse) response).getPack();
        if (Packet.isValid(pack, AppContext.getInstance().getCurrentActivity())) {
            TradePacket trade = TradePacket.fromBytes(pack.getData());
            // Replies to superseded requests are dropped; the cast relies on sendVerifyCode always
            // setting a Boolean result.
            if (request == this.request) {
                boolean ok = (Boolean) request.getResult();
                if (trade.isSuccess()) {
                    if (ok) {
                        if (callback != null) {
                            callback.onVerified(bankCard, bankName);
                        }
                    } else {
                        // A successful code request toasts the server text in field 1208, or a
                        // default notice when it is empty, then keeps fields 6225 and 1273 for the
                        // later onVerified call.
                        if (!TextUtils.isEmpty(Functions.nonNull(trade.getString(0, "1208")))) {
                            AppContext.getInstance().getCurrentActivity().showShortToast(Functions.nonNull(trade.getString(0, "1208")));
                        } else {
                            AppContext.getInstance().getCurrentActivity().showShortToast("验证码已发指定手机");
                        }
                        bankCard = trade.getString(0, "6225");
                        bankName = trade.getString(0, "1273");
                    }
                } else {
                    // A failed reply to either step closes the dialog and reports the error, but
                    // only when a callback is set.
                    if (callback != null) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        callback.onCancel(trade.getErrorMessage());
                    }
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        if (AppContext.getInstance().getCurrentActivity().getLoadingDialog().isShowing()) {
            AppContext.getInstance().getCurrentActivity().getLoadingDialog().dismiss();
        }
        cancelIfSubmitting(request);
    }

    /**
     * Only a timed-out or failed submission is reported as a cancel; a failed code request just
     * hides the loading dialog, so the user can press resend.
     */
    private void cancelIfSubmitting(Request request) {
        if (request == this.request && Boolean.TRUE.equals(request.getResult()) && callback != null) {
            callback.onCancel(null);
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        if (AppContext.getInstance().getCurrentActivity().getLoadingDialog().isShowing()) {
            AppContext.getInstance().getCurrentActivity().getLoadingDialog().dismiss();
        }
        cancelIfSubmitting(request);
    }
}
