/*
 * As a thread's uncaught-exception handler, it appends the epoch milliseconds, the thread name and
 * the stack trace. It then chains to the earlier handler, so that handler's behaviour still
 * follows.
 */
package com.android.dazhihui.ui.model;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to files/crash.log, then hands it to the handler that
 * was installed before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Context context;
    public Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // FileWriter opens in append mode, so each crash adds to the log; try-with-resources
        // closes the file before chaining.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            out.println(System.currentTimeMillis() + " " + thread.getName());
            ex.printStackTrace(out);
        } catch (Exception e) {
            Log.e("CrashHandler", "crash log not written", e);
        }
        // A failed write is only logged, so the previous handler is still reached.
        if (previous != null)
            previous.uncaughtException(thread, ex);
    }
}
