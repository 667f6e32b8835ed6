/*
 * Backs a RecyclerView news list with one mutable list of NewsBaseBean items, choosing each row's
 * layout from the item's newsType and from AppModeConfig.isElderMode. The owner fills the list
 * through replaceNews, appendNews or clearNews, and each of these notifies the RecyclerView. The
 * owner can also register a PositionCallback that receives the tapped bean and its position.
 * onCreateViewHolder inflates one of several layouts, and NewsViewHolder looks up every view those
 * layouts might hold. onBindViewHolder fills only the views that exist, branching on mode, then
 * view type, then bean class, and ends with a theme pass that colors backgrounds, dividers and
 * text.
 */
package app.news.pager

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.config.AppModeConfig
import app.news.callback.PositionCallback
import app.news.request.NewsRequester
import app.core.ThemeManager
import app.util.CommonUtils
import app.common.DensityUtil2
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.AutoLineTextView
import com.android.dazhihui.ui.widget.NewsStockView
import com.android.dazhihui.util.Functions
import com.torvetor.news.bean.JsonNewsData
import com.torvetor.news.bean.NewsBaseBean
import com.torvetor.news.bean.RalraTorNewsData
import com.torvetor.news.bean.StockNewsData
import com.torvetor.news.presenter.NewsListPresenter
import image.cache.BitmapLoader
import app.utils.NewsDateHelper

/**
 * The context is kept for inflating, image loading and resource lookups during binding.
 */
