package app.common.lib.utils;

import androidx.core.content.ContextCompat;

import com.android.dazhihui.DzhApplication;

/** Reads a colour resource of the app. */
public class ColorHelper {
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(DzhApplication.getInstance(), colorRes);
    }
}
