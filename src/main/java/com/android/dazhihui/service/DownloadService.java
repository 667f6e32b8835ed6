package com.android.dazhihui.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.android.dazhihui.util.FileProviderUtil;

import java.io.File;

/**
 * Downloads a new app version through the system DownloadManager (with its notification) and
 * offers the apk for install when it is complete. startDownload returns false when no download
 * could be started, so the caller can fall back to opening the url in a browser.
 */
public class DownloadService {
    private static long downloadId = -1;
    private static File target;
    private static BroadcastReceiver receiver;

    /**
     * The three flags of the caller's update dialog (wifi only, show progress, silent) are not
     * needed here: the system download runs on any network and always shows its notification.
     */
    public static synchronized boolean startDownload(Context context, String url, boolean wifiOnly, boolean showProgress,
                                                     boolean silent, String version, String content) {
        if (TextUtils.isEmpty(url) || downloadId != -1) {
            return downloadId != -1;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return false;
        }
        try {
            Context app = context.getApplicationContext();
            target = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update_" + version + ".apk");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(version).setDescription(content)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationUri(Uri.fromFile(target));
            downloadId = dm.enqueue(request);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2) == downloadId) {
                        File apk = target;
                        downloadId = -1;
                        release(c);
                        if (apk != null && apk.exists()) {
                            FileProviderUtil.installApk(apk, c);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
            return true;
        } catch (RuntimeException e) {
            downloadId = -1;
            return false;
        }
    }

    /** Stops listening for completion once no download is running (a running one is kept). */
    public static synchronized void release(Context context) {
        if (downloadId == -1 && receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiver = null;
        }
    }
}
