/*
 * Holds display metrics in static fields that are filled when the class loads and refreshed by
 * updateMetrics, and converts dp to pixels with the stored density. loadMetrics fills the basic
 * sizes and densities. updateMetrics also fills longSide and the status and navigation bar
 * heights. The bar heights come from system dimension resources, with a 25 dp fallback for the
 * status bar.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.android.dazhihui.DzhApplication;

import java.lang.reflect.Field;

public class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;

    public static int shortSide;
    public static int longSide;

    public static float density;
    public static float scaledDensity;
    public static float xdpi;
    public static float ydpi;
    public static int densityDpi;

    public static int statusBarHeight;
    public static int navigationBarHeight;

    static {
        // Runs on first use of the class. If the application instance is null, the fields stay 0
        // and dpToPx returns 0 until updateMetrics runs.
        loadMetrics(DzhApplication.getInstance());
    }
    public static void loadMetrics(Context context) {
        if (context == null) return;
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // For example, 1080 by 2340 gives shortSide 1080. longSide is left unchanged here; only
        // updateMetrics sets it.
        shortSide = screenWidth > screenHeight ? screenHeight : screenWidth;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;
        densityDpi = metrics.densityDpi;
        String tag = "screenWidth=" + screenWidth + " screenHeight=" + screenHeight
                + " density=" + density;

    }
    public static void updateMetrics(Context context) {
        if (context == null) return;
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        shortSide = screenWidth > screenHeight ? screenHeight : screenWidth;
        longSide = screenWidth < screenHeight ? screenHeight : screenWidth;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;
        densityDpi = metrics.densityDpi;
        // 借用本次更新对系统状态栏高度进行赋值
        statusBarHeight = getStatusBarHeight(context);
        navigationBarHeight = getNavigationBarHeight(context);
        String tag = "screenWidth=" + screenWidth + " screenHeight=" + screenHeight
                + " density=" + density;

    }

    /**
     * 根据分辨率从 dp 转成为像素
     */
    public static int dpToPx(float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, giving 28 px. Negative values are truncated toward zero instead.
        return (int) (dipValue * density + 0.5f);
    }

    public static int getScreenHeight() {
        Application app = DzhApplication.getInstance();
        // Fills all metrics the first time they are needed, then re-reads the height on every call
        // so it follows rotation.
        if (screenHeight == 0) updateMetrics(DzhApplication.getInstance());
        if (app != null) {
            DisplayMetrics metrics = app.getApplicationContext().getResources().getDisplayMetrics();
            screenHeight = metrics.heightPixels;
        }
        return screenHeight;
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        // getIdentifier returns 0 when the resource does not exist, which leaves the height at 0.
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 获取系统状态栏的高度
     *
     * @return px
     */
    public static int getSystemStatusBarHeight() {
        int result = 0;
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the internal status_bar_height resource id by reflection, and only while no
        // height is cached. Any failure leaves the value at 0.
        if (statusBarHeight == 0) {
            Object instance = null;
            Field field = null;
            Class<?> c = null;
            int x = 0;
            int result = 0;
            try {
                c = Class.forName("com.android.internal.R$dimen");
                instance = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(instance).toString());
                result = context.getResources().getDimensionPixelSize(x);
                statusBarHeight = result;
            } catch (Exception e) {
            }
        }
        if (statusBarHeight == 0) {
            // Fallback when the lookup fails: 25 dp, for example 75 px at density 3.
            statusBarHeight = dpToPx(25);
        }
        return statusBarHeight;
    }


}
