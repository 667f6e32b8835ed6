/*
 * Static helpers that resolve a theme attribute to an int, color state list, pixel size, drawable,
 * float or resource ID. Every method writes into one lazily created static TypedValue, so each
 * call overwrites the previous result. The int, color-list and drawable resolvers follow
 * TYPE_ATTRIBUTE references by calling themselves with the referenced attribute ID. An attribute
 * the theme cannot resolve gives 0, 0f or null rather than an exception.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ThemeResolver {

    /**
     * Scratch buffer shared by all methods and by recursive calls. Recursion still works because
     * each level reads tempValue.data into the call argument before the next resolve overwrites
     * it.
     */
    public static TypedValue tempValue;

    public static int resolveAttributeInt(Resources.Theme theme, int attrResId) {
        if (tempValue == null) tempValue = new TypedValue();
        boolean resolved = theme.resolveAttribute(attrResId, tempValue,
                true);
        if (!resolved) return 0;
        // A value that is itself another attribute, such as ?attr/x, is resolved again from x.
        // This repeats until a non-reference value or an unresolved attribute ends the chain.
        if (tempValue.type == TypedValue.TYPE_ATTRIBUTE) {
            return resolveAttributeInt(theme, tempValue.data);
        } else {
            return tempValue.data;
        }
    }

    public static ColorStateList resolveColorStateList(Context context,
                                                       Resources.Theme theme, int attrResId) {
        // ID 0 names no attribute, so null is returned without querying the theme.
        if (attrResId == 0) return null;
        if (tempValue == null) tempValue = new TypedValue();
        boolean resolved = theme.resolveAttribute(attrResId, tempValue,
                true);
        if (!resolved) return null;
        // An inline color becomes a single-color list with the same color in every state.
        if (tempValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                tempValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return ColorStateList.valueOf(tempValue.data);
        } else if (tempValue.type == TypedValue.TYPE_ATTRIBUTE) {
            return resolveColorStateList(context, theme, tempValue.data);
        } else {
            // Anything else is loaded as a color resource by its ID. A value with no backing
            // resource (resourceId 0) gives null.
            int resourceId = tempValue.resourceId;
            if (resourceId == 0) return null;
            return ContextCompat.getColorStateList(context, resourceId);
        }
    }

    public static int resolveDimensionPixelSize(Context context, int attr_res) {
        if (tempValue == null) tempValue = new TypedValue();
        boolean resolved = context.getTheme().resolveAttribute(attr_res,
                tempValue, true);
        // Uses the context's own theme rather than a passed one. complexToDimensionPixelSize turns
        // the packed dimension into whole pixels using the display density.
        return (resolved) ? TypedValue.complexToDimensionPixelSize(
                tempValue.data, context.getResources().getDisplayMetrics()) : 0;
    }

    public static Drawable resolveDrawable(Context context,
                                           Resources.Theme theme, int attrResId) {
        if (attrResId == 0) return null;
        if (tempValue == null) tempValue = new TypedValue();
        boolean resolved = theme.resolveAttribute(attrResId, tempValue,
                true);
        if (!resolved) return null;
        Drawable drawable = null;

        // An inline color is wrapped in a ColorDrawable. A reference is followed recursively, and
        // other values are loaded as drawable resources.
        if (tempValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                tempValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            drawable = new ColorDrawable(tempValue.data);
        } else if (tempValue.type == TypedValue.TYPE_ATTRIBUTE) {
            return resolveDrawable(context, theme, tempValue.data);
        } else {
            int resourceId = tempValue.resourceId;
            if (resourceId == 0) return null;
            drawable = ContextCompat.getDrawable(context, resourceId);
        }
        return drawable;
    }

    public static float resolveFloat(Resources.Theme theme, int attrResId) {
        if (tempValue == null) tempValue = new TypedValue();
        boolean resolved = theme.resolveAttribute(attrResId, tempValue,
                true);
        // getFloat reinterprets the raw data bits as a float, so the attribute should hold a float
        // value.
        return resolved ? tempValue.getFloat() : 0f;
    }

    /**
     * An unresolved attribute gives 0.
     */
    public static int resolveResourceId(Resources.Theme theme, int attrResId) {
        if (tempValue == null) tempValue = new TypedValue();
        boolean resolved = theme.resolveAttribute(attrResId, tempValue,
                true);
        return resolved ? tempValue.resourceId : 0;
    }
}
