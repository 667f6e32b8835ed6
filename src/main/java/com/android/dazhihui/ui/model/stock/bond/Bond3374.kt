/*
 * Holds a page of bidding items keyed by absolute position, along with the decimal count and
 * property flags used to parse them. parse3374 fills it, and update copies it from another
 * instance.
 */
package com.android.dazhihui.ui.model.stock.bond

class Bond3374 : BondArrayModel<BondBiddingItem>() {
    var decimal: Byte = 0
    var property: Short = 0
    override fun toString(): String {
        return "Bond3374(decimal=$decimal, property=$property, position=$position, total=$total, count=$count, list=${this.items})"
    }

    /**
     * The base class copies the paging fields, then this method copies decimal and property.
     */
    fun update(source: Bond3374) {
        super.update(source)
        this.decimal = source.decimal
        this.property = source.property
    }
}
