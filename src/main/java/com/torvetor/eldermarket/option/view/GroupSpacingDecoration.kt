/*
 * Splits an 8dp gap between two grid columns by adapter position parity.
 */
package com.torvetor.eldermarket.option.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.DensityUtil2

/**
 * RecyclerView item间距
 */
class GroupSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Index in the adapter.
        val index = parent.getChildAdapterPosition(view)
        // Column 0 gets left 0, right width minus width/2; column 1 gets left width/2, right 0;
        // with width 24px: 0/12 and 12/0.
        val position = index % 2
        val width = DensityUtil2.dp2px(8f)
        outRect.left = position * width / 2
        outRect.right = width - (position + 1) * width / 2
    }
}
