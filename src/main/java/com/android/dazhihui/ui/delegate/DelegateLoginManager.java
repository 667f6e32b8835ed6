package com.android.dazhihui.ui.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessTest;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.margin.MarColVerify;
import com.android.dazhihui.ui.delegate.screen.trade.AuthenticationPass;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.delegate.screen.trade.Security;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.model.AES;
import com.android.dazhihui.ui.widget.CustomCircleProgress;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;
import com.torvetor.errorInfoUpload.ErrorInfoUploadUtils;
import com.torvetor.trade.login.TradeLoginActivity;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.BackgroundLoginManager;
import com.torvetor.trade.xiaolei.XlSmConst;
import com.torvetor.trade.xiaolei.XlSmConst.ConnectFailState;
import com.torvetor.trade.xiaolei.XlSmConst.XlAuthFailState;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.settings.AccountTable;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.privacy.message.PersonMessageCollector;
import app.belsavan.sync.BelsaVanManager;
import app.base.core.ui.session.EventBus;
import app.client.EventBusHelper;
import app.client.FragmentHolder;
import app.client.ProgressUnlockSets;
import app.client.RedirectRouter;
import app.client.TradeConstants;
import app.trade.protocol.Md5;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.SessionTimeoutMonitor;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.session.SessionKeys;
import app.trade.delegate.main.MenuFlags;
import app.fund.capital.detail.BankInfo;
import app.trade.column.ColumnConfig;
import app.margin.contract.EntrustConstants;
import app.prompt.PromptManager;
import app.trade.querymenu.TradeFragmentBase;
import app.bravebex.region.RegionConfig;
import app.vote.reminder.VoteReminderManager;
import app.margin.ui.BaseDialog;
import app.util.CanvasUtils;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.FileLogger;
import app.util.ResponseChecks;
import app.util.SettingsStore;
import app.util.TradeDialogManager;
import app.codec.Base642;
import app.event.LoginStatusChangeEvent;
import app.log.Logger;
import app.trade.accountcache.AccountTypeCache;
import app.sdk.trade.cache.login.LoginTimeRecorder;
import trade.geer.GeerCallback;
import trade.geer.GeerManager;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthLogin;
import app.trade.smstage.XlAuthManager;
import app.trade.smstage.XlSmConnector;
import trade.store.XlAuthDbHelper;
import app.sdk.view.ToastHelper;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class DelegateLoginManager extends Observable implements RequestCallback, GeerCallback {
    public static DelegateLoginManager instance = null;
    public static boolean loginSucceeded = false;
    public static String serialNo = null;
    public static String serialNoCopy = null;
    public NioRequest certRequest = null;
    public LoginCallback loginCallback;
    public NioRequest certVerifyRequest = null;
    public Dialog progressDialog;
    public TradeRequest accountQueryRequest = null;
    public long requestStartTime;
    public long responseTime;
    public long loginStartTime;
    public long loginEndTime;
    public TradeRequest handshakeRequest = null;
    public TradeLoginDataVo loginData;
    public LoginView loginView;
    public String pendingMessage = "";
    public LoginResultListener tradeListener;
    public ArrayList<TradeLoginDataVo> loginHistory;
    public LogoutListener logoutListener;
    public boolean running = false;
    public int loginState = 0;
    public byte[] randomKey;
    public TradeRequest loginRequest = null;
    public int timeoutSeconds = 10;
    public XlSmConnector xlSmConnector;
    public boolean useXlSm = false;
    public XlAuthLogin xlAuthManager;
    public boolean loginInProgress = false;
    public long lastCheckTime = 0;
    public Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    DelegateLoginManager.this.loginInProgress = false;
                    DelegateLoginManager.this.dismissProgress();
                    break;
            }
            return false;
        }
    });

    public static DelegateLoginManager getInstance() {
        if (instance == null) {
            instance = new DelegateLoginManager();
        }
        return instance;
    }

    public TradeLoginDataVo getLoginData() {
        return this.loginData;
    }

    public final String getSavedTime() {
        return AppContext.getInstance().getCurrentActivity().getSharedPreferences("data", 0).getString("time", "");
    }

    public ArrayList<TradeLoginDataVo> getLoginHistory() {
        return this.loginHistory;
    }

    public final void parseAccountPair(TradePacket pkt) {
        String at = pkt.getField(0, "6011");
        if (!TextUtils.isEmpty(at)) {
            if (at.contains(",2,")) {
                String[] array = at.substring(at.indexOf(",") + 1, at.indexOf(",2,")).split(",");
                if (array.length == 2) {
                    TradeConstants.accountCode = array[0];
                    TradeConstants.accountType = array[1];
                    return;
                }
                TradeConstants.accountCode = "";
                TradeConstants.accountType = "";
            } else if (at.contains(",1,")) {
                String[] array2 = at.substring(at.indexOf(",") + 1, at.indexOf(",1,")).split(",");
                if (array2.length == 2) {
                    TradeConstants.accountCode = array2[0];
                    TradeConstants.accountType = array2[1];
                    return;
                }
                TradeConstants.accountCode = "";
                TradeConstants.accountType = "";
            } else {
                TradeConstants.accountType = "";
                TradeConstants.accountCode = "";
            }
        } else {
            TradeConstants.accountType = "";
            TradeConstants.accountCode = "";
        }
    }

    public void applyLoginFields(TradePacket pkt) {
        applyTradeInfo(pkt);
        if (!TextUtils.isEmpty(TradeLoginInfoScreen.accountName)) {
            TradeLoginInfoScreen.addEntry(TradeLoginInfoScreen.accountName);
            TradeLoginInfoScreen.accountName = null;
        }
        TradeConstants.accountNo = pkt.getField(0, "1016");
        TradeConstants.accountName = pkt.getField(0, "1018");
        AppropriatenessMenu.riskLevel = Functions.toPlainText(pkt.getField(0, "1322"));
        TradeConfig.extraInfo = Functions.toPlainText(pkt.getField(0, "1336"));
        MenuFlags.stateH = Functions.parseValue(pkt.getField(0, "6801"));
        MenuFlags.stateText = Functions.toPlainText(pkt.getField(0, "1326"));
        ApproriatenessTest.lastTip = pkt.getField(0, "2002");
        String memo = pkt.getField(0, "1796");
        if (!TextUtils.isEmpty(memo)) {
            TradeLoginInfoScreen.signedFlag = memo.equals("1");
        }
        TradeDialogManager.loadRowValues(Functions.toPlainText(pkt.getField(0, "6249")), false);
    }

    public final void onLoginSucceeded() {
        Functions.setSmEnabled(true);
        loginSucceeded = true;
        TradeConfig.authenticated = true;
        // the password logged in with: the password change checks the old one against it
        TradeConstants.tradePassword = this.loginData == null ? "" : this.loginData.getAccountPassword();
        if (AccountTypeCache.INSTANCE.isRememberAccount()) {
            updateUserDictionary();
        }
        bindXlAuthCert();
        if (FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8642 || (FeatureSwitches.getFlag() == 8653 && TradeConfig.tradeMode == 0)) {
            RedirectRouter.resolveIntent(new FragmentHolder(AppContext.getInstance().getCurrentActivity(), null, 5014));
        }
        if (8660 == FeatureSwitches.getFlag() || 8617 == FeatureSwitches.getFlag()) {
            RedirectRouter.resolveIntent(new FragmentHolder(AppContext.getInstance().getCurrentActivity(), null, new Bundle(), 0, 5014));
        }
        if (this.loginHistory != null && this.loginHistory.contains(this.loginData)) {
            MenuFlags.flagO = false;
            TradeConfig.needsRelogin = true;
            PromptManager.getInstance().setAgreed(true);
            TradeLoginInfoScreen.tradeItems = new String[0][];
            TradeLoginInfoScreen.accountType = null;
        }
        EventBusHelper.post(new LoginStatusChangeEvent(true));
        if (this.loginView != null) {
            this.loginView.onLoginSuccess();
            this.loginView = null;
        }
        if (this.logoutListener != null) {
            this.logoutListener.onLogout();
            this.logoutListener = null;
        }
        if (EventBus.getInstance().getCurrentSession() != null) {
            EventBus.getInstance().getCurrentSession().setKey("");
            EventBus.getInstance().setTarget(null);
        }
        if (TradeConfig.isLoggedIn()) {
            this.loginState = 6;
            addLoginHistory();
            SessionTimeoutMonitor.getInstance(AppContext.getInstance().getCurrentActivity()).start();
            setChanged();
            notifyObservers(getLoginHistory());
            if (FeatureSwitches.isSelfGrouping()) {
                BelsaVanManager.getInstance().syncCapitalStocks();
            }
            if (FeatureSwitches.isSecurityPolicy()) {
                SecurityPolicyManager.getInstance().requestPolicy();
            }
        }
    }

    public final void initXlAuth() {
        if (this.xlAuthManager == null) {
            this.xlAuthManager = new XlAuthLogin();
            this.xlAuthManager.setListener(new XlAuthLogin.AuthCallback() {
                @Override
                public void onAuthFailed(XlSmConst.XlAuthFailState status, String msg) {
                    DelegateLoginManager.this.loginState = 0;
                    if (DelegateLoginManager.this.loginView != null) {
                        if (status == XlSmConst.XlAuthFailState.CERT_DISABLED) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.CERT_DISABLED, msg);
                        } else if (status == XlSmConst.XlAuthFailState.CERT_EXPIRE) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.CERT_EXPIRE, msg);
                        } else if (status == XlSmConst.XlAuthFailState.CERT_INVALID) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.CERT_INVALID, msg);
                        } else if (status == XlSmConst.XlAuthFailState.UNAPPLY_CERT) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.UNAPPLY_XLAUTH_CERT, msg);
                        } else if (status == XlSmConst.XlAuthFailState.NERVER_APPLY_CERT) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.NERVER_APPLY_XLAUTH_CERT, msg);
                        } else if (status == XlSmConst.XlAuthFailState.PIN_ERROR) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.XLAUTH_PIN_ERROR, msg);
                        } else if (status == XlSmConst.XlAuthFailState.SIGN_VERFIRY_FAIL) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.XLAUTH_SIGN_VERIGY_ERROR, msg);
                        } else if (status == XlSmConst.XlAuthFailState.UNINPUT_PIN) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.XLAUTH_UNINPUT_PIN, msg);
                        } else if (status == XlSmConst.XlAuthFailState.PIN_LOCK) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.XLAUTH_PIN_LOCK, msg);
                        } else if (status == XlSmConst.XlAuthFailState.ACTIVE_SWITCH_NORMAL) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.ACTIVE_SWITCH_NORMAL, msg);
                        } else if (status == XlSmConst.XlAuthFailState.VERFIRY_FAIL) {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.PASSWORDS_ERROR, msg);
                        } else {
                            DelegateLoginManager.this.reportLoginError(LoginErrorType.XLAUTH_ERROR, msg);
                        }
                        DelegateLoginManager.this.loginView = null;
                    }
                }
            });
        }
    }

    public final void initXlSm() {
        if (this.xlSmConnector == null) {
            this.xlSmConnector = new XlSmConnector(DzhApplication.getContext());
            this.xlSmConnector.setListener(new XlSmConnector.ConnectListener() {
                @Override
                public void onConnectFailed(XlSmConst.ConnectFailState status, String msg) {
                    DelegateLoginManager.this.clearCallback();
                    if (DelegateLoginManager.this.loginView != null && DelegateLoginManager.this.getLoginData() != null && DelegateLoginManager.this.getLoginState() != 2) {
                        DelegateLoginManager.this.loginView.onLoginError(LoginErrorType.XL_SM_CONNECT_ERROR, msg);
                        DelegateLoginManager.this.loginView = null;
                    }
                }

                @Override
                public void onConnectFinished(boolean sucess) {
                    DelegateLoginManager.this.clearLoginCallback();
                    if (sucess) {
                        if (DelegateLoginManager.this.useXlSm) {
                            if (DelegateLoginManager.this.loginView != null) {
                                DelegateLoginManager.this.loginView.onLoginSuccess();
                                DelegateLoginManager.this.loginView = null;
                                return;
                            }
                            return;
                        }
                        ToastHelper.show("国密登录成功");
                        DelegateLoginManager.this.sendLoginRequest();
                    } else if (TradeConfig.isLoggedIn()) {
                        ToastHelper.show("国密重连成功");
                        if (DelegateLoginManager.this.loginView != null) {
                            DelegateLoginManager.this.loginView.onReloginSuccess();
                            DelegateLoginManager.this.loginView = null;
                        }
                        if (DelegateLoginManager.this.logoutListener != null) {
                            DelegateLoginManager.this.logoutListener.onLogout();
                            DelegateLoginManager.this.logoutListener = null;
                        }
                        DelegateLoginManager.this.loginState = 6;
                        if (DelegateLoginManager.this.tradeListener != null) {
                            DelegateLoginManager.this.tradeListener.onLoginDone();
                        }
                    }
                }
            });
        }
    }

    public final void showReloginDialog(final String message) {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示信息");
        dialog.setContentText(message);
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                DelegateLoginManager.this.sendAccountQuery();
                Activity activity = AppContext.getInstance().getCurrentActivity();
                if ((activity instanceof TradeLoginActivity) && !activity.isFinishing()) {
                    ((TradeLoginActivity) activity).clearInputs();
                }
            }
        });
        dialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
                Activity activity = AppContext.getInstance().getCurrentActivity();
                if ((activity instanceof TradeLoginActivity) && !activity.isFinishing()) {
                    ((TradeLoginActivity) activity).clearInputs();
                }
            }
        });
        dialog.showInActivity(AppContext.getInstance().getCurrentActivity());
    }

    public boolean isTradeListener(LoginResultListener listener) {
        return this.tradeListener == listener;
    }

    public boolean isXlSmConnected() {
        if (this.xlSmConnector == null) {
            initXlSm();
        }
        return this.xlSmConnector.isConnected();
    }

    public final void reportLoginError(LoginErrorType type, String msg) {
        this.loginView.onLoginError(type, msg);
        this.timeoutSeconds = 10;
    }

    public void tryRelogin() {
        if (System.currentTimeMillis() - this.lastCheckTime >= 2000 && !this.loginInProgress) {
            this.lastCheckTime = System.currentTimeMillis();
            new Exception();
            if (FeatureSwitches.isSmTradeEnabled()) {
                if (TradeConfig.isLoggedIn()) {
                    connectWithCallback((LoginCallback) null, false);
                }
            } else {
                sendHandshake(false);
            }
        }
    }

    public final void showWarning(String text) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(AppContext.getInstance().getCurrentActivity().getString(R.string.warn));
        dialog.setContentText(text);
        dialog.setConfirmButton(AppContext.getInstance().getCurrentActivity().getString(R.string.confirm), (BaseDialog.ConfirmListener) null);
        dialog.showInActivity(AppContext.getInstance().getCurrentActivity());
    }

    public void loginWithDefault() {
        startLogin(SmStageManager.getInstance().isSmEnabled(), false);
    }

    public void startLogin(boolean smMode, boolean showDialog) {
        if (!this.loginInProgress) {
            this.loginInProgress = true;
            scheduleTimeout();
            if (showDialog) {
                showProgress();
            }
            ThemeManager.getInstance().setLoginStarted(smMode);
            EventBus.getInstance().setListener(new DelegateLoginManager$LoginStartListener(this, showDialog));
        }
    }

    public void removeLoginData(TradeLoginDataVo loginData2) {
        if (this.loginHistory == null) {
            this.loginHistory = new ArrayList<>();
        }
        if (this.loginHistory != null) {
            Iterator<TradeLoginDataVo> it = this.loginHistory.iterator();
            while (true) {
                if (it.hasNext()) {
                    TradeLoginDataVo data = it.next();
                    if (data.getAccount().equals(loginData2.getAccount())) {
                        this.loginHistory.remove(data);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    public final void cancelTimeout() {
        this.timeoutHandler.removeMessages(10000);
    }

    public void resetLoginState() {
        this.loginState = 0;
    }

    public void disconnectNetwork() {
        NetworkManager.getInstance().disconnect();
    }

    public void clearTradeDict() {
        AccountTable.getInstance().dictNameOne = null;
        AccountTable.getInstance().refreshTable(49);
        AccountTable.getInstance().dictNameTwo = null;
        AccountTable.getInstance().refreshTable(50);
        AccountTable.getInstance().dictNameThree = null;
        AccountTable.getInstance().refreshTable(51);
    }

    public final void saveTradeDict(TradePacket pkt, int count) {
        AccountTable table = AccountTable.getInstance();
        table.setTradeType(TradeConfig.tradeTypeKey);
        String dictName = pkt.getField(0, "1329");
        String dictType = TradeConfig.tradeTypeKey;
        String[] values = {dictType, dictName, "", "", ""};
        int total = pkt.getRowCount();
        for (int i = count + 1; i < total; i++) {
            String s = pkt.getField(i, "1326");
            int splitter1 = s.indexOf(",");
            String code = s.substring(0, splitter1);
            String s2 = s.substring(splitter1 + 1);
            int splitter2 = s2.indexOf(",");
            int num = CommonUtils.parseIntOrZero(s2.substring(0, splitter2));
            String s3 = s2.substring(splitter2 + 1);
            String[] names = new String[num];
            String[] keys = new String[num];
            for (int j = 0; j < num; j++) {
                int splitter3 = s3.indexOf("=");
                int node = s3.indexOf(":");
                int next = s3.indexOf(",");
                names[j] = "";
                keys[j] = "";
                keys[j] = s3.substring(0, splitter3);
                names[j] = normalizeText(s3.substring(splitter3 + 1, node));
                s3 = s3.substring(next + 1);
            }
            values[2] = code;
            StringBuilder nameBuilder = new StringBuilder();
            StringBuilder keyBuilder = new StringBuilder();
            for (int k = 0; k < num; k++) {
                nameBuilder.append(names[k]);
                keyBuilder.append(keys[k]);
                if (k < num - 1) {
                    nameBuilder.append(",");
                    keyBuilder.append(",");
                }
            }
            values[3] = keyBuilder.toString();
            values[4] = nameBuilder.toString();
            table.insertRow("trade_dict", values);
        }
    }

    public final void bindXlAuthCert() {
        if (FeatureSwitches.isXiaoleiSmTradeEnabled() || FeatureSwitches.isGeerSmTradeFlag()) {
            boolean flag = SettingsStore.getInstance(DzhApplication.getContext()).getFlagOr("IS_REMEMBER_PIN", true);
            XlAuthDbHelper.getInstance().updateShaPin(this.loginData.toXlAuthAccount(), this.loginData.getPin());
            if (SmStageManager.getInstance().isRememberPinActive() && flag) {
                XlAuthDbHelper.getInstance().updatePin(this.loginData.toXlAuthAccount());
            }
        }
    }

    public final void updateAccountType() {
        if (FeatureSwitches.isSupportLianchuLogin() && FeatureSwitches.isXiaoleiSmTradeEnabled() && !TextUtils.isEmpty(TradeConstants.accountCode) && !TextUtils.isEmpty(TradeConstants.accountType)) {
            TradeLoginDataVo loginData2 = this.loginData;
            if (loginData2 != null && loginData2.getTradeMode() == 0) {
                TradeLoginDataVo vo = null;
                try {
                    vo = (TradeLoginDataVo) this.loginData.clone();
                } catch (CloneNotSupportedException e) {
                }
                vo.setTradeMode(1);
                vo.setAccount(TradeConstants.accountCode);
                vo.setAccountType(TradeConstants.accountType);
                XlAuthManager.getInstance().saveAccountInfo(vo, vo.getAccountNameFromXlauth());
            }
        }
    }

    public final void updateUserDictionary() {
        boolean flag = true;
        AccountTable table = AccountTable.getInstance();
        AccountTable.entrustName = this.loginData.getEntrustName();
        table.refreshTable(34);
        if (AccountTable.accountEntries == null || AccountTable.accountEntries.length < 1) {
            AccountTable.accountEntries = (String[][]) Array.newInstance(String.class, new int[]{1, 7});
            AccountTable.accountEntries[0][0] = "" + this.loginData.getTradeMode();
            AccountTable.accountEntries[0][1] = this.loginData.getDepart();
            AccountTable.accountEntries[0][2] = this.loginData.getAccount();
            AccountTable.accountEntries[0][3] = this.loginData.getAccountType();
            AccountTable.accountEntries[0][4] = this.loginData.getDepartCNName();
            AccountTable.accountEntries[0][5] = this.loginData.getAccountTypeCNName();
            AccountTable.accountEntries[0][6] = TradeConstants.accountName;
            table.refreshTable(39);
            table.close();
            return;
        }
        int i = 0;
        while (true) {
            if (i >= AccountTable.accountEntries.length) {
                break;
            }
            String acc = this.loginData.getAccount();
            String type = "" + this.loginData.getTradeMode();
            if (acc.equals(AccountTable.accountEntries[i][2]) && type.equals(AccountTable.accountEntries[i][0])) {
                flag = false;
                if (AccountTable.accountEntries[i].length < 7) {
                    String[] tmp = {AccountTable.accountEntries[i][0], AccountTable.accountEntries[i][1], AccountTable.accountEntries[i][2], AccountTable.accountEntries[i][3], AccountTable.accountEntries[i][4], AccountTable.accountEntries[i][5], TradeConstants.accountName};
                    AccountTable.accountEntries[i] = tmp;
                }
                AccountTable.accountEntries[i][1] = this.loginData.getDepart();
                AccountTable.accountEntries[i][3] = this.loginData.getAccountType();
                AccountTable.accountEntries[i][4] = this.loginData.getDepartCNName();
                AccountTable.accountEntries[i][5] = this.loginData.getAccountTypeCNName();
                table.refreshTable(39);
                table.close();
                updateDictEntry(AccountTable.accountEntries[i][0], AccountTable.accountEntries[i][2], type);
                break;
            } else {
                i++;
            }
        }
        if (flag) {
            List<String[]> temp = new ArrayList<>();
            for (int i2 = 0; i2 < AccountTable.accountEntries.length; i2++) {
                temp.add(AccountTable.accountEntries[i2]);
            }
            AccountTable.accountEntries = (String[][]) Array.newInstance(String.class, new int[]{temp.size() + 1, 7});
            int i3 = 0;
            while (i3 < temp.size() + 1) {
                if (i3 == 0) {
                    AccountTable.accountEntries[i3][0] = "" + this.loginData.getTradeMode();
                    AccountTable.accountEntries[i3][1] = this.loginData.getDepart();
                    AccountTable.accountEntries[i3][2] = this.loginData.getAccount();
                    AccountTable.accountEntries[i3][3] = this.loginData.getAccountType();
                    AccountTable.accountEntries[i3][4] = this.loginData.getDepartCNName();
                    AccountTable.accountEntries[i3][5] = this.loginData.getAccountTypeCNName();
                    AccountTable.accountEntries[i3][6] = TradeConstants.accountName;
                } else {
                    AccountTable.accountEntries[i3] = temp.get(i3 - 1);
                }
                i3++;
            }
            table.refreshTable(39);
            table.close();
        }
    }

    public final void sendTradeLogin() {
        TradeConfig.tradeMode = 0;
        TradeConfig.tradeTypeKey = "trade";
        String account = this.loginData.getAccount();
        String password = this.loginData.getAccountPassword();
        String verifyEXPassword = this.loginData.getVerifyEXPassword();
        String verifyMode = this.loginData.getVerifyMode();
        Cursor tradeDict = AccountTable.getInstance().queryCursor(TradeConfig.tradeTypeKey);
        int columnIndex = tradeDict.getColumnIndex("dict_key");
        String tradeDictKey = (columnIndex == -1 || tradeDict.getCount() <= 0) ? "" : tradeDict.getString(columnIndex);
        tradeDict.close();
        TradePacket packet = TradeConfig.newPacket("11100");
        packet.put("1016", account);
        packet.put("1019", account);
        packet.put("1005", this.loginData.getDepart() == null ? "" : this.loginData.getDepart());
        packet.put("1030", password);
        packet.put("1325", "0,");
        packet.put("1329", tradeDictKey);
        packet.put("1330", "1");
        packet.put("1021", this.loginData.getAccountType());
        if (TradeConfig.hasMenu(R.array.TradeMenuMainIds)) {
            packet.put("6105", "1");
        }
        if (FeatureSwitches.getFlag() == 8650) {
            packet.put("6257", EventBus.getInstance().getValue());
        }
        ProgressUnlockSets.addUnlockBatch18Starting11105(packet);
        ProgressUnlockSets.addUnlockBatch4Starting11125(packet);
        ProgressUnlockSets.addUnlockBatch8Starting11149(packet);
        ProgressUnlockSets.addUnlockBatch9Starting11917(packet);
        ProgressUnlockSets.addUnlockBatch24Starting12191(packet);
        ProgressUnlockSets.addUnlockBatch3Starting12437(packet);
        ProgressUnlockSets.addUnlockBatch20Starting12655(packet);
        ProgressUnlockSets.addUnlockBatch14Starting12519(packet);
        ProgressUnlockSets.addUnlockBatch13Starting12693(packet);
        ProgressUnlockSets.addUnlockBatch6Starting12849(packet);
        ProgressUnlockSets.addUnlockBatch7Starting18011(packet);
        ProgressUnlockSets.addUnlockBatch2Starting12345(packet);
        ProgressUnlockSets.addUnlockBatch6Starting12389(packet);
        ProgressUnlockSets.addUnlockBatch17Starting12293(packet);
        ProgressUnlockSets.addUnlockBatch8Starting12611(packet);
        ProgressUnlockSets.addUnlockBatch1Starting12339(packet);
        ProgressUnlockSets.addUnlockBatch12Starting22185(packet);
        ProgressUnlockSets.addUnlockBatch2Starting22241(packet);
        if (FeatureSwitches.getFlag() == 8621) {
            ProgressUnlockSets.addUnlockBatch9Starting12729(packet);
        }
        ProgressUnlockSets.addUnlockBatch1Starting12459(packet);
        ProgressUnlockSets.addUnlockBatch4Starting12427(packet);
        if (ResponseChecks.isType8638()) {
            ProgressUnlockSets.addUnlockBatch1Starting22267(packet);
        }
        ProgressUnlockSets.addUnlockBatch1Starting22269(packet);
        if (FeatureSwitches.isSupportTradeGgt()) {
            ProgressUnlockSets.addUnlockBatch1Starting22263(packet);
        }
        boolean hasOTP = false;
        if (this.loginHistory != null && this.loginHistory.size() > 0) {
            Iterator<TradeLoginDataVo> it = this.loginHistory.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                TradeLoginDataVo data = it.next();
                if (data.getAccount().equals(this.loginData.getAccount()) && data.getTradeMode() == 0) {
                    hasOTP = true;
                    break;
                }
            }
        }
        if (hasOTP) {
            packet.put("2316", "1");
        } else {
            if (verifyMode.equals("6")) {
                verifyEXPassword = "";
            }
            packet.put("1324", verifyEXPassword);
            packet.put("1332", verifyMode);
        }
        if (TradeConfig.isAuthModeOn()) {
            packet.put("6814", "1");
        }
        if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
            packet.put("6312", Functions.toPlainText(this.loginData.getTicketFromXlauth()));
            packet.setSignature(this.xlSmConnector.coSign(packet));
        }
        Packet[] packets = {new Packet(packet.toBytes())};
        this.requestStartTime = System.currentTimeMillis();
        this.loginRequest = new TradeRequest(packets);
        this.loginRequest.setCallback(this);
        NetworkManager.getInstance().send(this.loginRequest);
    }

    public final void sendMarginLogin() {
        TradeConfig.tradeMode = 1;
        TradeConfig.tradeTypeKey = "margin";
        String account = this.loginData.getAccount();
        String password = this.loginData.getAccountPassword();
        String verifyEXPassword = this.loginData.getVerifyEXPassword();
        String verifyMode = this.loginData.getVerifyMode();
        Cursor tradeDict = AccountTable.getInstance().queryCursor(TradeConfig.tradeTypeKey);
        int columnIndex = tradeDict.getColumnIndex("dict_key");
        String tradeDictKey = (columnIndex == -1 || tradeDict.getCount() <= 0) ? "" : tradeDict.getString(columnIndex);
        tradeDict.close();
        TradePacket packet = TradeConfig.newPacket("11100");
        packet.put("1016", account);
        packet.put("1019", account);
        packet.put("1005", this.loginData.getDepart() == null ? "" : this.loginData.getDepart());
        packet.put("1030", password);
        packet.put("1325", "0,");
        packet.put("1329", tradeDictKey);
        packet.put("1330", "1");
        packet.put("1021", this.loginData.getAccountType());
        packet.put("1552", "1");
        if (TradeConfig.hasMenu(R.array.MarginMenuMainIds)) {
            packet.put("6105", "1");
        }
        if (FeatureSwitches.getFlag() == 8650) {
            packet.put("6257", EventBus.getInstance().getValue());
        }
        ProgressUnlockSets.addUnlockBatch53Starting12133(packet);
        ProgressUnlockSets.addUnlockBatch10Starting12949(packet);
        ProgressUnlockSets.addUnlockBatch12Starting22185(packet);
        if (FeatureSwitches.getFlag() == 8657 || FeatureSwitches.getFlag() == 8626) {
            ProgressUnlockSets.addUnlockBatch2Starting22065(packet);
        }
        if (FeatureSwitches.getFlag() == 8646 || FeatureSwitches.getFlag() == 8642) {
            ProgressUnlockSets.addUnlockBatch14Starting22043(packet);
        }
        boolean hasOTP = false;
        if (this.loginHistory != null && this.loginHistory.size() > 0) {
            Iterator<TradeLoginDataVo> it = this.loginHistory.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                TradeLoginDataVo data = it.next();
                if (data.getAccount().equals(this.loginData.getAccount()) && data.getTradeMode() == 1) {
                    hasOTP = true;
                    break;
                }
            }
        }
        if (hasOTP) {
            packet.put("2316", "1");
        } else {
            if (verifyMode.equals("6")) {
                verifyEXPassword = "";
            }
            packet.put("1324", verifyEXPassword);
            packet.put("1332", verifyMode);
        }
        if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
            packet.put("6312", Functions.toPlainText(this.loginData.getTicketFromXlauth()));
            packet.setSignature(this.xlSmConnector.coSign(packet));
        }
        this.loginRequest = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});
        this.loginRequest.setCallback(this);
        NetworkManager.getInstance().send(this.loginRequest);
    }

    public final void sendAccountQuery() {
        TradePacket packet = TradeConfig.newPacket("12120");
        packet.put("1016", this.loginData.getAccount());
        packet.put("1005", this.loginData.getDepart());
        packet.put("1030", this.loginData.getAccountPassword());
        packet.put("1207", "0");
        if (this.loginData.getTradeMode() == 1) {
            packet.put("1552", "1");
        }
        this.accountQueryRequest = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});
        this.accountQueryRequest.setCallback(this);
        NetworkManager.getInstance().send(this.accountQueryRequest);
    }

    public void startCertLogin(boolean flag) {
        if (this.loginState != 5) {
            this.loginState = 5;
            NetworkManager.getInstance().clearQueue();
            Packet.reset();
            String sessionId = SessionKeys.getSessionId();
            if (!TextUtils.isEmpty(sessionId) && SessionKeys.getCertificate() != null) {
                if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
                    connectWithCallback((LoginCallback) null, flag);
                    return;
                }
                String cert = Base642.encode(SessionKeys.getCertificate().getCertBytes());
                TradePacket builder = new TradePacket("10000").put("1205", "13").put("1202", ThemeManager.getInstance().getUserAccount()).put("1750", "2").put("9030", "1234567812345678").put("9031", cert).put("9032", sessionId);
                Packet[] packets = {new Packet(160, builder.toBytes())};
                boolean[] showDialog = {flag};
                this.certVerifyRequest = new TradeRequest(packets);
                this.certVerifyRequest.setCallback(this);
                this.requestStartTime = System.currentTimeMillis();
                NetworkManager.getInstance().send(this.certVerifyRequest);
                this.certVerifyRequest.setError(showDialog);
            }
        }
    }

    public void startNegotiation(boolean flag) {
        if (this.loginState != 4) {
            this.loginState = 4;
            TradePacket builder = new TradePacket("10000").put("1205", "13").put("1202", ThemeManager.getInstance().getUserAccount()).put("1750", "2").put("9030", FeatureSwitches.getQsFlag());
            Packet[] packets = {new Packet(174, builder.toBytes())};
            boolean[] showDialog = {flag};
            this.certRequest = new TradeRequest(packets);
            this.certRequest.setCallback(this);
            this.certRequest.setError(showDialog);
            NetworkManager.getInstance().send(this.certRequest);
        }
    }

    public final void scheduleTimeout() {
        this.timeoutHandler.sendEmptyMessageDelayed(10000, 5000);
    }

    public void connectWithCallback(LoginCallback callback, boolean flag) {
        if (TradeConfig.isLoggedIn() && !flag) {
            ToastHelper.show("断线重连");
        }
        this.loginCallback = callback;
        if (callback != null) {
            callback.onLoginStart();
        }
        if (TextUtils.isEmpty(SessionKeys.getClientKey())) {
            if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
                connectXlSm(false, flag);
            } else {
                startNegotiation(flag);
            }
        } else if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
            connectXlSm(true, flag);
        } else {
            startCertLogin(flag);
        }
    }

    public final void sendOptionLogin() {
        TradeConfig.tradeMode = 2;
        TradeConfig.tradeTypeKey = "stockoptions";
        String account = this.loginData.getAccount();
        String password = this.loginData.getAccountPassword();
        String verifyEXPassword = this.loginData.getVerifyEXPassword();
        String verifyMode = this.loginData.getVerifyMode();
        Cursor tradeDict = AccountTable.getInstance().queryCursor(TradeConfig.tradeTypeKey);
        int columnIndex = tradeDict.getColumnIndex("dict_key");
        String tradeDictKey = (columnIndex == -1 || tradeDict.getCount() <= 0) ? "" : tradeDict.getString(columnIndex);
        tradeDict.close();
        TradePacket packet = TradeConfig.newPacket("11100");
        packet.put("1016", account);
        packet.put("1019", account);
        packet.put("1005", this.loginData.getDepart() == null ? "" : this.loginData.getDepart());
        packet.put("1030", password);
        packet.put("1325", "11,12569,12573,12575,12577,12579,12581,12587,12589,12591,12593,11125");
        packet.put("1329", tradeDictKey);
        packet.put("1330", "1");
        packet.put("1021", this.loginData.getAccountType());
        packet.put("2315", "1");
        boolean hasOTP = false;
        if (this.loginHistory != null && this.loginHistory.size() > 0) {
            Iterator<TradeLoginDataVo> it = this.loginHistory.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                TradeLoginDataVo data = it.next();
                if (data.getAccount().equals(this.loginData.getAccount()) && data.getTradeMode() == 2) {
                    hasOTP = true;
                    break;
                }
            }
        }
        if (hasOTP) {
            packet.put("2316", "1");
        } else {
            if (verifyMode.equals("6")) {
                verifyEXPassword = "";
            }
            packet.put("1324", verifyEXPassword);
            packet.put("1332", verifyMode);
        }
        if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
            packet.put("6312", Functions.toPlainText(this.loginData.getTicketFromXlauth()));
            packet.setSignature(this.xlSmConnector.coSign(packet));
        }
        this.loginRequest = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});
        this.loginRequest.setCallback(this);
        NetworkManager.getInstance().send(this.loginRequest);
    }

    public void startLoginFlow() {
        if (this.loginData == null) {
            return;
        }
        this.loginStartTime = System.currentTimeMillis();
        if (FeatureSwitches.isGeerSmTradeFlag()) {
            GeerManager.Companion.getInstance().loginCert(this.loginData, this);
        } else if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
            beginXlSmAuth();
        } else if (!FeatureSwitches.isSmTradeEnabled() || SessionKeys.getSignKey() != null) {
            if (!FeatureSwitches.isSmTradeEnabled() && TradeConfig.isNetworkReady()) {
                sendHandshake(true);
            } else {
                sendLoginRequest();
            }
        } else {
            connectWithCallback((LoginCallback) null, true);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (request == this.handshakeRequest) {
            this.responseTime = System.currentTimeMillis();
            Logger.logError("D协议返回");
            Packet pkt5 = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pkt5, AppContext.getInstance().getCurrentActivity())) {
                PacketBuffer buffer = new PacketBuffer(pkt5.getBody());
                boolean isPassedID = buffer.getBoolean();
                byte[] serverKey = buffer.getBytes(16);
                byte[] serverCode = buffer.getBytes(16);
                int keySeq = buffer.getInt();
                if (isPassedID) {
                    byte[] pwd = AccountTable.accountCredentials[1].getBytes();
                    byte[] randomData = new byte[(serverKey.length + pwd.length + this.randomKey.length)];
                    System.arraycopy(serverKey, 0, randomData, 0, serverKey.length);
                    System.arraycopy(pwd, 0, randomData, serverKey.length, pwd.length);
                    System.arraycopy(this.randomKey, 0, randomData, serverKey.length + pwd.length, this.randomKey.length);
                    byte[] localCode = Md5.digest(randomData);
                    if (!Packet.bytesEqual(serverKey, AES.decrypt(serverCode, localCode))) {
                        if (TradeConfig.isErrorReportEnabled()) {
                            ErrorInfoUploadUtils.Companion.getSingleton().reportError("4", "D协议错误", (String) null);
                        }
                        clearCallback();
                        if (this.loginView != null) {
                            reportLoginError(LoginErrorType.D_ERROR, (String) null);
                            this.loginView = null;
                            BaseDialog dialog3 = new BaseDialog();
                            dialog3.setTitle("提示信息");
                            dialog3.setContentText("\u3000\u3000通信密码错误。");
                            dialog3.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {
                                    TradeConfig.restartLogin(AppContext.getInstance().getCurrentActivity(), 0);
                                }
                            });
                            dialog3.setDismissListener(new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {
                                    TradeConfig.restartLogin(AppContext.getInstance().getCurrentActivity(), 0);
                                }
                            });
                            dialog3.showInActivity(AppContext.getInstance().getCurrentActivity());
                        } else {
                            showNetworkError();
                        }
                        this.loginState = 0;
                        removeLoginData(this.loginData);
                        return;
                    }
                    Logger.logError("D协议返回，且成功");
                    Packet.setAesKey(localCode, keySeq);
                    boolean needCert = ((Boolean) this.handshakeRequest.getResult()).booleanValue();
                    clearLoginCallback();
                    if (needCert) {
                        Functions.logDuration("D协议耗时：" + (this.responseTime - this.requestStartTime));
                        LoginTimeRecorder.INSTANCE.recordDTime(this.responseTime - this.requestStartTime);
                        this.loginState = 1;
                        sendLoginRequest();
                    } else if (TradeConfig.isLoggedIn()) {
                        if (this.loginView != null) {
                            this.loginView.onReloginSuccess();
                            this.loginView = null;
                        }
                        if (this.logoutListener != null) {
                            this.logoutListener.onLogout();
                            this.logoutListener = null;
                        }
                        this.loginState = 6;
                        TradeConfig.authenticated = true;
                        SessionTimeoutMonitor.getInstance(AppContext.getInstance().getCurrentActivity()).start();
                        if (this.tradeListener != null) {
                            this.tradeListener.onLoginDone();
                        }
                    } else {
                        this.loginState = 0;
                    }
                } else {
                    clearCallback();
                    if (this.loginView != null) {
                        reportLoginError(LoginErrorType.D_ERROR, (String) null);
                        this.loginView = null;
                        BaseDialog dialog4 = new BaseDialog();
                        dialog4.setTitle("提示信息");
                        dialog4.setContentText("验证失败");
                        dialog4.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                TradeConfig.restartLogin(AppContext.getInstance().getCurrentActivity(), 0);
                            }
                        });
                        dialog4.setDismissListener(new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                TradeConfig.restartLogin(AppContext.getInstance().getCurrentActivity(), 0);
                            }
                        });
                        dialog4.showInActivity(AppContext.getInstance().getCurrentActivity());
                    } else {
                        showNetworkError();
                        FileLogger.logPlaceholder("D协议握手失败");
                    }
                    this.loginState = 0;
                    removeLoginData(this.loginData);
                }
            }
        } else if (request == this.loginRequest) {
            this.responseTime = System.currentTimeMillis();
            this.loginEndTime = System.currentTimeMillis();
            LoginTimeRecorder recorder = LoginTimeRecorder.INSTANCE;
            recorder.recordLoginTime(this.responseTime - this.requestStartTime);
            recorder.recordTotalTime(this.loginEndTime - this.loginStartTime);
            Functions.logDuration("登录成功，耗时：" + (this.responseTime - this.requestStartTime));
            Functions.logDuration("登录成功，整个登录过程耗时：" + (this.loginEndTime - this.loginStartTime));
            Packet pkt4 = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pkt4, AppContext.getInstance().getCurrentActivity())) {
                String body = PacketBuffer.decodeString(pkt4.getBody());
                TradePacket ack3 = TradePacket.parse(pkt4.getBody());
                if (!ack3.isSuccess()) {
                    if (TradeConfig.isErrorReportEnabled()) {
                        ErrorInfoUploadUtils.Companion.getSingleton().reportError("1", "11100登录报错：" + ack3.getMessage(), (String) null);
                    }
                    int type1459 = ack3.getInt("1459");
                    if (FeatureSwitches.getFlag() == 8647 && type1459 == 1) {
                        showReloginDialog(ack3.getMessage());
                    } else if (this.loginData.getTradeMode() == 1 && FeatureSwitches.getFlag() == 8606 && Functions.toPlainText(body).contains("6274=1") && this.loginView != null) {
                        ToastUtils.make().setGravity(17, 0, 0).show(ack3.getMessage());
                        reportLoginError(LoginErrorType.PASSWORDS_ERROR, (String) null);
                        this.loginState = 0;
                        return;
                    } else if (this.loginData.getTradeMode() == 1 && FeatureSwitches.getFlag() == 8606) {
                        ToastUtils.make().setGravity(17, 0, 0).show(ack3.getMessage());
                    } else {
                        BaseDialog dialog2 = new BaseDialog();
                        if (FeatureSwitches.getFlag() == 8662) {
                            dialog2.setAutoLink(true);
                        }
                        dialog2.setContentText(ack3.getMessage());
                        dialog2.setConfirmButton("确认", (BaseDialog.ConfirmListener) null);
                        dialog2.showInActivity(AppContext.getInstance().getCurrentActivity());
                    }
                    if (this.loginView != null) {
                        if (FeatureSwitches.getFlag() == 8677 && Functions.toPlainText(body).contains("6274=1")) {
                            reportLoginError(LoginErrorType.PASSWORDS_ERROR, (String) null);
                        } else {
                            reportLoginError(LoginErrorType.ERROR, (String) null);
                        }
                        this.loginView = null;
                    } else {
                        showNetworkError();
                    }
                    this.loginState = 0;
                    removeLoginData(this.loginData);
                    TradeConfig.setSessionPacket(null);
                    return;
                }
                TradeConfig.needsRelogin = false;
                VoteReminderManager.getInstance().setVoteStarted(false);
                if (FeatureSwitches.getFlag() == 8702) {
                    int mode = ack3.getIntField(0, "1552");
                    int currentMode = TradeConfig.tradeMode;
                    if (mode != currentMode) {
                        if (mode == 0) {
                            sendTradeLogin();
                        } else if (mode == 1) {
                            sendMarginLogin();
                        }
                        return;
                    }
                    this.loginData.setTradeMode(currentMode);
                }
                if (FeatureSwitches.isSupportPushNewStock() && MenuFlags.flagL) {
                    MenuFlags.flagL = false;
                    MenuFlags.stateName = null;
                    ToastUtils.make().setGravity(17, 0, 0).show(MenuFlags.flagM ? "预埋单激活成功" : "激活失败");
                    MenuFlags.flagM = false;
                }
                this.loginState = 6;
                this.timeoutSeconds = 30;
                TradeConstants.sessionToken = ack3.getField(0, "21010");
                TradeConfig.setSessionPacket(TradeConfig.newPacket((String) null).put("21010", TradeConstants.sessionToken).put("1207", ack3.getField(0, "1207")).put("1005", ack3.getField(0, "1005")).put("1016", ack3.getField(0, "1016")).put("1030", this.loginData.getAccountPassword()).put("9006", "").put("2315", "").put("6312", FeatureSwitches.isXiaoleiSmTradeEnabled() ? Functions.toPlainText(this.loginData.getTicketFromXlauth()) : ""));
                MenuFlags.flagO = true;
                PersonMessageCollector.Companion.addCollectNum("type_login_account");
                PromptManager.getInstance().setAgreed(false);
                if (FeatureSwitches.getFlag() == 8617) {
                    String flag1675 = ack3.getField(0, "1675");
                    String flag1676 = ack3.getField(0, "1676");
                    if ("1".equals(flag1675)) {
                        AuthenticationPass.savedState = AuthenticationPass.STEP_TWO;
                    }
                    if ("1".equals(flag1676) && AuthenticationPass.savedState == AuthenticationPass.initialState) {
                        AuthenticationPass.savedState = AuthenticationPass.STEP_ONE;
                    }
                }
                TradeConfig.saveUserInfo(ack3.getField(0, "1215"), ack3.getField(0, "1216"));
                if (!getSavedTime().equals(ack3.getField(0, "1215"))) {
                    saveLoginTime(ack3.getField(0, "1215"));
                    clearTradeDict();
                }
                String bizFlag = ack3.getField(0, "6145");
                parseAccountPair(ack3);
                // the credit account the reply links to this login (6011): the one the trade tab's 融资融券 logs in with
                TradeConstants.creditAccount = TradeConstants.accountCode;
                TradeConstants.creditAccountType = TradeConstants.accountType;
                updateAccountType();
                MenuFlags.stateA = 0;
                MenuFlags.stateB = 0;
                MenuFlags.stateE = 0;
                if (bizFlag != null) {
                    String[] values = bizFlag.split(";");
                    if (values.length > 3) {
                        MenuFlags.stateA = CommonUtils.parseIntOrZero(values[3]);
                    }
                    if (values.length > 4) {
                        MenuFlags.stateB = CommonUtils.parseIntOrZero(values[4]);
                    }
                    if (values.length > 5) {
                        MenuFlags.stateC = Functions.parseValue(values[5]);
                    }
                    if (values.length > 6) {
                        MenuFlags.stateD = Functions.parseValue(values[6]);
                    }
                    if (values.length > 7) {
                        MenuFlags.stateJ = Functions.parseValue(values[7]);
                    }
                    if (values.length > 8) {
                        MenuFlags.stateK = Functions.parseValue(values[8]);
                    }
                    if (values.length > 9) {
                        MenuFlags.stateE = Functions.parseValue(values[9]);
                    }
                    if (values.length > 10) {
                        MenuFlags.stateF = Functions.parseValue(values[10]);
                    }
                }
                applyTradeInfo(ack3);
                if (FeatureSwitches.isSupportLoginMsgSeparate()) {
                    TradeConfig.loginTagged = true;
                }
                String account = ack3.getField(0, "9008");
                TradeLoginInfoScreen.accountName = account;
                boolean hasAccount = account != null && account.length() > 0;
                if (hasAccount) {
                    TradeLoginInfoScreen.addEntry(account);
                }
                if (FeatureSwitches.isSupportEarmarkedTextShow()) {
                    Security.machineName = ack3.getFieldOr(0, "9028", "");
                    Security.ipText = ack3.getFieldOr(0, "9029", "");
                    Security.dateText = ack3.getFieldOr(0, "9005", "");
                    Security.macText = ack3.getFieldOr(0, "1204", "");
                    Security.machineText = ack3.getFieldOr(0, "1203", "");
                    if (!TextUtils.isEmpty(Security.machineText) && Security.machineText.length() == 11) {
                        String temp = Security.machineText;
                        StringBuilder builder2 = new StringBuilder();
                        builder2.append(temp.substring(0, 3));
                        builder2.append("****");
                        builder2.append(temp.substring(temp.length() - 4, temp.length()));
                        Security.machineText = builder2.toString();
                    }
                    Security.timeText = ack3.getFieldOr(0, "9001", "");
                    Security.infoText = ack3.getFieldOr(0, "9007", "");
                    Security.memo = ack3.getFieldOr(0, "1208", "");
                    if (FeatureSwitches.getFlag() == 8638) {
                        StringBuilder builder3 = new StringBuilder();
                        builder3.append(Security.dateText);
                        builder3.append(" ");
                        builder3.append(Security.timeText);
                        Security.addressText = builder3.toString();
                    } else {
                        Security.addressText = ack3.getField(0, "9027");
                    }
                }
                EarmarkedEitor.cachedValue = ack3.getField(0, "6251");
                if (!FeatureSwitches.isSupportLoginMsgSeparate()) {
                    TradeDialogManager.loadRowValues(Functions.toPlainText(ack3.getField(0, "6249")), hasAccount);
                }
                String memo = ack3.getField(0, "1796");
                if (!TextUtils.isEmpty(memo)) {
                    TradeLoginInfoScreen.signedFlag = memo.equals("1");
                }
                FundMenu.pendingTradeName = ack3.getField(0, "1799");
                TradeConfig.departId = Functions.toPlainText(ack3.getField(0, "1208"));
                serialNo = ack3.getField(0, "6227");
                serialNoCopy = ack3.getField(0, "6227");
                if (8704 == FeatureSwitches.getFlag()) {
                    this.loginData.setAccount(ack3.getField(0, "1016"));
                    this.loginData.setAccountType("0");
                    this.loginData.setAccountTypeCNName(TradeConfig.lookupAccountTypeName("0"));
                } else if (8624 == FeatureSwitches.getFlag() && TradeConfig.tradeMode == 0) {
                    this.loginData.setAccount(ack3.getField(0, "1016"));
                    String field = ack3.getField(0, "1021");
                    if (TextUtils.isEmpty(field)) {
                        this.loginData.setAccountType("1");
                    } else {
                        this.loginData.setAccountType(field);
                    }
                    this.loginData.setAccountTypeCNName(TradeConfig.lookupAccountTypeName(field));
                }
                TradeConstants.loginAccount = this.loginData.getAccount();
                // The trade menu keys its per-account state by the logged-in account (the margin menu under currentAccount).
                TradeConstants.accountKey = TradeConstants.loginAccount;
                TradeConstants.currentAccount = TradeConstants.loginAccount;
                TradeConstants.marketCode = TradeConstants.loginAccount;
                TradeConstants.loginPassword = this.loginData.getAccountPassword();
                TradeConstants.accountNo = ack3.getField(0, "1016");
                TradeConstants.accountName = ack3.getField(0, "1018");
                TradeConstants.accountNameCn = ack3.getField(0, "1017");
                // the customer's name and fund account, as the fund documents dialog and the risk tip give them
                TradeConstants.clientName = TradeConstants.accountName;
                TradeConstants.clientAccount = TradeConstants.accountNo;
                TradeConstants.extraCodeI = ack3.getField(0, "1183");
                TradeConstants.extraCodeH = ack3.getField(0, "2210");
                MenuFlags.stateG = Functions.parseValue(ack3.getField(0, "6197"));
                MenuFlags.stateH = Functions.parseValue(ack3.getField(0, "6801"));
                if (ThemeManager.getInstance().isConfigured()) {
                    AccountTable.currentDepart = TradeConstants.accountNo;
                    AccountTable.getInstance().refreshTable(58);
                    if (FeatureSwitches.isSupportJiuzhouPush()) {
                        ThemeManager.getInstance().refreshTheme();
                    }
                    ThemeManager.getInstance().applyTheme();
                } else if (FeatureSwitches.getFlag() == 8646) {
                    AccountTable.currentDepart = TradeConstants.accountNo;
                    AccountTable.getInstance().refreshTable(58);
                }
                this.loginData.setmDepart_H5(Functions.toPlainText(ack3.getField(0, "1005")));
                if (FeatureSwitches.getFlag() == 8646 || FeatureSwitches.getFlag() == 8642) {
                    this.loginData.setDepart(Functions.toPlainText(ack3.getField(0, "1005")));
                }
                AppropriatenessMenu.riskLevel = Functions.toPlainText(ack3.getField(0, "1322"));
                TradeConfig.extraInfo = Functions.toPlainText(ack3.getField(0, "1336"));
                BankInfo.lastMessage = ack3.getField(0, "1570");
                BankInfo.defaultKey = ack3.getField(0, "1403");
                if (BankInfo.defaultKey == null) {
                    BankInfo.defaultKey = "1";
                }
                ApproriatenessTest.lastTip = ack3.getField(0, "2002");
                int mkt = ack3.getIntField(0, "1563");
                if (mkt == -1 || mkt == 0) {
                    BankInfo.debugEnabled = false;
                } else if (mkt == 1) {
                    BankInfo.debugEnabled = true;
                }
                int mkt2 = ack3.getIntField(0, "1562");
                if (mkt2 == 0) {
                    BankInfo.version = 0;
                } else if (mkt2 == 1) {
                    BankInfo.version = 1;
                } else {
                    BankInfo.version = 1;
                }
                TradeFragmentBase.tradeTitle = ack3.getField(0, "1402");
                if (TradeFragmentBase.tradeTitle == null) {
                    TradeFragmentBase.tradeTitle = "0";
                }
                EntrustConstants.pendingCode = ack3.getField(0, "1755");
                EntrustConstants.currentCode = ack3.getField(0, "1756");
                ColumnConfig.selectedCode = ack3.getField(0, "1755");
                ColumnConfig.selectedType = ack3.getField(0, "1756");
                EntrustConstants.flagValue = ack3.getField(0, "1831");
                ColumnConfig.selectedName = ack3.getField(0, "1831");
                ColumnConfig.enabled = ColumnConfig.selectedName != null && ColumnConfig.selectedName.equals("1");
                MarColVerify.verifyEnabled = !EntrustConstants.isFlagEnabled();
                RiskEvaluationNew.accountType = ack3.getIntField(0, "1350");
                if (TradeConfig.isAuthModeOn()) {
                    recorder.setCodeA(ack3.getFieldOr(0, "6803", (String) null));
                    recorder.setCodeB(ack3.getFieldOr(0, "6804", (String) null));
                    recorder.setCodeC(ack3.getFieldOr(0, "6805", (String) null));
                }
                String dictVersion = ack3.getField(0, "1331");
                if (dictVersion != null && dictVersion.length() != 0) {
                    // the shareholder account count follows the second "\u000121000=" marker of the raw body
                    if (dictVersion.charAt(1) == '1') {
                        int count = 0;
                        int gudongCount = body.indexOf("\u000121000=");
                        if (gudongCount != -1) {
                            int startIndex = body.indexOf("\u000121000=", gudongCount + 7) + 7;
                            int splitIndex = body.indexOf("\u0001", startIndex);
                            if (splitIndex != -1 && splitIndex > startIndex) {
                                count = CanvasUtils.parseInt(body.substring(startIndex, splitIndex).trim());
                            }
                        }
                        count = boundRowCount(count, ack3);
                        saveTradeDict(ack3, count);
                        String[][] table = (String[][]) Array.newInstance(String.class, new int[]{count, 3});
                        for (int i = 0; i < count; i++) {
                            table[i][0] = ack3.getField(i + 1, "1021");
                            table[i][1] = ack3.getField(i + 1, "1019");
                            table[i][2] = ack3.getField(i + 1, "1394");
                        }
                        TradeConfig.accountTable = table;
                        onLoginSucceeded();
                        return;
                    }
                    int count2 = 0;
                    int gudongCount2 = body.indexOf("\u000121000=");
                    if (gudongCount2 != -1) {
                        int startIndex2 = body.indexOf("\u000121000=", gudongCount2 + 7) + 7;
                        int splitIndex2 = body.indexOf("\u0001", startIndex2);
                        if (splitIndex2 != -1 && splitIndex2 > startIndex2) {
                            count2 = CanvasUtils.parseInt(body.substring(startIndex2, splitIndex2).trim());
                        }
                    }
                    count2 = boundRowCount(count2, ack3);
                    String[][] table2 = (String[][]) Array.newInstance(String.class, new int[]{count2, 3});
                    for (int i2 = 0; i2 < count2; i2++) {
                        table2[i2][0] = ack3.getField(i2 + 1, "1021");
                        table2[i2][1] = ack3.getField(i2 + 1, "1019");
                        table2[i2][2] = ack3.getField(i2 + 1, "1394");
                    }
                    TradeConfig.accountTable = table2;
                    boolean isNoMatch = false;
                    for (String[] strings : table2) {
                        if (strings[1] == null) {
                            isNoMatch = true;
                        }
                    }
                    if (isNoMatch) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("警告");
                        dialog.setContentText("股东账号下发异常，请联系客服！");
                        dialog.setConfirmButton("确定", (BaseDialog.ConfirmListener) null);
                        dialog.showInActivity(AppContext.getInstance().getCurrentActivity());
                        if (this.loginView != null) {
                            reportLoginError(LoginErrorType.GD_ACCOUNT_XF_ERROR, (String) null);
                            this.loginView = null;
                        }
                        return;
                    }
                    onLoginSucceeded();
                }
            }
        } else if (request == this.accountQueryRequest) {
            Packet pkt = ((TradeResponse) response).getPack();
            Activity activity = AppContext.getInstance().getCurrentActivity();
            if (!activity.isFinishing() && (activity instanceof TradeLoginActivity)) {
                ((TradeLoginActivity) activity).clearInputs();
            }
            if (Packet.verifyConnectedWithContext(pkt, AppContext.getInstance().getCurrentActivity())) {
                TradePacket response2 = TradePacket.parse(pkt.getBody());
                if (!response2.isSuccess()) {
                    showWarning(response2.getMessage());
                } else {
                    showWarning(response2.getField(0, "1208"));
                }
            }
        } else if (request == this.certRequest) {
            Packet pkt2 = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pkt2, AppContext.getInstance().getCurrentActivity())) {
                this.loginState = 0;
                TradePacket ack = TradePacket.parse(pkt2.getBody());
                String cert = ack.getField(0, "9030").trim();
                if (pkt2.getType() == 222) {
                    ack.getField(0, "9031").trim();
                }
                try {
                    if (SessionKeys.verifyCert(CommonUtils.readStreamToString(AppContext.getInstance().getCurrentActivity().getAssets().open("smcert.txt")), cert)) {
                        if (SessionKeys.isCertValid(cert)) {
                            SessionKeys.saveCertPin(cert);
                            startCertLogin(((boolean[]) request.getResult())[0]);
                            return;
                        }
                        showCertError();
                        return;
                    }
                    showCertError();
                } catch (Exception e) {
                    showCertError();
                }
            }
        } else if (request == this.certVerifyRequest) {
            this.responseTime = System.currentTimeMillis();
            Packet pkt3 = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pkt3, AppContext.getInstance().getCurrentActivity())) {
                this.loginState = 0;
                PacketBuffer.decodeString(pkt3.getBody());
                TradePacket ack2 = TradePacket.parse(pkt3.getBody());
                Packet.setSeq(ack2.getIntField(0, "1208"));
                String sessionID = ack2.getField(0, "9030");
                String crc = ack2.getField(0, "9031");
                ack2.getField(0, "9032");
                RegionConfig.getInstance().setRegionKey(sessionID);
                RegionConfig.getInstance().setCrc(crc);
                String sessionKey = ack2.getField(0, "9033");
                String encodedKey = ack2.getField(0, "9034");
                SessionKeys.saveKeys(SessionKeys.deriveKey(SessionKeys.getClientKey(), Base64.decode(encodedKey.getBytes(), 0), sessionKey.getBytes()));
                TradeConfig.authenticated = true;
                clearLoginCallback();
                if (((boolean[]) this.certVerifyRequest.getResult())[0]) {
                    Functions.logDuration("A0耗时：" + (this.responseTime - this.requestStartTime));
                    LoginTimeRecorder.INSTANCE.recordA0Time(this.responseTime - this.requestStartTime);
                    this.loginState = 1;
                    sendLoginRequest();
                } else if (TradeConfig.isLoggedIn()) {
                    if (this.loginView != null) {
                        this.loginView.onReloginSuccess();
                        this.loginView = null;
                    }
                    if (this.logoutListener != null) {
                        this.logoutListener.onLogout();
                        this.logoutListener = null;
                    }
                    this.loginState = 6;
                    if (this.tradeListener != null) {
                        this.tradeListener.onLoginDone();
                    }
                }
            } else {
                if (TradeConfig.isErrorReportEnabled()) {
                    ErrorInfoUploadUtils.Companion.getSingleton().reportError("3", "A0报错", (String) null);
                }
                clearCallback();
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        AbstractRequest handshake = this.handshakeRequest;
        if (request == handshake && !((Boolean) handshake.getResult()).booleanValue()) {
            this.loginState = 0;
        } else {
            if (TradeConfig.isErrorReportEnabled()) {
                if (request == this.loginRequest) {
                    ErrorInfoUploadUtils.Companion.getSingleton().reportError("1", "11100登录超时", (String) null);
                } else if (request == this.handshakeRequest) {
                    ErrorInfoUploadUtils.Companion.getSingleton().reportError("4", "D协议超时", (String) null);
                } else if (request == this.certRequest) {
                    ErrorInfoUploadUtils.Companion.getSingleton().reportError("2", "AE协议超时", (String) null);
                } else if (request == this.certVerifyRequest) {
                    ErrorInfoUploadUtils.Companion.getSingleton().reportError("3", "A0协议超时", (String) null);
                }
            }
            if (request == this.handshakeRequest || request == this.loginRequest) {
                if (request == this.handshakeRequest) {
                    getInstance().disconnectNetwork();
                }
                if (this.loginView != null) {
                    reportLoginError(LoginErrorType.NET_TIMEOUT_ERROR, (String) null);
                    this.loginView = null;
                } else {
                    showNetworkError();
                }
                removeLoginData(this.loginData);
            }
            if (request == this.certRequest || request == this.certVerifyRequest) {
                clearCallback();
            }
            this.loginState = 0;
            if (this.loginView != null) {
                this.loginView.onLoginError(LoginErrorType.NET_EXCEPTION_ERROR, (String) null);
                this.loginView = null;
            }
            ToastUtils.make().setGravity(17, 0, 0).show("  网络连接超时请重试......");
        }
    }

    public void beginLogin(LoginView loginView2, TradeLoginDataVo loginData2) {
        this.loginState = 0;
        BackgroundLoginManager.INSTANCE.resetLoginStatus();
        this.loginData = loginData2;
        this.loginView = loginView2;
        this.useXlSm = false;
        startLoginFlow();
    }

    public void beginXlSmLogin(LoginView loginView2, TradeLoginDataVo loginData2) {
        this.loginState = 0;
        BackgroundLoginManager.INSTANCE.resetLoginStatus();
        this.loginData = loginData2;
        this.loginView = loginView2;
        this.useXlSm = true;
        beginXlSmAuth();
    }

    public void beginDirectLogin(LoginView loginView2, TradeLoginDataVo loginData2) {
        this.loginState = 0;
        BackgroundLoginManager.INSTANCE.resetLoginStatus();
        this.loginData = loginData2;
        this.loginView = loginView2;
        this.useXlSm = false;
        sendLoginRequest();
    }

    public final void sendLoginRequest() {
        if (this.loginData != null) {
            if (this.loginData.getTradeMode() == 0) {
                sendTradeLogin();
            } else if (this.loginData.getTradeMode() == 1) {
                sendMarginLogin();
            } else if (this.loginData.getTradeMode() == 2) {
                sendOptionLogin();
            }
        }
    }

    public final void sendHandshake(boolean flag) {
        if (this.loginState == 3) {
            return;
        }
        String[] credentials = AccountTable.accountCredentials;
        if (credentials != null && credentials.length >= 2 && credentials[0].length() == 11 && AccountTable.accountCredentials[1].length() > 0) {
            this.loginState = 3;
            TradeConfig.authenticated = false;
            SessionTimeoutMonitor.stopRunning();
            Packet.reset();
            NetworkManager.getInstance().clearQueue();
            this.randomKey = Packet.randomBytes(16);
            PacketBuffer outBuffer = new PacketBuffer();
            outBuffer.putBytes(Packet.toFixedBytes(TradeConfig.encodeKey(FeatureSwitches.getQsFlag()), 20));
            outBuffer.putInt(0);
            outBuffer.putBytes(Packet.toFixedBytes(AccountTable.accountCredentials[0], 20));
            outBuffer.putBytes(this.randomKey);
            int randomSeed = Packet.randomId();
            int verifyCode = 2139062143;
            try {
                byte[] buffer = TradeConstants.generateKeyBytes(randomSeed);
                for (int i = 0; i < buffer.length; i++) {
                    if (buffer[i] == 0) {
                        buffer[i] = 1;
                    }
                }
                verifyCode = TradeConstants.computeHash(buffer);
            } catch (Exception e) {
            }
            outBuffer.putInt(verifyCode);
            this.handshakeRequest = new TradeRequest(new Packet[]{new Packet(13, outBuffer.toByteArray())});
            this.handshakeRequest.setCallback(this);
            this.handshakeRequest.setError(flag);
            this.requestStartTime = System.currentTimeMillis();
            NetworkManager.getInstance().send(this.handshakeRequest);
            Logger.logError("发送D协议：");
        }
    }

    public void setState(int state) {
        this.loginState = state;
    }

    @Override
    public void netException(Request request, Exception exception) {
        if (TradeConfig.isErrorReportEnabled()) {
            if (request == this.loginRequest) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("1", "11100登录异常", (String) null);
            } else if (request == this.handshakeRequest) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("4", "D协议异常", (String) null);
            } else if (request == this.certRequest) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("2", "AE协议异常", (String) null);
            } else if (request == this.certVerifyRequest) {
                ErrorInfoUploadUtils.Companion.getSingleton().reportError("3", "A0协议异常", (String) null);
            }
        }
        AbstractRequest handshake = this.handshakeRequest;
        if (request != handshake || ((Boolean) handshake.getResult()).booleanValue()) {
            if (request == this.handshakeRequest || request == this.loginRequest) {
                if (request == this.handshakeRequest) {
                    getInstance().disconnectNetwork();
                }
                if (this.loginView != null) {
                    reportLoginError(LoginErrorType.NET_EXCEPTION_ERROR, (String) null);
                    this.loginView = null;
                } else {
                    showNetworkError();
                }
                removeLoginData(this.loginData);
            }
            if (request == this.certRequest || request == this.certVerifyRequest) {
                clearCallback();
            }
            this.loginState = 0;
            if (this.loginView != null) {
                this.loginView.onLoginError(LoginErrorType.NET_EXCEPTION_ERROR, (String) null);
                this.loginView = null;
            }
            ToastUtils.make().setGravity(17, 0, 0).show("  网络连接异常请重试......");
            return;
        }
        String message = "request_D Exception:" + exception.getMessage();
        this.loginState = 0;
    }

    public final void addLoginHistory() {
        if (this.loginHistory == null) {
            this.loginHistory = new ArrayList<>();
        }
        if (!this.loginHistory.contains(this.loginData)) {
            this.loginHistory.add(0, this.loginData);
        }
    }

    public void setLogoutListener(LogoutListener l) {
        this.logoutListener = l;
    }

    public void logout() {
        TradeConfig.resetState();
        clearLoginData();
        this.running = false;
    }

    public final void saveLoginTime(String s) {
        SharedPreferences sharedPreferences = AppContext.getInstance().getCurrentActivity().getSharedPreferences("data", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("time", s);
        edit.commit();
    }

    public void clearLoginData() {
        this.loginHistory = null;
        this.loginData = null;
        this.pendingMessage = "";
    }

    public void setRunning(boolean running2) {
        this.running = running2;
    }

    public int getLoginState() {
        return this.loginState;
    }

    public final void showCertError() {
        if (TradeConfig.isErrorReportEnabled()) {
            ErrorInfoUploadUtils.Companion.getSingleton().reportError("2", "AE证书校验失败", (String) null);
        }
        ToastUtils.showShort("证书验证失败！");
        clearCallback();
    }

    public void setTradeListener(LoginResultListener l) {
        this.tradeListener = l;
    }

    public final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public final void showNetworkError() {
        if (AppContext.getInstance().getCurrentActivity() != null && (AppContext.getInstance().getCurrentActivity() instanceof DelegateBaseActivity) && AppContext.getInstance().getCurrentActivity().getTouchOrClickListener() != null) {
            logout();
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示信息");
            dialog.setContentText("网络异常，请重新登陆");
            dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    TradeConfig.restartLoginFlow(AppContext.getInstance().getCurrentActivity(), 0);
                }
            });
            dialog.setDismissListener(new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    TradeConfig.clearLoginState(AppContext.getInstance().getCurrentActivity());
                }
            });
            dialog.showInActivity(AppContext.getInstance().getCurrentActivity());
        }
    }

    public void requestLogin(LoginCallback callback) {
        if (FeatureSwitches.isSmTradeEnabled()) {
            connectWithCallback(callback, false);
            return;
        }
        this.loginCallback = callback;
        sendHandshake(false);
    }

    public final void showProgress() {
        if (AppContext.getInstance().getTopActivity() != null && this.progressDialog == null) {
            this.progressDialog = CustomCircleProgress.create(AppContext.getInstance().getTopActivity(), CustomCircleProgress.ProgressStyle.LOTTERY_COMMON);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    public final void clearCallback() {
        if (this.loginCallback != null) {
            this.loginCallback.onLoginFailed();
            this.loginCallback = null;
        }
    }

    public final void clearLoginCallback() {
        if (this.loginCallback != null) {
            this.loginCallback.onLoginCancel();
            this.loginCallback = null;
        }
    }

    public void updateDictEntry(String initRight, String accountId, String tradeType) {
        AccountTable table = AccountTable.getInstance();
        String[][] temp = (String[][]) Array.newInstance(String.class, new int[]{AccountTable.accountEntries.length, 6});
        for (int i = 0; i < temp.length; i++) {
            String tmpTradeType = AccountTable.accountEntries[i][0];
            if (accountId.equals(AccountTable.accountEntries[i][2]) && tmpTradeType.equals(tradeType)) {
                temp[0] = AccountTable.accountEntries[i];
            }
        }
        int n = 1;
        for (int i2 = 0; i2 < temp.length; i2++) {
            String account = AccountTable.accountEntries[i2][0];
            if (!accountId.equals(AccountTable.accountEntries[i2][2]) || !account.equals(tradeType)) {
                temp[n] = AccountTable.accountEntries[i2];
                n++;
            }
        }
        AccountTable.accountEntries = temp;
        table.refreshTable(39);
        table.close();
    }

    public final void connectXlSm(boolean fastMode, boolean showDialog) {
        if (this.xlSmConnector == null) {
            initXlSm();
        }
        NetworkManager.getInstance().clearQueue();
        Packet.reset();
        this.xlSmConnector.reset();
        this.xlSmConnector.connect(fastMode, showDialog);
    }

    /**
     * The login answer's notice rows as {content 1292, type 1799}, the shape tradeItems holds; the
     * rows without a notice type (the shareholder accounts, the query titles) are no notices.
     */
    private static String[][] infoRows(TradePacket pkt) {
        int n = pkt.getRowCount();
        if (n <= 0) {
            return null;
        }
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (!pkt.getStringOrDefault(i, "1799", "").isEmpty()) {
                rows.add(new String[]{pkt.getStringOrDefault(i, "1292", ""), pkt.getStringOrDefault(i, "1799", "")});
            }
        }
        return rows.toArray(new String[0][]);
    }

    public final void applyTradeInfo(TradePacket pkt) {
        if (FeatureSwitches.getFlag() != 8647 || TradeConfig.tradeMode != 1) {
            TradeLoginInfoScreen.tradeItems = infoRows(pkt);
        } else {
            String[][] temp = infoRows(pkt);
            if (temp != null) {
                int count = 0;
                for (int i = 0; i < temp.length; i++) {
                    if (!temp[i][1].equals("2")) {
                        count++;
                    }
                }
                TradeLoginInfoScreen.tradeItems = new String[count][];
                int index = 0;
                for (int i2 = 0; i2 < temp.length; i2++) {
                    if (!temp[i2][1].equals("2")) {
                        TradeLoginInfoScreen.tradeItems[index] = temp[i2];
                        index++;
                    }
                }
            } else {
                TradeLoginInfoScreen.tradeItems = temp;
            }
        }
        TradeLoginInfoScreen.accountType = pkt.getField(0, "1273");
    }

    public final void beginXlSmAuth() {
        if (this.loginState != 2 && this.loginData != null) {
            this.loginState = 2;
            this.timeoutSeconds = 20;
            if (this.xlAuthManager == null) {
                initXlAuth();
            }
            ToastHelper.show("开始国密登录");
            this.xlAuthManager.login(this.loginData);
        }
    }

    private int boundRowCount(int count, TradePacket pkt) {
        return Math.max(0, Math.min(count, pkt.getRowCount()));
    }

    public final String normalizeText(String text) {
        return text.trim().replaceAll("\\r\\n", "").replace("\t", "").replace(" ", "");
    }

    public int getLoginState2() {
        return this.loginState;
    }

    /** The login stage as the SM connector reads and sets it (same values as loginState). */
    public int getSmConnectStage() {
        return this.loginState;
    }

    public void setSmConnectStage(int stage) {
        this.loginState = stage;
    }

    public interface LoginCallback {
        /** Called when connectWithCallback starts a login for this callback. */
        default void onLoginStart() {
        }

        void onLoginCancel();

        void onLoginFailed();
    }

    public interface LoginResultListener {
        void onLoginDone();
    }

    public interface LoginView {
        void onLoginSuccess();

        void onReloginSuccess();

        void onLoginError(LoginErrorType loginErrorType, String message);
    }

    public interface LogoutListener {
        void onLogout();
    }

    public enum LoginErrorType {
        ERROR(0, "默认错误"),
        PASSWORDS_ERROR(1, "密码错误"),
        D_ERROR(2, "D协议验证报错"),
        GD_ACCOUNT_XF_ERROR(3, "登录成功但下发的股东帐号错误，当成登录错误"),
        NET_EXCEPTION_ERROR(4, "网络异常错误（socket通道异常）"),
        NET_TIMEOUT_ERROR(5, "请求超时错误"),
        XL_SM_CONNECT_ERROR(6, "小雷国密改造，安全连接失败"),
        NERVER_APPLY_XLAUTH_CERT(7, "小雷国密改造，从未申请过证书"),
        UNAPPLY_XLAUTH_CERT(8, "小雷国密改造，在该设备上未申请过证书"),
        CERT_INVALID(9, "小雷国密改造,证书失效"),
        CERT_DISABLED(10, "小雷国密改造,证书停用"),
        CERT_EXPIRE(11, "小雷国密改造,证书过期"),
        XLAUTH_ERROR(12, "小雷国密改造,登录失败"),
        XLAUTH_UNINPUT_PIN(13, "小雷国密改造，未输入PIN码"),
        GEER_UNAPPLY_CERT(14, "格尔国密改造，未申请过证书"),
        GEER_CERT_EXPIRE(15, "格尔国密改造，证书过期"),
        GEER_UNINPUT_PIN(16, "格尔国密改造，未输入PIN码"),
        GEER_PIN_ERROR(17, "格尔国密改造，PIN码输入错误"),
        GEER_VERIGY_ERROR(18, "格尔国密改造，账号密码验证错误"),
        GEER_ERROR(19, "格尔国密改造，业务报错默认类型"),
        GEER_CERT_LOCKED(20, "格尔国密改造，证书锁定（pin码连续输错5次会造成证书锁定）"),
        CERT_COUNT_OVER_LIMIT(21, "小雷国密改造，证书数量超过上限"),
        XLAUTH_PIN_ERROR(22, "小雷国密改造，PIN码错误"),
        XLAUTH_PIN_LOCK(23, "小雷国密改造，PIN码锁定"),
        ACTIVE_SWITCH_NORMAL(24, "小雷国密改造，主动切换非国密登录"),
        XLAUTH_SIGN_VERIGY_ERROR(25, "验证用户签名失败");

        private String desc;
        private int status;

        private LoginErrorType(int status2, String desc2) {
            this.status = status2;
            this.desc = desc2;
        }

        public String getDesc() {
            return this.desc;
        }

        public int getStatus() {
            return this.status;
        }

        public void setDesc(String desc2) {
            this.desc = desc2;
        }

        public void setStatus(int status2) {
            this.status = status2;
        }

        public LoginErrorType getLoginErrorTypeByStatus(int status2) {
            for (LoginErrorType errorType : values()) {
                if (status2 == errorType.status) {
                    return errorType;
                }
            }
            return ERROR;
        }
    }
}
