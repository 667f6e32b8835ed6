/*
 * Wraps a DzhTypeFace value so it can be posted as an event.
 */
package app.event

import com.android.dazhihui.ui.screen.DzhTypeFace

data class TypeFaceEvent(var typeFace: DzhTypeFace)
