/*
 * Holds typed references to the views of the activity_national_debt_position layout. inflate
 * creates the layout and passes its root to bind. bind looks up each required child by id in a
 * fixed order. It either builds the holder or throws an exception that names the first id it could
 * not find. The root must be a ConstraintLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;

public final class BraveBexBinding {
    /**
     * Root of the inflated layout, returned by getRoot.
     */
    public final ConstraintLayout rootView;

    public final LinearLayout emptyStateLayout;

    public final FrameLayout frameLayout;

    public final TextView goToProductText;

    public final AppCompatTextView marketValueText;

    public final AppCompatTextView marketValueTips;

    public final AppCompatTextView title;

    public final DzhHeader tradeHeader;

    public final AppCompatTextView yieldMaturityText;

    public final AppCompatTextView yieldMaturityTips;

    public BraveBexBinding(ConstraintLayout rootView, LinearLayout emptyStateLayout,
            FrameLayout frameLayout, TextView goToProductText,
            AppCompatTextView marketValueText, AppCompatTextView marketValueTips,
            AppCompatTextView title, DzhHeader tradeHeader,
            AppCompatTextView yieldMaturityText, AppCompatTextView yieldMaturityTips) {
        this.rootView = rootView;
        this.emptyStateLayout = emptyStateLayout;
        this.frameLayout = frameLayout;
        this.goToProductText = goToProductText;
        this.marketValueText = marketValueText;
        this.marketValueTips = marketValueTips;
        this.title = title;
        this.tradeHeader = tradeHeader;
        this.yieldMaturityText = yieldMaturityText;
        this.yieldMaturityTips = yieldMaturityTips;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static BraveBexBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add the root to a view
        // tree itself.
        return inflate(inflater, null, false);
    }

    public static BraveBexBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater returns the layout root itself rather than parent.
        // Attaching is then done by addView only when requested, and attachToParent true requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.activity_national_debt_position, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BraveBexBinding bind(View rootView) {
        // Holds the id being checked, so after a break it names the missing view.
        int id;
        // Each failed lookup breaks out of this labeled block, so only a complete set of views
        // reaches the return inside it.
        missingId:
        {
            // Lookups run in this order, and the first missing view stops the rest.
            id = R.id.empty_state;
            LinearLayout emptyStateLayout = rootView.findViewById(id);
            if (emptyStateLayout == null) {
                break missingId;
            }

            id = R.id.frame_layout;
            FrameLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.goto_product;
            TextView goToProductText = rootView.findViewById(id);
            if (goToProductText == null) {
                break missingId;
            }

            id = R.id.market_value;
            AppCompatTextView marketValueText = rootView.findViewById(id);
            if (marketValueText == null) {
                break missingId;
            }

            id = R.id.market_value_tips;
            AppCompatTextView marketValueTips = rootView.findViewById(id);
            if (marketValueTips == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.trade_header;
            DzhHeader tradeHeader = rootView.findViewById(id);
            if (tradeHeader == null) {
                break missingId;
            }

            id = R.id.yield_maturity;
            AppCompatTextView yieldMaturityText = rootView.findViewById(id);
            if (yieldMaturityText == null) {
                break missingId;
            }

            id = R.id.yield_maturity_tips;
            AppCompatTextView yieldMaturityTips = rootView.findViewById(id);
            if (yieldMaturityTips == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new BraveBexBinding((ConstraintLayout) rootView, emptyStateLayout, frameLayout,
                    goToProductText, marketValueText, marketValueTips, title, tradeHeader, yieldMaturityText,
                    yieldMaturityTips);
        }
        // For example, if empty_state and frame_layout are found but goto_product is not, id still
        // holds R.id.goto_product here and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
