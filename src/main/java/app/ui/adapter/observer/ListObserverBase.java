/*
 * Empty generic base for DiffUtil callbacks; concrete subclasses implement the comparisons.
 */
package app.ui.adapter.observer;

import androidx.recyclerview.widget.DiffUtil;

public abstract class ListObserverBase<T> extends DiffUtil.Callback {
}
