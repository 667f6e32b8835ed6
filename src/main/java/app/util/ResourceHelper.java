package app.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import c.h.b.d.f_2;

/**
 * 资源帮助
 */
public class ResourceHelper {
    public static int getColor(Resources resources, int resId) {
        return f_2.d(resources, resId, null);
    }

    public static Drawable getDrawable(Resources resources, int resId) {
        return f_2.f(resources, resId, null);
    }
}
