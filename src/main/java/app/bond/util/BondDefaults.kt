/*
 * Extension functions that give any IBondContainer a fixed deal type of ALL and a fixed mode of
 * DEAL.
 */
package app.bond.util

import com.android.dazhihui.ui.widget.stockchart.bond.IBondContainer
import com.android.dazhihui.util.BondConst.BondDeal
import com.android.dazhihui.util.BondConst.BondMode

internal fun IBondContainer<*>.getDealType(): BondDeal = BondDeal.ALL

internal fun IBondContainer<*>.getMode(): BondMode = BondMode.DEAL
