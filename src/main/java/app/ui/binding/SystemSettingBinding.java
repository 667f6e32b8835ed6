/*
 * Binds a screen made of a DzhHeader and a ListView under a LinearLayout root. The three-argument
 * inflate creates the layout detached, attaches it when asked, and binds it. The one-argument
 * overload always passes a null parent with no attach. bind checks customHeader and then
 * listview_func, throwing for the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * View binding for {@code R.layout.system_setting_screen}.
 */
public final class SystemSettingBinding {
  public final LinearLayout rootView;

  public final DzhHeader customHeader;

  public final ListView listviewFunc;

  public SystemSettingBinding(LinearLayout rootView, DzhHeader customHeader,
      ListView listviewFunc) {
    this.rootView = rootView;
    this.customHeader = customHeader;
    this.listviewFunc = listviewFunc;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SystemSettingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because it is passed to addView.
    View root = inflater.inflate(R.layout.system_setting_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a null parent, LayoutInflater ignores the root's layout_ attributes in the XML, so the
   * caller must supply layout params when adding the view. Because attach is false, addView is
   * never reached with null.
   */
  public static SystemSettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SystemSettingBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.customHeader;
      DzhHeader customHeader = rootView.findViewById(id);
      if (customHeader == null) {
        break missingId;
      }

      id = R.id.listview_func;
      ListView listviewFunc = rootView.findViewById(id);
      if (listviewFunc == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast runs only after both children are found.
      return new SystemSettingBinding((LinearLayout) rootView, customHeader, listviewFunc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
