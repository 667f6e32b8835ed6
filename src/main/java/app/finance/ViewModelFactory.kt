/*
 * Factory that returns whatever the creator lambda builds, ignoring the requested class; the cast
 * is unchecked.
 */
package app.finance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory<V : ViewModel>(private val creator: () -> V) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return creator() as T
    }
}
