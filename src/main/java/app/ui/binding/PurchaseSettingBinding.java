/*
 * Collects a checkbox, three LinearLayout rows and a text view from an existing
 * LinearLayout-rooted view. There is no inflate method, so the caller supplies the view. bind
 * checks cbShow, llManualPurchase, llMustRead, llOneKeyPurchase and tvFunds in that order and
 * throws for the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

public final class PurchaseSettingBinding {
  public final LinearLayout rootView;

  public final CheckBox cbShow;

  public final LinearLayout llManualPurchase;

  public final LinearLayout llMustRead;

  public final LinearLayout llOneKeyPurchase;

  public final TextView tvFunds;

  public PurchaseSettingBinding(LinearLayout rootView, CheckBox cbShow,
      LinearLayout llManualPurchase, LinearLayout llMustRead,
      LinearLayout llOneKeyPurchase, TextView tvFunds) {
    this.rootView = rootView;
    this.cbShow = cbShow;
    this.llManualPurchase = llManualPurchase;
    this.llMustRead = llMustRead;
    this.llOneKeyPurchase = llOneKeyPurchase;
    this.tvFunds = tvFunds;
  }

  public static PurchaseSettingBinding bind(View view) {
    // Example: if llMustRead and tvFunds are both missing, id is set to llMustRead when the break
    // happens, so only llMustRead appears in the message.
    int id;
    missingId: {
      id = R.id.cbShow;
      CheckBox cbShow = view.findViewById(id);
      if (cbShow == null) {
        break missingId;
      }

      id = R.id.llManualPurchase;
      LinearLayout llManualPurchase = view.findViewById(id);
      if (llManualPurchase == null) {
        break missingId;
      }

      id = R.id.llMustRead;
      LinearLayout llMustRead = view.findViewById(id);
      if (llMustRead == null) {
        break missingId;
      }

      id = R.id.llOneKeyPurchase;
      LinearLayout llOneKeyPurchase = view.findViewById(id);
      if (llOneKeyPurchase == null) {
        break missingId;
      }

      id = R.id.tvFunds;
      TextView tvFunds = view.findViewById(id);
      if (tvFunds == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast runs only after all five lookups succeed, so a
      // missing id is reported before any ClassCastException.
      return new PurchaseSettingBinding((LinearLayout) view, cbShow, llManualPurchase, llMustRead,
          llOneKeyPurchase, tvFunds);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
