/*
 * Feeds a RecyclerView from a mutable list of Bean22232 rows, where each row's isTitle flag picks
 * one of two layouts. getItemViewType maps the flag to a view-type code, onCreateViewHolder
 * inflates the matching layout into a TitleViewHolder or ItemViewHolder, and onBindViewHolder
 * fills that holder from the row at the same position. Title rows get an image chosen by their
 * title text. Item rows get text fields and, depending on str1739, extra account and amount rows.
 * Taps on an item row reach the listener registered through setOnItemClickListener, which receives
 * only the position.
 */
package advancepayment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.dazhihui.R
import com.torvetor.trade.advancepayment.Bean22232

import app.util.HtmlUtils

class PaymentListAdapter(private val lists: MutableList<Bean22232>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes: rows with isTitle map to 0 and all others to 1, and onCreateViewHolder
     * branches on these same two values.
     */
    private var titleViewType = 0
    private val itemViewType = 1

    private var itemClickListener: OnItemClickListener? = null

    /**
     * Replaces any earlier listener; until one is set, taps on item rows are ignored.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }

    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = itemView.findViewById(R.id.img_advance_title)
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var stockName: TextView = itemView.findViewById(R.id.tv_stock_name)
        var stockCode: TextView = itemView.findViewById(R.id.tv_stock_code)
        var exchangeName: TextView = itemView.findViewById(R.id.tv_exchange_name)
        var stockAccount: TextView = itemView.findViewById(R.id.tv_stock_account)
        var payStartDate: TextView = itemView.findViewById(R.id.tv_pay_start_date)
        var payEndDate: TextView = itemView.findViewById(R.id.tv_pay_end_date)
        var payMoney: TextView = itemView.findViewById(R.id.tv_pay_money)
        var llPayMoney: LinearLayout = itemView.findViewById(R.id.ll_pay_money)
        var llStockAccount: LinearLayout = itemView.findViewById(R.id.ll_stock_account)
        var llItem: LinearLayout = itemView.findViewById(R.id.ll)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemViewType(position: Int): Int {
        return if (lists[position].isTitle) titleViewType else itemViewType
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == titleViewType) {
            val titleView = LayoutInflater.from(parent.context).inflate(R.layout.advance_payment_list_title_layout, parent, false)
            viewHolder = TitleViewHolder(titleView)
        } else if (viewType == itemViewType) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.advance_payment_list_item_layout, parent, false)
            viewHolder = ItemViewHolder(itemView)
        }
        // The holder can only be null here for a view type other than 0 or 1, which
        // getItemViewType never returns; such a type would throw at this point.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = lists[position]
        if (holder is PaymentListAdapter.TitleViewHolder) {
            // A title matching neither string leaves the image as it already was on this holder.
            if ("我的赔付" == item.strTitle) {
                holder.imageView.setImageResource(R.drawable.payment_mine)
            } else if ("其他赔付" == item.strTitle) {
                holder.imageView.setImageResource(R.drawable.payment_other)
            }
        } else if (holder is PaymentListAdapter.ItemViewHolder) {
            holder.stockCode.text = HtmlUtils.emptyToDash(item.str1036)
            holder.stockName.text = HtmlUtils.emptyToDash(item.str1037)
            holder.exchangeName.text = HtmlUtils.emptyToDash(item.str1004)
            holder.payStartDate.text = HtmlUtils.emptyToDash(item.str1022)
            holder.payEndDate.text = HtmlUtils.emptyToDash(item.str1023)

            // "0" hides the account and amount rows, and "1" shows and fills them; any other value
            // leaves their visibility and text as last bound to this recycled holder.
            if ("0" == item.str1739) {
                holder.llStockAccount.visibility = View.GONE
                holder.llPayMoney.visibility = View.GONE
            } else if ("1" == item.str1739) {
                holder.llStockAccount.visibility = View.VISIBLE
                holder.stockAccount.text = HtmlUtils.emptyToDash(item.str1019)
                holder.llPayMoney.visibility = View.VISIBLE
                holder.payMoney.text = HtmlUtils.emptyToDash(item.str6813)
            }

            // The position captured here is the one at bind time, and it is passed unchanged to
            // the listener.
            holder.llItem.setOnClickListener { v -> this.onItemClick(position, v) }
        }
    }

    private fun onItemClick(position: Int, v: View) {
        if (this.itemClickListener != null) {
            this.itemClickListener!!.onItemClick(position)
        }
    }

}
