/*
 * Keeps WebView data from clashing between processes of one app on API 28 and up.
 * setWebViewDataSuffix gives each non-main process its own data directory suffix, and
 * removeStaleWebViewLock then replaces that directory's lock file with an empty one when it cannot
 * be locked.
 */
package app.view;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class WebViewDataDirHelper {

    /**
     * Creates the file only when ret is true; both callers pass the result of delete, so it runs
     * only after a successful delete, and errors are ignored.
     */
    public static void ensureFile(File file, boolean ret) {
        try {
            if (ret == true && file.exists() == false) {
                file.createNewFile();
            }
        } catch (Exception e) {}
    }

    /**
     * 多进程下，需要解决 WebView 同时使用 Data 目录问题
     */
    public static void setWebViewDataSuffix(Context context) {
        // Application.getProcessName and WebView.setDataDirectorySuffix need API 28.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }

        try {
            String suffix = "";
            String processName = Application.getProcessName();
            if (!TextUtils.equals(context.getPackageName(), processName)) { //判断不等于默认进程名称
                // A null or empty process name falls back to the package name; the suffix must be
                // set before this process first uses WebView.
                suffix = TextUtils.isEmpty(processName) ? context.getPackageName() : processName;
                WebView.setDataDirectorySuffix(suffix);
                // e.g. process pkg:remote then checks app_webview_pkg:remote/webview_data.lock.
                suffix = "_" + suffix;
            }
            removeStaleWebViewLock(context, suffix);
        } catch (Exception e) {}
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void removeStaleWebViewLock(final Context context, final String suffix) {
        final String path = context.getDataDir().getAbsolutePath() + "/app_webview" + suffix + "/webview_data.lock";
        final File dataLockFile = new File(path);
        if (dataLockFile.exists()) {
            try (final RandomAccessFile file = new RandomAccessFile(dataLockFile, "rw")) {
                final FileLock tryLock = file.getChannel().tryLock();
                if (tryLock != null) {
                    tryLock.close();
                } else {
                    // null means another process holds the lock, so the file is deleted and an
                    // empty one created.
                    ensureFile(dataLockFile, dataLockFile.delete());
                }
            } catch (Exception e) {
                // tryLock can throw, for example when this process already holds an overlapping
                // lock; the file is then replaced the same way.
                ensureFile(dataLockFile, dataLockFile.exists() ? dataLockFile.delete() : false);
            }
        }
    }

}
