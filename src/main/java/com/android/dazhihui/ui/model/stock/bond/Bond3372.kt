/*
 * Holds one parsed bidding item with the decimal count and property flags it was parsed with.
 */
package com.android.dazhihui.ui.model.stock.bond

class Bond3372 {
    var decimal: Byte = 0
    var property: Short = 0
    /**
     * Stays null when the response ends right after the decimal and property header.
     */
    var detail: BondBiddingItem? = null
    override fun toString(): String {
        return "Bond3372(decimal=$decimal, property=$property, detail=$detail)"
    }

}
