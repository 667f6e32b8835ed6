package app.utils

/**
 * Single-method callback; onValue receives the produced value of type T.
 */
interface ValueListener<T> {
    fun onValue(value: T)
}
