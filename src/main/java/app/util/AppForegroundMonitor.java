/*
 * Tracks whether any activity of the app is showing by listening to activity lifecycle callbacks,
 * and notifies registered listeners when that changes. A resume marks the app foreground at once
 * and fires onForeground only if it was background before. A pause schedules a check 500 ms later
 * that fires onBackground only if no resume came in between, so moving from one activity to
 * another never reports a background trip. All pending checks share one Handler, which each resume
 * or pause clears first. One instance is created by install, or lazily by getInstance, and
 * registered on the Application.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.android.dazhihui.DzhApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = AppForegroundMonitor.class.getName();
    public static AppForegroundMonitor instance;
    /**
     * Starts false, so the first resume after install counts as coming from the background and
     * notifies every listener.
     */
    public boolean isForeground = false;
    public boolean isPaused = true;
    public Handler handler = new Handler();
    /**
     * Copy-on-write list, so a listener may register further listeners during a notification loop
     * without a ConcurrentModificationException; addListener skips duplicates by equals.
     */
    public List<ForegroundListener> listeners = new CopyOnWriteArrayList();

    public static AppForegroundMonitor getInstance() {
        if (instance == null) {
            synchronized (AppForegroundMonitor.class) {
                // The lazy path registers the monitor on the app's own Application; install
                // returns the existing instance untouched if one was already created.
                if (instance == null) instance = install(DzhApplication.getInstance());
            }
        }
        return instance;
    }

    public static AppForegroundMonitor install(Application application) {
        if (instance == null) {
            instance = new AppForegroundMonitor();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(final ForegroundListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public boolean isBackground() {
        return !isForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        isPaused = false;
        boolean wasBackground = !isForeground;
        isForeground = true;

        // Cancels the background check posted by the preceding pause, which is what keeps an
        // activity-to-activity switch from reporting background.
        handler.removeCallbacksAndMessages(null);

        if (wasBackground) {
            String TAG = "went foreground activity=" + activity.getLocalClassName() +
                    activity.getComponentName();
            for (final ForegroundListener listener : listeners) {
                try {
                    listener.onForeground(activity);
                } catch (Exception e) {
                    String error = "Listener threw exception!:" + e.toString();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        isPaused = true;
        // Only the newest pause's check stays pending, and its 500 ms are timed from that pause.
        handler.removeCallbacksAndMessages(null);
        // 暂停500ms后仍未恢复才视为进入后台
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both flags are read again when the delay ends: a resume in the meantime cleared
                // isPaused, and a cleared isForeground stops a second background event.
                if (isForeground && isPaused) {
                    isForeground = false;
                    for (final ForegroundListener listener : listeners) {
                        try {
                            listener.onBackground(activity);
                        } catch (Exception e) {
                            String TAG = "Listener threw exception!:" + e.toString();
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroy while resumed drops pending callbacks; a destroy while paused leaves the
        // scheduled background check to run.
        if (!isPaused) handler.removeCallbacksAndMessages(null);
    }

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }
}
