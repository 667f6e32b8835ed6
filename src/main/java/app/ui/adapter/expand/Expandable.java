/*
 * Contract for nested list items: their level, child items and expanded state.
 */
package app.ui.adapter.expand;

import java.util.List;

public interface Expandable<T> {
    int getLevel();

    List<T> getSubItems();

    boolean isExpanded();

    void setExpanded(boolean expended);
}
