/*
 * Checks for an app update, downloads the APK with the FileDownloader library, and installs it.
 * checkUpdate decides from the local file, the force and Wi-Fi flags, the network type and the
 * dispatch switch whether to show the update dialog, start a silent download, or do nothing.
 * showUpdateDialog builds the dialog and, for remote downloads, binds its download button to start
 * or resume the shared task. downloadAndInstall attaches a listener that feeds progress to the
 * dialog and, on completion, either offers the dialog again or launches installation. The task,
 * dialog and size flags are shared across these calls and callbacks, and checkUpdate must create
 * the task before the other two methods run.
 */
package app.util;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.util.FileProviderUtil;

import app.core.DispatchManager;
import app.margin.ui.TradeActionCallbacks;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;

public class UpdateManager {
    /**
     * Created lazily by getInstance; release sets it back to null, so the next getInstance call
     * builds a new manager.
     */
    public static UpdateManager instance;
    /**
     * Set true only when checkUpdate gets a Wi-Fi request for an APK that is not yet downloaded;
     * completed reads it to choose between offering the dialog and installing.
     */
    public boolean wifiMode;
    /**
     * Created from the dispatch URL on the first check and kept across later checks until release
     * clears it.
     */
    public BaseDownloadTask downloadTask;
    public TradeActionCallbacks.OnConfirmListener listener;
    public TradeActionCallbacks dialog;

