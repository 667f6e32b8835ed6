/*
 * Binds a LinearLayout-rooted header whose only required child is the tvSafeSetting text view.
 * Unlike the multi-view bindings, it uses a single direct check instead of a labeled block. Both
 * rootView and layout end up holding the root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

public final class SafeSettingHeaderBinding {
  public final LinearLayout rootView;

  public final LinearLayout layout;

  public final TextView tvSafeSetting;

  public SafeSettingHeaderBinding(LinearLayout rootView, LinearLayout layout,
      TextView tvSafeSetting) {
    this.rootView = rootView;
    this.layout = layout;
    this.tvSafeSetting = tvSafeSetting;
  }

  public static SafeSettingHeaderBinding bind(View view) {
    // The cast runs before the lookup, so a root of another type fails with ClassCastException
    // before tvSafeSetting is checked.
    LinearLayout layout = (LinearLayout) view;

    int id = R.id.tvSafeSetting;
    TextView tvSafeSetting = view.findViewById(id);
    if (tvSafeSetting == null) {
      String missingId = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new SafeSettingHeaderBinding((LinearLayout) view, layout, tvSafeSetting);
  }
}
