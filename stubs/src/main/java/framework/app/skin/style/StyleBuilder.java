package framework.app.skin.style;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torvetor.support.skinmanage.QMUISkinManager;

/**
 * Stands in for the skin framework's style-value builder (framework.app.skin, not on Maven
 * Central): collects the theme attributes a view takes its skin values from, and applies them
 * to a view from the current skin's theme (the app's QMUISkinManager, as its own skin helpers read it).
 */
public class StyleBuilder {
    private int textColorAttr;

    public static StyleBuilder create() {
        return new StyleBuilder();
    }

    public StyleBuilder setTextColor(int attr) {
        textColorAttr = attr;
        return this;
    }

    /** Clears the collected attributes. */
    public void release() {
        textColorAttr = 0;
    }

    /** Sets the view's text colour from the theme attribute collected in the builder. */
    public static void apply(View view, StyleBuilder builder) {
        if (!(view instanceof TextView) || builder.textColorAttr == 0) {
            return;
        }
        TypedValue value = new TypedValue();
        Resources.Theme theme = QMUISkinManager.defaultInstance(view.getContext()).getCurrentTheme();
        if (!theme.resolveAttribute(builder.textColorAttr, value, true)) {
            return;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            ((TextView) view).setTextColor(value.data);
        } else if (value.resourceId != 0) {
            ColorStateList colors = view.getContext().getResources().getColorStateList(value.resourceId, theme);
            ((TextView) view).setTextColor(colors);
        }
    }
}
