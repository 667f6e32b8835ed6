/*
 * Extension helpers for IBondView that read the look face and activity through the container, cast
 * to IBondContainer, and apply a mode and then a deal type, in that order.
 */
package app.bond.util

import android.app.Activity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.stockchart.bond.IBondContainer
import com.android.dazhihui.ui.widget.stockchart.bond.IBondView
import com.android.dazhihui.util.BondConst.BondDeal
import com.android.dazhihui.util.BondConst.BondMode

internal fun IBondView<*>.getLookFace(): LookFace {
    // A null container or a null displayLookFace both fall back to getDefaultLookFace.
    return (container as IBondContainer<*>?)?.displayLookFace ?: getDefaultLookFace()
}

internal fun IBondView<*>.getAttachedActivity(): Activity? {
    return (container as IBondContainer<*>?)?.viewAttachedActivity
}

internal fun IBondView<*>.applyMode(mode: BondMode, dealType: BondDeal) {
    onChangeMode(mode)
    onChangeType(dealType)
}
