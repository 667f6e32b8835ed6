/*
 * Binds the four required children of the torvetor_activity_float_mask_window layout, whose root
 * must be a RelativeLayout. inflate creates the layout and hands it to bind. bind checks the ids
 * in order and throws an exception that names the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.hjq.shape.view.ShapeButton;

public final class FloatMaskBinding {
    public final RelativeLayout rootView;

    public final ShapeButton closeButton;

    public final ShapeButton openButton;

    public final LinearLayout llDialog;

    public final TextView tvTip;

    public FloatMaskBinding(RelativeLayout rootView, ShapeButton closeButton,
            ShapeButton openButton, LinearLayout llDialog, TextView tvTip) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.openButton = openButton;
        this.llDialog = llDialog;
        this.tvTip = tvTip;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FloatMaskBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attachment, the root gets no layout params from a parent. It
        // stays out of any view tree until the caller adds it.
        return inflate(inflater, null, false);
    }

    public static FloatMaskBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The attach flag is handled by addView below rather than by the inflater, and a true flag
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.torvetor_activity_float_mask_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FloatMaskBinding bind(View rootView) {
        int id;
        // Each lookup that returns null breaks this block, leaving id set to that view's id.
        missingId:
        {
            id = R.id.btn_close;
            ShapeButton closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.btn_open;
            ShapeButton openButton = rootView.findViewById(id);
            if (openButton == null) {
                break missingId;
            }

            id = R.id.ll_dialog;
            LinearLayout llDialog = rootView.findViewById(id);
            if (llDialog == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }

            // The cast to RelativeLayout throws ClassCastException for any other root type.
            return new FloatMaskBinding((RelativeLayout) rootView, closeButton, openButton, llDialog,
                    tvTip);
        }
        // For instance, if btn_close and btn_open exist but ll_dialog does not, the message names
        // ll_dialog.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
