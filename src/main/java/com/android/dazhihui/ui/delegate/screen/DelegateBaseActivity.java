package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.screen.BaseActivity;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.trade.protocol.TradePacket;
import app.ui.presenter.Presenter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the trade screens. Adds to BaseActivity: an optional presenter (from getPresenter,
 * attached before init), message and confirm dialogs, sending trade requests with a loading dialog,
 * the rows of the last query result by position, and the stock accounts of a market.
 */
public class DelegateBaseActivity<P extends Presenter> extends BaseActivity<P> {
    public P presenter;
    public Context mContext;
    /** Rows of the query result, at the positions the pages were saved at. */
    public final List<Hashtable<String, String>> tableRows = new ArrayList<>();

    /** Requests the screen runs itself (PagedRequest builders); they end with the screen. */
    public app.callback.SubscriptionGroup subscriptions;

    /** Keeps a running request (see subscriptions); null is ignored. */
    public void collect(app.callback.ActionListener subscription) {
        if (subscription == null) return;
        if (subscriptions == null) subscriptions = new app.callback.SubscriptionGroup();
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
        super.onDestroy();
    }

    /** The presenter of this screen, or null for screens without one. */
    public P getPresenter() {
        return null;
    }

    /** BaseActivity attaches the presenter before init, where screens that override init without super use it. */
    @Override
    public void attachPresenter() {
        super.attachPresenter();
        presenter = super.presenter;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mContext = this;
        super.init(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // Only changes after the screen opened are reported, not the state it opened in.
        final Integer initial = NetworkManager.getInstance().connectionState.getValue();
        NetworkManager.getInstance().connectionState.observe(this, new Observer<Integer>() {
            Integer last = initial;

            @Override
            public void onChanged(Integer state) {
                boolean was = last != null && last == 2;
                boolean now = state != null && state == 2;
                last = state;
                if (was != now) onNetworkStateChanged(now);
            }
        });
    }

    /** Called when the connection comes up (true) or goes down (false) while this screen exists. */
    public void onNetworkStateChanged(boolean connected) {
    }

    /** Permission results, for screens that ask through PermissionRequester; nothing by default. */
    public void onGranted(boolean granted, int requestCode) {
    }

    public void onDenied(List<String> deniedPermissions) {
    }

    // ---- dialogs ----
    /**
     * Shows a dialog with title and message; each button shows only when its text is given, and
     * calls its listener when tapped. dismiss is called when the dialog goes away.
     */
    public void promptTrade(String title, String message, String confirmText, String cancelText,
                            BaseDialog.ConfirmListener confirm, BaseDialog.ConfirmListener cancel, BaseDialog.ConfirmListener dismiss) {
        if (isFinishing()) return;
        BaseDialog dialog = new BaseDialog();
        if (title != null) dialog.setTitle(title);
        dialog.setContentText(message == null ? "" : message);
        if (confirmText != null) dialog.setConfirmButton(confirmText, confirm);
        if (cancelText != null) dialog.setCancelButton(cancelText, cancel);
        if (dismiss != null) dialog.setDismissListener(dismiss);
        dialog.showInActivity(this);
    }

    /** A tip with one confirm button that calls confirm. */
    public void showTipDialog(String message, BaseDialog.ConfirmListener confirm) {
        promptTrade("提示", message, "确定", null, confirm, null, null);
    }

    /** A message with a single OK button. */
    public void promptTrade(String message) { showMessage(message, false); }

    /** The result of an order: a message whose OK button runs onConfirm. */
    public void promptTradeResult(String message, BaseDialog.ConfirmListener onConfirm) {
        promptTrade(getString(R.string.widgets_prompt), message, getString(R.string.widgets_confirm), null,
                onConfirm, null, null);
    }

    /** The screen can still show dialogs (not finishing or destroyed). */
    public boolean isStateEnable() {
        return !isFinishing() && !isDestroyed();
    }

    /** A message with an OK button; with finish, OK also closes the screen. */
    public void showMessage(String message, final boolean finish) {
        promptTrade(getString(R.string.widgets_prompt), message, getString(R.string.widgets_confirm), null,
                finish ? new BaseDialog.ConfirmListener() {
                    @Override public void onListener() { finish(); }
                } : null, null, null);
    }

    public void showMessage(String message) { showMessage(message, false); }
    /** A titled message with one button (confirmText, or the usual confirm). */
    public void showInfoDialog(String title, String message, String confirmText) {
        promptTrade(title, message, confirmText, null, null, null, null);
    }
    public void showInfoDialog(String title, String message) { showInfoDialog(title, message, getString(R.string.widgets_confirm)); }
    public void showMessageDialog(String title, String message) { showInfoDialog(title, message); }
    public void showTradeMessage(String message, boolean finish) { showMessage(message, finish); }
    public void showTradeMessage(String message) { showMessage(message, false); }
    public void showMessageDialog(String message, boolean finish) { showMessage(message, finish); }
    public void promptMessage(String message, boolean finish) { showMessage(message, finish); }
    public void showPrompt(String message, boolean finish) { showMessage(message, finish); }
    public void showPrompt(String message, BaseDialog.ConfirmListener onOk) { showMessageDialog(message, onOk); }
    public void showPromptDialog(String message, boolean finish) { showMessage(message, finish); }
    public void showResultDialog(String message, boolean finish) { showMessage(message, finish); }
    public void showResultMessage(String message, boolean finish) { showMessage(message, finish); }
    public void promptResult(String message, boolean finish) { showMessage(message, finish); }

    /** A message whose OK button calls the listener. */
    public void showMessageDialog(String message, BaseDialog.ConfirmListener onOk) {
        promptTrade(getString(R.string.widgets_prompt), message, getString(R.string.widgets_confirm), null, onOk, null, null);
    }

    public void showMessageWithCallback(String message, BaseDialog.ConfirmListener onOk) { showMessageDialog(message, onOk); }
    public void showMessageWithConfirm(String message, BaseDialog.ConfirmListener onOk) { showMessageDialog(message, onOk); }
    public void showResultDialog(String message, BaseDialog.ConfirmListener onOk) { showMessageDialog(message, onOk); }
    public void showResultDialog(String message, BaseDialog.ConfirmListener onOk, boolean finish) { showMessageDialog(message, onOk); }

    /** Confirm and cancel buttons; with finish, the dialog cannot be dismissed without a choice. */
    public void showConfirmDialog(String message, BaseDialog.ConfirmListener onOk, BaseDialog.ConfirmListener onCancel, boolean finish) {
        promptTrade(getString(R.string.widgets_prompt), message, getString(R.string.widgets_confirm),
                getString(R.string.widgets_cancel), onOk, onCancel, null);
    }

    /** Confirm and cancel buttons; onOk runs on confirm. */
    public void showConfirmPrompt(String message, BaseDialog.ConfirmListener onOk, boolean finish) {
        showConfirmDialog(message, onOk, null, finish);
    }

    /** Tells the user a request failed; the code is the request's error code. */
    public void promptRequestError(int code) {
        showMessage(getString(R.string.widgets_request_error, code), false);
    }

    public void showNetworkError(int code) { promptRequestError(code); }
    public void handleErrorCode(int code) { promptRequestError(code); }
    public void showNetErrorTip(int code) { promptRequestError(code); }
    public void showNetError(int code) { promptRequestError(code); }
    public void showRequestError(int code) { promptRequestError(code); }
    public void showErrorTip(int code) { promptRequestError(code); }
    public void handleNetError(int code) { promptRequestError(code); }

    // ---- requests ----
    /** Registers the request with this screen (so its answer comes back here) and sends it, with a loading dialog if asked. */
    public void sendTradeRequest(Request request, boolean showLoading) {
        registRequestListener(request);
        if (showLoading && getLoadingDialog() != null && !isFinishing()) getLoadingDialog().show();
        sendRequest(request);
    }

    public void sendRequestWithDialog(Request request, boolean showLoading) { sendTradeRequest(request, showLoading); }
    public void sendRequestWithProgress(Request request, boolean showLoading) { sendTradeRequest(request, showLoading); }
    public void submitRequest(Request request, boolean showLoading) { sendTradeRequest(request, showLoading); }

    // ---- query rows ----
    /** Keeps the rows of a result page at start: earlier rows stay, later ones are replaced. */
    public void saveTableData(TradePacket packet, int start) {
        int keep = Math.max(0, Math.min(start, tableRows.size()));
        tableRows.subList(keep, tableRows.size()).clear();
        Hashtable<String, String>[] rows = packet == null ? null : packet.getRows();
        if (rows != null) for (Hashtable<String, String> r : rows) tableRows.add(r);
    }

    public void storeTableData(TradePacket p, int start) { saveTableData(p, start); }
    public void setPageOffsetTable(TradePacket p, int start) { saveTableData(p, start); }
    public void savePageState(TradePacket p, int start) { saveTableData(p, start); }
    public void cacheTradeData(TradePacket p, int start) { saveTableData(p, start); }
    public void applyPageInfo(TradePacket p, int start) { saveTableData(p, start); }
    public void updatePaging(TradePacket p, int start) { saveTableData(p, start); }
    public void applyPaging(TradePacket p, int start) { saveTableData(p, start); }
    public void fillTable(TradePacket p, int start) { saveTableData(p, start); }
    public void updatePageInfo(TradePacket p, int start) { saveTableData(p, start); }

    /** The saved row at position, or an empty row when there is none. */
    public Hashtable<String, String> getTableRow(int position) {
        return position >= 0 && position < tableRows.size() ? tableRows.get(position) : new Hashtable<String, String>();
    }

    public Hashtable<String, String> getRowData(int position) { return getTableRow(position); }
    public Hashtable<String, String> getTableRowData(int position) { return getTableRow(position); }

    // ---- accounts ----
    /**
     * The HK-connect shareholder accounts (rows: type, code, ...) of a link, as the HK screens pass it (sh_sz_type:
     * 0 Shanghai, type 17; 1 Shenzhen, type 21); null until GgtTradeMenu.splitRowsByType has split them.
     */
    public String[][] getAccounts(int marketType) {
        return com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu.getGgtAccounts(marketType);
    }

    public String[][] getAccountsByType(int marketType) { return getAccounts(marketType); }
    public String[][] getAccountsByMarket(int marketType) { return getAccounts(marketType); }

    /** Puts the market's first account into the packet: 1021 account type, 1019 account code. */
    public void addMarketParams(int marketType, TradePacket packet) {
        String[][] accounts = getAccounts(marketType);
        if (accounts == null || packet == null) return;
        packet.put("1021", accounts[0][0]);
        packet.put("1019", accounts[0][1]);
    }

    public void addMarketFields(int marketType, TradePacket packet) { addMarketParams(marketType, packet); }
    public void fillMarketInfo(int marketType, TradePacket packet) { addMarketParams(marketType, packet); }
    public void applyShSzType(int marketType, TradePacket packet) { addMarketParams(marketType, packet); }
}
