/*
 * Base for filling caller-supplied label, detail and colour arrays from one item, with optional
 * bond data in bondVo.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import com.android.dazhihui.ui.model.stock.bond.BondVo

abstract class BondListDataFormatter<in ItemData> {
    abstract fun format(item: ItemData, labels: Array<String>, details: Array<String>, detailColors: IntArray)
    var bondVo:BondVo?=null
}
