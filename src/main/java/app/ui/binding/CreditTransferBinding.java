/*
 * Gives typed access to an image view and a text view inside one layout, so callers use fields
 * instead of repeated lookups. inflate builds the layout detached, optionally adds it to the
 * parent, then hands the root to bind. bind looks up each required child by id and either returns
 * a complete binding or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;

/**
 * View binding for {@code R.layout.layout_credit_transfer}.
 */
public final class CreditTransferBinding {
  /**
   * There is no getRoot method in this class, so callers reach the layout's root through this
   * field.
   */
  public final ConstraintLayout rootView;

  public final AppCompatImageView left;

  public final AppCompatTextView tips;

  public CreditTransferBinding(ConstraintLayout rootView,
      AppCompatImageView left, AppCompatTextView tips) {
    this.rootView = rootView;
    this.left = left;
    this.tips = tips;
  }

  public static CreditTransferBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding by hand means bind gets the layout's own
    // root. An attached inflate would return the parent instead. A true attachToParent needs a
    // non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.layout_credit_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CreditTransferBinding bind(View rootView) {
    int id;
    // id always holds the id currently being looked up, so a break leaves it on the first missing
    // child and the message after the block names that view.
    missingId: {
      id = R.id.left;
      AppCompatImageView left = rootView.findViewById(id);
      if (left == null) {
        break missingId;
      }

      id = R.id.tips;
      AppCompatTextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout. Any other root type fails here with
      // ClassCastException.
      return new CreditTransferBinding((ConstraintLayout) rootView, left, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
