/*
 * Shows one news article on an Android screen that keeps two parallel layouts, a normal one and an
 * elder one, each with its own title, time line, reading-time line and web view. On start it reads
 * url and title from the intent extras, restores the saved font size, asks the presenter to load
 * the article by url and builds the header. showNewsDetail and showEmptyView are the view
 * callbacks that either fill the page or offer a retry. Both web views get HTML that the presenter
 * builds from the article and the current font size. Picking a size in the font popup saves it and
 * reloads both web views. TypeFaceManager decides which layout shows and how the status bar is
 * drawn.
 */
package com.torvetor.news

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.BaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.screen.stock.ZoomImageScreen
import com.android.dazhihui.ui.widget.DzhHeader
import com.android.dazhihui.ui.widget.MyWebView
import com.torvetor.news.bean.NewsDetailBean
import com.torvetor.news.presenter.NewsDetailPresenter
import app.ui.binding.NewsDetailBinding
import app.util.ScreenUtils
import app.news.view.NewsDetailView
import app.event.TypeFaceEvent
import app.config.TypeFaceManager
import app.settings.LocalDataStore
import core.statusbar.builder.StatusBarUtils
import app.utils.NewsDateHelper
import shared.helper.PageRouter
import kotlin.math.roundToInt

class NewsDetailActivity : BaseActivity<NewsDetailPresenter>(), NewsDetailView, View.OnClickListener {

    /**
     * Articles longer than this many characters get the reading-time line; a length of exactly
     * 1200 still hides it, because the test is strictly greater.
     */
    private val longTextThreshold = 1200
    private val newsPresenter = NewsDetailPresenter()
    /**
     * Kept so reloadContent can rebuild the HTML after a font change; it stays null until the
     * first showNewsDetail, and until then reloadContent does nothing.
     */
    private var newsDetail: NewsDetailBean? = null
    private var url: String? = null
    private var title: String? = null
    private var source: String? = null

    private lateinit var binding: NewsDetailBinding
    /**
     * Starts at 16 and is replaced by the stored value in loadFontPrefsAndData before the header
     * and popup read it.
     */
    private var fontSize = FONT_SIZE.FONT_MIDDLE.size

    /**
     * The order matters: binding must exist before any view is touched, url must be read before
     * loadDetail uses it, and fontSize must be restored before initHeader marks the selected size
     * and sizes the title text.
     */
    override fun init(bundle: Bundle?) {
        StatusBarUtils.with(this).setDarkFont(true).setTransparent().commit()
        binding = NewsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readIntentExtras()
        loadFontPrefsAndData()
        initHeader()
        bindClickListeners()
    }

    override fun getPresenter() = newsPresenter

