/*
 * View data that clear can reset and update can refill from a model.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

interface IViewData<DataModel> {
    fun clear()

    fun update(model: DataModel)
}
