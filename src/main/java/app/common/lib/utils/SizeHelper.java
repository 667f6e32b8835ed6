package app.common.lib.utils;

import android.content.res.Resources;

/** Converts dp to pixels at the screen's density. */
public class SizeHelper {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
