/*
 * Binds a layout that holds a frame layout, a menu selector and a ViewStub under a
 * ConstraintLayout root. inflate creates the layout detached, adds it to parent when asked, then
 * calls bind on that root. bind looks up frame_layout, trade_fast_menu and view_stub in order and
 * throws for the first one missing, so a binding exists only when all three are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;

/**
 * View binding for {@code R.layout.fragment_renew}.
 */
public final class RenewFragmentBinding {
  public final ConstraintLayout rootView;

  public final FrameLayout frameLayout;

  public final TradeTopFastMenuSelector tradeFastMenu;

  /**
   * Once the stub is inflated, it removes itself from its parent. This field then refers to a view
   * that is no longer in the layout.
   */
  public final ViewStub viewStub;

  public RenewFragmentBinding(ConstraintLayout rootView,
      FrameLayout frameLayout, TradeTopFastMenuSelector tradeFastMenu,
      ViewStub viewStub) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.tradeFastMenu = tradeFastMenu;
    this.viewStub = viewStub;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RenewFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view as the layout's own root, which is what bind
    // expects. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_renew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RenewFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.frame_layout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.trade_fast_menu;
      TradeTopFastMenuSelector tradeFastMenu = rootView.findViewById(id);
      if (tradeFastMenu == null) {
        break missingId;
      }

      // If the stub has already been replaced by its inflated layout, this lookup can return null
      // and bind throws.
      id = R.id.view_stub;
      ViewStub viewStub = rootView.findViewById(id);
      if (viewStub == null) {
        break missingId;
      }

      return new RenewFragmentBinding((ConstraintLayout) rootView, frameLayout, tradeFastMenu,
          viewStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
