/*
 * Binds the torvetor_fragment_news_home layout, whose root is a ConstraintLayout holding a normal
 * section and an elder section. inflate builds the layout and calls bind. bind looks up nine ids
 * in a fixed order and returns a binding only if all of them are found. Because both sections are
 * required, a layout variant that leaves out either one fails in bind rather than later.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for torvetor_fragment_news_home. It holds both a normal group (viewPager) and an elder
 * group (layoutElder, tabLayoutElder, viewPagerElder), and bind() requires every one of these
 * views.
 */
public final class NewsHomeBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DzhMainHeader dzhMainHeader;

  @NonNull
  public final ImageView imgTitleLeftElder;

  /**
   * layoutElder and layoutNormal are both always present in a bound instance. Choosing which one
   * to show is left to the callers of this binding.
   */
  @NonNull
  public final ConstraintLayout layoutElder;

  @NonNull
  public final ConstraintLayout layoutNormal;

  @NonNull
  public final PageLoadTip pageLoadTip;

  /**
   * Typed as a plain View, so any view class with this id passes the lookup without a cast
   * failure.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final TabLayout tabLayoutElder;

  @NonNull
  public final MyViewPager viewPager;

  @NonNull
  public final MyViewPager viewPagerElder;

  public NewsHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull DzhMainHeader dzhMainHeader, @NonNull ImageView imgTitleLeftElder,
      @NonNull ConstraintLayout layoutElder, @NonNull ConstraintLayout layoutNormal,
      @NonNull PageLoadTip pageLoadTip, @NonNull View statusBar,
      @NonNull TabLayout tabLayoutElder, @NonNull MyViewPager viewPager,
      @NonNull MyViewPager viewPagerElder) {
    this.rootView = rootView;
    this.dzhMainHeader = dzhMainHeader;
    this.imgTitleLeftElder = imgTitleLeftElder;
    this.layoutElder = layoutElder;
    this.layoutNormal = layoutNormal;
    this.pageLoadTip = pageLoadTip;
    this.statusBar = statusBar;
    this.tabLayoutElder = tabLayoutElder;
    this.viewPager = viewPager;
    this.viewPagerElder = viewPagerElder;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params while
    // returning the root itself for bind.
    View root = inflater.inflate(R.layout.torvetor_fragment_news_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsHomeBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in this order, and the first id not found is the one reported.
      id = R.id.dzhMainHeader;
      DzhMainHeader dzhMainHeader = rootView.findViewById(id);
      if (dzhMainHeader == null) {
        break missingId;
      }

      id = R.id.imgTitleLeftElder;
      ImageView imgTitleLeftElder = rootView.findViewById(id);
      if (imgTitleLeftElder == null) {
        break missingId;
      }

      id = R.id.layoutElder;
      ConstraintLayout layoutElder = rootView.findViewById(id);
      if (layoutElder == null) {
        break missingId;
      }

      id = R.id.layoutNormal;
      ConstraintLayout layoutNormal = rootView.findViewById(id);
      if (layoutNormal == null) {
        break missingId;
      }

      id = R.id.pageLoadTip;
      PageLoadTip pageLoadTip = rootView.findViewById(id);
      if (pageLoadTip == null) {
        break missingId;
      }

      // statusBar is checked like the others, so a layout without this id cannot be bound at all.
      id = R.id.statusBar;
      View statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tabLayoutElder;
      TabLayout tabLayoutElder = rootView.findViewById(id);
      if (tabLayoutElder == null) {
        break missingId;
      }

      id = R.id.viewPager;
      MyViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerElder;
      MyViewPager viewPagerElder = rootView.findViewById(id);
      if (viewPagerElder == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the missing-view error, when the root is not a
      // ConstraintLayout.
      return new NewsHomeBinding((ConstraintLayout) rootView, dzhMainHeader, imgTitleLeftElder,
          layoutElder, layoutNormal, pageLoadTip, statusBar, tabLayoutElder, viewPager,
          viewPagerElder);
    }
    // For example, with viewPager and viewPagerElder both missing, id holds R.id.viewPager and the
    // message names only that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
