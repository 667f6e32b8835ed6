/*
 * Binds four checkboxes, four RelativeLayout rows and a text view found under a LinearLayout root,
 * and keeps that root in two fields. bind checks the eight checkbox and row ids first, then casts
 * the root, then looks up tvSafeSetting. The single cast object becomes both rootView and content.
 * Any missing id ends bind with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

public final class SafeSettingBinding {
  public final LinearLayout rootView;

  public final CheckBox cbDefaultPin;

  public final CheckBox cbProtectAccount;

  public final CheckBox cbRememberAccount;

  public final CheckBox cbRememberPin;

  public final RelativeLayout rlDefaultPin;

  public final RelativeLayout rlRememberAccount;

  public final RelativeLayout rlRememberPin;

  public final RelativeLayout rlSwitchServer;

  /**
   * content is not looked up by id. It is the same object as rootView, so a change made through
   * either field affects the same view.
   */
  public final LinearLayout content;

  public final TextView tvSafeSetting;

  public SafeSettingBinding(LinearLayout rootView, CheckBox cbDefaultPin,
      CheckBox cbProtectAccount, CheckBox cbRememberAccount,
      CheckBox cbRememberPin, RelativeLayout rlDefaultPin,
      RelativeLayout rlRememberAccount, RelativeLayout rlRememberPin,
      RelativeLayout rlSwitchServer, LinearLayout content,
      TextView tvSafeSetting) {
    this.rootView = rootView;
    this.cbDefaultPin = cbDefaultPin;
    this.cbProtectAccount = cbProtectAccount;
    this.cbRememberAccount = cbRememberAccount;
    this.cbRememberPin = cbRememberPin;
    this.rlDefaultPin = rlDefaultPin;
    this.rlRememberAccount = rlRememberAccount;
    this.rlRememberPin = rlRememberPin;
    this.rlSwitchServer = rlSwitchServer;
    this.content = content;
    this.tvSafeSetting = tvSafeSetting;
  }

  /**
   * view must be a LinearLayout containing all nine ids. If an id is missing among the first
   * eight, bind throws NullPointerException before the cast is reached.
   */
  public static SafeSettingBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.cbDefaultPin;
      CheckBox cbDefaultPin = view.findViewById(id);
      if (cbDefaultPin == null) {
        break missingId;
      }

      id = R.id.cbProtectAccount;
      CheckBox cbProtectAccount = view.findViewById(id);
      if (cbProtectAccount == null) {
        break missingId;
      }

      id = R.id.cbRememberAccount;
      CheckBox cbRememberAccount = view.findViewById(id);
      if (cbRememberAccount == null) {
        break missingId;
      }

      id = R.id.cbRememberPin;
      CheckBox cbRememberPin = view.findViewById(id);
      if (cbRememberPin == null) {
        break missingId;
      }

      id = R.id.rlDefaultPin;
      RelativeLayout rlDefaultPin = view.findViewById(id);
      if (rlDefaultPin == null) {
        break missingId;
      }

      id = R.id.rlRememberAccount;
      RelativeLayout rlRememberAccount = view.findViewById(id);
      if (rlRememberAccount == null) {
        break missingId;
      }

      id = R.id.rlRememberPin;
      RelativeLayout rlRememberPin = view.findViewById(id);
      if (rlRememberPin == null) {
        break missingId;
      }

      id = R.id.rlSwitchServer;
      RelativeLayout rlSwitchServer = view.findViewById(id);
      if (rlSwitchServer == null) {
        break missingId;
      }

      // The root layout doubles as the content container.
      LinearLayout content = (LinearLayout) view;

      // This lookup comes after the cast. A root of the wrong type that holds all eight earlier
      // children fails with ClassCastException, even when tvSafeSetting is also absent.
      id = R.id.tvSafeSetting;
      TextView tvSafeSetting = view.findViewById(id);
      if (tvSafeSetting == null) {
        break missingId;
      }

      // content fills both the rootView and content parameters, which is why the two fields always
      // hold the same view.
      return new SafeSettingBinding(content, cbDefaultPin, cbProtectAccount,
          cbRememberAccount, cbRememberPin, rlDefaultPin, rlRememberAccount, rlRememberPin,
          rlSwitchServer, content, tvSafeSetting);
    }
    // The lookup that broke out of the block left id on the first missing child, so this resolves
    // that id's name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
