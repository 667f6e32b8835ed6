/*
 * Downloads and installs an app update APK through FileDownloader, saving it under FileLogger's
 * test APK directory with the URL's last path segment as its file name. checkUpdate looks at
 * whether that file already exists, whether the user clicked check-update, whether this is the
 * first launch and the network type, and then either opens a TradeActionCallbacks dialog through
 * showProgress or starts downloadApk directly. The dialog's confirm callback starts or resumes the
 * shared downloadTask. The download listener feeds progress to the dialog and, on completion,
 * either reopens the dialog in install mode or dismisses it and installs. remoteSize, smallFile,
 * wifiOnly and progressDialog live on the process-wide instance and are shared by all these
 * callbacks.
 */
package app.util;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.util.FileProviderUtil;

import app.margin.ui.TradeActionCallbacks;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;

/**
 * 文件名：ApkUpdater.java
 *
 * @brief：apk更新
 */
public class ApkUpdater {
    /**
     * Kept across checkUpdate calls while the URL stays the same, so a paused or running download
     * keeps its progress; release nulls it.
     */
    public BaseDownloadTask downloadTask; //下载任务
    /**
     * Set by pending only when the reported total is above 5 MiB (5*1024*1024 = 5,242,880 bytes),
     * used in progress when the total is unknown, and reset to 0 on completion.
     */
    public int remoteSize; //服务器包大小
    /**
     * Second choice for the total when progress reports -1 and remoteSize is 0.
     */
    public int fallbackSize;
    /**
     * Set by progress from each known total: true under 5 MiB. A completed download with this set
     * is deleted by clearCache instead of installed.
     */
    public boolean smallFile;  //检测下载空包
    /**
     * Replaced by a fresh dialog on every showProgress call; the listener's progress updates go to
     * whichever dialog is current.
     */
    public TradeActionCallbacks progressDialog; //更新框
    /**
     * True only on the first-launch path without a local file; on completion it forces the
     * dismiss-and-install branch.
     */
    public boolean wifiOnly;               //仅wifi下载
    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance starts with
     * default field values.
     */
    public static ApkUpdater instance;
    public TradeActionCallbacks.DownloadCallback callback;

    //region 单例
    public static ApkUpdater getInstance() {
        if (instance == null)
            instance = new ApkUpdater();
        return instance;
    }

    /** Stops the running download, keeping this updater. */
    public void cancel() {
        if (downloadTask != null) {
            downloadTask.pause();
        }
    }

