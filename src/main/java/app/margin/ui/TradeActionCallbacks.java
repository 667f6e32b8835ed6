package app.margin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.FileProviderUtil;

import app.core2.AppContext;

import java.io.File;

/**
 * The app-update dialog (layout update_layout) that UpdateManager and ApkUpdater fill and show
 * over the screen in front: new version, release notes, a network or wifi hint, download
 * progress, and "download" / "later" buttons. A downloaded apk is installed instead of
 * downloaded again. Closing the dialog tells the caller's listener it has finished.
 */
public class TradeActionCallbacks {

    /** Update-check listener: onConfirm when the user starts the download, onFinished on close. */
    public interface OnConfirmListener {
        default void onConfirm() { }

        default void onFinished() { }
    }

    public interface CheckCallback extends OnConfirmListener { }

    /** ApkUpdater's listener: onConfirm when the user starts the download, onFinish on close. */
    public interface DownloadCallback {
        default void onConfirm() { }

        default void onFinish() { }
    }

    public interface OnFinishListener extends DownloadCallback { }

    public interface OnLaterClickListener {
        void onLaterClick();
    }

    public interface PauseCallback {
        void onPause();
    }

    private String version = "";
    private boolean force;
    private String apkPath;
    private String content = "";
    private boolean networkTip;
    private boolean wifiHint;
    private OnLaterClickListener laterListener;
    private OnConfirmListener updateListener;
    private OnConfirmListener downloadListener;
    private DownloadCallback uiCallback;
    private DownloadCallback confirmCallback;
    private AlertDialog dialog;
    private TextView progressText;

    public void setVersion(String version, boolean force) {
        this.version = version == null ? "" : version;
        this.force = force;
    }

    public void setApkPath(String apkPath) { this.apkPath = apkPath; }

    public void setFilePath(String path) { setApkPath(path); }

    public void setContent(String content) { this.content = content == null ? "" : content; }

    public void setDescription(String description) { setContent(description); }

    /** Warns that the download will not run over wifi. */
    public void showNetworkTip() { networkTip = true; }

    public void showNetworkHint() { showNetworkTip(); }

    /** The apk is being fetched in the background over wifi; "later" pauses that download. */
    public void showWifiHint() { wifiHint = true; }

    public void enableBackgroundMode() { showWifiHint(); }

    public void setOnLaterClickListener(OnLaterClickListener listener) { laterListener = listener; }

    public void setPauseCallback(final PauseCallback callback) {
        laterListener = callback == null ? null : callback::onPause;
    }

    public void setUpdateListener(OnConfirmListener listener) { updateListener = listener; }

    public void setUiCallback(DownloadCallback callback) { uiCallback = callback; }

    public void setOnDownloadListener(OnConfirmListener listener) { downloadListener = listener; }

    public void setConfirmCallback(DownloadCallback callback) { confirmCallback = callback; }

    public void show() {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            notifyFinished();
            return;
        }
        ScrollView view = (ScrollView) LayoutInflater.from(activity).inflate(R.layout.update_layout, null);
        ((TextView) view.findViewById(R.id.update_tx01)).setText(activity.getString(R.string.newversion) + version);
        progressText = (TextView) view.findViewById(R.id.update_tx02);
        progressText.setText(networkTip ? "当前为非WiFi网络，下载将消耗流量" : wifiHint ? "已在WiFi下后台下载新版本" : "");
        ((TextView) view.findViewById(R.id.update_tx03)).setText(content);
        view.findViewById(R.id.update_cb_group).setVisibility(View.GONE);
        View later = view.findViewById(R.id.update_cancel_menu);
        // A forced update cannot be put off.
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> {
            if (laterListener != null) {
                laterListener.onLaterClick();
            }
            dismissDialog();
        });
        view.findViewById(R.id.update_ok_menu).setOnClickListener(v -> onDownloadClicked(activity));
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_dialog_Transparent))
                .setView(view).setCancelable(!force).create();
        dialog.setOnDismissListener(d -> notifyFinished());
        dialog.show();
    }

    private void onDownloadClicked(Activity activity) {
        File apk = apkPath == null ? null : new File(apkPath);
        if (apk != null && apk.exists() && downloadListener == null && confirmCallback == null) {
            dismissDialog();
            FileProviderUtil.installApk(apk, activity);
            return;
        }
        if (downloadListener != null) {
            downloadListener.onConfirm();
        }
        if (confirmCallback != null) {
            confirmCallback.onConfirm();
        }
        if (progressText != null) {
            progressText.setText("正在下载…");
        }
    }

    /** Shows the download progress; speed is in KB/s as the downloader reports it. */
    public void updateProgress(int soFarBytes, int totalBytes, long speed) {
        if (progressText == null || totalBytes <= 0) {
            return;
        }
        final String text = "已下载 " + (int) (soFarBytes * 100L / totalBytes) + "%  " + speed + "KB/s";
        progressText.post(() -> progressText.setText(text));
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void notifyFinished() {
        if (updateListener != null) {
            updateListener.onFinished();
        }
        if (uiCallback != null) {
            uiCallback.onFinish();
        }
    }
}
