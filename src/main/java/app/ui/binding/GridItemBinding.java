/*
 * Binds one grid item view to a container layout and two text fields, found by ID, and throws if
 * any is missing. It has no inflate or getRoot, so callers inflate the item elsewhere and read the
 * root through rootLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;

public final class GridItemBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * A child looked up by layoutCardContainer, separate from the root passed to bind.
     */
    @NonNull
    public final ConstraintLayout layoutCardContainer;
    @NonNull
    public final TextView tvKey;
    @NonNull
    public final TextView tvValue;
    // Constructor to map the views

    public GridItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layoutCardContainer, @NonNull TextView tvKey, @NonNull TextView tvValue) {
        this.rootLayout = rootView;
        this.layoutCardContainer = layoutCardContainer;
        this.tvKey = tvKey;
        this.tvValue = tvValue;
    }

    /**
     * Stops at the first missing ID and names it in the thrown NullPointerException.
     */
    @NonNull
    public static GridItemBinding bind(@NonNull View rootView) {
        int id;

        missingId:
        {
            id = R.id.layoutCardContainer;
            ConstraintLayout layoutCardContainer = rootView.findViewById(id);
            if (layoutCardContainer == null) {
                break missingId;
            }

            // The ID tvGridKey feeds the field tvKey, and tvGridValue feeds tvValue.
            id = R.id.tvGridKey;
            TextView tvKey = rootView.findViewById(id);
            if (tvKey == null) {
                break missingId;
            }

            id = R.id.tvGridValue;
            TextView tvValue = rootView.findViewById(id);
            if (tvValue == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new GridItemBinding((ConstraintLayout) rootView, layoutCardContainer, tvKey, tvValue);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
