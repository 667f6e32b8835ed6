/*
 * Holds typed references to an image and four text views found under a root view that already
 * exists. There is no inflate method, so it binds a view created elsewhere; NewsListBinding, for
 * example, binds one found inside its own layout this way. bind looks up the five children in a
 * fixed order and stops at the first one missing. It then throws a NullPointerException whose
 * message carries that id's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;

public final class EmptyViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView imageEmpty;

  public final TextView tvEmpty;

  public final TextView tvHoldEmpty;

  public final TextView tvHoldEmptyTip;

  public final TextView tvSelfEmpty;

  public EmptyViewBinding(ConstraintLayout rootView, ImageView imageEmpty,
      TextView tvEmpty, TextView tvHoldEmpty, TextView tvHoldEmptyTip,
      TextView tvSelfEmpty) {
    this.rootView = rootView;
    this.imageEmpty = imageEmpty;
    this.tvEmpty = tvEmpty;
    this.tvHoldEmpty = tvHoldEmpty;
    this.tvHoldEmptyTip = tvHoldEmptyTip;
    this.tvSelfEmpty = tvSelfEmpty;
  }

  /**
   * Preconditions are that view is a ConstraintLayout and that all five ids resolve beneath it. If
   * both imageEmpty and tvSelfEmpty are absent, only imageEmpty is reported, because the lookups
   * stop at the first failure.
   */
  public static EmptyViewBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.imageEmpty;
      ImageView imageEmpty = view.findViewById(id);
      if (imageEmpty == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = view.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvHoldEmpty;
      TextView tvHoldEmpty = view.findViewById(id);
      if (tvHoldEmpty == null) {
        break missingId;
      }

      id = R.id.tvHoldEmptyTip;
      TextView tvHoldEmptyTip = view.findViewById(id);
      if (tvHoldEmptyTip == null) {
        break missingId;
      }

      id = R.id.tvSelfEmpty;
      TextView tvSelfEmpty = view.findViewById(id);
      if (tvSelfEmpty == null) {
        break missingId;
      }

      return new EmptyViewBinding((ConstraintLayout) view, imageEmpty, tvEmpty, tvHoldEmpty,
          tvHoldEmptyTip, tvSelfEmpty);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the error shows a
    // readable id rather than a number.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
