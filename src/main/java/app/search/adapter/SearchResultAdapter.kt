/*
 * Shows search results as rows of one shared layout, where each row switches between an
 * empty-result panel, a function entry and a stock entry. Data arrives through addData or
 * replaceData, and either call redraws the whole list. The first row also carries a section title
 * chosen from the first item's type, and getListType reports that same type to callers. Row clicks
 * go out through three nullable ValueListener callbacks, which can be assigned directly or through
 * the setters.
 */
package app.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.dazhihui.R
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.home.search.SearchStockActivity.SEARCH_VIEW_TYPE
import com.torvetor.home.search.bean.SearchStockBean
import app.util.DensityUtil
import app.utils.ValueListener

/**
 * Adapter for search result list
 */
class SearchResultAdapter(private val context: Context) :
    RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder>() {

    var positionListener: ValueListener<Int>? = null
    var stockListener: ValueListener<SearchStockBean>? = null
    var addListener: ValueListener<SearchStockBean>? = null

    private val items = mutableListOf<SearchStockBean>()
    private var mode: Int = SearchStockActivity.getMode()

    /**
     * An empty list reports TYPE_RECENT, so callers get a type before any data has arrived.
     */
    fun getListType(): SEARCH_VIEW_TYPE {
        return if (items.size > 0) items[0].type else SEARCH_VIEW_TYPE.TYPE_RECENT
    }

    /**
     * Appends to the current items; notifyDataSetChanged rebinds every row, not just the new ones.
     */
    fun addData(newItems: List<SearchStockBean>) {
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Clearing first means an empty newItems leaves zero rows, and getListType then falls back to
     * TYPE_RECENT.
     */
    fun replaceData(newItems: List<SearchStockBean>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setOnPositionClickListener(listener: ValueListener<Int>) {
        positionListener = listener
    }

    fun setOnStockClickListener(listener: ValueListener<SearchStockBean>) {
        stockListener = listener
    }

    fun setOnAddClickListener(listener: ValueListener<SearchStockBean>) {
        addListener = listener
    }

    fun setMode(newMode: Int) {
        mode = newMode
    }

    /**
     * Every row uses the same layout and viewType is ignored; the branching happens in
     * onBindViewHolder by toggling sub-layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.torvetor_search_stock_recycler_elder_item, parent, false)
        return ResultViewHolder(view)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item = items[position]

        // Title visibility
        if (position == 0) {
            // Only position 0 shows the title, and its text depends on items[0].type rather than
            // on the row's own item.
            holder.getTitleText().visibility = View.VISIBLE
            holder.getTitleText().text = if (items[0].type == SEARCH_VIEW_TYPE.TYPE_RECENT) {
                "最新浏览"
            } else {
                "查询结果"
            }
        } else {
            // Explicitly hidden because a recycled holder that was once row 0 would otherwise keep
            // its title.
            holder.getTitleText().visibility = View.GONE
        }

        // Hide all layouts first
        holder.getEmptyLayout().visibility = View.GONE
        // All three panels are reset before the when block, because a recycled holder keeps the
        // visibility from its last bind. If no branch matches, for example ucode set but name
        // empty and no function, the row shows no panel.
        holder.getStockLayout().visibility = View.GONE
        holder.getFunctionLayout().visibility = View.GONE

        // Determine layout based on data
        when {
            // This needs a single item with blank ucode and name and the TYPE_SEARCH type. Since
            // size is 1 it can only be position 0, so the title is already visible and its text is
            // replaced here.
            items.size == 1 && items[0].ucode.isEmpty() && items[0].name.isEmpty() && item.type == SEARCH_VIEW_TYPE.TYPE_SEARCH -> {
                // Empty result
                holder.getEmptyLayout().visibility = View.VISIBLE
                holder.getTitleText().text = "查询结果   这里空空如也"
            }
            // Function items are checked before stock items, so a bean with both function and
            // stock fields renders as a function.
            item.function.isNotEmpty() -> {
                // Function item
                holder.getFunctionLayout().visibility = View.VISIBLE
                holder.getFunctionNameText().text = item.function
            }
            item.ucode.isNotEmpty() && item.name.isNotEmpty() -> {
                // Stock item
                holder.getStockLayout().visibility = View.VISIBLE
                holder.getNameText().text = item.name
                holder.getCodeText().text = item.code

                // Show/hide type tag
                if (item.tag.isNotEmpty()) {
                    holder.getTypeText().visibility = View.VISIBLE
                    holder.getTypeText().text = item.tag
                    // The code text's left margin is set in both branches so a recycled row
                    // doesn't keep the gap from a previous tagged item: 8dp when a tag sits before
                    // it, 0 when the tag is hidden.
                    val codeParams = holder.getCodeText().layoutParams as ConstraintLayout.LayoutParams
                    codeParams.leftMargin = DensityUtil.dpToPx(8f)
                    holder.getCodeText().layoutParams = codeParams
                } else {
                    holder.getTypeText().visibility = View.GONE
                    val codeParams = holder.getCodeText().layoutParams as ConstraintLayout.LayoutParams
                    codeParams.leftMargin = 0
                    holder.getCodeText().layoutParams = codeParams
                }

                // Show/hide add button
                if (item.isMineStock) {
                    // A bean already marked isMineStock shows the text view in place of the add
                    // image.
                    holder.getAddImage().visibility = View.GONE
                    holder.getAddText().visibility = View.VISIBLE
                } else {
                    holder.getAddImage().visibility = View.VISIBLE
                    holder.getAddText().visibility = View.GONE
                }
            }
        }

        // Click listeners
        holder.getAddText().setOnClickListener {
            // Both the add text and the add image report the row position captured at bind time,
            // not the bean itself.
            positionListener?.onValue(position)
        }

        holder.getAddImage().setOnClickListener {
            positionListener?.onValue(position)
        }

        // A tap anywhere on the row hands the bound bean to stockListener.
        holder.itemView.setOnClickListener {
            stockListener?.onValue(item)
        }

        // The phone text reports the bean to addListener, unlike the add views, which go to
        // positionListener.
        holder.getPhoneText().setOnClickListener {
            addListener?.onValue(item)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each view is looked up once when the holder is created, so binding a recycled row does no
     * further findViewById calls.
     */
    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(R.id.tvTitle)
        private val emptyLayout: ViewGroup = itemView.findViewById(R.id.layoutEmpty)
        private val stockLayout: ViewGroup = itemView.findViewById(R.id.layoutStock)
        private val functionLayout: ViewGroup = itemView.findViewById(R.id.layoutFunction)
        private val phoneText: TextView = itemView.findViewById(R.id.tvPhone)
        private val nameText: TextView = itemView.findViewById(R.id.tvName)
        private val typeText: TextView = itemView.findViewById(R.id.tvType)
        private val codeText: TextView = itemView.findViewById(R.id.tvCode)
        private val addImage: ImageView = itemView.findViewById(R.id.imageAdd)
        private val addText: TextView = itemView.findViewById(R.id.tvAdd)
        private val functionNameText: TextView = itemView.findViewById(R.id.tvFunctionName)

        fun getTitleText(): TextView = titleText
        fun getEmptyLayout(): ViewGroup = emptyLayout
        fun getStockLayout(): ViewGroup = stockLayout
        fun getFunctionLayout(): ViewGroup = functionLayout
        fun getPhoneText(): TextView = phoneText
        fun getNameText(): TextView = nameText
        fun getTypeText(): TextView = typeText
        fun getCodeText(): TextView = codeText
        fun getAddImage(): ImageView = addImage
        fun getAddText(): TextView = addText
        fun getFunctionNameText(): TextView = functionNameText
    }
}