class NewsListAdapter(private val context: Context): RecyclerView.Adapter<NewsListAdapter.NewsViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * This is the single backing list for all counts, positions and lookups. Every mutation goes
     * through the methods below so that a RecyclerView notification follows it.
     */
    private var newsList = ArrayList<NewsBaseBean>()
    /**
     * This stays null until setItemClickListener is called. While it is null, onBindViewHolder
     * attaches no click handler.
     */
    private var itemClickListener: PositionCallback<NewsBaseBean>?=null

    /**
     * These display names are used by the non-elder self-stock row. Item type codes 0 to 6 map
     * here, and any other code yields null, which leaves the row with no bracketed name.
     */
    private val typeNames = hashMapOf(
            Pair(0, "个股资讯"),
            Pair(1, "信息地雷"),
            Pair(2, "研究报告"),
            Pair(3, "公司新闻"),
            Pair(4, "公司公告"),
            Pair(5, "舆情"),
            Pair(6, "通信社新闻")
    )

    /**
     * These short names are used by the elder self-stock row and cover only codes 2, 3 and 4.
     * Other codes, including the 0 that parsing falls back to, give an empty name.
     */
    private val shortTypeNames = hashMapOf(
            Pair(2, "研报"),
            Pair(3, "新闻"),
            Pair(4, "公告")
    )

    // leading spaces put before the title, keyed by the length of the flag text
    private val indentByLength = hashMapOf(
            Pair(1,"   "),
            Pair(2,"          "),
            Pair(3,"             "),
            Pair(4,"                "),
            Pair(5,"                   "),
            Pair(6,"                      "),
            Pair(7,"                         ")
    )

    /**
     * Empties the list and triggers a full rebind. This shows an empty list without replacing the
     * adapter.
     */
    fun clearNews() {
        newsList.clear()
        notifyDataSetChanged()
    }

    /**
     * Copies the given items into the existing list rather than keeping the caller's list. Later
     * changes the caller makes to data therefore do not reach the adapter.
     */
    fun replaceNews(data: MutableList<NewsBaseBean>) {
        newsList.clear()
        newsList.addAll(data)
        notifyDataSetChanged()
    }

    fun getNewsCount(): Int {
        return newsList.size
    }

    /**
     * Returns the backing list itself, typed as Any. Callers that cast it and mutate it bypass the
     * adapter's notifications.
     */
    fun getNewsList(): Any {
        return newsList
    }

    /**
     * Indexes straight into the list, so the position must lie in 0 until getNewsCount().
     */
    fun getNewsItem(position: Int): NewsBaseBean {
        return newsList[position]
    }

    /**
     * Only the appended range is announced, so existing rows are not rebound. For example, with 10
     * items and 5 appended, notifyItemRangeInserted(10, 5) is called.
     */
    fun appendNews(datas: MutableList<NewsBaseBean>) {
        val preNewSize = newsList.size
        newsList.addAll(datas)
        notifyItemRangeInserted(preNewSize, datas.size)
    }

    override fun getItemCount(): Int {
        return newsList.size
    }

    /**
     * The item's own newsType is the view type. onCreateViewHolder and onBindViewHolder both
     * compare it with the NewsListPresenter.NewsType values.
     */
    override fun getItemViewType(position: Int): Int {
        val newsBaseBean = newsList[position]
        return newsBaseBean.newsType
    }

    /**
     * In elder mode the self-stock type gets its own layout, and every other type, including stock
     * news, shares the generic elder layout. In normal mode the self-stock and stock types share
     * one layout, and JSON news and any unknown type use the JSON layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        return if (AppModeConfig.isElderMode) {
            if (viewType == NewsListPresenter.NewsType.TYPE_SELF_STOCK_NEWS.type) {
                NewsViewHolder(inflater.inflate(R.layout.torvetor_recycle_item_news_list_selfnews_elder, parent, false))
            } else {
                NewsViewHolder(inflater.inflate(R.layout.torvetor_recycle_item_news_list_elder, parent, false))
            }
        } else {
            if (viewType == NewsListPresenter.NewsType.TYPE_JSON_NEWS.type) {
                NewsViewHolder(inflater.inflate(R.layout.torvetor_recycle_item_news_list_jsonnews, parent, false))
            } else if (viewType == NewsListPresenter.NewsType.TYPE_SELF_STOCK_NEWS.type) {
                NewsViewHolder(inflater.inflate(R.layout.torvetor_recycle_item_news_list_selfnews, parent, false))
            } else if (viewType == NewsListPresenter.NewsType.TYPE_STOCK_NEWS.type) {
                NewsViewHolder(inflater.inflate(R.layout.torvetor_recycle_item_news_list_selfnews, parent, false))
            } else {
                NewsViewHolder(inflater.inflate(R.layout.torvetor_recycle_item_news_list_jsonnews, parent, false))
            }
        }
    }

    /**
     * Holders are recycled, so each branch sets the visibility of the views it uses in both
     * directions. A row must never show state left over from an earlier item.
     */
    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        // This stays empty unless a branch below matches both the view type and the bean class. It
        // feeds the storeNewsId check in the theme pass.
        var itemId = ""
        val newsBaseBean = newsList[position]
        // The listener is attached only if one exists when the row is bound. The lambda captures
        // the bean and the position as they were at bind time.
        if (itemClickListener != null) {
            holder.container?.setOnClickListener {
                itemClickListener!!.onAction(newsBaseBean, position)
            }
        }
        // Elder mode is checked first, then the view type, then the bean's class. A row whose type
        // and class disagree keeps its content untouched and only receives the theme colors.
        if (AppModeConfig.isElderMode) {
            if (getItemViewType(position) == NewsListPresenter.NewsType.TYPE_JSON_NEWS.type) {
                if (newsBaseBean is JsonNewsData) {
                    val item = newsBaseBean
                    itemId = item.id
                    holder.titleView?.text = item.title
                    if (!item.resType.isNullOrEmpty()) {
                        holder.flagView?.visibility = View.VISIBLE
                        holder.flagView?.text = item.resType
                        // Leading spaces are added to the title based on the flag text's length.
                        // For example, a four-character resType picks entry 4, while a resType of
                        // 8 characters has no entry and falls back to entry 3.
                        if (indentByLength.containsKey(item.resType.length)) {
                            holder.titleView?.text = String.format("%s%s", indentByLength[item.resType.length], item.title)
                        } else {
                            holder.titleView?.text = String.format("%s%s", indentByLength[3], item.title)
                        }
                    } else {
                        holder.flagView?.visibility = View.GONE
                        holder.titleView?.text = item.title
                    }
                    holder.timeView?.text = Functions.formatNewsTime(item.oTime)
                    // The read count is shown only when it is present and not the literal "0".
                    if (!item.readNums.isNullOrEmpty() && !TextUtils.equals(item.readNums, "0")) {
                        holder.readView?.visibility = View.VISIBLE
                        holder.readView?.text = String.format("阅读量 %s", item.readNums)
                    } else {
                        holder.readView?.visibility = View.GONE
                    }
                    // This shows the first attached stock unless its code starts with HH, HZ or
                    // HK. In that case the view is hidden and cleared.
                    holder.stockView1?.let { stockView ->
                        if (item.stock.size > 0) {
                            if (listOf("HH", "HZ", "HK").contains(item.stock[0].code.substring(0, 2))) {
                                stockView.visibility = View.GONE
                                stockView.setStockInfo(null, null)
                            } else {
                                stockView.visibility = View.VISIBLE
                                stockView.setStockInfo(item.stock[0].code, item.stock[0].name)
                            }
                        } else {
                            stockView.setStockInfo(null, null)
                        }
                    }
                    // This applies the same prefix rule as the first stock view, but to the second
                    // stock, which requires at least two entries.
                    holder.stockView2?.let { stockView ->
                        if (item.stock.size > 1) {
                            if (listOf("HH", "HZ", "HK").contains(item.stock[1].code.substring(0, 2))) {
                                stockView.visibility = View.GONE
                                stockView.setStockInfo(null, null)
                            } else {
                                stockView.visibility = View.VISIBLE
                                stockView.setStockInfo(item.stock[1].code, item.stock[1].name)
                            }
                        } else {
                            stockView.setStockInfo(null, null)
                        }
                    }
                }
            } else if (getItemViewType(position) == NewsListPresenter.NewsType.TYPE_SELF_STOCK_NEWS.type) {
                if (newsBaseBean is RalraTorNewsData) {
                    val item = newsBaseBean
                    itemId = item.id
                    // Today's date header appears only on row 0, so later rows from today fall
                    // through to the hidden case.
                    if (NewsDateHelper.isToday(item.otime) && position == 0) {
                        holder.titleDateLayout?.visibility = View.VISIBLE
                        holder.titleDateView?.text = String.format("%s 今天", NewsDateHelper.formatDate(item.otime, NewsDateHelper.getDateFormat(), NewsDateHelper.getTimeFormat()))
                    } else if (NewsDateHelper.isYesterday(item.otime)
                            && ((position == 0)
                            || !(NewsDateHelper.isSameDayText(item.otime, (newsList[position - 1] as RalraTorNewsData).otime)))) {
                        holder.titleDateLayout?.visibility = View.VISIBLE
                        holder.titleDateView?.text = String.format("%s 昨天", NewsDateHelper.formatDate(item.otime, NewsDateHelper.getDateFormat(), NewsDateHelper.getTimeFormat()))
                    } else if (NewsDateHelper.isBeforeToday(item.otime) && !NewsDateHelper.isYesterday(item.otime)
                            && (position == 0
                            || NewsDateHelper.isToday((newsList[position - 1] as RalraTorNewsData).otime)
                            || NewsDateHelper.isYesterday((newsList[position - 1] as RalraTorNewsData).otime))) {
                        holder.titleDateLayout?.visibility = View.VISIBLE
                        holder.titleDateView?.text = "历史记录"
                    } else {
                        holder.titleDateLayout?.visibility = View.GONE
                    }
                    // The top separator line is hidden on the first row only.
                    if (position == 0) {
                        holder.topLineView?.visibility = View.GONE
                    } else {
                        holder.topLineView?.visibility = View.VISIBLE
                    }
                    holder.titleView?.text = item.title
                    // The type is parsed to an Int, and unknown values such as 0 map to an empty
                    // name.
                    val typeName = shortTypeNames[CommonUtils.parseIntOrZero(item.type)] ?: ""
                    holder.timeView?.text = String.format("%s   %s", typeName, Functions.formatNewsTime(item.otime))
                    // This uses the same HH, HZ and HK prefix rule, but the row carries a single
                    // stock code, so there is no item count check.
                    holder.stockView1?.let { stockView ->
                        if (listOf("HH", "HZ", "HK").contains(item.stockcode.substring(0, 2))) {
                            stockView.visibility = View.GONE
                        } else {
                            stockView.visibility = View.VISIBLE
                            stockView.setStockInfo(item.stockcode, item.stockname)
                        }
                    }
                }
            } else if (getItemViewType(position) == NewsListPresenter.NewsType.TYPE_STOCK_NEWS.type) {
                if (newsBaseBean is StockNewsData) {
                    val item = newsBaseBean
                    itemId = item.id
                    holder.titleView?.text = item.title
                    holder.readView?.text = item.source
                    // typeList is indexed by mType, and the first and last characters of the entry
                    // are dropped. For example, "[ab]" becomes "ab", a two-character entry becomes
                    // empty, and a null or one-character entry leaves typeContent empty.
                    var typeContent = ""
                    if (item.typeList.isNotEmpty()) {
                        val type = item.typeList[item.mType]
                        if (type != null && type.length > 1) {
                            typeContent = type.substring(1, type.length - 1)
                        }
                    }
                    holder.timeView?.text = String.format("%s     %s", typeContent, Functions.formatNewsTime(item.otime))
                }
            }
        } else {
            if (getItemViewType(position) == NewsListPresenter.NewsType.TYPE_JSON_NEWS.type) {
                if (newsBaseBean is JsonNewsData) {
                    val item = newsBaseBean
                    itemId = item.id
                    holder.titleView?.text = item.title
                    holder.titleView?.visibility = View.VISIBLE
                    // A row with a summary limits the title to one line. A row without one lets
                    // the title take two lines.
                    if (!item.summary.isNullOrEmpty()) {
                        holder.titleView?.maxLines = 1
                        holder.summaryView?.visibility = View.VISIBLE
                        holder.summaryView?.text = item.summary
                    } else {
                        holder.titleView?.maxLines = 2
                        holder.summaryView?.visibility = View.GONE
                    }
                    // The image area is shown only when an image URL exists. BitmapLoader then
                    // loads it into imageRight, with news_default_img as the default.
                    if (!item.imgUrl.isNullOrEmpty()) {
                        holder.imageLayout?.visibility = View.VISIBLE
                        BitmapLoader.getInstance(context).displayImageWithDefault(item.imgUrl, holder.imageRight, R.drawable.news_default_img)
                    } else {
                        holder.imageLayout?.visibility = View.GONE
                    }
                    // When a source is present, it comes before the formatted time.
                    if (!item.source.isEmpty()) {
                        holder.timeView?.text = String.format("%s      %s", item.source, Functions.formatNewsTime(item.oTime))
                    } else {
                        holder.timeView?.text = String.format("%s", Functions.formatNewsTime(item.oTime))
                    }
                    holder.timeView?.visibility = View.VISIBLE
                    // The time text is moved 7dp right when the flag is shown and reset to 0 when
                    // it is hidden, which undoes a margin left by a recycled row. The cast
                    // requires timeView to sit in a ConstraintLayout.
                    if (!item.resType.isNullOrEmpty()) {
                        val layoutParams = holder.timeView?.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.leftMargin = DensityUtil2.dp2px(7f)
                        holder.timeView?.layoutParams = layoutParams
                        holder.flagView?.visibility = View.VISIBLE
                        holder.flagView?.text = item.resType
                    } else {
                        holder.flagView?.visibility = View.GONE
                        val layoutParams = holder.timeView?.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.leftMargin = 0
                        holder.timeView?.layoutParams = layoutParams
                    }
                    // The divider and the read count are shown or hidden together.
                    if (!item.readNums.isNullOrEmpty() && !TextUtils.equals(item.readNums, "0")) {
                        holder.dividerView?.visibility = View.VISIBLE
                        holder.readView?.visibility = View.VISIBLE
                        holder.readView?.text = String.format("%s阅读", item.readNums)
                    } else {
                        holder.dividerView?.visibility = View.GONE
                        holder.readView?.visibility = View.GONE
                    }
                    // The first three attached stocks fill stockView1 to stockView3, and any view
                    // without a matching stock receives null code and name.
                    holder.stockView1?.setStockInfo(if (item.stock.size > 0) item.stock[0].code else null, if (item.stock.size > 0) item.stock[0].name else null)
                    holder.stockView2?.setStockInfo(if (item.stock.size > 1) item.stock[1].code else null, if (item.stock.size > 1) item.stock[1].name else null)
                    holder.stockView3?.setStockInfo(if (item.stock.size > 2) item.stock[2].code else null, if (item.stock.size > 2) item.stock[2].name else null)
                }
            } else if (getItemViewType(position) == NewsListPresenter.NewsType.TYPE_SELF_STOCK_NEWS.type) {
                if (newsBaseBean is RalraTorNewsData) {
                    val item = newsBaseBean
                    itemId = item.id
                    holder.titleView?.visibility = View.VISIBLE
                    holder.titleView?.text = item.title
                    holder.autoLineView?.maxLines = 2
                    // The type string is parsed to an Int before lookup. For example, type "2"
                    // finds a name and produces a bracketed label, while type "9" finds none and
                    // leaves the label empty.
                    val typeName = typeNames[CommonUtils.parseIntOrZero(item.type)]
                    // Brackets are added only when a name is found. Otherwise an empty text is
                    // formatted into the suffix.
                    val typeResult = if (typeName.isNullOrEmpty()) "" else String.format("[%s]", typeName)
                    // The stock name, bracketed type and time are passed to the auto-line view as
                    // a suffix. They use the font12 size and the zixun_time color, with 0 as the
                    // fallback for each.
                    holder.autoLineView?.setSuffix(String.format("%s   %s   %s", item.stockname, typeResult, Functions.formatNewsTime(item.otime)),
                            context?.resources?.getDimensionPixelSize(R.dimen.font12)?.toFloat() ?: 0f,
                            context?.resources?.getColor(R.color.zixun_time) ?: 0)
                    holder.autoLineView?.visibility = View.VISIBLE
                }
            } else if (getItemViewType(position) == NewsListPresenter.NewsType.TYPE_STOCK_NEWS.type) {
                if (newsBaseBean is StockNewsData) {
                    val item = newsBaseBean
                    itemId = item.id
                    holder.titleView?.visibility = View.VISIBLE
                    holder.titleView?.text = item.title
                    if (!item.summary.isNullOrEmpty()) {
                        holder.summaryView?.visibility = View.VISIBLE
                        holder.summaryView?.text = item.summary
                    } else {
                        holder.summaryView?.visibility = View.GONE
                    }
                    if (!item.img.isNullOrEmpty()) {
                        holder.imageLayout?.visibility = View.VISIBLE
                        BitmapLoader.getInstance(context).displayImageWithDefault(item.img, holder.imageRight, R.drawable.news_default_img)
                    } else {
                        holder.imageLayout?.visibility = View.GONE
                    }
                    var typeContent = ""
                    if (item.typeList.isNotEmpty()) {
                        val type = item.typeList[item.mType]
                        if (type != null && type.length > 1) {
                            typeContent = type.substring(1, type.length - 1)
                        }
                    }
                    // Only items with mType 2 put the source before the type and time.
                    val content: String = if (item.mType == 2) {
                        (item.source) + "      " + typeContent + "     " + Functions.formatNewsTime(item.otime)
                    } else {
                        typeContent + "     " + Functions.formatNewsTime(item.otime)
                    }
                    holder.autoLineView?.setSuffix(content, context?.resources?.getDimensionPixelSize(R.dimen.font12)?.toFloat()
                            ?: 0f, context?.resources?.getColor(R.color.zixun_time) ?: 0)
                    holder.autoLineView?.maxLines = 2
                    holder.autoLineView?.setStroke(false)
                    holder.autoLineView?.visibility = View.VISIBLE
                }
            }
        }

        // The theme pass runs for every row after its content is bound. Only the BLACK and WHITE
        // modes are handled, so any other mode leaves backgrounds and colors as the layout or the
        // previous bind set them.
        when (ThemeManager.getInstance().getThemeMode()) {
            LookFace.BLACK -> {
                holder.bottomLineView?.setBackgroundColor(context?.resources?.getColor(R.color.zixun_stock_black_divider)
                        ?: 0)
                holder.container?.setBackgroundResource(R.drawable.theme_black_item_stock_news_bg)
                // When storeNewsId returns true for this row's id, the title and summary take the
                // muted tab_menu_nor color. Otherwise the title is white and the summary grey.
                if (NewsRequester.storeNewsId(itemId)) {
                    holder.titleView?.setTextColor(context?.resources?.getColor(R.color.tab_menu_nor)
                            ?: 0)
                    holder.summaryView?.setTextColor(context?.resources?.getColor(R.color.tab_menu_nor)
                            ?: 0)
                } else {
                    holder.titleView?.setTextColor(context?.resources?.getColor(R.color.white)
                            ?: 0)
                    holder.summaryView?.setTextColor(context?.resources?.getColor(R.color.grey)
                            ?: 0)
                }
            }
            LookFace.WHITE -> {
                holder.bottomLineView?.setBackgroundColor(context?.resources?.getColor(R.color.dividerColor)
                        ?: 0)
                holder.container?.setBackgroundResource(R.drawable.theme_white_item_stock_news_bg)
                // This uses the same storeNewsId check as the black theme. A true result selects
                // zixun_title_haslook for both texts, and a false result selects zixun_title and
                // zixun_summary.
                if (NewsRequester.storeNewsId(itemId)) {
                    holder.titleView?.setTextColor(context?.resources?.getColor(R.color.zixun_title_haslook)
                            ?: 0)
                    holder.summaryView?.setTextColor(context?.resources?.getColor(R.color.zixun_title_haslook)
                            ?: 0)
                } else {
                    holder.titleView?.setTextColor(context?.resources?.getColor(R.color.zixun_title)
                            ?: 0)
                    holder.summaryView?.setTextColor(context?.resources?.getColor(R.color.zixun_summary)
                            ?: 0)
                }
            }
        }
    }

    /**
     * Setting a listener affects only rows bound afterwards, because the click handler is attached
     * during onBindViewHolder.
     */
    fun setItemClickListener(itemClickListener: PositionCallback<NewsBaseBean>){
        this.itemClickListener = itemClickListener
    }

    /**
     * All views from every row layout are looked up here, and each is nullable because a given
     * layout holds only some of them. Views missing from the inflated layout stay null, and the
     * safe calls in onBindViewHolder skip them.
     */
    inner class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: ViewGroup? = itemView.findViewById(R.id.layoutContainer)
        val titleDateLayout: ViewGroup? = itemView.findViewById(R.id.layoutTitleDate)
        val imageLayout: ViewGroup? = itemView.findViewById(R.id.layoutImage)
        val imageRight: ImageView? = itemView.findViewById(R.id.imgRight)
        val titleView: TextView? = itemView.findViewById(R.id.tvTitle)
        val titleDateView: TextView? = itemView.findViewById(R.id.tvTitleDate)
        val summaryView: TextView? = itemView.findViewById(R.id.tvSummary)
        val flagView: TextView? = itemView.findViewById(R.id.tvFlag)
        val timeView: TextView? = itemView.findViewById(R.id.tvTime)
        val dividerView: View? = itemView.findViewById(R.id.viewDiv)
        val topLineView: View? = itemView.findViewById(R.id.viewLineTop)
        val readView: TextView? = itemView.findViewById(R.id.tvRead)
        val bottomLineView: View? = itemView.findViewById(R.id.viewLine)
        /**
         * The stock views are filled by position from an item's stock list, with stockView3 used
         * only by the normal JSON news row.
         */
        val stockView1: NewsStockView? = itemView.findViewById(R.id.viewStock1)
        val stockView2: NewsStockView? = itemView.findViewById(R.id.viewStock2)
        val stockView3: NewsStockView? = itemView.findViewById(R.id.viewStock3)
        /**
         * In normal mode, self-stock and stock news rows show the title and a styled suffix line
         * through this view.
         */
        val autoLineView: AutoLineTextView? = itemView.findViewById(R.id.tvAutoLine)
    }

}
