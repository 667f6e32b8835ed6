/*
 * Binds a row's icon, inner container and title from an existing ConstraintLayout-rooted view,
 * checking imageItem, layoutContainer and tvName in that order. The field names differ from the
 * ids: iconImage comes from imageItem, itemLayout from layoutContainer, and titleText from tvName.
 * Renaming an id in the layout therefore means changing the matching line here. If any one of the
 * three is missing, bind throws with that id's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;

public final class NewsItemBinding {
  public final ConstraintLayout rootView;

  public final ImageView iconImage;

  public final ConstraintLayout itemLayout;

  public final TextView titleText;

  public NewsItemBinding(ConstraintLayout rootView, ImageView iconImage,
      ConstraintLayout itemLayout, TextView titleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.itemLayout = itemLayout;
    this.titleText = titleText;
  }

  /**
   * view must be a ConstraintLayout that contains all three ids. Otherwise bind throws
   * NullPointerException for a missing id, or ClassCastException at the final cast.
   */
  public static NewsItemBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.imageItem;
      ImageView iconImage = view.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.layoutContainer;
      ConstraintLayout itemLayout = view.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView titleText = view.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Note that itemLayout is a separate child, distinct from the root passed as rootView.
      return new NewsItemBinding((ConstraintLayout) view, iconImage, itemLayout, titleText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