    /**
     * Unlike cancel, also drops the task and the singleton, so later progress callbacks from the
     * old task update only the old object.
     */
    public void release() {
        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask = null;
        }
        instance = null;
    }
    //endregion

    /**
     * 删除下载缓存
     */
    public void clearCache() {
        // Deletes only plain files directly inside the APK directory; subdirectories and the
        // directory itself stay.
        String path = FileLogger.getTestApkDir();
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * app更新检测
     *
     * @param clickCheckUpdate 是否点击"检查更新"按钮
     * @param isFirstOpen      是否第一次打开
     * @param UPDATE_VER       下载地址
     * @param callback         ui回调
     */
    public void checkUpdate(boolean clickCheckUpdate, boolean isFirstOpen, String UPDATE_VER, TradeActionCallbacks.DownloadCallback callback) {
        //初始化下载管理
        FileDownloader.setup(DzhApplication.getInstance());
        // Recreating only on a missing task or a changed URL lets repeated checks for the same URL
        // reuse the existing task.
        if (downloadTask == null || !TextUtils.equals(downloadTask.getUrl(), UPDATE_VER)) {
            downloadTask = FileDownloader.getImpl().create(UPDATE_VER);
        }
        // Stored before any showProgress call below, which hands it to the new dialog.
        this.callback = callback;
        File file = new File(getLocalPath(downloadTask.getUrl()));
        if (TextUtils.isEmpty(UPDATE_VER)) {
            return;
        }
        // An existing file is treated as already downloaded: a manual check or first launch shows
        // the dialog in install mode (autoInstall true, so no confirm callback and no network
        // hint); any other check stays silent.
        if (file.exists()) {                                                                                     //已经提前下载完
            if (clickCheckUpdate || isFirstOpen) {                                                               // 手动点检测 或者 启动检测
                showProgress(clickCheckUpdate, true, isFirstOpen);
            }
        } else {                                                                                                  //未下载完
            // Manual check: the dialog's confirm path calls downloadApk(false), so completion
            // skips the second dialog and installs at once.
            if (clickCheckUpdate) {                                                                               //手动点击检查更新
                showProgress(true, false, false);
                wifiOnly = false;
            } else if (isFirstOpen) {                                                                      //第一次打开
                wifiOnly = true;
                if (downloadTask.isRunning()) {                                                                    //已经开始加载
                    if (downloadTask.isUsing())
                        downloadTask.pause();
                }
                showProgress(false, false, true);
            } else {
                wifiOnly = false;
                // Automatic check, not first launch: on network type 1 the download starts
                // silently with hasConfirm true, so completion reopens the dialog to offer
                // installing; on any other type the dialog asks first and shows the network hint.
                int netState = NetworkManager.getInstance().getNetType();
                if (netState == 1) {
                    downloadApk(true);
                } else {
                    showProgress(false, false, false);                                                //提示弹窗
                }
            }
        }
    }

    /**
     * 生成本地文件路径
     *
     * @param url url
     * @return path
     */
    public String getLocalPath(String url) {
        // Takes the text after the last '/': "a/b/app.apk" gives "app.apk", and a URL without '/'
        // is used whole because lastIndexOf gives -1 and -1 + 1 = 0.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        return FileLogger.getTestApkDir() + File.separator + fileName;
    }

    /**
     * 显示loadingDialog
     *
     * @param clickCheckUpdate isPop
     * @param autoInstall      auto install
     * @param wifiOnly         wifi have to
     * @return dialog
     */
    public TradeActionCallbacks showProgress(boolean clickCheckUpdate, boolean autoInstall, boolean wifiOnly) {
        progressDialog = new TradeActionCallbacks();
        progressDialog.setVersion("1.0", clickCheckUpdate);
        progressDialog.setFilePath(getLocalPath(downloadTask.getUrl()));
        progressDialog.setDescription("test");

        // The network hint appears for any type other than 1, except in install mode, where
        // nothing more is downloaded.
        int netState = NetworkManager.getInstance().getNetType();
        if (netState != 1 && !autoInstall) {
            progressDialog.showNetworkHint();
        }
        //后台下载确认
        if (wifiOnly) {
            // Background mode adds a pause callback that pauses the task only while it is both
            // running and in use.
            progressDialog.enableBackgroundMode();
            progressDialog.setPauseCallback(new TradeActionCallbacks.PauseCallback() {
                @Override
                public void onPause() {
                    if (getDownloadTask(ApkUpdater.this).isRunning()) {
                        if (getDownloadTask(ApkUpdater.this).isUsing())
                            getDownloadTask(ApkUpdater.this).pause();
                    }
                }
            });
        }

        //ui后台
        if (callback != null)
            progressDialog.setUiCallback(callback);
        progressDialog.show();

        //如果不是后台下载，则开始真正的下载
        if (!autoInstall) {
            // Confirm resumes a task that was already started by reuse() then start(); a fresh
            // task goes through downloadApk(false). Start failures are logged only.
            progressDialog.setConfirmCallback(new TradeActionCallbacks.DownloadCallback() {
                @Override
                public void onConfirm() {
                    try {
                        if (getDownloadTask(ApkUpdater.this).isUsing()) {
                            getDownloadTask(ApkUpdater.this).reuse();
                            getDownloadTask(ApkUpdater.this).start();
                        } else {
                            restartDownload(ApkUpdater.this, false);
                        }
                    } catch (Exception e) {
                        FileLogger.logError(e.toString() + "\n " + "apk download start error", e);
                    }
                }
            });
        }
        return progressDialog;
    }

    /**
     * 下载apk
     */
    public final void downloadApk(final boolean hasConfirm) {
        try {
            // Progress callbacks arrive at most every 500 ms.
            downloadTask.setCallbackProgressMinInterval(500);
            // Each call installs a new listener whose completed branch captures this call's
            // hasConfirm.
            downloadTask.setPath(getLocalPath(downloadTask.getUrl())).setListener(new FileDownloadListener() {
                @Override
                public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    String s = "soFarBytes=" + soFarBytes + "             totalBytes=" + totalBytes;
                }

                @Override
                public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    String s = "soFarBytes=" + soFarBytes + "           totalBytes=" + totalBytes;
                    if (totalBytes > 5 * 1024 * 1024) {
                        remoteSize = totalBytes;
                    }
                }

                @Override
                public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // A total of -1 (unknown) is replaced by remoteSize, else fallbackSize;
                    // smallFile is recomputed only from known totals, e.g. 3,000,000 < 5,242,880
                    // sets it true.
                    if (totalBytes == -1) {
                        if (remoteSize != 0) {
                            totalBytes = remoteSize;
                        } else if (fallbackSize != 0) {
                            totalBytes = fallbackSize;
                        }
                    } else {
                        if (totalBytes < 5 * 1024 * 1024) {
                            smallFile = true;
                        } else {
                            smallFile = false;
                        }
                    }
                    String s = "soFarBytes=" + soFarBytes + "           totalBytes=" + totalBytes + "----------" + task.getSpeed();
                    if (progressDialog != null) {
                        progressDialog.updateProgress(soFarBytes, totalBytes,task.getSpeed());
                    }
                }

                @Override
                public void warn(BaseDownloadTask task) {
                }

                @Override
                public void completed(final BaseDownloadTask task) {
                    String s = "     状态:" + smallFile;
                    // With hasConfirm true and wifiOnly false, UPDATE_WIFI is stored true and the
                    // dialog is reopened in install mode; otherwise the dialog is dismissed and
                    // the APK at the task's target path is installed.
                    remoteSize = 0;
                    if (smallFile) {
                        clearCache();
                        smallFile = false;
                    } else {
                        SettingsStore.getInstance(DzhApplication.getInstance()).putFlag("UPDATE_WIFI", hasConfirm && !wifiOnly);
                        final String path = task.getTargetFilePath();
                        if (hasConfirm && !wifiOnly) {
                            showProgress(false, true, false);
                        } else {
                            getProgressDialog(ApkUpdater.this).dismissDialog();
                            FileProviderUtil.installApk(new File(path), DzhApplication.getInstance());
                        }
                    }

                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {
                    // Errors are logged and close the dialog; the task stays in place for the next
                    // checkUpdate.
                    String s = e.getMessage();
                    FileLogger.logError(e.toString() + "\n " + "apk download error", e);
                    if (progressDialog != null) {
                        progressDialog.dismissDialog();
                    }
                }
            }).start();
        } catch (Exception e) {
            FileLogger.logError(e.toString() + "\n " + "apk install error", e);
        }
    }

    /**
     * Static helpers below take the updater explicitly so the anonymous callbacks can reach its
     * fields; the setters return the value they just stored.
     */
    public static void restartDownload(ApkUpdater apkUpdater, boolean hasConfirm) {
        apkUpdater.downloadApk(hasConfirm);
    }


    public static boolean isSmallFile(ApkUpdater apkUpdater) {
        return apkUpdater.smallFile;
    }

    public static int setRemoteSize(ApkUpdater apkUpdater, int remoteSize) {
        apkUpdater.remoteSize = remoteSize;
        return apkUpdater.remoteSize;
    }

    public static int getRemoteSize(ApkUpdater apkUpdater) {
        return apkUpdater.remoteSize;
    }

    public static boolean setSmallFile(ApkUpdater apkUpdater, boolean smallFile) {
        apkUpdater.smallFile = smallFile;
        return apkUpdater.smallFile;
    }

    public static TradeActionCallbacks getProgressDialog(ApkUpdater apkUpdater) {
        return apkUpdater.progressDialog;
    }
    public static boolean isWifiOnly(ApkUpdater apkUpdater){
        return apkUpdater.wifiOnly;
    }
    public static BaseDownloadTask getDownloadTask(ApkUpdater apkUpdater){
        return apkUpdater.downloadTask;
    }
}
