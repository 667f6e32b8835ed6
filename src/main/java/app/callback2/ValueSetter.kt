package app.callback2

import annotations.TypeMarker

/**
 * Callback that receives a value of type T from its caller.
 */
@TypeMarker
interface ValueSetter<T>{
    fun setValue(value: T)
}