    /**
     * Fills both layouts at once, so switching between normal and elder mode later needs no new
     * load.
     */
    override fun showNewsDetail(data: NewsDetailBean){
        this.newsDetail = data

        // An empty title leaves whatever text the title views already hold.
        if(!TextUtils.isEmpty(data.title)){
            binding.newsTitle.text = data.title
            binding.newsElderTitle.text = data.title
        }

        // 阅读时间
        if (data.contentLength > longTextThreshold) {
            // 一般人阅读速度是：600字 / 分钟
            val content = "「本文共${data.contentLength}字,阅读完需${(data.contentLength / 600f).roundToInt()}分钟左右」"
            // 使用SpannableStringBuilder
            val spannableBuilder = SpannableStringBuilder(content)
            // The span colour follows the current mode, so the two layouts use different highlight
            // colours.
            val color = Color.parseColor(if (TypeFaceManager.onLeftButton2()) "#2c8ce7" else "#01B3E2")
            // Colours only the number between 共 and 字; for 1500 characters the text is
            // 「本文共1500字,阅读完需3分钟左右」, and 1500 / 600 = 2.5, which roundToInt turns into 3. The
            // second span colours the minutes between 需 and the first 分.
            spannableBuilder.setSpan(ForegroundColorSpan(color), content.indexOf("共") + 1, content.indexOf("字"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableBuilder.setSpan(ForegroundColorSpan(color), content.indexOf("需") + 1, content.indexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.newsReadNum.visibility = View.VISIBLE
            binding.newsReadNum.text = spannableBuilder
            binding.newsElderReadNum.visibility = View.VISIBLE
            binding.newsElderReadNum.text = spannableBuilder
        } else {
            binding.newsReadNum.visibility = View.GONE
            binding.newsElderReadNum.visibility = View.GONE
        }

        // The two branches differ only in the output format: a date from today is shown with the
        // time format, any other date with MINUTE_FORMAT.
        val time = if (NewsDateHelper.isToday(data.otime)) {
            NewsDateHelper.formatDate(data.otime, NewsDateHelper.getDateTimeFormat(), NewsDateHelper.getTimeFormat())
        } else {
            NewsDateHelper.formatDate(data.otime, NewsDateHelper.getDateTimeFormat(), NewsDateHelper.MINUTE_FORMAT)
        }

        // Uses the source from the article, not the one read from the intent; with a source the
        // line reads 来源:<source>, then two spaces, then the time.
        if(TextUtils.isEmpty(data.source)){
            binding.newsTime.text = time
            binding.newsElderTime.text = time
        }else{
            binding.newsTime.text = String.format("来源:%s  %s", data.source, time)
            binding.newsElderTime.text = String.format("来源:%s  %s", data.source, time)
        }

        // 还原
        binding.webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // The HTML is built from the current fontSize, so the body text follows the size saved for
        // the active mode.
        binding.webView.loadDataWithBaseURL("https://www.dzh.com.cn/",presenter.buildHtml(data,fontSize),"text/html", "utf-8","")

        binding.webViewElder.setLayerType(View.LAYER_TYPE_NONE, null);
        binding.webViewElder.loadDataWithBaseURL("https://www.dzh.com.cn/",presenter.buildHtml(data,fontSize),"text/html", "utf-8","")
    }

    /**
     * The layout must switch before the status bar is redrawn, because changeStatusBar adjusts the
     * normal layout's top margin.
     */
    override fun onTypeFaceChange(evt: TypeFaceEvent?) {
        super.onTypeFaceChange(evt)
        applyLayoutForMode()
        changeStatusBar(mLookFace)
    }

    override fun changeLookFace(lookFace: LookFace?) {
        super.changeLookFace(lookFace)
        binding.dzhMainHeader.refreshLookFace()
    }

    /**
     * In the onLeftButton2 mode the base status bar is applied and the normal layout is pushed
     * down by the status bar height; in every other mode the bar stays transparent with dark
     * icons.
     */
    override fun changeStatusBar(lookFace: LookFace?) {
        if (TypeFaceManager.onLeftButton2()) {
            super.changeStatusBar(lookFace)
            val params = binding.layoutNormal.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ScreenUtils.getStatusBarHeight(context)
            binding.layoutNormal.layoutParams = params
        } else {
            StatusBarUtils.with(this).setDarkFont(true).setTransparent().commit()
        }
    }

    /**
     * Views are matched by identity against the bound widgets; a click from any other view does
     * nothing.
     */
    override fun onClick(v: View?) {
        when {
            v === binding.layoutFontPop.btnClose -> {
                // Cancelling the popup fires the close listener set in initHeader, which hides the
                // popup's root view.
                binding.layoutFontPop.fontPopup.cancel()
            }
            v === binding.layoutFontPop.fontSmallSmall -> {
                setFontSize(FONT_SIZE.FONT_SMALL_SMALL.size)
            }
            v === binding.layoutFontPop.fontSmall -> {
                setFontSize(FONT_SIZE.FONT_SMALL.size)
            }
            v === binding.layoutFontPop.fontMiddle -> {
                setFontSize(FONT_SIZE.FONT_MIDDLE.size)
            }
            v === binding.layoutFontPop.fontBig -> {
                setFontSize(FONT_SIZE.FONT_BIG.size)
            }
            v === binding.layoutFontPop.fontBigBig -> {
                setFontSize(FONT_SIZE.FONT_BIG_BIG.size)
            }
            v === binding.imgTitleBack -> {
                finish()
            }
            v === binding.imgFont -> {
                // The root is made visible before show(), because the close listener leaves it
                // hidden.
                binding.layoutFontPop.root.visibility = View.VISIBLE
                binding.layoutFontPop.fontPopup.show()
            }
        }
    }

    /**
     * Each mode keeps its own saved size: the onLogout mode defaults to 22, the other to 16.
     */
    private fun loadFontPrefsAndData() {
        fontSize = if (TypeFaceManager.onLogout()) {
            LocalDataStore.getInstance().getIntOrDefault(KEY_NEWS_DETAIL_FONT_ELDER, FONT_SIZE.FONT_BIG_BIG.size)
        } else {
            LocalDataStore.getInstance().getIntOrDefault(KEY_NEWS_DETAIL_FONT_NORMAL, FONT_SIZE.FONT_MIDDLE.size)
        }

        presenter.loadDetail(url)
    }

    private fun initHeader() {
        binding.dzhMainHeader.create(context, object : DzhHeader.HeaderCallback {
            override fun getTitle(header: DzhHeader?) {}
            override fun createTitleObj(context: Context, obj: DzhHeader.TitleConfig) {
                obj.titleType = 8232
                obj.title = title
                obj.rightDrawable = resources.getDrawable(R.drawable.news_detail_font)
                // Buttons are told apart by an Int tag: tag 0 closes the screen, tag 3 opens the
                // font popup, and any other tag is ignored.
                obj.onButtonClick = DzhHeader.OnHeaderButtonClickListener { v ->
                    val type = v.tag as Int
                    when (type) {
                        0 -> {
                            finish()
                        }
                        3 -> {
                            binding.layoutFontPop.root.visibility = View.VISIBLE
                            binding.layoutFontPop.fontPopup.show()
                        }
                    }
                    true
                }
            }
        })
        binding.headTitle.text = title
        binding.layoutFontPop.fontPopup.setClickOutClose(true)
        binding.layoutFontPop.fontPopup.setOnCloseListener {
            binding.layoutFontPop.root.visibility = View.GONE
            true
        }
        // Marks the saved size in the popup and sizes the title and time text before the article
        // arrives.
        updateFontSizeUi()
        applyLayoutForMode()
    }

    /**
     * If neither mode check is true, both layouts keep their current visibility.
     */
    private fun applyLayoutForMode() {
        if (TypeFaceManager.onLeftButton2()) {
            binding.layoutNormal.visibility = View.VISIBLE
            binding.layoutElder.visibility = View.GONE
        } else if (TypeFaceManager.onLogout()) {
            binding.layoutNormal.visibility = View.GONE
            binding.layoutElder.visibility = View.VISIBLE
        }
    }

    /**
     * Both web views have their history and cache cleared and are then reloaded with HTML rebuilt
     * at the new fontSize.
     */
    private fun reloadContent() {
        val detail = newsDetail
        if (detail != null) {
            // 还原
            binding.webView.clearHistory()
            binding.webView.clearCache(true)
            binding.webView.clearView()
            binding.webView.loadDataWithBaseURL("https://www.dzh.com.cn/",presenter.buildHtml(detail,fontSize),"text/html", "utf-8","")

            // 还原
            binding.webViewElder.clearHistory()
            binding.webViewElder.clearCache(true)
            binding.webViewElder.clearView()
            binding.webViewElder.loadDataWithBaseURL("https://www.dzh.com.cn/",presenter.buildHtml(detail,fontSize),"text/html", "utf-8","")
        }
    }

    private fun bindClickListeners() {
        binding.webView.addWebViewListener(object : MyWebView.WebViewListener() {
            override fun shouldOverrideUrlLoading2(view: WebView?, url: String?): Boolean {
                // Tapping an image in the page navigates to a URL with an @img= marker; everything
                // after the first marker (pos + 5 skips its five characters) is opened in the zoom
                // screen, and the load is consumed.
                if(url != null && url.contains("@img=")){
                    val pos = url.indexOf("@img=")
                    val imageUrl = url.substring(pos + 5)
                    ZoomImageScreen.launch(context, imageUrl)
                    return true
                }
                // Returning false leaves every other URL to the web view's default handling.
                return false
            }
        })
        binding.webViewElder.addWebViewListener(object : MyWebView.WebViewListener() {
            override fun shouldOverrideUrlLoading2(view: WebView?, url: String?): Boolean {
                if(url != null && url.contains("@img=")){
                    val pos = url.indexOf("@img=")
                    val imageUrl = url.substring(pos + 5)
                    ZoomImageScreen.launch(context, imageUrl)
                    return true
                }
                return false
            }
        })
        binding.layoutFontPop.btnClose.setOnClickListener(this)
        binding.layoutFontPop.fontSmallSmall.setOnClickListener(this)
        binding.layoutFontPop.fontSmall.setOnClickListener(this)
        binding.layoutFontPop.fontMiddle.setOnClickListener(this)
        binding.layoutFontPop.fontBig.setOnClickListener(this)
        binding.layoutFontPop.fontBigBig.setOnClickListener(this)
        binding.imgTitleBack.setOnClickListener(this)
        binding.imgFont.setOnClickListener(this)
    }

    override fun showEmptyView() {
        // The retry action repeats the same load with the url read from the intent.
        binding.pageReload.showError(resources.getString(R.string.torvetor_news_detail_fail_tip)) { 
            presenter.loadDetail(url)
        }
    }

    /**
     * Clears all five buttons first, so exactly one is selected when fontSize matches a FONT_SIZE
     * value and none otherwise.
     */
    private fun updateFontSizeUi() {
        binding.layoutFontPop.fontSmallSmall.isSelected = false
        binding.layoutFontPop.fontSmall.isSelected = false
        binding.layoutFontPop.fontMiddle.isSelected = false
        binding.layoutFontPop.fontBig.isSelected = false
        binding.layoutFontPop.fontBigBig.isSelected = false
        when {
            fontSize == FONT_SIZE.FONT_SMALL_SMALL.size -> binding.layoutFontPop.fontSmallSmall.isSelected = true
            fontSize == FONT_SIZE.FONT_SMALL.size -> binding.layoutFontPop.fontSmall.isSelected = true
            fontSize == FONT_SIZE.FONT_MIDDLE.size -> binding.layoutFontPop.fontMiddle.isSelected = true
            fontSize == FONT_SIZE.FONT_BIG.size -> binding.layoutFontPop.fontBig.isSelected = true
            fontSize == FONT_SIZE.FONT_BIG_BIG.size -> binding.layoutFontPop.fontBigBig.isSelected = true
        }
        // Title and time are sized relative to the body size: at 16 the title is 18sp and the time
        // 14sp.
        binding.newsTitle.textSize = (fontSize + 2).toFloat()
        binding.newsTime.textSize = (fontSize - 2).toFloat()
        binding.newsElderTitle.textSize = (fontSize + 2).toFloat()
        binding.newsElderTime.textSize = (fontSize - 2).toFloat()
    }

    /**
     * The value is saved under the key of the current mode, so a change made in one mode leaves
     * the other mode's size alone.
     */
    private fun setFontSize(fontSize: Int) {
        this.fontSize = fontSize
        updateFontSizeUi()
        if (TypeFaceManager.onLogout()) {
            LocalDataStore.getInstance().putInt(KEY_NEWS_DETAIL_FONT_ELDER, this.fontSize)
        } else {
            LocalDataStore.getInstance().putInt(KEY_NEWS_DETAIL_FONT_NORMAL, this.fontSize)
        }
        LocalDataStore.getInstance().releaseResources()
        reloadContent()
    }

    private fun readIntentExtras() {
        val intent = intent?.extras
        if (intent != null) {
            url = intent.getString("url")
            title = intent.getString("title")
            source = intent.getString("source")
        }
        // A missing title or one made only of spaces falls back to the string resource
        // R.string.xwzx, which the header and headTitle then show.
        if (title == null || title!!.trim().isEmpty()) {
            title = resources.getString(R.string.xwzx)
        }
    }

    /**
     * 字体大小
     */
    enum class FONT_SIZE(var size:Int)  {
        /**
         * Sizes are passed to updateFontSizeUi and buildHtml as plain ints; they are what
         * LocalDataStore stores, and a stored value outside this set selects no button.
         */
        FONT_SMALL_SMALL(10),
        FONT_SMALL(12),
        FONT_MIDDLE(16),
        FONT_BIG(18),
        FONT_BIG_BIG(22);
    }

    companion object {
        private const val KEY_NEWS_DETAIL_FONT_NORMAL = "DB_KEY_NEWS_DETAIL_FONT_NORMAL"
        private const val KEY_NEWS_DETAIL_FONT_ELDER = "DB_KEY_NEWS_DETAIL_FONT_ELDER"

        @JvmStatic
        fun open(
            context: Context,
            url: String?,
            newsId: String?,
            newsTitle: String?,
            title: String?,
            source: String?,
            summary: String?,
            stock: String?,
        ) {
            // The key names must match those read in readIntentExtras for url, title and source to
            // reach the screen.
            val params: MutableMap<String?, Any?> = HashMap()
            params["url"] = url
            params["title"] = title
            params["source"] = source
            params["news_title"] = newsTitle
            params["summary"] = summary
            params["stock"] = stock
            params["newsId"] = newsId
            PageRouter.startPage(context, NewsDetailActivity::class.java, params)
        }

        @JvmStatic
        fun openWithAdvType(
            context: Context,
            url: String?,
            newsId: String?,
            newsTitle: String?,
            title: String?,
            source: String?,
            summary: String?,
            stock: String?,
            advType: String?,
        ) {
            // Builds the same map as open, with one extra advTypeShare entry.
            val params: MutableMap<String?, Any?> = HashMap()
            params["url"] = url
            params["title"] = title
            params["source"] = source
            params["news_title"] = newsTitle
            params["summary"] = summary
            params["stock"] = stock
            params["newsId"] = newsId
            params["advTypeShare"] = advType
            PageRouter.startPage(context, NewsDetailActivity::class.java, params)
        }
    }
}
