package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Icons drawn in a colour: getTintedDrawable tints a copy of the icon, getDrawable,
 * getDefaultDrawable and getThemeDrawable give an untinted copy (the icon's own colours, as on the
 * dark theme), so tinting one copy never changes the others.
 */
public final class DrawableTint {

    private DrawableTint() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        Drawable d = ContextCompat.getDrawable(context, resId);
        return d == null ? null : d.mutate();
    }

    public static Drawable getDefaultDrawable(Context context, int resId) {
        return getDrawable(context, resId);
    }

    public static Drawable getThemeDrawable(Context context, int resId) {
        return getDrawable(context, resId);
    }

    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        Drawable d = getDrawable(context, resId);
        if (d == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
