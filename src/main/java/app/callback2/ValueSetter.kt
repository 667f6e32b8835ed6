/*
 * Declares a one-method callback interface that accepts a value of type T.
 */
package app.callback2

import androidx.annotation.Keep as TypeMarker

/**
 * Keep, aliased here, stops code shrinkers from removing or renaming this interface.
 */
@TypeMarker
interface ValueSetter<T>{
    fun setValue(value: T)
}
