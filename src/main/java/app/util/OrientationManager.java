/*
 * Rotates one activity's screen to follow the accelerometer while the system auto-rotate setting
 * is on. OrientationListener turns each sensor event into an angle from 0 to 359, or -1 when the
 * device lies flat, and posts it to orientationHandler. The handler picks portrait, landscape or
 * reverse landscape and calls setRequestedOrientation only when the choice changes.
 * RotationObserver watches the auto-rotate setting and registers or unregisters the sensor when it
 * changes. start sets the activity the handler acts on; stop undoes start and drops queued
 * messages.
 */
package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

public class OrientationManager {

    public Activity activity;
    public SensorManager sensorManager;
    public OrientationListener sensorListener;
    public RotationObserver rotationObserver;
    public Sensor accelerometer;
    public ContentResolver resolver;
    /**
     * Last orientation requested, used to skip repeated setRequestedOrientation calls. The
     * constructor seeds it from the current configuration.
     */
    public int orientation;
    public static OrientationManager instance;
    /**
     * The message code shared by the sensor listener and the handler.
     */
    public int orientationMessage = 1000;
    /**
     * Created in a field initializer, which runs before the constructor body, so the constructor
     * can pass it to both the listener and the observer.
     */
    public Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == orientationMessage) {
                int orientation = msg.arg1;
                // The ranges are open: an angle of exactly 0, 45, 135, 225 or 315, or the flat
                // value -1, matches no branch and leaves the orientation unchanged.
                if (orientation > 45 && orientation < 135) {
                    if (OrientationManager.this.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        OrientationManager.this.orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                } else if (orientation > 135 && orientation < 225) {
                    // upside down: the current orientation is kept
                } else if (orientation > 225 && orientation < 315) {
                    if (OrientationManager.this.orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        OrientationManager.this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    if (OrientationManager.this.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        OrientationManager.this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    };

    public class OrientationListener implements SensorEventListener {
        public Handler handler;

        public OrientationListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            int orientation = -1;
            // an angle is only computed when the device is not lying flat
            if (4 * (x * x + y * y) >= z * z) {
                float angle = (float) Math.atan2((-y), x);
                // 57.29578 converts radians to degrees. Held upright, values[1] = 9.8 gives y =
                // -9.8, atan2(9.8, 0) = 90 degrees, and orientation 0. values[0] = -9.8 gives x =
                // 9.8, angle 0, and orientation 90, which the handler maps to reverse landscape.
                orientation = 90 - Math.round(angle * 57.29578F);
                // These loops fold the result into 0 to 359; for instance, -90 becomes 270.
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (handler != null) {
                handler.obtainMessage(orientationMessage, orientation, 0).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    public class RotationObserver extends ContentObserver {
        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void register() {
            resolver.registerContentObserver(Settings.System.getUriFor(
                    Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-reads the setting on each change, where 1 means auto-rotate is on.
            if (isAutoRotateEnabled(activity) == 1) {
                sensorManager.registerListener(sensorListener,
                        accelerometer,
                        SensorManager.SENSOR_DELAY_UI);
            } else {
                sensorManager.unregisterListener(sensorListener);
            }
        }
    }

    /**
     * Returns the raw setting value, 1 for on and 0 for off, or 0 when the setting is missing.
     */
    public int isAutoRotateEnabled(Context ctx) {
        int autoRotate = 0;
        try {
            autoRotate = Settings.System.getInt(ctx.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {

        }
        return autoRotate;
    }

    public void start(Activity activity) {
        this.activity = activity;
        // The observer is registered here and unregistered in stop.
        rotationObserver.register();
        // Applies the current setting at once; later changes arrive through rotationObserver.
        if (isAutoRotateEnabled(this.activity) == 1) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Stops both the observer and the sensor and releases the activity; start sets it again.
     */
    public void stop() {
        rotationObserver.unregister();
        sensorManager.unregisterListener(sensorListener);
        // Removes queued angle messages so none reaches the handler after activity is cleared.
        orientationHandler.removeCallbacksAndMessages(null);
        activity = null;
    }

    /**
     * The first caller's context builds the single instance, and later contexts are ignored. The
     * instance keeps that context's sensor manager and content resolver.
     */
    public static OrientationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OrientationManager.class) {
                if (instance == null) {
                    instance = new OrientationManager(context);
                }
            }
        }
        return instance;
    }

    public OrientationManager(Context ctx) {
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new OrientationListener(orientationHandler);
        resolver = ctx.getContentResolver();
        rotationObserver = new RotationObserver(orientationHandler);
        this.orientation = ctx.getResources().getConfiguration().orientation;
    }
}
