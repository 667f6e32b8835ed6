/*
 * Shows each string of items as a clickable row and highlights the row that equals the selected
 * string. A click reports the item together with the constructor's position, not the row index, to
 * itemClickListener. Binding the highlighted row reports its row index to selectListener.
 */
package app.protection.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.dazhihui.R

class PriceLimitAdapter(val items: Array<String>, val position: Int) :
    RecyclerView.Adapter<PriceLimitAdapter.ItemHolder>() {

    /**
     * Compared with each item by equality, so a null value matches no row, and every row holding a
     * duplicate of the selected string is highlighted.
     */
    private var selected: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_protection_price_limit,
            parent,
            false)
        )

    override fun onBindViewHolder(holder: ItemHolder, index: Int) {
        holder.title.text = items[index]
        // The lambda reads items[index] when the click happens.
        holder.title.setOnClickListener { itemClickListener?.onItemClick(items[index], position) }
        if (items[index] == selected) {
            holder.title.setBackgroundColor(Color.parseColor("#F7F7FC"))
            holder.title.setTextColor(Color.parseColor("#3372F2"))
            // Called on every bind of a highlighted row, so it can fire again each time that row
            // is rebound.
            selectListener?.onSelected(index)
        } else {
            holder.title.setBackgroundColor(Color.parseColor("#FFFFFF"))
            holder.title.setTextColor(Color.parseColor("#555555"))
        }
    }

    private var itemClickListener: OnItemClickListener? = null

    private var selectListener: OnSelectedListener? = null

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only stores the value. Rows take the new highlight the next time they are bound.
     */
    fun setSelected(select: String) {
        selected = select
    }

    interface OnItemClickListener {
        fun onItemClick(item: String, position: Int)
    }

    interface OnSelectedListener {
        fun onSelected(index: Int)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }
}
