/*
 * Watches the device angle and lets a non-MainScreen activity follow the sensor again each time
 * the angle settles into a new quadrant. This happens only while auto-rotate is on and the lock is
 * off. onOrientationChanged snaps the angle into lastOrientation and compares the result with the
 * value kept from the previous call.
 */
package app.margin.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.lang.ref.WeakReference;

public class ScreenRotationListener extends OrientationEventListener {
    public boolean lockOrientation;
    public int lastOrientation = -1;
    /**
     * Held weakly so the listener does not keep the activity alive, and each callback first checks
     * that the activity still exists and is not finishing.
     */
    public WeakReference<Activity> activityRef;

    public ScreenRotationListener(Activity activity) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
    }

    public void setLockOrientation(boolean lockOrientation) {
        this.lockOrientation = lockOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            int lastOrientation = this.lastOrientation;
            // An unknown angle resets the stored quadrant, so the next angle that lands in a
            // quadrant counts as a change.
            if (orientation == ORIENTATION_UNKNOWN) {
                this.lastOrientation = ORIENTATION_UNKNOWN;
                return;
            }
            // Only angles within 10 degrees of a quadrant are snapped: below 10 or above 350 gives
            // 0, 81 to 99 gives 90, 171 to 189 gives 180, and 261 to 279 gives 270. For example,
            // 85 gives 90, while 45 keeps the previous value.
            if (orientation <= 350 && orientation >= 10) {
                if (orientation <= 80 || orientation >= 100) {
                    if (orientation <= 170 || orientation >= 190) {
                        if (orientation > 260) {
                            if (orientation < 280) {
                                this.lastOrientation = 270;
                            }
                        }
                    } else {
                        this.lastOrientation = 180;
                    }
                } else {
                    this.lastOrientation = 90;
                }
            } else {
                this.lastOrientation = 0;
            }

            // Only follow the sensor when system auto-rotate is not switched off
            try {
                if (Settings.System.getInt(activityRef.get().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION) == 0) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
            }

            // When the setting is missing, the exception is ignored and this check runs as if
            // auto-rotate were on.
            boolean temp = lockOrientation;
            if (!temp) {
                if (lastOrientation != this.lastOrientation) {
                    if (!(activityRef.get() instanceof MainScreen)) {
                        activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }
        }
    }
}
