/*
 * Walks a logged-in user through the post-login notices in TradeLoginInfoScreen.tradeItems,
 * showing one dialog per item. runNextStep picks a dialog builder by each item's type string and
 * sets busy. Each dialog's buttons clear busy and then advance through the DialogActions callback,
 * log out, open another screen, or send a trade request whose reply handleResponse turns into
 * messages or signing steps. An item can carry a countdown in seconds, which loadRowValues parses
 * on a background thread into the static rowValues. While the countdown runs, DialogHandler labels
 * and grays a button, and the buttons either only call setShowingProtocol(true) or stop the
 * countdown first. The dialog on screen is held in the static currentDialog, and per-account
 * counters and timestamps in Preferences limit how often some notices come back.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaElectronSign;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.model.DebtBean;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.Functions;
import com.torvetor.trade.pswchange.PswChangeActivity;

import app.core2.AppContext;
import app.settings.AccountTable;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.TradeConstants;
import app.margin.ui.BaseDialog;
import app.margin.ui.DebtListFragment;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.reason.BaseVerifyCallback;
import app.reason.PhoneVerifyController;
import app.reason.SuitabilityFlow;
import app.signing.BaseFragment;

import app.common.HexCodec;
import app.common.Preferences;
import app.common.DateUtils2;
import com.google.gson.Gson;

import torvetor.util.constant.TradeBussinessTypeEnum;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeDialogManager implements RequestCallback, PhoneVerifyController.VerifyCallback {
    /**
     * In this class only resetState assigns this and pendingSubIndex, and it sets both back to -1.
     */
    public static int pendingIndex = -1;
    public static int pendingSubIndex = -1;
    /**
     * Set when showJumpDialog opens the browser and cleared by resetState; it is static, so every
     * manager instance shares it.
     */
    public static boolean jumpedToBrowser;
    public DialogActions callback;
    /**
     * Static and shared. Each show method replaces it, and button handlers, RiskConfirmListener
     * and QueryCallback reach the dialog that was shown last through getCurrentDialog.
     */
    public static BaseDialog currentDialog;
    /**
     * These labels are kept as fields because DialogHandler rebuilds the button text from them on
     * every countdown tick. Each show method overwrites them, so they always describe the latest
     * dialog.
     */
    public String confirmText;
    public String cancelText;
    /**
     * The fragment that launches signing screens for a result. showSignRequestDialog and
     * openBrowserForSign set it, and showSignDialog and startElectronSign return without acting
     * while it is null.
     */
    public BaseFragment host;
    /**
     * True while a step's dialog is pending. runNextStep and dispatchPendingTip set it, button
     * handlers clear it before they act, and dismissDialog dismisses only while it is set.
     */
    public boolean busy;
    /**
     * Kept so that handleResponse can tell replies apart by reference identity; evaluationRequest
     * and signRequest serve the same purpose.
     */
    public TradeRequest riskQueryRequest;
    public TradeRequest evaluationRequest;
    /**
     * The single result table from the last evaluation reply tagged "1" (agreeResult) or "0"
     * (rejectResult). It is later passed to startElectronSign.
     */
    public Hashtable<String, String> agreeResult;
    public Hashtable<String, String> rejectResult;
    public TradeRequest signRequest;
    public String pendingTag = null;
    /**
     * Holds the last JSON given to loadRowValues; the parsing thread reads this static field, not
     * the method argument.
     */
    public static String responseJson;
    /**
     * Countdown seconds per step, stored as strings and indexed like tradeItems. It is null until
     * the parsing thread allocates it, and runNextStep reads entries that stay null as 0.
     */
    public static String[] rowValues;
    /**
     * Remaining countdown in milliseconds. It goes negative once a countdown finishes, and that is
     * what lets the button guard countdownMillis >= 0 && countdown > 0 fall through. Its initial
     * value 0 passes the first half of the guard, so the countdown > 0 half is what lets dialogs
     * without a countdown act at once.
     */
    public int countdownMillis;
    public int tickIntervalMs = 1000;
    public DialogHandler timerHandler;
    /**
     * Created once and then reused. It reads timerHandler on every run, so its ticks go to the
     * handler of the most recently built dialog.
     */
    public Runnable tickRunnable;

    public TradeDialogManager(DialogActions callback) {
        this.callback = callback;
    }

    /**
     * Parses the per-step countdown seconds from the login response on a background thread.
     */
    public static void loadRowValues(String json, boolean flag) {
        responseJson = json;
        // Without trade items there is nothing to size rowValues by, so rowValues keeps its
        // previous value.
        if (TradeLoginInfoScreen.hasEntries()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Checked again inside the thread because the thread runs later than the
                        // outer check.
                        if (!TradeLoginInfoScreen.hasEntries()) {
                            return;
                        }
                        // rowValues is published before parsing starts. A step shown while parsing
                        // is still running sees null entries and gets countdown 0.
                        rowValues = new String[TradeLoginInfoScreen.tradeItems.length];
                        if (TextUtils.isEmpty(responseJson)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(responseJson);
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("11100");
                        // With flag set, slot 0 is reserved as "0" and the JSON rows move up by
                        // one, so the array needs an extra slot once the row count reaches the
                        // item count. Example: 3 items and 3 rows give length 4, filled as "0",
                        // s0, s1, s2. With 3 items and 2 rows the length stays 3.
                        if (flag) {
                            if (jsonArray.length() >= TradeLoginInfoScreen.tradeItems.length) {
                                rowValues = new String[jsonArray.length() + 1];
                            }
                        } else if (jsonArray.length() > TradeLoginInfoScreen.tradeItems.length) {
                            rowValues = new String[jsonArray.length()];
                        }
                        int i;
                        if (flag) {
                            rowValues[0] = "0";
                            for (i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                // A row with a "null" key counts as 0 seconds. A row with neither
                                // "null" nor "second" leaves its slot null, which runNextStep also
                                // reads as 0.
                                if (jsonObject2.has("null")) {
                                    rowValues[i + 1] = "0";
                                    continue;
                                }
                                if (!jsonObject2.has("second")) continue;
                                rowValues[i + 1] = jsonObject2.getString("second");
                            }
                        } else {
                            for (i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                if (jsonObject3.has("null")) {
                                    rowValues[i] = "0";
                                    continue;
                                }
                                if (!jsonObject3.has("second")) continue;
                                rowValues[i] = jsonObject3.getString("second");
                            }
                        }
                    }
                    catch (JSONException e) {
                    }
                }
            }.start();
        }
    }

    /**
     * These values are static, so creating a new manager does not reset them; this method does.
     */
    public static void resetState() {
        TradeDialogManager.pendingIndex = -1;
        TradeDialogManager.pendingSubIndex = -1;
        TradeDialogManager.jumpedToBrowser = false;
    }

    /**
     * Records the current login value for this account and returns false if it was already recorded unchanged.
     */
    public final boolean checkAndMarkShown() {
        boolean foundEntry = false;
        boolean shouldShow = true;
        String loginTime = TradeConfig.getLoginValue(0);
        // A record has the form accountId:loginType:loginTime, and shownRecords holds such
        // records, each followed by a comma.
        String icon = TradeConstants.accountId + ':' + TradeConfig.loginType + ':' + loginTime;
        if (AccountTable.shownRecords == null) {
            AccountTable.shownRecords = new String();
        } else {
            String[] iconEntries = AccountTable.shownRecords.split(",");
            if (iconEntries != null && iconEntries.length > 0) {
                for (int i = 0; i < iconEntries.length; i++) {
                    String[] iconEntries2 = iconEntries[i].split(":");
                    // Only records for the same account and login type are compared. Example: with
                    // "A:0:t1," stored and login time t1, the method returns false. With login
                    // time t2 the record becomes "A:0:t2," and the method returns true.
                    if (iconEntries2 != null && iconEntries2.length == 3 && iconEntries2[0].equals(TradeConstants.accountId) && iconEntries2[1].equals("" + TradeConfig.loginType)) {
                        if (iconEntries2[2].equals(loginTime)) {
                            shouldShow = false;
                        } else {
                            AccountTable.shownRecords = AccountTable.shownRecords.replace(iconEntries[i], icon);
                        }
                        foundEntry = true;
                    }
                }
            }
        }
        if (!foundEntry) {
            AccountTable.shownRecords = AccountTable.shownRecords + icon + ",";
        }
        // The records are saved on every call, even when nothing changed.
        AccountTable.getInstance().saveRecord(60);
        return shouldShow;
    }

    /**
     * Shows a notice whose content field 1 is a browser link. logoutOnDismiss decides whether the
     * dismiss paths log out or advance. The path that opens the link clears busy but does not call
     * onNext.
     */
    public void showNavigateDialog(final Activity activity, final String content, final int countdown, final boolean logoutOnDismiss) {
        // The content fields are separated by char 2. A limit of -1 keeps trailing empty fields,
        // so parts[1] exists whenever a separator is present. Content with no separator has no
        // link.
        final String[] parts = content.split("\\" + (char) 2, -1);
        // Under flag 8638, empty text plus a link shows the linked page inline instead. This
        // variant starts no countdown, so its buttons act at once.
        if (TextUtils.isEmpty(parts[0]) && parts.length > 1 && FeatureSwitches.getFlag() == 8638) {
            LayoutInflater inflater = activity.getLayoutInflater();
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_webview, null);
            MyWebVeiw webView = (MyWebVeiw) view.findViewById(R.id.webview);
            webView.loadUrl(parts[1]);
            currentDialog = new BaseDialog();
            currentDialog.setCustomContent(view);
            currentDialog.setTitle("信息提示");
            currentDialog.setConfirmButton("马上重新评估", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    busy = false;
                    TradeConfig.startRiskEvaluation(activity, 2);
                }
            });
            currentDialog.setCancelButton("已知并确认", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    busy = false;
                    if (logoutOnDismiss) {
                        logoutToActivity(activity);
                    } else {
                        callback.onNext();
                    }
                }
            });
            currentDialog.setCancelable(false);
            currentDialog.showInActivity(activity);
            return;
        }
        currentDialog = new BaseDialog();
        currentDialog.setContentText(parts[0]);
        currentDialog.setTitle("信息提示");
        if (FeatureSwitches.getFlag() == 8682) {
            confirmText = "去测评";
        } else {
            confirmText = "跳转";
        }
        cancelText = "取消";
        currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // During a countdown the click does nothing except call setShowingProtocol(true)
                // on the current dialog.
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    return;
                }
                // A missing or empty link shows a toast and then behaves like the cancel button.
                if (parts.length < 2 || TextUtils.isEmpty(parts[1])) {
                    Toast.makeText(activity, "跳转链接不存在", 0).show();
                    busy = false;
                    if (logoutOnDismiss) {
                        logoutToActivity(activity);
                    } else {
                        callback.onNext();
                    }
                    return;
                }
                busy = false;
                Intent intent = new Intent(activity, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", parts[1]);
                bundle.putString("names", FeatureSwitches.getQsName());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    return;
                }
                busy = false;
                if (logoutOnDismiss) {
                    logoutToActivity(activity);
                } else {
                    callback.onNext();
                }
            }
        });
        if (countdown > 0) {
            // The handler must exist before startCountdown, because startCountdown posts its first
            // tick to it immediately.
            timerHandler = new DialogHandler(currentDialog);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Gathers the text of each segment that is still under its display limit into one confirm
     * notice. A segment is split by char 2 and needs at least four fields: field 0 identifies the
     * notice, field 2 is the maximum number of showings and field 3 is the text. Example: with
     * field 2 set to "2", the notice appears on the first two calls for this account and login
     * type and is skipped from the third call on.
     */
    public final void showMultiNotice(Activity activity, String[] segments, int countdown) {
        StringBuilder noticeContent = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            String[] entitlement = segments[i].split("\\" + (char) 2, -1);
            if (entitlement.length < 4) {
                continue;
            }
            // The key is the hex-encoded account and login type plus the notice id, so each
            // account, login type and notice has its own limit.
            String acctKey = HexCodec.encode(TradeConstants.accountId + ":" + TradeConfig.loginType) + entitlement[0] + "isNeedShow1799_19_Dialog";
            int timesShown = Preferences.getInstance().getInt(acctKey, 0);
            int maxTimes = Functions.parseInt(entitlement[2]);
            if (timesShown < maxTimes) {
                noticeContent.append(entitlement[3]);
                // The counter goes up as soon as the text is collected, before the dialog is
                // shown.
                Preferences.getInstance().putInt(acctKey, timesShown + 1);
            }
        }
        // When no segment qualifies, the step is skipped and the chain advances.
        if (TextUtils.isEmpty(noticeContent.toString())) {
            busy = false;
            callback.onNext();
        } else {
            showConfirmNotice(activity, noticeContent.toString(), countdown);
        }
    }

    /**
     * Uses the same per-notice counter as showMultiNotice, but for one segment. Field 3 of that
     * segment is the URL that the web notice loads.
     */
    public final void showSingleNotice(Activity activity, String[] params, int countdown) {
        String acctKey = HexCodec.encode(TradeConstants.accountId + ":" + TradeConfig.loginType) + params[0] + "isNeedShow1799_19_Dialog";
        int timesShown = Preferences.getInstance().getInt(acctKey, 0);
        int maxTimes = Functions.parseInt(params[2]);
        if (timesShown < maxTimes) {
            showWebNotice(activity, params, countdown);
            Preferences.getInstance().putInt(acctKey, timesShown + 1);
        } else {
            busy = false;
            callback.onNext();
        }
    }

    /**
     * Prompts the user to sign with a table kept from an earlier evaluation reply: flag "8" uses
     * agreeResult, and "0" uses rejectResult when it is present. The dialog is shown in the host's
     * activity, so nothing happens without a host.
     */
    public final void showSignDialog(final String flag, String text1) {
        if (host == null) {
            return;
        }
        currentDialog = new BaseDialog();
        currentDialog.setTitle("提示");
        currentDialog.setContentText(text1);
        currentDialog.setConfirmButton("马上签署", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (flag.equals("8")) {
                    startElectronSign(agreeResult);
                } else if (flag.equals("0") && rejectResult != null) {
                    startElectronSign(rejectResult);
                }
            }
        });
        currentDialog.setCancelButton("稍后签署", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (callback != null) {
                    callback.onNext();
                }
            }
        });
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(host.getActivity());
    }

    public void notifyMessage(String text) {
        callback.onMessage(text);
    }

    public final void jumpToMain(Activity activity) {
        TradeConfig.startRiskEvaluation(activity, 2);
    }

    /**
     * Sends packet 12362 with the stored risk level in field 1322, empty when the level is null.
     * handleResponse matches the reply against riskQueryRequest and forwards its text to
     * callback.onMessage.
     */
    public final void sendRiskRequest() {
        String riskLevel = Functions.nullToEmpty(AppropriatenessMenu.riskLevel);
        TradePacket tradePacket = TradeConfig.createPacket("12362").setString("1322", riskLevel);
        Packet[] packets = {new Packet(tradePacket.getBytes())};
        riskQueryRequest = new TradeRequest(packets);
        riskQueryRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(riskQueryRequest);
    }

    /**
     * Sends packet 12376 with branchId in field 1026 and attaches type through setError.
     * handleResponse compares request.getResult() with "1" and "0", the tags that callers pass
     * here.
     */
    public void sendEvaluationRequest(String type, int branchId) {
        TradePacket tradePacket = TradeConfig.createPacket("12376").setInt("1026", branchId);
        Packet[] packets = {new Packet(tradePacket.getBytes())};
        evaluationRequest = new TradeRequest(packets);
        evaluationRequest.setCallback(this);
        evaluationRequest.setError(type);
        NetworkManager.getInstance().sendRequest(evaluationRequest);
    }

    /**
     * Content fields are split by char 2: field 0 is the text, field 1 set to "1" hides cancel,
     * and field 4 is an optional link. Confirm opens the link, or screen 33 when there is no link.
     * The gray-mode countdown labels only the cancel button, so confirm stops the countdown and
     * acts at once.
     */
    public final void showOpenAccountNotice(final Activity activity, String raw, final int countdown) {
        final String[] segments = raw.split("\\" + (char) 2, -1);
        if (segments.length > 1) {
            raw = segments[0];
        }
        final String hideCancelFlag = segments.length > 1 ? segments[1] : "";
        if (segments.length > 2) {
            String extra = segments[2];
        }
        final String linkUrl = segments.length >= 5 ? segments[4] : "";
        currentDialog = new BaseDialog();
        currentDialog.setTitle("提示");
        currentDialog.setContentText(raw);
        confirmText = "去开通";
        cancelText = "知道了";
        currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    stopCountdown();
                }
                busy = false;
                if (TextUtils.isEmpty(linkUrl)) {
                    TradeConfig.openScreen(activity, 1, null, null, 33);
                } else {
                    StockNavigator.openUrl(activity, linkUrl, "");
                }
            }
        });
        // Any value other than "1" keeps the cancel button, and so does a missing field.
        if (!"1".equals(hideCancelFlag)) {
            currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    } else {
                        busy = false;
                        callback.onNext();
                    }
                }
            });
        }
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog, true);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * A single confirm button. In gray mode the countdown touches only the cancel text, so confirm
     * stays usable and stops any countdown before advancing.
     */
    public final void showConfirmNotice(final Activity activity, String text, final int countdown) {
        confirmText = activity.getResources().getString(R.string.confirm);
        cancelText = activity.getResources().getString(R.string.cancel);
        currentDialog = new BaseDialog();
        currentDialog.setTitle("提示");
        currentDialog.setContentText(text);
        currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    stopCountdown();
                }
                busy = false;
                callback.onNext();
            }
        });
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog, true);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Loads segments[3] as a URL in an inline web view, or an empty string when there are fewer
     * than four segments. The confirm button behaves as in showConfirmNotice.
     */
    public final void showWebNotice(final Activity activity, String[] segments, final int countdown) {
        String text = segments.length >= 4 ? segments[3] : "";
        confirmText = activity.getResources().getString(R.string.confirm);
        cancelText = activity.getResources().getString(R.string.cancel);
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_webview, null);
        MyWebVeiw webView = (MyWebVeiw) view.findViewById(R.id.webview);
        webView.loadUrl(text);
        currentDialog = new BaseDialog();
        currentDialog.setCustomContent(view);
        currentDialog.setTitle("提示");
        currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    stopCountdown();
                }
                busy = false;
                callback.onNext();
            }
        });
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog, true);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * FeatureSwitches chooses one of three button sets. Flag 8617 gives a single confirm handled
     * by RiskConfirmListener. Flag 8679, or a missing risk-test menu, gives buttons that start
     * suitability flow "2" or "1" and then advance. In all other cases confirm starts a retest
     * (under 8627 it only advances), and cancel starts flow "1" and advances.
     */
    public void showRejectOrRetestDialog(final Activity activity, String message, final int countdown) {
        currentDialog = new BaseDialog();
        currentDialog.setContentText(message);
        currentDialog.setTitle("信息提示");
        cancelText = "确认";
        if (FeatureSwitches.getFlag() == 8617) {
            currentDialog.setConfirmButton("确认", new RiskConfirmListener(this, countdown, activity));
        } else if (FeatureSwitches.getFlag() == 8679 || !FeatureSwitches.hasRiskTestMenu()) {
            confirmText = "拒绝";
            currentDialog.setConfirmButton("拒绝", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        return;
                    }
                    busy = false;
                    SuitabilityFlow.getInstance().startFlowByFlag("2");
                    callback.onNext();
                }
            });
            currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        return;
                    }
                    busy = false;
                    SuitabilityFlow.getInstance().startFlowByFlag("1");
                    callback.onNext();
                }
            });
        } else {
            confirmText = "重新测评";
            if (FeatureSwitches.getFlag() == 8627) {
                confirmText = "不确认";
            }
            // Flag 8635 only relabels the buttons; the handlers below do not check it.
            if (FeatureSwitches.getFlag() == 8635) {
                cancelText = activity.getResources().getString(R.string.confirm);
                confirmText = "去测评";
            }
            currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        return;
                    }
                    busy = false;
                    if (FeatureSwitches.getFlag() == 8627) {
                        callback.onNext();
                    } else {
                        SuitabilityFlow.getInstance().startFlowByFlag("2");
                        TradeConfig.startRiskEvaluation(activity, 2);
                    }
                }
            });
            currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        return;
                    }
                    busy = false;
                    SuitabilityFlow.getInstance().startFlowByFlag("1");
                    callback.onNext();
                }
            });
        }
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Content fields are split by char 2. Field 0 is the message only when there are at least two
     * fields, and field 1 is the phone number only when there are at least three. Confirm asks for
     * the call permission and then dials. Both buttons only clear busy, and neither calls onNext.
     */
    public final void showCallDialog(final Activity activity, String content) {
        final String[] params = content.split("\\" + (char) 2, -1);
        String message = params.length > 1 ? params[0] : "";
        String phone = params.length > 2 ? params[1] : "";
        currentDialog = new BaseDialog();
        currentDialog.setTitle("温馨提示");
        currentDialog.setContentText(message);
        currentDialog.setConfirmButton("拨打", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
                requestCallPermission((BaseActivity) activity, phone);
            }
        });
        currentDialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
            }
        });
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * The confirm button exists only when there is a risk-test menu; it opens risk evaluation, and
     * under flag 8654 it logs out first. The cancel button, which flag 8638 removes, logs out.
     */
    public void showRiskTestDialog(final Activity activity, String message, final int countdown) {
        currentDialog = new BaseDialog();
        currentDialog.setContentText(message);
        currentDialog.setTitle("信息提示");
        confirmText = "现在测评";
        if (FeatureSwitches.getFlag() == 8638 && TradeConfig.loginType == 1) {
            confirmText = "马上重新评估";
        }
        cancelText = "退出委托";
        if (FeatureSwitches.hasRiskTestMenu()) {
            currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        return;
                    }
                    busy = false;
                    if (8654 == FeatureSwitches.getFlag()) {
                        logoutToActivity(activity);
                    }
                    jumpToTradeHome(activity);
                }
            });
        }
        if (FeatureSwitches.getFlag() != 8638) {
            currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        return;
                    }
                    busy = false;
                    logoutToActivity(activity);
                }
            });
        }
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Fields are split by char 2. Field 0 is the text when there are at least two fields,
     * otherwise the whole string is used. Field 1 set to "1" hides cancel, and field 2 set to "2"
     * switches to the opening labels, unless flag 8662 forces the generic confirm and cancel
     * strings. Confirm opens screen 33 without calling onNext.
     */
    public final void showCompleteInfoDialog(final Activity activity, String raw, final int countdown) {
        final String[] params = raw.split("\\" + (char) 2, -1);
        String text = params.length > 1 ? params[0] : raw;
        String flag = params.length > 1 ? params[1] : "";
        currentDialog = new BaseDialog();
        currentDialog.setTitle("提示");
        currentDialog.setContentText(text);
        if (FeatureSwitches.getFlag() == 8662) {
            confirmText = activity.getResources().getString(R.string.confirm);
            cancelText = activity.getResources().getString(R.string.cancel);
        } else {
            confirmText = "立即完善";
            cancelText = "知道了";
            if (NewsSwitch.isEnabled()) {
                confirmText = "去评测";
                cancelText = "我知道了";
            }
            if (params.length >= 3 && params[2].equals("2")) {
                confirmText = "去开通";
                cancelText = "知道了";
            }
        }
        currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    stopCountdown();
                }
                TradeConfig.openScreen(activity, 1, null, null, 33);
                busy = false;
            }
        });
        if (!"1".equals(flag)) {
            currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    } else {
                        busy = false;
                        callback.onNext();
                    }
                }
            });
        }
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog, true);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Verification was abandoned, so the pending action is dropped and the chain moves on.
     */
    @Override
    public void onCancel(String error) {
        pendingTag = null;
        busy = false;
        callback.onNext();
    }

    /**
     * Shows the one-time tip stored in TradeLoginInfoScreen.accountType before step index, and the
     * tip's button then continues with runNextStep(index). With no tip, or a tip of unknown type,
     * it goes straight to the step.
     */
    public void dispatchPendingTip(Activity activity, int index, BaseFragment host) {
        String raw = TradeLoginInfoScreen.accountType;
        if (!TextUtils.isEmpty(raw)) {
            // The stored tip is cleared before it is shown, so it appears at most once.
            TradeLoginInfoScreen.accountType = null;
            String[] parts = raw.split("\\" + (char) 2, -1);
            String type = parts.length > 0 ? parts[0] : "";
            String url = parts.length > 1 ? parts[1] : "";
            String content = parts.length > 2 ? parts[2] : "";
            String title = parts.length > 3 ? parts[3] : "";
            // Given the parameter order of the methods called here, type 1 loads field 2 as the
            // web page, type 2 shows field 1 as text, and type 3 shows field 1 as text and opens
            // field 2 in the browser. Field 3 is the title in all three cases.
            if (type.equals("1")) {
                busy = true;
                showWebConfirmDialog(activity, index, content, title, host);
            } else if (type.equals("2")) {
                busy = true;
                showLinkDialog(activity, index, url, title, host);
            } else if (type.equals("3")) {
                busy = true;
                showJumpDialog(activity, index, url, content, title, host);
            } else {
                runNextStep(index, activity, host);
            }
        } else {
            runNextStep(index, activity, host);
        }
    }

    /**
     * Field 0 is the text. When field 1 is "8" and flag 8631 is set, confirm starts the sign flow;
     * otherwise it starts the suitability flow with fields 1 to 4. Both confirm paths call onNext
     * right after starting their flow.
     */
    public void showAgreementDialog(final Activity activity, String content, final int countdown) {
        final String[] params = content.split("\\" + (char) 2, -1);
        currentDialog = new BaseDialog();
        currentDialog.setContentText(params[0]);
        currentDialog.setTitle("信息提示");
        if (params.length > 1 && params[1].equals("8") && FeatureSwitches.getFlag() == 8631) {
            confirmText = "前往签署";
            cancelText = "不签署";
            currentDialog.setConfirmButton("前往签署", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        return;
                    }
                    busy = false;
                    // With exactly 5 fields, fields 1 to 4 are passed. Otherwise up to four
                    // trailing fields are copied into empty-filled slots. More than 5 fields
                    // copies only the first four after field 0, and a single field copies nothing.
                    if (params.length == 5) {
                        SuitabilityFlow.getInstance().startSignFlow(activity, Functions.nullToEmpty(params[1]), Functions.nullToEmpty(params[2]), Functions.nullToEmpty(params[3]), Functions.nullToEmpty(params[4]));
                    } else {
                        String[] paramsTmp = new String[4];
                        for (int i = 0; i < paramsTmp.length; ++i) {
                            paramsTmp[i] = "";
                        }
                        // Example: content t, a, b separated by char 2 has three fields, so two
                        // are copied and the flow receives "a", "b", "", "".
                        System.arraycopy(params, 1, paramsTmp, 0, Math.min(params.length - 1, paramsTmp.length));
                        SuitabilityFlow.getInstance().startSignFlow(activity, Functions.nullToEmpty(paramsTmp[0]), Functions.nullToEmpty(paramsTmp[1]), Functions.nullToEmpty(paramsTmp[2]), Functions.nullToEmpty(paramsTmp[3]));
                    }
                    callback.onNext();
                }
            });
            currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        return;
                    }
                    busy = false;
                    callback.onNext();
                }
            });
        } else {
            confirmText = "确定";
            cancelText = "取消";
            if (FeatureSwitches.getFlag() == 8682) {
                confirmText = "确认";
            }
            currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    if (countdownMillis >= 0 && countdown > 0) {
                        TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        return;
                    }
                    busy = false;
                    if (params.length == 5) {
                        SuitabilityFlow.getInstance().startFlowWithParams(Functions.nullToEmpty(params[1]), Functions.nullToEmpty(params[2]), Functions.nullToEmpty(params[3]), Functions.nullToEmpty(params[4]), null);
                        callback.onNext();
                    } else {
                        String[] paramsTmp = new String[4];
                        for (int i = 0; i < paramsTmp.length; ++i) {
                            paramsTmp[i] = "";
                        }
                        System.arraycopy(params, 1, paramsTmp, 0, Math.min(params.length - 1, paramsTmp.length));
                        SuitabilityFlow.getInstance().startFlowWithParams(Functions.nullToEmpty(paramsTmp[0]), Functions.nullToEmpty(paramsTmp[1]), Functions.nullToEmpty(paramsTmp[2]), Functions.nullToEmpty(paramsTmp[3]), null);
                        callback.onNext();
                    }
                }
            });
            // Under flag 8665 or 8682 this dialog has only the confirm button.
            if (FeatureSwitches.getFlag() != 8665 && FeatureSwitches.getFlag() != 8682) {
                currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        if (countdownMillis >= 0 && countdown > 0) {
                            TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                        } else {
                            busy = false;
                            callback.onNext();
                        }
                    }
                });
            }
        }
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Confirm runs action and does not advance the chain itself, while cancel advances. Under flag
     * 8638 the cancel label depends on the login type. NewsSwitch decides whether the countdown
     * labels the cancel button (gray mode) or the confirm button.
     */
    public void showTwoButtonDialog(Activity activity, String text, final int countdown, String confirmLabel, final ActionCallback action) {
        currentDialog = new BaseDialog();
        currentDialog.setContentText(text);
        currentDialog.setTitle("信息提示");
        confirmText = confirmLabel;
        cancelText = "取消";
        if (FeatureSwitches.getFlag() == 8638) {
            if (TradeConfig.loginType == 0) {
                cancelText = "稍后测评";
            } else {
                cancelText = "已知晓";
            }
        } else {
            cancelText = "取消";
        }
        currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    return;
                }
                busy = false;
                if (action != null) {
                    action.onDone();
                }
            }
        });
        currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                } else {
                    busy = false;
                    callback.onNext();
                }
            }
        });
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog, NewsSwitch.isEnabled());
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Runs the action stored in pendingTag after verification: "3" sends the risk request again,
     * and "7" starts suitability flow "1". The tag is then cleared and the chain advances.
     */
    @Override
    public void onVerified(String type, String token) {
        busy = false;
        if (!TextUtils.isEmpty(pendingTag)) {
            if (pendingTag.equals("3")) {
                sendRiskRequest();
            } else if (pendingTag.equals("7")) {
                SuitabilityFlow.getInstance().startFlowByFlag("1");
            }
        }
        pendingTag = null;
        callback.onNext();
    }

    /**
     * Confirm opens function 8, and cancel logs out instead of advancing.
     */
    public final void showOpenAccountReturnDialog(final Activity activity, String raw) {
        currentDialog = new BaseDialog();
        currentDialog.setTitle("新开户自主回访");
        currentDialog.setContentText(raw);
        currentDialog.setConfirmButton("办理", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
                TradeConfig.openFunction(activity, 8);
            }
        });
        currentDialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
                logoutToActivity(activity);
            }
        });
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * The variant used under flag 8634: confirm opens the return-visit screen, and cancel advances
     * to the next step.
     */
    public final void showOpenAccountNowDialog(final Activity activity, String raw) {
        currentDialog = new BaseDialog();
        currentDialog.setTitle("新开户自主回访");
        currentDialog.setContentText(raw);
        currentDialog.setConfirmButton("现在就去", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
                TradeConfig.openReturnVisit(activity);
            }
        });
        currentDialog.setCancelButton("以后再说", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
                callback.onNext();
            }
        });
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    public void showConfirmDialog(Activity activity, String raw, int countdown, ActionCallback action) {
        showCustomConfirmDialog(activity, raw, "确定", countdown, action);
    }

    /**
     * A single-button dialog. Confirm runs action when one is given and otherwise advances. With
     * neither an action nor a callback, the click only clears busy.
     */
    public void showCustomConfirmDialog(final Activity activity, String raw, String btnText, final int countdown, final ActionCallback action) {
        currentDialog = new BaseDialog();
        currentDialog.setContentText(raw);
        currentDialog.setTitle("信息提示");
        confirmText = btnText;
        currentDialog.setConfirmButton(btnText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    return;
                }
                busy = false;
                if (action != null) {
                    action.onDone();
                } else if (callback != null) {
                    callback.onNext();
                }
            }
        });
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Stores host for the signing screens that the evaluation reply may open. Confirm sends
     * evaluation query "0" for branch 0 and leaves the next step to handleResponse, while cancel
     * advances.
     */
    public void showSignRequestDialog(final Activity activity, BaseFragment host, String content, final int countdown) {
        currentDialog = new BaseDialog();
        currentDialog.setContentText(content);
        currentDialog.setTitle("信息提示");
        confirmText = "签署";
        cancelText = "取消";
        this.host = host;
        currentDialog.setConfirmButton("签署", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    return;
                }
                busy = false;
                sendEvaluationRequest("0", 0);
            }
        });
        currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    return;
                }
                busy = false;
                callback.onNext();
            }
        });
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * The two buttons swap roles depending on the risk-test menu. With the menu, confirm opens
     * risk evaluation and cancel accepts by sending the risk request. Without it, confirm sends
     * the risk request and cancel advances. Sending the risk request does not advance the chain
     * here.
     */
    public void showSelfTestDialog(final Activity activity, String content, final int countdown) {
        final String[] params = content.split("\\" + (char) 2, -1);
        currentDialog = new BaseDialog();
        currentDialog.setContentText(params[0]);
        currentDialog.setTitle("信息提示");
        final boolean hasRiskTest = FeatureSwitches.hasRiskTestMenu();
        if (hasRiskTest) {
            confirmText = "自行测评";
            cancelText = "认可测评";
        } else {
            confirmText = "认可测评";
            cancelText = "取消";
        }
        currentDialog.setConfirmButton(confirmText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    return;
                }
                busy = false;
                if (hasRiskTest) {
                    jumpToMain(activity);
                } else {
                    sendRiskRequest();
                }
            }
        });
        currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                    return;
                }
                busy = false;
                if (hasRiskTest) {
                    sendRiskRequest();
                } else {
                    callback.onNext();
                }
            }
        });
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * A tip dialog from dispatchPendingTip; its only button resumes with step index.
     */
    public void showLinkDialog(final Activity activity, final int index, String content, String title, final BaseFragment host) {
        currentDialog = new BaseDialog();
        currentDialog.setContentText(content);
        currentDialog.setTitle(title);
        confirmText = "确定";
        currentDialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
                TradeDialogManager.this.runNextStep(index, activity, host);
            }
        });
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Needs a non-null host, because the host's activity shows the dialog and the host starts the
     * browser for a result with request code 2 and type 100. Cancel logs out when exitAfter is set
     * and advances otherwise. The sign-request reply passes exitAfter as true.
     */
    public final void openBrowserForSign(final BaseFragment host, final String message, final String url, final boolean exitAfter) {
        this.host = host;
        currentDialog = new BaseDialog();
        currentDialog.setTitle("信息提示");
        currentDialog.setContentText(message);
        currentDialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                Intent intent = new Intent(TradeDialogManager.this.host.getActivity(), BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", url);
                bundle.putString("names", message);
                bundle.putInt("type", 100);
                intent.putExtras(bundle);
                TradeDialogManager.this.host.startActivityForResult(intent, 2);
                busy = false;
            }
        });
        currentDialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
                if (exitAfter) {
                    logoutToActivity(TradeDialogManager.this.host.getActivity());
                } else {
                    callback.onNext();
                }
            }
        });
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(this.host.getActivity());
    }

    /**
     * Parses the JSON with Gson and lists its contracts below a header row. A bean with no
     * contracts skips the step through onNext, and a null bean shows nothing.
     */
    public final void showDebtDialog(Activity activity, String json) {
        Gson parser = new Gson();
        DebtBean bean = parser.fromJson(json, DebtBean.class);
        if (bean != null) {
            // An empty or missing contract list shows nothing and moves on to the next step.
            if (bean.getHyxx() == null || bean.getHyxx().size() == 0) {
                busy = false;
                callback.onNext();
                return;
            }
            // The header is an ordinary row inserted at position 0 of the bean's own list.
            // NewsSwitch decides whether it fills two of the row's fields or four.
            DebtBean.HyxxBean header = new DebtBean.HyxxBean();
            if (NewsSwitch.isEnabled()) {
                header.setLsh("合约编号/到期日期");
                header.setZqmc("证券名称");
            } else {
                header.setLsh("流水号");
                header.setDqrq("到期日");
                header.setZqdm("代码");
                header.setZqmc("名称");
            }
            List<DebtBean.HyxxBean> list = bean.getHyxx();
            list.add(0, header);
            String dialogTitle = bean.getTsnr();
            DebtListFragment fragment = new DebtListFragment();
            // Storing the fragment in currentDialog requires it to be a BaseDialog subtype, and
            // getCurrentDialog returns it while it is shown.
            currentDialog = fragment;
            fragment.setItems(list);
            currentDialog.setTitle("提示信息");
            currentDialog.setMainContent(dialogTitle);
            currentDialog.setTransparentBackground(true);
            currentDialog.setPadding2(30, 0, 30, 0);
            currentDialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    busy = false;
                    callback.onNext();
                }
            });
            currentDialog.setCancelable(false);
            currentDialog.showInActivity(activity);
        }
    }

    /**
     * Cancel resumes with step index. Confirm never advances: with an empty url it shows a toast,
     * clears busy and calls setShowingProtocol(true), and with a url it sets jumpedToBrowser and
     * opens the browser.
     */
    public void showJumpDialog(final Activity activity, final int index, String text, String url, String type, final BaseFragment host) {
        currentDialog = new BaseDialog();
        currentDialog.setContentText(text);
        currentDialog.setTitle(type);
        this.confirmText = "跳转";
        cancelText = "取消";
        currentDialog.setConfirmButton("跳转", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(activity, "跳转链接不存在", 0).show();
                    busy = false;
                    getCurrentDialog().setShowingProtocol(true);
                    return;
                }
                busy = false;
                jumpedToBrowser = true;
                Intent intent = new Intent(activity, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", url);
                bundle.putString("names", FeatureSwitches.getQsName());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        currentDialog.setCancelButton(this.cancelText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
                TradeDialogManager.this.runNextStep(index, activity, host);
            }
        });
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Tip dialog from dispatchPendingTip that loads url in an inline web view; confirm resumes
     * with step index.
     */
    public void showWebConfirmDialog(final Activity activity, final int index, String url, String type, final BaseFragment host) {
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_webview, null);
        MyWebVeiw webView = (MyWebVeiw) view.findViewById(R.id.webview);
        webView.loadUrl(url);
        currentDialog = new BaseDialog();
        currentDialog.setCustomContent(view);
        currentDialog.setTitle(type);
        confirmText = "确定";
        currentDialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                busy = false;
                TradeDialogManager.this.runNextStep(index, activity, host);
            }
        });
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * A gray-mode countdown dialog, used for type-2 steps when NewsSwitch is on. Confirm stops any
     * countdown and runs action, and cancel advances once the countdown is over.
     */
    public void showRetestCallbackDialog(final Activity activity, String message, final int countdown, String title, final ActionCallback action) {
        currentDialog = new BaseDialog();
        currentDialog.setContentText(message);
        currentDialog.setTitle("信息提示");
        confirmText = "去评测";
        cancelText = "我知道了";
        currentDialog.setConfirmButton("去评测", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    stopCountdown();
                }
                busy = false;
                if (action != null) {
                    action.onDone();
                }
            }
        });
        currentDialog.setCancelButton(cancelText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (countdownMillis >= 0 && countdown > 0) {
                    TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
                } else {
                    busy = false;
                    callback.onNext();
                }
            }
        });
        if (countdown > 0) {
            timerHandler = new DialogHandler(currentDialog, true);
            startCountdown(countdown);
        }
        currentDialog.setCancelable(false);
        currentDialog.showInActivity(activity);
    }

    /**
     * Ticks once a second through timerHandler, which must be set first. Example for 3 seconds:
     * countdownMillis starts at 3000, the tick sends 3 and it drops to 2000, then the ticks send 2
     * and 1, and the last tick sends 0 and leaves -1000. The handler's 0 message then removes the
     * pending tick.
     */
    public void startCountdown(int seconds) {
        countdownMillis = seconds * 1000;
        if (tickRunnable == null) {
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    if (countdownMillis >= 0) {
                        // msg.what carries whole seconds. The message is handled after this run
                        // returns, so the handler's stopCountdown can still remove the tick
                        // reposted below.
                        timerHandler.sendEmptyMessage(countdownMillis / 1000);
                        timerHandler.postDelayed(this, tickIntervalMs);
                        countdownMillis = countdownMillis - tickIntervalMs;
                    } else {
                        stopCountdown();
                    }
                }
            };
        }
        // A zero delay shows the full count immediately.
        timerHandler.postDelayed(tickRunnable, 0L);
    }

    /**
     * Removes pending ticks only. countdownMillis keeps its value, so after a button stops a
     * countdown early, countdownMillis is still >= 0.
     */
    public void stopCountdown() {
        timerHandler.removeCallbacks(tickRunnable);
    }

    /**
     * Acts only on a BaseActivity, and restores the cancelability that showLoading removed before
     * dismissing.
     */
    public void hideLoading(final Activity activity) {
        if (activity != null && activity instanceof BaseActivity) {
            Dialog dialog = ((BaseActivity) activity).getLoadingDialog();
            dialog.setCancelable(true);
            dialog.dismiss();
        }
    }


    /**
     * The loading dialog cannot be cancelled while the request is pending.
     */
    public void showLoading(final Activity activity) {
        if (activity != null && activity instanceof BaseActivity) {
            Dialog dialog = ((BaseActivity) activity).getLoadingDialog();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Puts a new PermissionRequester for CALL_PHONE on the activity and requests the permission.
     * When granted, it dials phone with an ACTION_CALL tel: intent; when denied, it shows the
     * activity's permission dialog.
     */
    public final void requestCallPermission(final BaseActivity activity, final String phone) {
        PermissionRequester.PermissionCallback callback = new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted(boolean params, int requestCode) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                activity.startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedList) {
                activity.getPermissionUtil().buildPermissionDialogWithCancel(deniedList, true);
            }
        };
        activity.setPermissionUtil(new PermissionRequester(activity, new String[]{"android.permission.CALL_PHONE"}, callback));
        activity.getPermissionUtil().requestPermissions();
    }

    /**
     * Dismisses the current dialog only while a step is pending, and clears busy so that a second
     * call does nothing.
     */
    public void dismissDialog() {
        if (busy) {
            busy = false;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
        }
    }

    /**
     * Shows the dialog for step index, or calls onFinish when index is past the last item. Each
     * item holds its content in slot 0 and its type string in slot 1, and the step's countdown
     * comes from rowValues at the same index.
     */
    public void runNextStep(int index, Activity activity, BaseFragment host) {
        if (index >= TradeLoginInfoScreen.tradeItems.length) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        String itemType = TradeLoginInfoScreen.tradeItems[index][1];
        final String itemContent = TradeLoginInfoScreen.tradeItems[index][0];
        // busy is set before dispatch, and dialog buttons clear it again when they act.
        busy = true;
        int countdown = 0;
        if (rowValues != null) {
            // Example: an entry of "5" gives a 5-second countdown, and a null or empty entry gives
            // 0, which starts no countdown.
            countdown = Functions.parseInt(TextUtils.isEmpty(rowValues[index]) ? "0" : rowValues[index]);
        }
        if (itemType.equals("0")) {
            showConfirmDialog(activity, itemContent, countdown, new ActionCallback() {
                @Override
                public void onDone() {
                    logoutToActivity(activity);
                }
            });
        } else if (itemType.equals("1")) {
            showTwoButtonDialog(activity, itemContent, countdown, "修改密码", new ActionCallback() {
                @Override
                public void onDone() {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(activity, PswChangeActivity.class);
                    bundle.putSerializable("type", TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        } else if (itemType.equals("2")) {
            // A type-2 step leads to one of several dialogs. signedFlag selects the risk-test
            // dialog, and a missing risk-test menu or flag 8606 selects a plain confirm.
            // NewsSwitch selects the gray-mode retest dialog. In every other case a two-button
            // dialog is shown, whose label depends on flag 8638 and the login type.
            if (TradeLoginInfoScreen.signedFlag) {
                showRiskTestDialog(activity, itemContent, countdown);
            } else if (FeatureSwitches.hasRiskTestMenu()) {
                if (FeatureSwitches.getFlag() == 8606) {
                    showConfirmDialog(activity, itemContent, countdown, null);
                } else if (NewsSwitch.isEnabled()) {
                    showRetestCallbackDialog(activity, itemContent, countdown, confirmText, new ActionCallback() {
                        @Override
                        public void onDone() {
                            jumpToMain(activity);
                        }
                    });
                } else {
                    if (FeatureSwitches.getFlag() == 8638) {
                        if (TradeConfig.loginType == 1) {
                            confirmText = "马上重新评估";
                        } else {
                            confirmText = "现在测评";
                        }
                    } else {
                        confirmText = "风险测评";
                    }
                    showTwoButtonDialog(activity, itemContent, countdown, confirmText, new ActionCallback() {
                        @Override
                        public void onDone() {
                            // Flag 804 opens RiskAbilityQuery directly instead of risk evaluation.
                            if (FeatureSwitches.getFlag() == 804) {
                                Intent intent = new Intent(activity, RiskAbilityQuery.class);
                                activity.startActivity(intent);
                            } else {
                                jumpToMain(activity);
                            }
                        }
                    });
                }
            } else {
                showConfirmDialog(activity, itemContent, countdown, null);
            }
        } else if (itemType.equals("3")) {
            showSelfTestDialog(activity, itemContent, countdown);
        } else if (itemType.equals("4")) {
            showConfirmDialog(activity, itemContent, countdown, null);
        } else if (itemType.equals("5")) {
            showSignRequestDialog(activity, host, itemContent, countdown);
        } else if (itemType.equals("6")) {
            if (FeatureSwitches.getFlag() == 8606) {
                showConfirmDialog(activity, itemContent, countdown, null);
            } else {
                showTwoButtonDialog(activity, itemContent, countdown, "风险测评", new ActionCallback() {
                    @Override
                    public void onDone() {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // New appropriateness opens RiskAbilityQuery or risk evaluation, while the
                        // older path opens RiskEvaluationNew with type 1. intent and bundle are
                        // used only on the older path.
                        if (FeatureSwitches.isNewAppropriateness()) {
                            if (FeatureSwitches.getFlag() == 804) {
                                Intent intent2 = new Intent(activity, RiskAbilityQuery.class);
                                activity.startActivity(intent2);
                            } else {
                                TradeConfig.startRiskEvaluation(activity, 2);
                            }
                        } else {
                            intent.setClass(activity, RiskEvaluationNew.class);
                            bundle.putInt("type", 1);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        } else if (itemType.equals("7")) {
            showRejectOrRetestDialog(activity, itemContent, countdown);
        } else if (itemType.equals("8")) {
            // When field 2 of the content, trimmed, is "1", the dialog's dismiss paths log out
            // instead of advancing.
            String[] split87 = itemContent.split("\\" + (char) 2, -1);
            if (split87.length > 2 && split87[2].trim().equals("1")) {
                showNavigateDialog(activity, itemContent, countdown, true);
            } else {
                showNavigateDialog(activity, itemContent, countdown, false);
            }
        } else if (itemType.equals("9")) {
            showAgreementDialog(activity, itemContent, countdown);
        } else if (itemType.equals("10")) {

            // Flag 8634 offers the return visit now, with an option to postpone it. Other flags
            // offer function 8 or logging out.
            if (FeatureSwitches.getFlag() == 8634) {
                showOpenAccountNowDialog(activity, itemContent);
            } else {
                showOpenAccountReturnDialog(activity, itemContent);
            }

        } else if (itemType.equals("11")) {
            showCallDialog(activity, itemContent);
        } else if (itemType.equals("13")) {
            String[] split13 = itemContent.split("\\" + (char) 2, -1);
            // When field 2 is "2", the dialog is shown directly. Otherwise flag 8628 shows it only
            // once per login, through checkAndMarkShown.
            if (split13.length >= 3 && split13[2].equals("2")) {
                showCompleteInfoDialog(activity, itemContent, countdown);
            } else {
                if (FeatureSwitches.getFlag() == 8628) {
                    if (checkAndMarkShown()) {
                        showCompleteInfoDialog(activity, itemContent, countdown);
                    } else {
                        callback.onNext();
                    }
                } else {
                    showCompleteInfoDialog(activity, itemContent, countdown);
                }
            }
        } else if (itemType.equals("15")) {
            showDebtDialog(activity, itemContent);
        } else if (itemType.equals("16")) {
            // Hands the content to the suitability flow with this manager as its result listener.
            // The onVerified and onCancel methods here are the ones that advance the chain
            // afterwards.
            if (TradeLoginInfoScreen.tradeItems != null && TradeLoginInfoScreen.tradeItems.length > 0 && TradeLoginInfoScreen.tradeItems[0] != null && TradeLoginInfoScreen.tradeItems[0].length > 0) {
                SuitabilityFlow.getInstance().setResultListener(this);
                SuitabilityFlow.getInstance().startFlowWithExtra(activity, new BaseVerifyCallback() {
                    @Override
                    public void onDataReceived(String data) {

                    }
                }, "", "", "", "35", "1", "0", itemContent);
            }
        } else if (itemType.equals("17")) {
            String[] split17 = itemContent.split("\\" + (char) 2, -1);
            if (split17.length < 2) {
                busy = false;
                callback.onNext();
                return;
            }
            // Field 1 sets how often the text in field 0 comes back, using one stored timestamp
            // per account and login type. "0" shows it when DateUtils2.isToday rejects the stored
            // time, "1" shows it every time, and "2" shows it only while nothing is stored (-1).
            // Any other value skips the step. Example: "2" shows it on the first login only.
            String acctKey17 = HexCodec.encode(TradeConstants.accountId + ':' + TradeConfig.loginType) + "isNeedShow1799_17_Dialog";
            long lastShown17 = Preferences.getInstance().getLong(acctKey17, -1L);
            boolean shouldShow17 = false;
            String str17 = split17[1];
            switch (str17) {
                case "0":
                    if (!DateUtils2.isToday(lastShown17)) {
                        shouldShow17 = true;
                        break;
                    }
                    break;
                case "1":
                    shouldShow17 = true;
                    break;
                case "2":
                    if (lastShown17 == -1) {
                        shouldShow17 = true;
                        break;
                    }
                    break;
            }
            if (shouldShow17) {
                showCustomConfirmDialog(activity, split17[0], "知道了", countdown, null);
                // The timestamp is written when the dialog is shown, before the user answers.
                Preferences.getInstance().putLong(acctKey17, DateUtils2.currentTimeMillis());
            } else {
                busy = false;
                callback.onNext();
            }
        } else if (itemType.equals("18")) {
            String[] split18 = itemContent.split("\\" + (char) 2, -1);
            if (split18.length < 4) {
                busy = false;
                callback.onNext();
                return;
            }
            // Uses the same rules, with field 3 as the mode and field 2 added to the key, so each
            // notice id keeps its own timestamp. The whole content goes to showOpenAccountNotice.
            String acctKey18 = HexCodec.encode(TradeConstants.accountId + ':' + TradeConfig.loginType) + split18[2] + "isNeedShow1799_18_Dialog";
            long lastShown18 = Preferences.getInstance().getLong(acctKey18, -1L);
            boolean shouldShow18 = false;
            String c18 = split18[3];
            switch (c18) {
                case "0":
                    if (!DateUtils2.isToday(lastShown18)) {
                        shouldShow18 = true;
                        break;
                    }
                    break;
                case "1":
                    shouldShow18 = true;
                    break;
                case "2":
                    if (lastShown18 == -1) {
                        shouldShow18 = true;
                        break;
                    }
                    break;
            }
            if (shouldShow18) {
                showOpenAccountNotice(activity, itemContent, countdown);
                Preferences.getInstance().putLong(acctKey18, DateUtils2.currentTimeMillis());
            } else {
                busy = false;
                callback.onNext();
            }
        } else if (itemType.equals("19")) {
            // The content is a list of segments separated by char 0x0f. Without the -1 limit,
            // trailing empty segments are dropped, so the length is 0 only when the content holds
            // nothing but separators.
            String[] split19 = itemContent.split("\\" + (char) 0x0f);
            if (split19.length < 1) {
                busy = false;
                callback.onNext();
                return;
            }
            String[] params = split19[0].split("\\" + (char) 2, -1);
            if (params.length < 4) {
                busy = false;
                callback.onNext();
                return;
            }
            // Field 1 of the first segment sets the mode for all segments. "2" merges every
            // qualifying segment into one text notice, and "1" shows only the first segment as a
            // web notice.
            if (TextUtils.equals(params[1], "2")) {
                showMultiNotice(activity, split19, countdown);
            } else if (TextUtils.equals(params[1], "1")) {
                showSingleNotice(activity, params, countdown);
            } else {
                busy = false;
                callback.onNext();
            }
        } else {
            // Unknown types advance without showing anything.
            callback.onNext();
        }
    }

    public final void logoutToActivity(final Activity activity) {
        TradeConfig.clearLoginData();
        DelegateLoginManager.getInstance().logout();
        TradeConfig.returnToLogin(activity);
    }

    public final void jumpToTradeHome(final Activity activity) {
        TradeConfig.startRiskEvaluation(activity, 2);
    }

    public DialogActions getStepCallback() {
        return callback;
    }

    /**
     * Receives countdown ticks for one dialog, with msg.what as the seconds left. It reads the
     * manager's confirmText and cancelText on each tick, so those fields must hold this dialog's
     * labels.
     */
    public class DialogHandler extends Handler {
        public BaseDialog dialog = null;
        /**
         * true puts the count on the cancel label only. false puts it on the confirm label and
         * grays both buttons.
         */
        public boolean grayMode = false;

        public DialogHandler(BaseDialog dialog) {
            this.dialog = dialog;
        }

        public DialogHandler(BaseDialog dialog, boolean gray) {
            this.dialog = dialog;
            this.grayMode = gray;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks for a hidden or missing dialog are ignored, and the runnable then stops itself
            // once countdownMillis goes negative.
            if (dialog != null && !dialog.isHidden()) {
                if (msg.what > 0) {
                    if (this.grayMode) {
                        // Example: with 3 seconds left the label gets （3） appended in full-width
                        // brackets.
                        this.dialog.setCancelText(cancelText + "（" + msg.what + "）");
                        this.dialog.setCancelTextColor(this.dialog.getResources().getColor(R.color.dialog_gray));
                    } else {
                        this.dialog.setConfirmText(confirmText + "（" + msg.what + "）");
                        this.dialog.setConfirmTextColor(this.dialog.getResources().getColor(R.color.dialog_gray));
                        this.dialog.setCancelTextColor(this.dialog.getResources().getColor(R.color.dialog_gray));
                    }
                } else {
                    if (this.grayMode) {
                        this.dialog.setCancelText(cancelText);
                        this.dialog.setCancelTextColor(this.dialog.getResources().getColor(R.color.dialog_blue));
                    } else {
                        this.dialog.setConfirmText(confirmText);
                        this.dialog.setConfirmTextColor(this.dialog.getResources().getColor(R.color.dialog_blue));
                        this.dialog.setCancelTextColor(this.dialog.getResources().getColor(R.color.dialog_blue));
                    }
                    // The 0 tick restores the plain label and the blue color, then removes the
                    // tick that was already reposted.
                    stopCountdown();
                }
            }
        }
    }

    /**
     * An evaluation query tagged "1" for branch 8, which handleResponse handles on the agree path.
     */
    public void sendRetestQuery() {
        sendEvaluationRequest("1", 8);
    }

    /**
     * Checks fields 1863 and 1871 of the table before the host launches GalviLiaElectronSign for a
     * result with request code 0. A value of "1" in 1863, or "0" in 1871, only sends a message.
     * The values read here become the screen's extras under keys that begin with id_.
     */
    public final void startElectronSign(Hashtable<String, String> hashtable) {
        if (Functions.nullToEmpty(hashtable.get("1863")).equals("1")) {
            notifyMessage("\t\t已签署");
            return;
        }
        if (Functions.nullToEmpty(hashtable.get("1871")).equals("0")) {
            notifyMessage("不允许签约");
            return;
        }
        // 账户类型
        String SignAccountType = Functions.nullToEmpty(hashtable.get("1021"));
        Functions.nullToEmpty(hashtable.get("1862"));
        Functions.nullToEmpty(hashtable.get("1043"));
        // 签署方式
        String signType = Functions.nullToEmpty(hashtable.get("1819"));
        String fundCode = Functions.nullToEmpty(hashtable.get("1090"));
        String fundCompany = Functions.nullToEmpty(hashtable.get("1115"));
        String protocol = Functions.nullToEmpty(hashtable.get("1864"));
        String promptText = Functions.nullToEmpty(hashtable.get("1865"));
        Functions.nullToEmpty(hashtable.get("1866"));
        String constName = Functions.nullToEmpty(hashtable.get("1867"));
        String useMode = Functions.nullToEmpty(hashtable.get("1800"));
        String lowestAmount = Functions.nullToEmpty(hashtable.get("6007"));
        String highestAmount = Functions.nullToEmpty(hashtable.get("6008"));

        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", 12376);
        bundle.putString("id_fundcode", fundCode);
        bundle.putString("id_fundcompany", fundCompany);
        bundle.putString("id_document", constName);
        bundle.putString("id_callARG", useMode);
        bundle.putString("id_protocol", protocol);
        bundle.putString("id_prompttext", promptText);
        bundle.putString("id_signtype", signType);
        bundle.putString("id_accounttype", SignAccountType);
        bundle.putString("id_limits", lowestAmount);
        bundle.putString("id_captial", highestAmount);
        // host is checked only after the bundle is built; without a host nothing is launched and
        // no message is sent.
        if (host == null) {
            return;
        }
        Intent intent = new Intent(host.getActivity(), GalviLiaElectronSign.class);
        intent.putExtras(bundle);
        host.startActivityForResult(intent, 0);
    }

    /**
     * Replies are routed by comparing request with the three stored request objects. A reply that
     * fails verifyConnectedWithContext is dropped.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        Packet pack = ((TradeResponse) response).getPack();
        if (Packet.verifyConnectedWithContext(pack, AppContext.getInstance().getCurrentActivity())) {
            TradePacket tradePacket = TradePacket.parse(pack.getBody());
            // For the risk reply, a failure sends its message, and any rows also send field 1208
            // of row 0, so a failed reply that has rows sends two messages.
            if (request == riskQueryRequest) {
                if (!(tradePacket.isSuccess())) {
                    notifyMessage(tradePacket.getMessage());
                }
                if (!(tradePacket.getRowCount() != 0)) {
                    return;
                }
                notifyMessage(tradePacket.getString(0, "1208"));
            } else if (request == evaluationRequest) {
                if (!tradePacket.isSuccess()) {
                    notifyMessage(tradePacket.getMessage());
                    return;
                } else if (!(tradePacket.getRowCount() != 0)) {
                    return;
                } else {
                    // Compared with the "1" and "0" tags that callers pass as type to
                    // sendEvaluationRequest.
                    String errorValue = (String) request.getResult();
                    int length = tradePacket.getRowCount();
                    // The "1" query stores the agree table and signs immediately when 1863 is 0
                    // and a table is held.
                    if (errorValue.equals("1")) {
                        if (length > 0) {
                            Hashtable[] items = tradePacket.getTables();
                            // A table is kept only when the reply has exactly one; otherwise the
                            // previous agreeResult stays.
                            if (items != null && items.length == 1) {
                                agreeResult = items[0];
                            }
                        }
                        int num = tradePacket.getInt(0, "1863");
                        tradePacket.getString(0, "1864");
                        tradePacket.getString(0, "1865");
                        if (num == 0 && agreeResult != null) {
                            startElectronSign(agreeResult);
                        }
                    } else if (errorValue.equals("0")) {
                        if (length > 0) {
                            Hashtable[] items = tradePacket.getTables();
                            if (items != null && items.length == 1) {
                                rejectResult = items[0];
                            }
                        }
                        // Field 1863 of row 0 decides what happens next. 0 asks the user to sign
                        // with the reject table, 1 chains a second query tagged "1" for branch 8,
                        // and other values stop here.
                        int num = tradePacket.getInt(0, "1863");
                        tradePacket.getString(0, "1864");
                        String promptText = tradePacket.getString(0, "1865");
                        if (num == 0) {
                            showSignDialog(errorValue, !promptText.equals("您尚未签署《电子签名约定书》，因此无法签署《客户参与首次公开发行股票网上发行相关事项约定书》，请先行签署《电子签约定书》！") ? "您尚未签署《电子签名约定书》，因此无法签署《客户参与首次公开发行股票网上发行相关事项约定书》，请先行签署《电子签约定书》！" : promptText);
                        } else if (num == 1) {
                            sendEvaluationRequest("1", 8);
                        }
                    }
                }
            } else if (request == signRequest) {
                // For the sign reply, a failure or a reply with no rows advances. Otherwise fields
                // 1083 and 6227 give the prompt and the browser URL, and cancelling that dialog
                // logs out.
                if (!tradePacket.isSuccess()) {
                    callback.onNext();
                } else if (!(tradePacket.getRowCount() != 0)) {
                    callback.onNext();
                } else {
                    openBrowserForSign(host, tradePacket.getString(0, "1083"), tradePacket.getString(0, "6227"), true);
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception e) {

    }

    public static BaseDialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * Hooks of the owner. onNext is called when a step is done, onFinish after the last step in
     * runNextStep, and onMessage receives reply texts through notifyMessage.
     */
    public interface DialogActions {
        void onNext();

        void onFinish();

        void onMessage(String message);
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Confirm action passed to the two-button, confirm and retest dialogs; on the confirm button
     * it runs in place of the default onNext.
     */
    public interface ActionCallback {
        void onDone();
    }
}
