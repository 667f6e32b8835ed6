package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Holds typed references to the views of the protection price limit settings screen.
 */
public final class ProtectionPriceLimitBinding {
    public final ConstraintLayout rootView;

    public final DzhHeader dzhHeader;

    public final TextView edtBuy;

    public final TextView edtSell;

    public final CheckBox initialStage;

    public final CheckBox noInitialStage;

    public final TextView tvNoBuy;

    public final TextView tvNoSell;

    public ProtectionPriceLimitBinding(ConstraintLayout rootView,
            DzhHeader dzhHeader, TextView edtBuy, TextView edtSell,
            CheckBox initialStage, CheckBox noInitialStage,
            TextView tvNoBuy, TextView tvNoSell) {
        this.rootView = rootView;
        this.dzhHeader = dzhHeader;
        this.edtBuy = edtBuy;
        this.edtSell = edtSell;
        this.initialStage = initialStage;
        this.noInitialStage = noInitialStage;
        this.tvNoBuy = tvNoBuy;
        this.tvNoSell = tvNoSell;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ProtectionPriceLimitBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProtectionPriceLimitBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // It inflates without attaching so that bind always sees the layout's own root.
        View root = inflater.inflate(R.layout.activity_protection_price_limit_set, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The checks run in field order and the first missing id decides the error message.
     */
    public static ProtectionPriceLimitBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.dzh_header;
            DzhHeader dzhHeader = rootView.findViewById(id);
            if (dzhHeader == null) {
                break missingId;
            }

            id = R.id.edt_buy;
            TextView edtBuy = rootView.findViewById(id);
            if (edtBuy == null) {
                break missingId;
            }

            id = R.id.edt_sell;
            TextView edtSell = rootView.findViewById(id);
            if (edtSell == null) {
                break missingId;
            }

            id = R.id.initial_stage;
            CheckBox initialStage = rootView.findViewById(id);
            if (initialStage == null) {
                break missingId;
            }

            id = R.id.no_initial_stage;
            CheckBox noInitialStage = rootView.findViewById(id);
            if (noInitialStage == null) {
                break missingId;
            }

            id = R.id.tv_no_buy;
            TextView tvNoBuy = rootView.findViewById(id);
            if (tvNoBuy == null) {
                break missingId;
            }

            id = R.id.tv_no_sell;
            TextView tvNoSell = rootView.findViewById(id);
            if (tvNoSell == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or the cast throws.
            return new ProtectionPriceLimitBinding((ConstraintLayout) rootView, dzhHeader, edtBuy,
                    edtSell, initialStage, noInitialStage, tvNoBuy, tvNoSell);
        }
        // Only reached after a break, when id holds the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
