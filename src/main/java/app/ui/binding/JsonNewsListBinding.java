/*
 * Binds the torvetor_fragment_json_news_list layout by finding its refresh container, load tip and
 * list under a ConstraintLayout root. inflate builds the layout and then calls bind. bind looks up
 * the three ids in order and throws on the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for torvetor_fragment_json_news_list: a refresh container, a load tip and a list. All three
 * must be present or bind() throws.
 */
public final class JsonNewsListBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final PageLoadTip loadTip;

  @NonNull
  public final RecyclerView recyclerView;

  public JsonNewsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull PageLoadTip loadTip,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.loadTip = loadTip;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JsonNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, comes back; it is added by hand
    // below when asked.
    View root = inflater.inflate(R.layout.torvetor_fragment_json_news_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JsonNewsListBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The field is refreshLayout but the id is loadAndRefreshView, so a layout edit must keep
      // this id name.
      id = R.id.loadAndRefreshView;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.pageLoadTip;
      PageLoadTip loadTip = rootView.findViewById(id);
      if (loadTip == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a ConstraintLayout.
      return new JsonNewsListBinding((ConstraintLayout) rootView, refreshLayout, loadTip,
          recyclerView);
    }
    // id holds the first id that was not found; for example, with both pageLoadTip and recycler
    // missing, only pageLoadTip is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
