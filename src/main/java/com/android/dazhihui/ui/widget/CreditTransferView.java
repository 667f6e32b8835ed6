/*
 * Shows a clickable credit-transfer entry that becomes visible only when credit is supported and a
 * credit-account query has returned an account. queryCreditAccount sends one trade request, and
 * handleResponse, handleTimeout or netException update account and accountFound before reapplying
 * the last requested visibility. A click opens a notice dialog. Its confirm button either re-logs
 * into a matching credit account from the login history, showing a blocking dialog until
 * onLoginSuccess or onLoginError, or falls back to the trade login screen.
 * setWeakReferenceActivity should be called before querying or clicking, because several callbacks
 * call activityRef.get() without checking the reference itself.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.torvetor.trade.login.bean.TradeLoginDataVo;

import app.ui.binding.CreditTransferBinding;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.settings.AccountTable;
import app.margin.ui.BaseDialog;
import app.signing.BondPageFactory;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CreditTransferView extends ConstraintLayout implements RequestCallback, DelegateLoginManager.LoginView {
    /**
     * A weak reference so this view does not keep the activity alive; get() can return null once
     * it is gone, which several callbacks check.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Created lazily by getChangingAccountDialog and reused; shown while an account switch logs
     * in, cancelled on login success or error.
     */
    public Dialog confirmDialog = null;
    /**
     * Kept so the request callbacks can tell, by identity, the responses to this query from any
     * other request.
     */
    public TradeRequest creditRequest;
    /**
     * Column "1208" of the first result row, or null when the query fails, times out or returns no
     * non-empty value; accountFound is true only when this is non-empty.
     */
    public String account = null;
    public boolean accountFound = false;
    /**
     * The last visibility requested through setVisibility; it is reapplied once the query result
     * changes accountFound.
     */
    public int visibilityValue = View.GONE;
    /**
     * Filled by the setId override and passed to countUserAction on every click.
     */
    public int viewId;

    public CreditTransferBinding binding;

    public CreditTransferView(Context context) {
        super(context);
        initView();
    }

    public CreditTransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CreditTransferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Attaching to this (third argument true) makes the layout's views children of this
        // ConstraintLayout.
        binding = CreditTransferBinding.inflate(LayoutInflater.from(getContext()), this, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransferDialog();
            }
        });
    }

    public void queryCreditAccount() {
        if (ResponseChecks.isCreditSupported()) {
            // Sent only when credit is supported; otherwise no request is made and account,
            // accountFound and visibility stay as they are.
            TradePacket tradePacket = TradeConfig.createPacket("12992").setString("1026", "3").setInt("1552", 0).setString("2315", "0");
            Packet[] pks = new Packet[]{new Packet(tradePacket.getBytes())};
            creditRequest = new TradeRequest(pks);
            creditRequest.setCallback(this);
            NetworkManager.getInstance().sendRequest(creditRequest);
        }
    }

    /**
     * Picks one of three login paths from the feature switches; the direct path and the default
     * path both call beginLogin with this view as the LoginView.
     */
    public final void loginToCreditAccount(TradeLoginDataVo data) {
        if (FeatureSwitches.isDirectSmTradeEnabled()) {
            DelegateLoginManager.getInstance().beginLogin(this, data);
        } else if (FeatureSwitches.isSmTradeEnabled()) {
            // On failure the blocking dialog is cancelled and onLoginError gets a null message, so
            // no toast appears; on cancel it falls back to beginLogin with the same data.
            DelegateLoginManager.getInstance().connectWithCallback(new DelegateLoginManager.LoginCallback() {
                @Override
                public void onLoginFailed() {
                    if (activityRef.get() == null) {
                        return;
                    }
                    getChangingAccountDialog().cancel();
                    CreditTransferView.this.onLoginError(DelegateLoginManager.LoginErrorType.ERROR, null);
                }

                @Override
                public void onLoginCancel() {
                    DelegateLoginManager.getInstance().beginLogin(CreditTransferView.this, data);
                }
            }, false);
        } else {
            DelegateLoginManager.getInstance().beginLogin(this, data);
        }
    }

    private Dialog getChangingAccountDialog() {
        if (confirmDialog == null) {
            // Not cancelable, so the user cannot dismiss it while the login runs; only cancel() in
            // the login callbacks closes it.
            confirmDialog = new Dialog(activityRef.get(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            confirmDialog.setContentView(R.layout.trade_relogin_dialog);
            confirmDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            confirmDialog.setCancelable(false);
        }
        return confirmDialog;
    }

    public void showTransferDialog() {
        // The click is counted before the activity check, so it is recorded even when no dialog
        // can be shown.
        DzhApplication.getInstance().countUserAction(viewId);
        if (activityRef == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("温馨提示");
        dialog.setContentText("1、您已开通信用账户，您可根据需要将普通账户持仓划转至信用账户，通过信用账户融资买入，增加更多持仓。\n" +
                "2、普通账户持仓划转至信用账户，T日划转，T+1日生效，划转后不影响被划转证券股息红利税的计算。\n" +
                "3、划转至信用账户的证券，其成本价格将以划转当日收盘价计算。\n" +
                "4、划转成功后，如需融资买入更多证券，请使用信用账户进行交易。");
        dialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                DzhApplication.getInstance().countUserAction(6033);
            }
        });
        dialog.setConfirmButton("划转", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                DzhApplication.getInstance().countUserAction(6034);
                // A true result means the user is already on that credit account or a re-login has
                // started; on false the trade login screen opens with isTransfer set, and with the
                // cached account when one is known.
                if (!switchToAccount(1)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isTransfer", true);
                    if (!TextUtils.isEmpty(account)) {
                        bundle.putString("account", account);
                    }
                    TradeConfig.startTradeLogin(1, bundle);
                }
            }
        });
        dialog.showInActivity(activityRef.get());
    }

    /**
     * Returns true without logging in when the current login already has this account and mode.
     * Otherwise it looks for an accountEntries row whose column 0 equals tradeMode and whose
     * column 2 equals account, then looks for a history entry with that account and mode. For
     * example, tradeMode 1, account "A", a row {"1", …, "A"}, the current login "A" in mode 0 and
     * a history entry "A" in mode 1 lead to a re-login. With no matching row, targetAcc stays
     * null, no history entry matches and the result is false.
     */
    public boolean switchToAccount(int tradeMode) {
        TradeLoginDataVo data = DelegateLoginManager.getInstance().getLoginData(); // 当前账号
        // 根据账号类型获取匹配的账号
        if (AccountTable.accountEntries != null && AccountTable.accountEntries.length > 0) {
            String targetAcc = null;
            for (int i = 0; i < AccountTable.accountEntries.length; i++) {
                if (AccountTable.accountEntries[i][0].equals("" + tradeMode)) {
                    String candidateAcc = AccountTable.accountEntries[i][2];
                    // TextUtils.equals also matches two nulls, so a null cached account matches
                    // only a null column-2 value.
                    if (TextUtils.equals(account, candidateAcc)) {
                        if (data != null && data.getAccount().equals(candidateAcc) && ("" + data.getTradeMode()).equals("" + tradeMode)) {
                            String tips = "不需要重新登录，切回原页面:    " + candidateAcc;
                            return true;
                        } else {
                            targetAcc = candidateAcc;
                            String tips = "要切换的账号:    " + targetAcc;
                            break;
                        }
                    }
                }
            }
            // 之前登陆过，找到对应账号，进行登录
            ArrayList<TradeLoginDataVo> accounts = DelegateLoginManager.getInstance().getLoginHistory();
            if (accounts != null && accounts.size() > 0) {
                for (TradeLoginDataVo tradeLoginDataVo : accounts) {
                    if (tradeLoginDataVo.getAccount().equals(targetAcc) && ("" + tradeLoginDataVo.getTradeMode()).equals("" + tradeMode)) {
                        if (FeatureSwitches.isSupportLoginMsgSeparate()) {
                            TradeConfig.separateLoginMessage = true;
                        }
                        // The current trade session is reset before the blocking dialog appears
                        // and the login to the other account starts.
                        TradeConfig.resetTradeSession();
                        getChangingAccountDialog().show();
                        loginToCreditAccount(tradeLoginDataVo);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onLoginSuccess() {
        // The blocking dialog is closed before the activity check, so it closes even when no page
        // can be opened.
        getChangingAccountDialog().cancel();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("TAB_ID", BondPageFactory.PAGE_TYPE_3);
        bundle.putBoolean("isTransfer", true);
        intent.putExtras(bundle);
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // The bundle selects the BondPageFactory.PAGE_TYPE_3 tab and marks the page as a transfer,
        // and RedirectRouter turns the holder into the intent that is started.
        Intent cProtocol = RedirectRouter.resolveIntent(new FragmentHolder(activity, intent, 2));
        activity.startActivity(cProtocol);
    }

    @Override
    public void onLoginError(DelegateLoginManager.LoginErrorType errorType, String msg) {
        getChangingAccountDialog().cancel();
        // A toast is shown only for a non-empty message, and only while the activity is still
        // alive.
        if (!TextUtils.isEmpty(msg)) {
            if (activityRef.get() == null) {
                return;
            }
            Toast.makeText(activityRef.get(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReloginSuccess() {
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (request == creditRequest) {
            Packet pk = ((TradeResponse) response).getPack();
            // Packets that Packet.verifyConnectedWithContext rejects change nothing, so the
            // previous account and visibility stay.
            if (Packet.verifyConnectedWithContext(pk, activityRef.get())) {
                TradePacket tp = TradePacket.parse(pk.getBody());
                // A result that is not a success also leaves account, accountFound and visibility
                // unchanged.
                if (!tp.isSuccess()) {
                    return;
                }
                if (tp.getRowCount() > 0) {
                    account = tp.getString(0, "1208");
                    if (!TextUtils.isEmpty(account)) {
                        accountFound = true;
                    } else {
                        account = null;
                        accountFound = false;
                    }
                } else {
                    account = null;
                    accountFound = false;
                }
                // Reapplies the stored request now that accountFound is known; a VISIBLE request
                // that showed GONE before the answer becomes VISIBLE once an account is found.
                setVisibility(visibilityValue);
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        if (request == creditRequest) {
            // A timeout is treated like an empty result: no account, so the view stays hidden
            // whatever was requested.
            account = null;
            accountFound = false;
            setVisibility(visibilityValue);
        }
    }

    @Override
    public void netException(Request request, Exception ex) {
        if (request == creditRequest) {
            account = null;
            accountFound = false;
            setVisibility(visibilityValue);
        }
    }

    @Override
    public void setId(int id) {
        // Stores the id only in viewId for action counting; super.setId is not called, so getId()
        // is not changed by this call.
        viewId = id;
    }

    /**
     * The view becomes visible only when VISIBLE is requested and an account was found. When
     * credit is unsupported, the view is always hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        if (ResponseChecks.isCreditSupported()) {
            // The request is recorded only when credit is supported; with it recorded,
            // setVisibility(VISIBLE) before the query answers gives GONE until handleResponse
            // reapplies it.
            visibilityValue = visibility;
            if (visibility == View.VISIBLE && accountFound) {
                super.setVisibility(visibility);
            } else {
                super.setVisibility(View.GONE);
            }
        } else {
            super.setVisibility(View.GONE);
        }
    }

    /**
     * 传入Activity，以弱引用保存。
     *
     * @param activity 所在的Activity。
     */
    public void setWeakReferenceActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }
}
