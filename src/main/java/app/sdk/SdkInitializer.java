package app.sdk;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

/**
 * Starts the third-party libraries the screens use: utilcode (ColorUtils, SizeUtils, ToastUtils
 * need the application) and the ARouter routes.
 */
public class SdkInitializer {
    public static void init(Application app) {
        Utils.init(app);
        try {
            ARouter.init(app);
        } catch (RuntimeException e) {
            // No generated route table in this build: navigation finds no routes.
            Log.w("SdkInitializer", "ARouter not started: " + e.getMessage());
        }
    }
}
