/*
 * Predicate interface that decides whether a RecyclerView view holder at a given position is
 * accepted.
 */
package app.recycler.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderFilter {

    /** 是否接受该位置的条目 */
    boolean accept(RecyclerView.ViewHolder holder, int position);

}
