package app.base.core.ui.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * While a web video plays full screen, turns the activity to follow the device between the two
 * landscape orientations; it stops listening when full screen ends.
 */
public class OrientationDetector extends OrientationEventListener {

    public final Activity activity;
    public boolean fullscreen;

    public OrientationDetector(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreen && canDetectOrientation()) {
            enable();
        } else {
            disable();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (!fullscreen || orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        if (orientation > 45 && orientation < 135) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (orientation > 225 && orientation < 315) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
