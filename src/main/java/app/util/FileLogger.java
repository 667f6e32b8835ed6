/*
 * Appends timestamped entries to text files under the app's external ErrorLog directory, and
 * builds download directories for APK files. writeLog is the only writer: it calls initLogFiles to
 * resolve the error, crash and optional login files once, then appends to the file chosen by the
 * type number (1 error, 2 login, 3 crash). logError, logLogin and logCrash format the message and
 * stack trace and pass the matching type. Crash entries are written whether or not test mode is
 * on.
 */
package app.util;

import android.os.Environment;
import android.text.format.DateFormat;

import com.android.dazhihui.DzhApplication;

import app.data.cache.CacheUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class FileLogger {
    /**
     * These are set lazily by initLogFiles and reused after that; they stay null while external
     * storage is not mounted.
     */
    public static File errorLogFile;
    public static File crashLogFile;
    public static File loginLogFile;
    /**
     * Result of the last mount check made by initLogFiles; once both files are set, the check is
     * not repeated.
     */
    public static boolean storageMounted = false;

    /**
     * Uses the app-specific external Download directory when storage is mounted. Otherwise it
     * falls back to the cache directory, or, with write-storage permission, a download cache path
     * plus the configured directory name. The returned path ends in an apk subdirectory, with no
     * trailing slash.
     */
    public static String getApkDir() {
        String absolutePath;
        if (Environment.getExternalStorageState().equals("mounted")) {
            absolutePath = DzhApplication.getInstance().getExternalFilesDir("Download").getAbsolutePath();
        } else {
            absolutePath = DzhApplication.getInstance().getCacheDir().getAbsolutePath();
            if (PermissionRequester.hasWriteStoragePermission()) {
                absolutePath = new File(CacheUtils.getCachePath(DzhApplication.getInstance(), "download")).getAbsolutePath() + "/";
                absolutePath = absolutePath + FeatureSwitches.getDirectoryName();
            }
        }
        File file = new File(absolutePath);
        if (!file.exists()) {
            // mkdir creates only one level, so if a parent is missing the directory is not
            // created, yet its path is still returned.
            file.mkdir();
        }
        absolutePath = file.getAbsolutePath() + "/apk";
        file = new File(absolutePath);
        if (!file.exists()) {
            file.mkdir();
        }
        return absolutePath;
    }

    /**
     * Cache directory plus the configured directory name, with a testapk subdirectory; mkdir works
     * the same one-level way as in getApkDir.
     */
    public static String getTestApkDir() {
        String absolutePath = DzhApplication.getInstance().getCacheDir().getAbsolutePath() + "/";
        absolutePath += FeatureSwitches.getDirectoryName();
        File file = new File(absolutePath);
        if (!file.exists()) {
            file.mkdir();
        }
        absolutePath = file.getAbsolutePath() + "/testapk";
        file = new File(absolutePath);
        if (!file.exists()) {
            file.mkdir();
        }
        return absolutePath;
    }

    public static String getErrorLogDir() {
        String absolutePath = DzhApplication.getInstance().getExternalFilesDir("ErrorLog").getAbsolutePath();
        File file = new File(absolutePath);
        if (!file.exists()) {
            file.mkdir();
        }
        return absolutePath;
    }

    /**
     * Returns immediately once both the error and crash files are set. loginLogFile is created
     * only when getFlag returns 8646 in test mode, so in every other configuration writeLog drops
     * login entries.
     */
    public static void initLogFiles() {
        if (crashLogFile != null && errorLogFile != null) {
            return;
        }
        storageMounted = Environment.getExternalStorageState().equals("mounted");
        if (!storageMounted) {
            return;
        }
        String errorLogDir = getErrorLogDir();
        // Only File handles are made here; each file appears on disk when writeLog first opens it
        // for append.
        errorLogFile = new File(errorLogDir, "log_error.txt");
        if (FeatureSwitches.getFlag() == 8646 && FeatureSwitches.isTestMode()) {
            loginLogFile = new File(errorLogDir, "login_msg.txt");
        }
        crashLogFile = new File(errorLogDir, "log_crash.txt");
    }

    /**
     * Accepts a message and does nothing with it.
     */
    public static void logPlaceholder(String message) {
    }

    /**
     * Wraps login messages in CRLF line breaks, while the error and crash entries use LF; they are
     * written only in test mode.
     */
    public static void logLogin(String msg) {
        String logText = "\r\n";
        if (msg != null) {
            logText = "\r\n" + msg + "\r\n";
        }
        if (FeatureSwitches.isTestMode()) {
            writeLog(logText, 2);
        }
    }

    /**
     * Crash entries pass the test-mode gate in writeLog even in non-test builds.
     */
    public static void logCrash(String msg, Throwable t) {
        String logText = "\n";
        if (msg != null) {
            logText = "\n" + msg + "\n";
        }
        if (t != null) {
            logText = logText + "\n\n" + stackTraceToString(t);
        }
        writeLog(logText, 3);
    }

    public static void logError(String msg, Throwable t) {
        String logText = "\n";
        if (msg != null) {
            logText = "\n" + msg + "\n";
        }
        if (t != null) {
            logText = logText + "\n\n" + stackTraceToString(t);
        }
        writeLog(logText, 1);
    }

    /**
     * printStackTrace output already contains every chained Caused by section, so the returned
     * string holds the whole cause chain.
     */
    public static String stackTraceToString(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        t = t.getCause();
        while (t != null) {
            t = t.getCause();
        }
        pw.close();
        return sw.toString();
    }

    /**
     * Writes nothing unless test mode is on or type is 3. Each entry is a separator line, a
     * timestamp and the message, appended to the end of the file the type selects. An IOException
     * drops that entry silently.
     */
    public static void writeLog(String msg, int type) {
        if (!FeatureSwitches.isTestMode() && 3 != type) {
            return;
        }
        initLogFiles();
        if (!storageMounted) {
            return;
        }
        if (type == 2 && loginLogFile == null) {
            return;
        }
        BufferedWriter bw = null;
        PrintWriter pw = null;
        try {
            if (type == 1) {
                bw = new BufferedWriter(new FileWriter(errorLogFile, true));
            } else if (type == 2) {
                bw = new BufferedWriter(new FileWriter(loginLogFile, true));
            } else if (type == 3) {
                bw = new BufferedWriter(new FileWriter(crashLogFile, true));
            }
            pw = new PrintWriter(bw);
            pw.print("************************************************\n");
            pw.print(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "\n");
            pw.print(msg + "\n");
        } catch (IOException e) {
            // write failures are ignored
        } finally {
            // Closing bw flushes its buffer to the file; PrintWriter writes straight through to
            // bw, so closing it second loses nothing.
            IoUtil.closeQuietly(bw);
            IoUtil.closeQuietly(pw);
        }
    }
}
