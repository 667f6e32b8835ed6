/*
 * Gives typed access to a list screen made of an empty-state container, a nested empty-view
 * binding, a load-and-refresh view, a page load tip and a RecyclerView. inflate builds the layout
 * detached, optionally attaches it, and passes the root to bind. bind resolves each child in turn.
 * The view found at layoutEmptyElder is bound again through EmptyViewBinding.bind, so its five
 * children are reachable through emptyElder. A missing id ends the lookup with a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.LoadAndRefreshView;

/**
 * View binding for {@code R.layout.torvetor_fragment_news_list}.
 */
public final class NewsListBinding {
  public final ConstraintLayout rootView;

  public final RelativeLayout layoutEmptyContainer;

  /**
   * This field is a nested binding rather than a view; the included view itself is
   * emptyElder.rootView.
   */
  public final EmptyViewBinding emptyElder;

  public final LoadAndRefreshView loadAndRefreshView;

  public final PageLoadTip pageLoadTip;

  public final RecyclerView recycler;

  public NewsListBinding(ConstraintLayout rootView,
      RelativeLayout layoutEmptyContainer, EmptyViewBinding emptyElder,
      LoadAndRefreshView loadAndRefreshView, PageLoadTip pageLoadTip,
      RecyclerView recycler) {
    this.rootView = rootView;
    this.layoutEmptyContainer = layoutEmptyContainer;
    this.emptyElder = emptyElder;
    this.loadAndRefreshView = loadAndRefreshView;
    this.pageLoadTip = pageLoadTip;
    this.recycler = recycler;
  }

  /**
   * Returns the same view bind received. After inflate with attachToParent true, this view is
   * already a child of parent.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static NewsListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.torvetor_fragment_news_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NewsListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.layoutEmptyContainer;
      RelativeLayout layoutEmptyContainer = rootView.findViewById(id);
      if (layoutEmptyContainer == null) {
        break missingId;
      }

      id = R.id.layoutEmptyElder;
      View emptyElder = rootView.findViewById(id);
      if (emptyElder == null) {
        break missingId;
      }
      // The nested bind runs before loadAndRefreshView, pageLoadTip and recycler are checked. A
      // missing child inside the empty view therefore throws from EmptyViewBinding, naming that
      // inner id, before those three are looked up. The included view must also be a
      // ConstraintLayout.
      EmptyViewBinding binding_emptyElder = EmptyViewBinding.bind(emptyElder);

      id = R.id.loadAndRefreshView;
      LoadAndRefreshView loadAndRefreshView = rootView.findViewById(id);
      if (loadAndRefreshView == null) {
        break missingId;
      }

      id = R.id.pageLoadTip;
      PageLoadTip pageLoadTip = rootView.findViewById(id);
      if (pageLoadTip == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      return new NewsListBinding((ConstraintLayout) rootView, layoutEmptyContainer,
          binding_emptyElder, loadAndRefreshView, pageLoadTip, recycler);
    }
    // A failure inside the nested binding never reaches this line, because EmptyViewBinding.bind
    // throws on its own.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
