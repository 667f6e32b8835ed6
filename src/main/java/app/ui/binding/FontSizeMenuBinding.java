/*
 * Binds the children of a font-size menu view to typed fields. It offers only bind, so the caller
 * supplies a view tree it has already inflated. bind resolves a popup and its buttons by ID and
 * throws on the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.PopupMenu;

/**
 * Has no inflate and no attach option. Whoever creates the menu view decides where it lives and
 * then calls bind on it.
 */
public final class FontSizeMenuBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final PopupMenu fontPopup;

    @NonNull
    public final TextView btnClose, fontBig, fontBigBig, fontMiddle, fontSmall, fontSmallSmall;

    // Constructor to map the views
    public FontSizeMenuBinding(@NonNull ConstraintLayout rootView, @NonNull PopupMenu fontPopup, @NonNull TextView btnClose, @NonNull TextView fontBig,
                                @NonNull TextView fontBigBig, @NonNull TextView fontMiddle, @NonNull TextView fontSmall, @NonNull TextView fontSmallSmall) {
        this.rootLayout = rootView;
        this.fontPopup = fontPopup;
        this.btnClose = btnClose;
        this.fontBig = fontBig;
        this.fontBigBig = fontBigBig;
        this.fontMiddle = fontMiddle;
        this.fontSmall = fontSmall;
        this.fontSmallSmall = fontSmallSmall;
    }

    /**
     * The root must be a ConstraintLayout, or the cast at construction throws ClassCastException
     * after all lookups succeed.
     */
    @NonNull
    public static FontSizeMenuBinding bind(@NonNull View rootView) {
        int id;

        missingId:
        {
            // Bound from the ID fontPopupMenu into the field fontPopup.
            id = R.id.fontPopupMenu;
            PopupMenu fontPopup = rootView.findViewById(id);
            if (fontPopup == null) {
                break missingId;
            }

            // Bound from the ID font_submit into the field btnClose, so the names of the ID and
            // the field differ.
            id = R.id.font_submit;
            TextView btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            // IDs and fields pair as l_fontSize to fontBig, ll_fontSize to fontBigBig, m_fontSize
            // to fontMiddle, s_fontSize to fontSmall and ss_fontSize to fontSmallSmall.
            id = R.id.l_fontSize;
            TextView fontBig = rootView.findViewById(id);
            if (fontBig == null) {
                break missingId;
            }

            id = R.id.ll_fontSize;
            TextView fontBigBig = rootView.findViewById(id);
            if (fontBigBig == null) {
                break missingId;
            }

            id = R.id.m_fontSize;
            TextView fontMiddle = rootView.findViewById(id);
            if (fontMiddle == null) {
                break missingId;
            }

            id = R.id.s_fontSize;
            TextView fontSmall = rootView.findViewById(id);
            if (fontSmall == null) {
                break missingId;
            }

            id = R.id.ss_fontSize;
            TextView fontSmallSmall = rootView.findViewById(id);
            if (fontSmallSmall == null) {
                break missingId;
            }

            return new FontSizeMenuBinding((ConstraintLayout) rootView, fontPopup, btnClose, fontBig, fontBigBig, fontMiddle, fontSmall, fontSmallSmall);
        }
        // Names the first missing ID in the thrown NullPointerException.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
