/*
 * Looks up colors and drawables through ResourcesCompat with a null theme, so theme attributes
 * inside the resources are not resolved.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * 资源帮助
 */
public class ResourceHelper {
    public static int getColor(Resources resources, int resId) {
        return ResourcesCompat.getColor(resources, resId, null);
    }

    public static Drawable getDrawable(Resources resources, int resId) {
        return ResourcesCompat.getDrawable(resources, resId, null);
    }
}
