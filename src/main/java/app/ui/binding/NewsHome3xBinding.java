/*
 * Binds the torvetor_fragment_news_home_3x layout. inflate builds the layout and hands its root to
 * bind. bind looks up five child ids in order and uses the root itself as contentFrame. A missing
 * child ends the search with a NullPointerException that names its id, and a root that is not a
 * FrameLayout fails with ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.torvetor.widget.TopRadiusView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for torvetor_fragment_news_home_3x. bind() needs the root to be a FrameLayout, because it
 * serves as both rootView and contentFrame.
 */
public final class NewsHome3xBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TopRadiusView flContent;

  @NonNull
  public final ImageView ivHeadBg;

  @NonNull
  public final AppCompatImageView ivSearch;

  /**
   * Always the same object as rootView when built by bind, since it is the root cast rather than a
   * looked-up child.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TabLayout tabLayoutElder;

  @NonNull
  public final MyViewPager viewPager;

  public NewsHome3xBinding(@NonNull FrameLayout rootView, @NonNull TopRadiusView flContent,
      @NonNull ImageView ivHeadBg, @NonNull AppCompatImageView ivSearch,
      @NonNull FrameLayout contentFrame, @NonNull TabLayout tabLayoutElder,
      @NonNull MyViewPager viewPager) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.ivHeadBg = ivHeadBg;
    this.ivSearch = ivSearch;
    this.contentFrame = contentFrame;
    this.tabLayoutElder = tabLayoutElder;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsHome3xBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned with parent layout params but not attached; the next step
    // attaches it only on request.
    View root = inflater.inflate(R.layout.torvetor_fragment_news_home_3x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsHome3xBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.flContent;
      TopRadiusView flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      // The resource ids iv_head_bg and iv_search use underscores, while the fields are named
      // ivHeadBg and ivSearch.
      id = R.id.iv_head_bg;
      ImageView ivHeadBg = rootView.findViewById(id);
      if (ivHeadBg == null) {
        break missingId;
      }

      id = R.id.iv_search;
      AppCompatImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      // This cast has no null check and does not set id. It runs after three lookups, so a wrong
      // root type surfaces only once those views have been found.
      FrameLayout contentFrame = (FrameLayout) rootView;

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

      // The second cast repeats the one above, so rootView and contentFrame refer to one object.
      return new NewsHome3xBinding((FrameLayout) rootView, flContent, ivHeadBg, ivSearch,
          contentFrame, tabLayoutElder, viewPager);
    }
    // For example, if tabLayoutElder is missing, id is R.id.tabLayoutElder and viewPager is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
