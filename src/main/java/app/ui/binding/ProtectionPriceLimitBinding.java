/*
 * Binds the seven required children of the activity_protection_price_limit_set layout, whose root
 * must be a ConstraintLayout. inflate creates the layout and passes the root to bind. bind looks
 * up each id in order and either returns the filled holder or throws an exception that names the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;

public final class ProtectionPriceLimitBinding {
    public final ConstraintLayout rootView;

    public final DzhHeader header;

    /**
     * buyInput and sellInput are typed as TextView, so bind accepts an EditText or any other
     * TextView subclass under edt_buy and edt_sell.
     */
    public final TextView buyInput;

    public final TextView sellInput;

    /**
     * Both check boxes are bound independently, and nothing here links their checked states.
     */
    public final CheckBox initialStageCheck;

    public final CheckBox noInitialStageCheck;

    public final TextView noBuyText;

    public final TextView noSellText;

    public ProtectionPriceLimitBinding(ConstraintLayout rootView,
            DzhHeader header, TextView buyInput, TextView sellInput,
            CheckBox initialStageCheck, CheckBox noInitialStageCheck,
            TextView noBuyText, TextView noSellText) {
        this.rootView = rootView;
        this.header = header;
        this.buyInput = buyInput;
        this.sellInput = sellInput;
        this.initialStageCheck = initialStageCheck;
        this.noInitialStageCheck = noInitialStageCheck;
        this.noBuyText = noBuyText;
        this.noSellText = noSellText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ProtectionPriceLimitBinding inflate(LayoutInflater inflater) {
        // No parent and no attachment, so the caller must add the root to a view tree itself.
        return inflate(inflater, null, false);
    }

    public static ProtectionPriceLimitBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The root is inflated without attaching and is added by addView only when requested.
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_protection_price_limit_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProtectionPriceLimitBinding bind(View rootView) {
        // Tracks the id under test so the throw below can name it.
        int id;
        // Any null lookup breaks out here, skipping the return.
        missingId:
        {
            id = R.id.dzh_header;
            DzhHeader header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.edt_buy;
            TextView buyInput = rootView.findViewById(id);
            if (buyInput == null) {
                break missingId;
            }

            id = R.id.edt_sell;
            TextView sellInput = rootView.findViewById(id);
            if (sellInput == null) {
                break missingId;
            }

            id = R.id.initial_stage;
            CheckBox initialStageCheck = rootView.findViewById(id);
            if (initialStageCheck == null) {
                break missingId;
            }

            id = R.id.no_initial_stage;
            CheckBox noInitialStageCheck = rootView.findViewById(id);
            if (noInitialStageCheck == null) {
                break missingId;
            }

            id = R.id.tv_no_buy;
            TextView noBuyText = rootView.findViewById(id);
            if (noBuyText == null) {
                break missingId;
            }

            id = R.id.tv_no_sell;
            TextView noSellText = rootView.findViewById(id);
            if (noSellText == null) {
                break missingId;
            }

            // Reached only when all seven views are found. The cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new ProtectionPriceLimitBinding((ConstraintLayout) rootView, header, buyInput,
                    sellInput, initialStageCheck, noInitialStageCheck, noBuyText, noSellText);
        }
        // For example, if dzh_header, edt_buy and edt_sell resolve but initial_stage does not, id
        // holds R.id.initial_stage and the message carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
