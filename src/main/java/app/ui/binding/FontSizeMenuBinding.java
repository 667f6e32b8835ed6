package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.PopupMenu;

/**
 * Binds the font size popup layout. There is no inflate method, so callers must inflate the layout
 * themselves and pass its root in.
 */
public final class FontSizeMenuBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final PopupMenu fontPopupMenu;

    @NonNull
    public final TextView fontSubmit, labelFontSize, layoutFontSize, mediumFontSize, smallFontSize, extraSmallFontSize;

    // Constructor to map the views
    public FontSizeMenuBinding(@NonNull ConstraintLayout rootView, @NonNull PopupMenu fontPopupMenu, @NonNull TextView fontSubmit, @NonNull TextView labelFontSize,
                                @NonNull TextView layoutFontSize, @NonNull TextView mediumFontSize, @NonNull TextView smallFontSize, @NonNull TextView extraSmallFontSize) {
        this.rootLayout = rootView;
        this.fontPopupMenu = fontPopupMenu;
        this.fontSubmit = fontSubmit;
        this.labelFontSize = labelFontSize;
        this.layoutFontSize = layoutFontSize;
        this.mediumFontSize = mediumFontSize;
        this.smallFontSize = smallFontSize;
        this.extraSmallFontSize = extraSmallFontSize;
    }

    /**
     * Looks up the seven required views in turn; any null aborts with the id of the first one
     * missing.
     */
    @NonNull
    public static FontSizeMenuBinding bind(@NonNull View rootView) {
        int id;

        missingId:
        {
            id = R.id.fontPopupMenu;
            PopupMenu fontPopupMenu = rootView.findViewById(id);
            if (fontPopupMenu == null) {
                break missingId;
            }

            id = R.id.font_submit;
            TextView fontSubmit = rootView.findViewById(id);
            if (fontSubmit == null) {
                break missingId;
            }

            // The ids l_fontSize, ll_fontSize, m_fontSize, s_fontSize and ss_fontSize map to the
            // fields in that order; keep these pairs matched when editing ids.
            id = R.id.l_fontSize;
            TextView labelFontSize = rootView.findViewById(id);
            if (labelFontSize == null) {
                break missingId;
            }

            id = R.id.ll_fontSize;
            TextView layoutFontSize = rootView.findViewById(id);
            if (layoutFontSize == null) {
                break missingId;
            }

            id = R.id.m_fontSize;
            TextView mediumFontSize = rootView.findViewById(id);
            if (mediumFontSize == null) {
                break missingId;
            }

            id = R.id.s_fontSize;
            TextView smallFontSize = rootView.findViewById(id);
            if (smallFontSize == null) {
                break missingId;
            }

            id = R.id.ss_fontSize;
            TextView extraSmallFontSize = rootView.findViewById(id);
            if (extraSmallFontSize == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or the cast throws a ClassCastException.
            return new FontSizeMenuBinding((ConstraintLayout) rootView, fontPopupMenu, fontSubmit, labelFontSize, layoutFontSize, mediumFontSize, smallFontSize, extraSmallFontSize);
        }
        // id still holds the failed lookup, so the message names that view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
