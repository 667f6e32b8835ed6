package app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Application-wide facts read once at start-up: whether the installed build is debuggable.
 */
public class AppUtils {
    public static Context appContext;
    public static boolean debugMode;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        debugMode = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
