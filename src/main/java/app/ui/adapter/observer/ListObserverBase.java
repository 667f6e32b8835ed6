package app.ui.adapter.observer;

import c.s.a.e_2;

/**
 * Typed base for list observers; it adds nothing to its parent.
 */
public abstract class ListObserverBase<T> extends e_2.b_2 {
}
