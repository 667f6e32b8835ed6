/*
 * Gives any ILookFaceView the ThemeManager's current look face, or BLACK when that is null.
 */
package app.bond.util

import app.core.ThemeManager
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.stockchart.bond.ILookFaceView

internal fun ILookFaceView.getDefaultLookFace(): LookFace = ThemeManager.getInstance().getCurrentLookFace() ?: LookFace.BLACK
