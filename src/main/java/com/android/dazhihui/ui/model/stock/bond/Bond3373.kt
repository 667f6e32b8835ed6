/*
 * Holds a page of bidding items keyed by absolute position, along with the decimal count and
 * property flags used to parse them. It also keeps a business type summarising all of them.
 * parse3373 fills the header fields and calls updateType once for each item as it reads it. update
 * copies a page from another instance.
 */
package com.android.dazhihui.ui.model.stock.bond

class Bond3373 : BondArrayModel<BondBiddingItem>() {
    /**
     * -1 means no item with dealType 1–3 has been seen yet. Otherwise it holds the one business
     * type they all share, or 0 when they differ.
     */
    var type: Byte = -1
    var decimal: Byte = 0
    var property: Short = 0
    override fun toString(): String {
        return "Bond3373(decimal=$decimal, property=$property, position=$position, total=$total, count=$count, list.size=${items?.size()})"
    }

    /**
     * The base class copies the paging fields first, then this class's own header fields.
     */
    fun update(source: Bond3373) {
        super.update(source)
        this.type = source.type
        this.decimal = source.decimal
        this.property = source.property
    }

    /**
     * Example: business types 2 then 2 keep type at 2, while 2 then 3 set it to 0. Items with any
     * other dealType are ignored, and a type outside -1..3 is never changed.
     */
    fun updateType(item: BondBiddingItem) {
        when (item.dealType) {
            1, 2, 3 -> {
                if (type.toInt() == -1) {
                    type = item.businessType.toByte()
                } else if (type.toInt() == 0 ||
                        type.toInt() == 1 ||
                        type.toInt() == 2 ||
                        type.toInt() == 3) {
                    // items of differing business types collapse to 0
                    if (type.toInt() != item.businessType) {
                        type = 0
                    }
                }
            }
        }
    }

}
