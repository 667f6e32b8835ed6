/*
 * Shows search results as RecyclerView rows, binding each SearchStockBean to a single row layout.
 * Callers fill the list through replaceData or addData, and each of these redraws every row. The
 * viewType mode and the two listeners are set separately. The click lambdas read the listener
 * fields when a click happens, so a listener set later still applies to rows already on screen.
 * Function entries show a fixed label and their function text. Stock entries show code, name, an
 * optional tag and an add or remove icon.
 */
package app.search.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ThemeManager
import app.util.DrawableTint
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.LookFace
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.home.search.SearchStockActivity.SEARCH_VIEW_TYPE
import com.torvetor.home.search.bean.SearchStockBean
import app.utils.ValueListener

class SearchStockAdapter(private val context: Context) : RecyclerView.Adapter<SearchStockAdapter.SearchViewHolder>() {

    /**
     * Screen-level search mode, not the viewType argument of onCreateViewHolder. When it equals
     * SearchStockActivity.indexSearchType, add and remove controls are hidden on every stock row.
     */
    private var viewType: Int = SearchStockActivity.defaultSearchType

    /**
     * Receives the position of the row whose add icon was tapped.
     */
    private var positionListener: ValueListener<Int>? = null
    /**
     * Receives the bound bean when anywhere on a row is tapped.
     */
    private var itemListener: ValueListener<SearchStockBean>? = null
    private var items: MutableList<SearchStockBean> = mutableListOf()

    /**
     * Falls back to TYPE_RECENT on an empty list, so callers get a type before any data arrives.
     */
    fun getFirstViewType(): SEARCH_VIEW_TYPE {
        return if (items.size > 0) items[0].type else SEARCH_VIEW_TYPE.TYPE_RECENT
    }

    fun setViewType(type: Int) {
        viewType = type
    }

    fun setPositionListener(listener: ValueListener<Int>) {
        positionListener = listener
    }

    fun setItemListener(listener: ValueListener<SearchStockBean>) {
        itemListener = listener
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list are not
     * seen.
     */
    fun replaceData(p: List<SearchStockBean>) {
        items.clear()
        items.addAll(p)
        notifyDataSetChanged()
    }

    /**
     * Appends without removing duplicates, so a bean passed twice shows as two rows.
     */
    fun addData(p: List<SearchStockBean>) {
        items.addAll(p)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.torvetor_search_stock_recycler_item, parent, false))
    }

    /**
     * Both branches set the visibility of all five optional views because holders are recycled. A
     * view left untouched would keep the state of the item that used the holder before.
     */
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val item: SearchStockBean = items[position]
        if (item.type === SEARCH_VIEW_TYPE.TYPE_FUNCTION) {
            holder.typeView.setText("功能")
            holder.codeView.setText(item.function)
            holder.typeView.setVisibility(View.VISIBLE)
            holder.nameView.setVisibility(View.GONE)
            holder.searchImage.setVisibility(View.GONE)
            holder.addImage.setVisibility(View.GONE)
            holder.addView.setVisibility(View.GONE)
        } else {
            holder.codeView.setText(item.code)
            holder.nameView.setText(item.name)
            holder.nameView.setVisibility(View.VISIBLE)
            // An empty tag hides the label with INVISIBLE, which still keeps its space, unlike
            // GONE.
            if (item.tag.isNotEmpty()) {
                holder.typeView.setVisibility(View.VISIBLE)
                holder.typeView.setText(item.tag)
            } else {
                holder.typeView.setVisibility(View.INVISIBLE)
            }
            // The search icon shows only when the tag is exactly 搜. TextUtils.equals also accepts
            // null.
            if (TextUtils.equals(item.tag,"搜")) {
                holder.searchImage.setVisibility(View.VISIBLE)
            } else {
                holder.searchImage.setVisibility(View.GONE)
            }
            // An empty ucode, or index search mode, suppresses the add and remove controls. For
            // example, ucode "" with isMineStock true still hides both views.
            val isZhishu: Boolean = item.ucode == "" || viewType == SearchStockActivity.indexSearchType
            if (!isZhishu) {
                if (item.isMineStock) {
                    holder.addImage.setVisibility(View.VISIBLE)
                    holder.addView.setVisibility(View.VISIBLE)
                    // On the white theme the icon is tinted with a theme colour. Other themes use
                    // the drawable unchanged.
                    holder.addImage.setImageDrawable(
                        if( ThemeManager.getInstance().getLookFace() == LookFace.WHITE)
                            DrawableTint.getTintedDrawable(context, R.drawable.search_delete_stock,
                                context.resources.getColor(R.color.theme_white_self_stock_label_name))
                        else DrawableTint.getDrawable(context, R.drawable.search_delete_stock))
                    holder.addView.setText(context.getString(R.string.alreadyadd))
                } else {
                    holder.addImage.setVisibility(View.VISIBLE)
                    holder.addView.setVisibility(View.GONE)
                    holder.addImage.setImageDrawable(
                        if( ThemeManager.getInstance().getLookFace() == LookFace.WHITE)
                            DrawableTint.getTintedDrawable(context, R.drawable.search_add_stock,
                                context.resources.getColor(R.color.theme_white_self_stock_label_name))
                        else DrawableTint.getDrawable(context, R.drawable.search_add_stock))
                }
            } else {
                holder.addImage.setVisibility(View.GONE)
                holder.addView.setVisibility(View.GONE)
            }
        }
        // The position and item are captured at bind time. Each replaceData or addData call
        // rebinds all rows through notifyDataSetChanged.
        holder.addImage.setOnClickListener { positionListener?.onValue(position) }
        holder.itemView.setOnClickListener { itemListener?.onValue(item) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    inner class SearchViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeView: TextView = itemView.findViewById(R.id.tvType)
        val codeView: TextView = itemView.findViewById(R.id.tvCode)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val addView: TextView = itemView.findViewById(R.id.tvAdd)
        val addImage: ImageView = itemView.findViewById(R.id.imageAdd)
        val searchImage: ImageView = itemView.findViewById(R.id.imageSou)
    }
}
