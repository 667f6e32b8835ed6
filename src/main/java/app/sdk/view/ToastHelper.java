/*
 * Posts each message to a handler on the main looper and shows it there with the application
 * instance, so callers need no main-thread context of their own.
 */
package app.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;

/** Short toasts from any thread (posted to the main thread). */
public class ToastHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DzhApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
