/*
 * A parent bond view that is itself an IBondView of its own type and shares the price view, deal
 * type, mode, bond data and detail switch mode.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import android.view.ViewGroup
import com.android.dazhihui.ui.model.stock.bond.BondVo
import com.android.dazhihui.util.BondConst

interface IBondContainer<C> : IBondView<C> where C : ViewGroup, C : IBondContainer<C> {
    val priceView: BondPriceView<C>?
    val dealType: BondConst.BondDeal?
    val mode: BondConst.BondMode?
    val bondData: BondVo?
    val detailSwitchMode: IBondDetailSwitchView.BondDetailSwitchViewMode
}