    /**
     * Total size remembered by pending when it exceeds 5 MB; progress falls back to it when the
     * reported total is -1, and completed resets it to 0.
     */
    public int fileSize;
    /**
     * Second fallback total, used by progress only when fileSize is 0.
     */
    public int xlSize;
    /**
     * Set by progress from the last known total; when it is true at completion, the APK directory
     * is cleared instead of installing.
     */
    public boolean smallSize;//下载的文件大小是否小于可执行安装文件大小

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Pauses any download and drops both the task and the singleton reference, so later callbacks
     * can still reach this abandoned object.
     */
    public void release() {
        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask = null;
        }
        instance = null;
    }

    /**
     * Deletes only the regular files directly inside the APK directory; subdirectories stay in
     * place.
     */
    public final void clearDownloadDir() {
        String dir = FileLogger.getApkDir();
        File dirFile = new File(dir);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 检测版本更新
     *
     * @param force    是否强制更新
     * @param isWifi  是否是Wifi环境下下载升级
     * @param listener 更新弹窗回调
     */
    public void checkUpdate(boolean force, boolean isWifi, TradeActionCallbacks.OnConfirmListener listener) {
        // The downloader is set up with the application context before any task is created from
        // it.
        FileDownloader.setup(DzhApplication.getInstance());
        String url = DispatchManager.getInstance().getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (downloadTask == null) {
            downloadTask = FileDownloader.getImpl().create(url);
        }
        this.listener = listener;
        // An existing file at the path derived from the URL counts as a finished download.
        File file = new File(getLocalPath(downloadTask.getUrl()));
        if (file.exists()) {//已经下载完成
            // A local APK is offered with isLocal true, so the dialog shows no network tip and
            // binds no download handler.
            if (force || isWifi  || DispatchManager.getInstance().isUpdateEnabled()) {
                showUpdateDialog(force, true, isWifi);
            } 
        } else {//未下载
            if (force) {//强制更新
                showUpdateDialog(true, false, false);
                wifiMode = false;
            } else if (isWifi ) {//wifi下更新
                wifiMode = true;
                // A running download is paused so that the user decides through the Wi-Fi hint
                // dialog.
                if (downloadTask.isRunning()) {
                    if (downloadTask.isUsing()) {
                        downloadTask.pause();
                    }
                }
                showUpdateDialog(false, false, true);
            } else {

                wifiMode = false;

                // On net type 1, enabled updates show the dialog; otherwise the download starts
                // silently with isWifiNotify true, and completion offers the dialog only if
                // updates are enabled.
                if (NetworkManager.getInstance().getNetType() == 1) { //wifi下载
                    if (DispatchManager.getInstance().isUpdateEnabled()) {
                        showUpdateDialog(false, false, false);
                    } else {
                        downloadAndInstall(true);
                    }
                } else {
                    // On any other net type, nothing happens unless updates are enabled.
                    if (!DispatchManager.getInstance().isUpdateEnabled()) {
                        return;
                    }
                    showUpdateDialog(false, false, false);
                }

            }
        }
    }

    // 返回APK下载后的本地地址
    public String getLocalPath(String downloadUrl) {
        // Takes the text after the last slash, so ".../pkg/app.apk" becomes "app.apk" in the APK
        // directory; with no slash, lastIndexOf gives -1 and the whole URL is used.
        String path = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        return FileLogger.getApkDir() + File.separator + path;
    }

    /**
     * 提示更新
     *
     */
    public TradeActionCallbacks showUpdateDialog(boolean forceUpdate, boolean isLocal, boolean isWifiNotify) {
        String version = DispatchManager.getInstance().getCurrentVersion();
        String content = DispatchManager.getInstance().getUpdateContent();

        dialog = new TradeActionCallbacks();
        dialog.setVersion(version, forceUpdate);
        dialog.setApkPath(getLocalPath(downloadTask.getUrl()));
        dialog.setContent(content);
        // The network tip appears only for downloads still to be fetched while the net type is not
        // 1.
        if (NetworkManager.getInstance().getNetType() != 1 && !isLocal) {
            dialog.showNetworkTip();
        }
        if (isWifiNotify) {
            dialog.showWifiHint();
            dialog.setOnLaterClickListener(new TradeActionCallbacks.OnLaterClickListener() {
                @Override
                public void onLaterClick() {
                    //Wifi条件下，开始下载，点击暂不下载，暂停下载
                    if (downloadTask.isRunning()) {
                        if (downloadTask.isUsing()) {
                            downloadTask.pause();
                        }
                    }
                }
            });
        }
        // Uses the listener saved by the most recent checkUpdate call.
        if (listener != null) dialog.setUpdateListener(listener);
        dialog.show();
        // A local APK needs nothing downloaded, so the download button gets no handler.
        if (!isLocal) {
            dialog.setOnDownloadListener(new TradeActionCallbacks.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    try {

                        // reuse resets a task that has already run so that start can run it again;
                        // a fresh task goes through downloadAndInstall with isWifiNotify false, so
                        // completion installs directly.
                        if (downloadTask.isUsing()) {
                            downloadTask.reuse();
                            downloadTask.start();
                        } else {
                            downloadAndInstall(false);
                        }

                    } catch (Exception e) {
                        FileLogger.logError(e.toString() + "\n apk download start error", e);
                    }
                }
            });
        }

        return dialog;
    }

    public final void downloadAndInstall(final boolean isWifiNotify) {
        try {
            // Progress callbacks arrive at most every 500 ms.
            downloadTask.setCallbackProgressMinInterval(500);
            downloadTask.setPath(getLocalPath(downloadTask.getUrl())).setListener(new FileDownloadListener() {
                @Override
                public void completed(BaseDownloadTask task) {
                    String tag = "     状态:" + smallSize;
                    fileSize = 0;
                    if (smallSize) {
                        clearDownloadDir();
                        smallSize = false;
                    } else {
                        // UPDATE_WIFI is stored true only for a silent download that the user did
                        // not request as a Wi-Fi update.
                        SettingsStore.getInstance(DzhApplication.getInstance()).putFlag("UPDATE_WIFI", isWifiNotify && !wifiMode);
                        String path = task.getTargetFilePath();

                        // After a silent download, the dialog is offered again as a local install;
                        // otherwise the dialog is closed and the APK is handed to the system
                        // installer.
                        if (isWifiNotify && !wifiMode) {
                            if (DispatchManager.getInstance().isUpdateEnabled())
                                showUpdateDialog(false, true, false);
                        } else {
                            dialog.dismissDialog();
                            /**
                             * 提示安装 apk
                             **/
                            FileProviderUtil.installApk(new File(path), DzhApplication.getInstance());
                        }
                    }
                }

                @Override
                public void error(BaseDownloadTask task, Throwable throwable) {
                    String message = throwable.getMessage();
                    // The error is logged and any open dialog is closed.
                    FileLogger.logError(message + "\n apk download error", throwable);
                    if (dialog != null) dialog.dismissDialog();
                }

                @Override
                public void warn(BaseDownloadTask task) {

                }

                @Override
                public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    String tag = "soFarBytes=" + soFarBytes + "             totalBytes=" + totalBytes;
                }

                @Override
                public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    String tag = "soFarBytes=" + soFarBytes + "           totalBytes=" + totalBytes;
                    // 5 * 1024 * 1024 is 5,242,880 bytes; only a larger total is kept as the
                    // fallback size.
                    if (totalBytes > 5 * 1024 * 1024) {
                        fileSize = totalBytes;
                    }
                }

                @Override
                public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // With a total of -1 and fileSize 6,000,000, progress is shown against
                    // 6,000,000; if both fallbacks are 0, -1 is passed on. A known total of
                    // 3,000,000 sets smallSize, while 6,000,000 clears it.
                    if (totalBytes == -1) {
                        if(fileSize != 0){
                            totalBytes = fileSize;
                        }else if (xlSize != 0) {
                            totalBytes = xlSize;
                        }
                    }else if (totalBytes < 5 * 1024 * 1024) {
                        smallSize = true;
                    }else {
                        smallSize = false;
                    }
                    String tag = "soFarBytes=" + soFarBytes + "           totalBytes=" + totalBytes + "----------" + task.getSpeed();
                    if (dialog != null) dialog.updateProgress(soFarBytes, totalBytes, task.getSpeed());
                }
            }).start();

        } catch (Exception e) {
            // Failures while configuring or starting the task are only logged.
            FileLogger.logError(e.toString() + "\n apk install error", e);
        }
    }
}
