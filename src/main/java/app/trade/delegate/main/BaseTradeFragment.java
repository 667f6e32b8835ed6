package app.trade.delegate.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.signing.BaseFragment;
import app.trade.protocol.TradePacket;
import app.ui.presenter.Presenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the trade fragments. Adds to BaseFragment: message dialogs and toasts, opening other
 * screens, sending trade requests with the activity's loading dialog, and the rows of the last
 * query result by position.
 */
public class BaseTradeFragment<P extends Presenter> extends BaseFragment<P> {
    /** Rows of the query result, at the positions the pages were saved at. */
    public final List<Hashtable<String, String>> tableRows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readArguments();
        super.onCreate(savedInstanceState);
    }

    /** Reads the screen's arguments when it is created; screens override it for their keys. */
    public void readArguments() {
    }

    // ---- messages ----
    /** A message with an OK button; with finish, OK also closes the activity. */
    public void showMessage(String message, final boolean finish) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.widgets_prompt));
        dialog.setContentText(message == null ? "" : message);
        dialog.setConfirmButton(getString(R.string.widgets_confirm), finish ? new BaseDialog.ConfirmListener() {
            @Override public void onListener() { activity.finish(); }
        } : null);
        dialog.showInActivity(activity);
    }

    public void showMessage(String message) { showMessage(message, false); }

    /** A question with confirm and cancel buttons, each running its listener (the activity's dialog). */
    public void showConfirmDialog(String message, BaseDialog.ConfirmListener onOk, BaseDialog.ConfirmListener onCancel, boolean finish) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.widgets_prompt));
        dialog.setContentText(message == null ? "" : message);
        dialog.setConfirmButton(getString(R.string.widgets_confirm), onOk);
        dialog.setCancelButton(getString(R.string.widgets_cancel), onCancel);
        dialog.showInActivity(activity);
    }
    public void showConfirmMessage(String message, BaseDialog.ConfirmListener onOk, BaseDialog.ConfirmListener onCancel, boolean finish) { showConfirmDialog(message, onOk, onCancel, finish); }
    /**
     * A dialog with title and message; each button shows only when its text is given and runs its
     * listener; dismiss runs when the dialog goes away.
     */
    public void promptTrade(String title, String message, String confirmText, String cancelText,
                            BaseDialog.ConfirmListener confirm, BaseDialog.ConfirmListener cancel, BaseDialog.ConfirmListener dismiss) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        BaseDialog dialog = new BaseDialog();
        if (title != null) dialog.setTitle(title);
        dialog.setContentText(message == null ? "" : message);
        if (confirmText != null) dialog.setConfirmButton(confirmText, confirm);
        if (cancelText != null) dialog.setCancelButton(cancelText, cancel);
        if (dismiss != null) dialog.setDismissListener(dismiss);
        dialog.showInActivity(activity);
    }
    public void showTradeMessage(String message) { showMessage(message, false); }
    public void showResult(String message) { showMessage(message, false); }
    public void promptMessage(String message) { showMessage(message, false); }
    public void showTip(String message) { showMessage(message, false); }
    public void showError(String message) { showMessage(message, false); }
    public void showPromptMessage(String message) { showMessage(message, false); }
    public void showWarning(String message) { showMessage(message, false); }
    public void promptError(String message) { showMessage(message, false); }
    public void showResultMessage(String message, boolean finish) { showMessage(message, finish); }
    public void showMessageDialog(String message, boolean finish) { showMessage(message, finish); }
    public void showAlert(String message, boolean finish) { showMessage(message, finish); }
    public void promptDialog(String message, boolean finish) { showMessage(message, finish); }

    /** The message from any thread: it is shown on the main thread. */
    public void showMessageOnUi(final String message) {
        Activity a = getActivity();
        if (a != null) a.runOnUiThread(new Runnable() {
            @Override public void run() { showMessage(message, false); }
        });
    }

    public void showToast(String message) {
        if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /** Alert by code: 10 = a password that is asked for was left empty. */
    public void setupContent(int code) {
        if (code == 10) showTip("　　请输入密码。");
    }

    /** Tells the user a request failed; the code is the request's error code. */
    public void promptRequestError(int code) {
        if (isAdded()) showMessage(getString(R.string.widgets_request_error, code), false);
    }

    // ---- loading dialog and requests ----
    /** The activity's loading dialog, or null outside a BaseActivity. */
    public Dialog getLoadingDialog() {
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getLoadingDialog() : null;
    }

    public Dialog getProgressDialog() { return getLoadingDialog(); }

    /** Shows (true) or hides the activity's loading dialog. */
    public void showProgress(boolean show) {
        Dialog d = getLoadingDialog();
        if (d == null) return;
        if (show) d.show(); else d.dismiss();
    }

    /** Before the first request of a (re)created view: drops answers still awaited for an earlier view. */
    public void prepareLoad() {
        clearRequest();
    }

    /** Registers the request with this fragment (so its answer comes back here) and sends it, with the loading dialog if asked. */
    public void sendTradeRequest(Request request, boolean showLoading) {
        registRequestListener(request);
        Dialog d = showLoading ? getLoadingDialog() : null;
        if (d != null) d.show();
        sendRequest(request);
    }

    // ---- other screens ----
    public void launchActivity(Class<?> cls, Bundle extras) {
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
    }

    public void openTradePage(Class<?> cls, Bundle extras) { launchActivity(cls, extras); }
    public void openTradePage(Class<?> cls) { launchActivity(cls, null); }
    public void openScreenWithArgs(Class<?> cls, Bundle extras) { launchActivity(cls, extras); }
    public void openScreenWithArgs(Class<?> cls) { launchActivity(cls, null); }
    public void openActivity(Class<?> cls, Bundle extras) { launchActivity(cls, extras); }
    public void openActivityWithExtras(Class<?> cls, Bundle extras) { launchActivity(cls, extras); }
    public void openActivity(Class<?> cls) { launchActivity(cls, null); }
    public void startScreenWithBundle(Class<?> cls, Bundle extras) { launchActivity(cls, extras); }
    public void startScreenWithBundle(Class<?> cls) { launchActivity(cls, null); }
    public void startScreen(Class<?> cls, Bundle extras) { launchActivity(cls, extras); }
    public void startScreen(Class<?> cls) { launchActivity(cls, null); }
    public void openScreen(Class<?> cls, Bundle extras) { launchActivity(cls, extras); }
    public void openScreen(Class<?> cls) { launchActivity(cls, null); }
    public void launchActivity(Class<?> cls) { launchActivity(cls, null); }
    public void openPage(Class<?> cls) { launchActivity(cls, null); }
    public void startActivity(Class<?> cls, Bundle extras) { launchActivity(cls, extras); }
    public void startActivity(Class<?> cls) { launchActivity(cls, null); }
    public void openPageWithBundle(Class<?> cls, Bundle extras) { launchActivity(cls, extras); }

    // ---- input ----
    /** Keeps the system keyboard away from the field (the app's own keyboard is used instead). */
    public void disableSoftKeyboard(EditText edit) {
        if (edit == null) return;
        edit.setShowSoftInputOnFocus(false);
        edit.setInputType(InputType.TYPE_NULL | edit.getInputType());
    }

    /** A price kept as an integer with decimals implied: (12345, 2) gives "123.45". */
    public static String formatVolume(int value, int decimals) {
        return BigDecimal.valueOf(value, Math.max(decimals, 0)).toPlainString();
    }

    // ---- query rows ----
    /** Keeps the rows of a result page at start: earlier rows stay, later ones are replaced. */
    public void saveTableData(TradePacket packet, int start) {
        int keep = Math.max(0, Math.min(start, tableRows.size()));
        tableRows.subList(keep, tableRows.size()).clear();
        Hashtable<String, String>[] rows = packet == null ? null : packet.getRows();
        if (rows != null) for (Hashtable<String, String> r : rows) tableRows.add(r);
    }

    public void updatePageInfo(TradePacket p, int start) { saveTableData(p, start); }
    public void applyResultPage(TradePacket p, int start) { saveTableData(p, start); }
    public void saveResponseData(TradePacket p, int start) { saveTableData(p, start); }
    public void applyPacket(TradePacket p, int start) { saveTableData(p, start); }
    public void onPageData(TradePacket p, int start) { saveTableData(p, start); }

    /** The saved row at position, or an empty row when there is none. */
    public Hashtable<String, String> getRowData(int position) {
        return position >= 0 && position < tableRows.size() ? tableRows.get(position) : new Hashtable<String, String>();
    }

    public Hashtable<String, String> getDetailData(int position) { return getRowData(position); }
    public Hashtable<String, String> getRowFields(int position) { return getRowData(position); }
    public Hashtable<String, String> getTableRowData(int position) { return getRowData(position); }
    public Hashtable<String, String> getHashtable(int position) { return getRowData(position); }

    /** Clears the page's order form; entry pages override it. */
    public void onReset() {
    }
}
