/*
 * A read-only list source giving an item count and the item at a position.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

interface IListData<ItemData> {
    val itemCount: Int

    fun getItemData(position: Int): ItemData
}
