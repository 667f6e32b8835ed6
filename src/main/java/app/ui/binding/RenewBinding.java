/*
 * Binds the header and frame container of the activity_renew layout, whose root must be a
 * ConstraintLayout. inflate hands the new root to bind. bind checks dzh_header, then frame_layout,
 * and throws an exception that names the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;

public final class RenewBinding {
    public final ConstraintLayout rootView;

    public final DzhHeader header;

    public final FrameLayout frameLayout;

    public RenewBinding(ConstraintLayout rootView, DzhHeader header,
            FrameLayout frameLayout) {
        this.rootView = rootView;
        this.header = header;
        this.frameLayout = frameLayout;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RenewBinding inflate(LayoutInflater inflater) {
        // No parent and no attachment, so the root is left for the caller to place.
        return inflate(inflater, null, false);
    }

    public static RenewBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because attaching is done by addView.
        View root = inflater.inflate(R.layout.activity_renew, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RenewBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.dzh_header;
            DzhHeader header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.frame_layout;
            FrameLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException for a root that is not a ConstraintLayout.
            return new RenewBinding((ConstraintLayout) rootView, header, frameLayout);
        }
        // If dzh_header is found but frame_layout is not, id still holds R.id.frame_layout, so the
        // message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
