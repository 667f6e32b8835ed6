package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;

/**
 * Binds one news item row; bind expects the row's ConstraintLayout root.
 */
public final class NewsItemBinding {
  public final ConstraintLayout rootView;

  public final ImageView imageItem;

  public final ConstraintLayout layoutContainer;

  public final TextView tvName;

  public NewsItemBinding(ConstraintLayout rootView, ImageView imageItem,
      ConstraintLayout layoutContainer, TextView tvName) {
    this.rootView = rootView;
    this.imageItem = imageItem;
    this.layoutContainer = layoutContainer;
    this.tvName = tvName;
  }

  /**
   * Each required id is checked in order; the first absent one is reported by name through the
   * exception below.
   */
  public static NewsItemBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.imageItem;
      ImageView imageItem = view.findViewById(id);
      if (imageItem == null) {
        break missingId;
      }

      id = R.id.layoutContainer;
      ConstraintLayout layoutContainer = view.findViewById(id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = view.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Note that layoutContainer is a separate child, distinct from the root passed as rootView.
      return new NewsItemBinding((ConstraintLayout) view, imageItem, layoutContainer, tvName);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
