package app.support.skin.helper;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.torvetor.support.skinmanage.QMUISkinManager;

import app.ui.theme.ThemeResolver;

/** Applies skin attributes to views from the current skin's theme. */
public final class SkinUtils {
    private SkinUtils() {
    }

    /** Keeps applier on view; QMUISkinManager.dispatch runs it with the new theme when the skin changes. */
    public static void applySkin(View view, SkinApplier applier) {
        view.setTag(com.android.dazhihui.R.id.skin_applier, applier);
    }

    /** The drawable (or colour) the current skin theme gives attr; null when the theme lacks it. */
    public static android.graphics.drawable.Drawable getDrawable(View view, int attr) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (!QMUISkinManager.defaultInstance(view.getContext()).getCurrentTheme().resolveAttribute(attr, value, true)) return null;
        if (value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT)
            return new android.graphics.drawable.ColorDrawable(value.data);
        return value.resourceId != 0 ? androidx.core.content.ContextCompat.getDrawable(view.getContext(), value.resourceId) : null;
    }

    public static void applyAttrs(View view, SkinAttrs attrs) {
        Resources.Theme theme = QMUISkinManager.defaultInstance(view.getContext()).getCurrentTheme();
        for (int attr : attrs.colorAttrs) {
            int color = ThemeResolver.resolveAttributeInt(theme, attr);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else {
                view.setBackgroundColor(color);
            }
        }
    }
}
