/*
 * Shows a list of ReasonBean rows as checkboxes and keeps at most one selected. Each row's checked
 * state comes from the bean's selected flag, so setSelectedPosition edits the flags and then
 * redraws the rows it touched.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness

import android.widget.CheckBox

import com.android.dazhihui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import app.reason.ReasonBean

class SHRateReasonAdapter(data: MutableList<ReasonBean>) :
    BaseQuickAdapter<ReasonBean, BaseViewHolder>(R.layout.item_shrate_reason, data) {
    /**
     * -1 means no row is selected; any other value is an index into data.
     */
    private var selectedPosition = -1
    override fun convert(helper: BaseViewHolder, item: ReasonBean) {
        helper.getView<CheckBox>(R.id.checkBox).apply {
            text = item.name
            isChecked = item.selected
        }
    }

    fun getSelectedText(): String {
        return if (selectedPosition == -1) "" else data.get(selectedPosition).name
    }

    fun isLastSelected(): Boolean {
        // With an empty list, size - 1 is -1, so this is also true while nothing is selected.
        return selectedPosition == data.size - 1
    }

    fun setSelectedPosition(position: Int) {
        if (selectedPosition == position) return
        if (selectedPosition != -1) {
            //原选中的取消选中
            data.get(selectedPosition).selected = false
            notifyItemChanged(selectedPosition)
        }
        selectedPosition = position
        data.get(selectedPosition).selected = true
        notifyItemChanged(selectedPosition)
    }
}
