package app.utils

/**
 * Single-method callback; onResult receives the produced value of type T.
 */
interface ValueListener<T> {
    fun onResult(value: T)
}
