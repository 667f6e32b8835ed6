/*
 * Converts dp to pixels by multiplying by a display density and rounding in toPx; the Context
 * overloads use that context's density, and the others use the system density.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

/** dp to pixel conversions, with the given context's density or the system density. */
public final class DensityUtil {

    private DensityUtil() {
    }

    private static int toPx(float density, double dp) {
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5);
    }

    public static int dp(int dp) {
        return toPx(Resources.getSystem().getDisplayMetrics().density, dp);
    }

    public static int dp2px(float dp) {
        return toPx(Resources.getSystem().getDisplayMetrics().density, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, double dp) {
        return toPx(context.getResources().getDisplayMetrics().density, dp);
    }

    public static int dip2px(Context context, double dp) {
        return dpToPx(context, dp);
    }
}
