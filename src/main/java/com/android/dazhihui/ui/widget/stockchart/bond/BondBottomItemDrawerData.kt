/*
 * Bundles a panel's detail labels with its header and row ListPaintData, as returned by the
 * BondBottomData factories; the fields are read-only after construction.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import com.android.dazhihui.ui.model.stock.ListPaintData

class BondBottomItemDrawerData(detailLabels: Array<String>, headerData: ListPaintData, detailData: ListPaintData) {
    val detailLabels: Array<String>
    val headerData: ListPaintData
    val detailData: ListPaintData

    init {
        this.detailLabels = detailLabels
        this.headerData = headerData
        this.detailData = detailData
    }
}
