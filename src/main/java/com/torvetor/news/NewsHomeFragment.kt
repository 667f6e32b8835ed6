/*
 * Hosts the news home screen: it loads news tab titles and shows them on one of two tab-and-pager
 * layouts, picked by TypeFaceManager.onLogout(). When onLogout() is true, layoutElder is shown,
 * with tabLayoutElder and viewPagerElder driven by fastPagerAdapter; otherwise layoutNormal is
 * shown, with the header tab indicator and viewPager driven by elderPagerAdapter. onViewCreated
 * builds the adapters, picks the layout and then loads titles, which feeds setupTabs; page
 * selection runs through onPageSelected, which either records currentIndex or opens a browser and
 * snaps the tab back. Lifecycle, skin and refresh calls are forwarded to the child fragment that
 * the active adapter has cached at currentIndex.
 */
package com.torvetor.news

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.model.stock.MenuManager
import com.android.dazhihui.ui.model.stock.NewsListJson
import com.android.dazhihui.ui.model.stock.NewsTitleVo.NewsTitleItem
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.android.dazhihui.ui.screen.BaseActivity
import com.android.dazhihui.ui.screen.BrowserActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.screen.stock.MainScreen
import com.android.dazhihui.ui.widget.MyViewPager
import com.android.dazhihui.util.Functions
import com.torvetor.support.skinmanage.QMUISkinManager
import com.google.android.material.tabs.TabLayout
import app.ui.binding.NewsHomeBinding
import app.ui.presenter.Presenter
import app.client.FragmentHolder
import app.client.RedirectRouter
import app.signing.BaseFragment
import app.signing.BaseWebFragment
import app.util.FeatureSwitches
import app.util.StockNavigator
import app.config.TypeFaceManager
import app.event.TypeFaceEvent
import app.news.pager.NewsPagerAdapter
import app.bond.history.NewsListFragment
import app.log.Logger
import app.view.MourningModeHelper
import app.common.lib.utils.ColorHelper as ColorUtils
import app.util.DensityUtil
import app.window.bar.StatusBarUtils
import com.google.gson.Gson

/**
 * @Description 资讯首页
 */
class NewsHomeFragment : BaseFragment<BasePresenter<*>>() {
    /**
     * Adapter for viewPagerElder, used when onLogout() is true; it gets titles only in the elder
     * branch of setupTabs.
     */
    private var fastPagerAdapter: NewsPagerAdapter? = null
    /**
     * Adapter for viewPager, used when onLogout() is false; it gets titles only in the normal
     * branch of setupTabs.
     */
    private var elderPagerAdapter: NewsPagerAdapter? = null

    //默认选中的资讯
    private var currentIndex = 0
    /**
     * Last menu config read from MenuManager or from the bundled asset; newsTitleList is taken
     * from its config.
     */
    private var newsListJson: NewsListJson? = null
    /**
     * Never null; an empty list means no tabs have been built, and every index lookup first checks
     * its size.
     */
    private var newsTitleList: List<NewsTitleItem> =
        ArrayList<NewsTitleItem>()
    private lateinit var binding: NewsHomeBinding
    /**
     * Kept so that setupTabs can remove the previous listener before adding a new one; otherwise
     * each rebuild would attach another listener to viewPagerElder.
     */
    private var elderPageChangeListener: ViewPager.OnPageChangeListener? = null

    companion object

    /**
     * Does nothing while the activity is missing or finishing, and any exception is logged rather
     * than thrown.
     */
    fun forceRefresh() {
        try {
            val activity = activity ?: return
            if (activity.isFinishing) return
            // Only cached fragments are refreshed; the index is checked against count first so
            // getCachedItem is never asked for a page past the end.
            when (val fragment =
                if (TypeFaceManager.instance.onLogout()) {
                    if (fastPagerAdapter?.count!! > currentIndex) fastPagerAdapter?.getCachedItem(
                        currentIndex
                    ) else null
                } else {
                    if (elderPagerAdapter?.count!! > currentIndex) elderPagerAdapter?.getCachedItem(
                        currentIndex
                    ) else null
                }) {
                is BaseWebFragment -> fragment.refresh()
                is NewsListFragment -> fragment.refresh()
            }
        } catch (e: Exception) {
            Logger.logInfo("资讯首页", "强制刷新错误： $e")
        }
    }

    /**
     * Builds the tabs for the active layout from newsTitleList and chooses the starting page. The
     * argument "fragment_index" is only accepted when it lies inside the list: with three titles,
     * an index of 5 leaves currentIndex unchanged. It runs again after every title reload, so it
     * clears the old tabs and listeners before adding new ones.
     */
    private fun setupTabs() {
        val bundle = bundle
        val position = if (bundle == null) 0 else bundle.getInt("fragment_index")
        if (newsTitleList.size > 0) {
            if (position in 0 until newsTitleList.size) {
                currentIndex = position
            }
        }
        if (TypeFaceManager.instance.onLogout()) {
            //tab跟viewpager都需要设置监听器
            binding.tabLayoutElder.removeAllTabs()
            // Each elder tab gets a custom view; the tab at currentIndex starts at 24dp with no
            // top padding and the others at 18dp with 5dp top padding, the same values the
            // selection listener below applies later.
            var i = 0
            while (i < newsTitleList.size) {
                val newsTitleItem: NewsTitleItem = newsTitleList[i]
                val tab: TabLayout.Tab = binding.tabLayoutElder.newTab()
                val tabView: View =
                    LayoutInflater.from(context).inflate(R.layout.torvetor_tab_news_home, null)
                val tvTab: TextView = tabView.findViewById(R.id.tvTab)
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if(i==currentIndex) 24F else 18F)
                tvTab.setPadding(0,if(i==currentIndex) 0 else DensityUtil.dpToPx(5f),0,0)
                tvTab.text = newsTitleItem.navigationname
                tab.customView = tabView
                binding.tabLayoutElder.addTab(tab)
                i++
            }
            fastPagerAdapter?.setNewsTitles(newsTitleList)
            // Removing the old listener first keeps repeated setupTabs calls from stacking page
            // listeners on the same pager.
            elderPageChangeListener?.let { binding.viewPagerElder.removeOnPageChangeListener(it) }
            elderPageChangeListener = TabLayoutPageChangeListener(binding.tabLayoutElder).also { binding.viewPagerElder.addOnPageChangeListener(it) }
            // Tab taps move viewPagerElder through the base listener, then resize the tab text and
            // call onPageSelected, so elder taps go through the same selection path as the header
            // indicator.
            binding.tabLayoutElder.setOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(binding.viewPagerElder) {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    super.onTabSelected(tab)
                    val tabView = tab.customView as TextView?
                    tabView?.let {
                        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F)
                        it.setPadding(0,0,0,0)
                    }
                    onPageSelected(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    super.onTabUnselected(tab)
                    val tabView = tab?.customView as TextView?
                    tabView?.let {
                        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
                        it.setPadding(0,DensityUtil.dpToPx(5f),0,0)
                    }
                }
            })
            // Selecting the tab fires onTabSelected, which moves the pager to currentIndex and
            // runs onPageSelected for it.
            binding.tabLayoutElder.getTabAt(currentIndex)?.select()
        } else {
            // currentItem is set before the adapter gets the titles, so the pager can end up on a
            // different page than currentIndex; in that case the indicator is moved directly to
            // currentIndex.
            binding.viewPager.currentItem = currentIndex
            elderPagerAdapter?.setNewsTitles(newsTitleList)
            if (currentIndex != binding.viewPager.currentItem) {
                binding.dzhMainHeader.tabIndicator
                    .setCurrentItem(currentIndex)
            }
            binding.dzhMainHeader.tabIndicator
                .notifyDataChanged()
        }
        // Reapplies the theme colours to the tab views just built, since new custom tab views do
        // not yet have the face colour.
        changeLookFace(mLookFace)
        if (newsTitleList.size > 0) {
            Functions.reportCountId("", newsTitleList[currentIndex].countid)
        }
    }

    /**
     * Reads the tab titles from MenuManager. If there are none and onLogout() is true, it falls
     * back to a JSON file bundled in the assets; a read or parse failure is swallowed and leaves
     * the list empty, so no tabs are built. If there are none and onLogout() is false, it hides
     * the header and shows an empty tip whose retry action loads the menu again.
     */
    private fun loadNewsTitles() {
        newsListJson = MenuManager.getInstance().newsJson
        val newsListJson = newsListJson
        newsTitleList =
            (if (newsListJson == null || newsListJson.config == null) null else newsListJson.config.newsTitleList)
                ?: ArrayList()

        if (newsTitleList.size == 0) {
            if (TypeFaceManager.instance.onLogout()) {
                var json: NewsListJson? = null
                try {
                    val inputStream = context?.assets?.open("torvetor_local_news_tab_elder_json.json")
                    val jsonObject = Functions.readInputStream(inputStream)
                    json =
                        Gson().fromJson(jsonObject, NewsListJson::class.java)
                } catch (e: Exception) {
                }
                this.newsListJson = json
                val newsListJson = this.newsListJson
                newsTitleList =
                    (if (newsListJson == null || newsListJson.config == null) null else newsListJson.config.newsTitleList)
                        ?: ArrayList()
                if (newsTitleList.size > 0) {
                    setupTabs()
                }
            } else {
                binding.dzhMainHeader.visibility = View.GONE
                binding.pageLoadTip.setTip(16, R.color.translucent)
                binding.pageLoadTip.setEmptyTip(resources.getString(R.string.news_home_empty_tip)) {
                    // The retry first checks whether the menu config arrived in the meantime and
                    // builds the tabs right away if it has titles.
                    this@NewsHomeFragment.newsListJson = MenuManager.getInstance().newsJson
                    if (this@NewsHomeFragment.newsListJson != null) {
                        if ((this@NewsHomeFragment.newsListJson?.config?.newsTitleList?.size ?: 0) > 0) {
                            newsTitleList = this@NewsHomeFragment.newsListJson!!.config.newsTitleList
                            binding.dzhMainHeader.visibility = View.VISIBLE
                            binding.pageLoadTip.hide()
                            setupTabs()
                            return@setEmptyTip
                        }
                    }
                    // Otherwise it registers a callback that rebuilds the tabs once MenuManager
                    // finishes loading, then starts that load below; the callback must be set
                    // before the load starts so a fast completion is not missed.
                    MenuManager.getInstance().setMenuLoadListener { //成功回调以后 加载完成所有 title tab
                        try {
                            this@NewsHomeFragment.newsListJson =
                                MenuManager.getInstance().newsJson
                            newsTitleList =
                                this@NewsHomeFragment.newsListJson?.config?.newsTitleList
                                    ?: ArrayList()
                            binding.dzhMainHeader.visibility = View.VISIBLE
                            binding.pageLoadTip.hide()
                            setupTabs()
                        } catch (e: java.lang.Exception) {
                            Logger.logInfo(
                                "资讯首页",
                                resources.getString(R.string.news_home_empty_tip) + e
                            )
                        }
                    }
                    if (activity != null) {
                        MenuManager.getInstance().loadNewsMenuConfig(activity as BaseActivity<*>)
                    }
                }
            }
        } else {
            setupTabs()
        }
    }

    /**
     * Wires skin changes and header indicator page changes to the current child page, and sets the
     * elder title's left icon action. The icon lookup uses requireView, so this must run after the
     * view exists.
     */
    private fun setupListeners() {
        // After a skin change, only the cached child at currentIndex is told to update, and only
        // while it is visible.
        registerSkinChangeListener { manager: QMUISkinManager?, oldSkin: Int, newSkin: Int ->
            val fragment = if (TypeFaceManager.instance.onLogout()) {
                if (fastPagerAdapter?.count!! > currentIndex) fastPagerAdapter?.getCachedItem(
                    currentIndex
                ) else null
            } else {
                if (elderPagerAdapter?.count!! > currentIndex) elderPagerAdapter?.getCachedItem(
                    currentIndex
                ) else null
            }
            if (fragment is BaseFragment<*>) {
                val baseFragment = fragment
                if (baseFragment.isVisible) {
                    baseFragment.fragmentChanged(false)
                }
            }
        }
        binding.dzhMainHeader.tabIndicator
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {
                    this@NewsHomeFragment.onPageSelected(position)
                }
            })
        requireView().findViewById<ImageView>(R.id.imgTitleLeftElder).setOnClickListener {
            // The feature flag decides whether the left icon goes through RedirectRouter or
            // through MainScreen, which switches to main tab 0.
            if (FeatureSwitches.getFlag() == 8650) {
                RedirectRouter.resolveIntent(FragmentHolder(activity, 5052))
            } else {
                (activity as MainScreen).handleTitleLeftClick()
                (activity as MainScreen).switchToTab(0)
            }
        }
    }

    /**
     * Configures the header indicator for the normal layout: up to five tabs visible, bound to
     * viewPager, transparent background and text sizes of 16 and 15.
     */
    private fun setupTabIndicator() {
        binding.dzhMainHeader.tabIndicator
            .setTabDisplayNumber(5)
        binding.dzhMainHeader.tabIndicator
            .setViewPager(binding.viewPager)
        binding.dzhMainHeader.tabIndicator
            .setDrawForegroudBitmap(false)
        binding.dzhMainHeader.tabIndicator
            .setTransparent(true)
        binding.dzhMainHeader.tabIndicator
            .setChangeSelectedTextSize(true)
        binding.dzhMainHeader.tabIndicator
            .setTextSizes(16, 15)
        binding.dzhMainHeader.tabIndicator
            .postInvalidate()
    }

    private fun updateLayoutVisibility() {
        // onLogout() true shows layoutElder, whose pager is viewPagerElder with fastPagerAdapter.
        // This pairing is used everywhere a current fragment is looked up.
        if (TypeFaceManager.instance.onLogout()) {
            binding.layoutElder.visibility = View.VISIBLE
            binding.layoutNormal.visibility = View.GONE
        } else {
            binding.layoutElder.visibility = View.GONE
            binding.layoutNormal.visibility = View.VISIBLE
        }
    }

    /**
     * Both adapters share childFragmentManager. They must exist before loadNewsTitles, because
     * setupTabs passes titles to them.
     */
    private fun setupAdapters() {
        binding.dzhMainHeader.setupHeader(activity, 3, null)
        elderPagerAdapter = NewsPagerAdapter(childFragmentManager)
        fastPagerAdapter = NewsPagerAdapter(childFragmentManager)
        binding.viewPager.setAdapter(elderPagerAdapter)
        binding.viewPagerElder.setAdapter(fastPagerAdapter)
        StatusBarUtils.setStatusBarView(this, binding.statusBar)
    }

    /**
     * Ignores positions outside newsTitleList. The fragment looked up here uses currentIndex
     * before it is updated below, so it is the page that was selected before this call. Browser
     * tab types (TYPE_BROWSER_NEWS and TYPE_HTG) whose link opens with "0" or "1" launch another
     * screen and leave currentIndex unchanged; every other case stores the new position.
     */
    fun onPageSelected(position: Int) {
        if (newsTitleList!!.size <= 0 || newsTitleList!!.size <= position) {
            return
        }
        val fragment = if (TypeFaceManager.instance.onLogout()) fastPagerAdapter?.getCachedItem(
            currentIndex
        )
        else elderPagerAdapter?.getCachedItem(currentIndex)
        // 刷新控制
        if (fragment is NewsListFragment) {
            fragment.setPageVisible(true)
        } else if (fragment is BaseWebFragment) {
            fragment.setAutoRefresh(true)
        }
        val newsTitleItem: NewsTitleItem = newsTitleList!!.get(position)
        Functions.reportCountId("", newsTitleItem.countid)
        val type: Int = newsTitleItem.navigationtype
        if (type == NewsType.TYPE_BROWSER_NEWS.type || type == NewsType.TYPE_HTG.type) {
            val strReportKey: String = newsTitleItem.linkurl
            // parseLink returns the open method at index 0 and the target address at index 1.
            val stringArray: Array<String> = StockNavigator.parseLink(strReportKey, "")
            var nextUrl: String = stringArray[1]
            if (newsTitleItem.navigationtype == NewsType.TYPE_HTG.type) {
                nextUrl = SelfSelectedStockManager.getInstance()
                    .appendSpecialBrowseStockVector(nextUrl)
            } else if (newsTitleItem.navigationtype == NewsType.TYPE_BROWSER_NEWS.type
                && TextUtils.equals(
                    newsTitleItem.navigationname,
                    "新股"
                )
            ) {
                // The flag is added with "&" when the address already has a query: "page?id=1"
                // becomes "page?id=1&kjsg=1", and "page" becomes "page?kjsg=1".
                val symbol = if (nextUrl.contains("?")) "&" else "?"
                nextUrl = "$nextUrl${symbol}kjsg=1"
            }
            val openWay: String = stringArray[0]
            if ("0" == openWay) {
                val bundle = Bundle()
                bundle.putString("nexturl", nextUrl)
                bundle.putInt("BROWSER_COUNT_ID", newsTitleItem.countid)
                val intent = Intent(activity, BrowserActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                // After the browser screen opens, both the indicator and viewPagerElder are sent
                // back to currentIndex after 500 ms, so the link tab does not stay selected.
                binding.dzhMainHeader.tabIndicator.postDelayed({ binding.dzhMainHeader.tabIndicator.setCurrentItem(currentIndex) }, 500L)
                binding.viewPagerElder.postDelayed({ binding.viewPagerElder.currentItem = currentIndex }, 500L)
            } else if ("1" == openWay) {
                // Open method "1" hands the address to any app that can view it, then snaps back
                // the same way as above.
                val intent = Intent()
                intent.setAction(Intent.ACTION_VIEW)
                val content_url = Uri.parse(nextUrl)
                intent.setData(content_url)
                startActivity(intent)
                binding.dzhMainHeader.tabIndicator.postDelayed({ binding.dzhMainHeader.tabIndicator.setCurrentItem(currentIndex) }, 500L)
                binding.viewPagerElder.postDelayed({ binding.viewPagerElder.currentItem = currentIndex }, 500L)
            } else {
                currentIndex = position
            }
        } else {
            currentIndex = position
        }
        // Only the first five positions send an event, 5000 + position; positions 5 and above send
        // nothing.
        when (position) {
            0 -> DzhApplication.getInstance().notifyEvent(5000)
            1 -> DzhApplication.getInstance().notifyEvent(5001)
            2 -> DzhApplication.getInstance().notifyEvent(5002)
            3 -> DzhApplication.getInstance().notifyEvent(5003)
            4 -> DzhApplication.getInstance().notifyEvent(5004)
        }
    }

    /**
     * Returns early until the view is created and attached, because the binding and tab views
     * below would not be ready. Elder tab text uses the title colour for LookFace.WHITE and white
     * for every other face, and the face is then passed on to the current child page.
     */
    override fun changeLookFace(face: LookFace?) {
        super.changeLookFace(face)
        if (mRootView == null || !isAdded || activity == null) {
            return
        }

        // Header
        binding.dzhMainHeader.refreshHeader()
        binding.dzhMainHeader.tabIndicator.refreshColors()
        for (i in 0 until binding.tabLayoutElder.tabCount) {
            (binding.tabLayoutElder.getTabAt(i)?.customView as TextView?)?.setTextColor(
                ColorUtils.getColor(if (face == LookFace.WHITE) R.color.zixun_title else R.color.white))
        }

        //刷新其他的
        val fragment =
            if (TypeFaceManager.instance.onLogout()) {
                if (fastPagerAdapter?.count!! > currentIndex) fastPagerAdapter?.getCachedItem(
                    currentIndex
                ) else null
            } else {
                if (elderPagerAdapter?.count!! > currentIndex) elderPagerAdapter?.getCachedItem(
                    currentIndex
                ) else null
            }
        if (fragment is BaseFragment<*>) {
            fragment.changeLookFace(face)
        }
    }

    /**
     * The status bar uses the white head colour only for LookFace.WHITE and the black head colour
     * for every other face, including null.
     */
    override fun changeStatusBar(face: LookFace?) {
        super.changeStatusBar(face)
        if (face == LookFace.WHITE) binding.statusBar.setBackgroundColor(
            ColorUtils.getColor(
                R.color.theme_white_head_bg_color
            )
        ) else binding.statusBar.setBackgroundColor(ColorUtils.getColor(R.color.theme_black_head_bg_color))
    }

    override fun getLayoutId(): Int = R.layout.torvetor_fragment_news_home

    /**
     * Passes the change on only when the cached child at currentIndex is a BaseFragment that is
     * still added.
     */
    override fun onFragmentChanged(isDataChange: Boolean) {
        super.onFragmentChanged(isDataChange)
        val fragment = if (TypeFaceManager.instance.onLogout()) fastPagerAdapter?.getCachedItem(
            currentIndex
        )
        else elderPagerAdapter?.getCachedItem(currentIndex)
        if (fragment !is BaseFragment<*> || !fragment.isAdded()) {
            return
        }

        fragment.onFragmentChanged(isDataChange)
    }

    /**
     * A typeface switch can change which layout onLogout() selects, so visibility is updated
     * before the titles and tabs are rebuilt for that layout.
     */
    override fun onTypeFaceChange(event: TypeFaceEvent?) {
        super.onTypeFaceChange(event)
        updateLayoutVisibility()
        loadNewsTitles()
    }

    override fun onMainBtmTabChange(
        oldTabId: Int,
        newTabId: Int,
        oldTab: BaseFragment<out Presenter<*>>?
    ) {
        // The bottom tab change is passed on under the same rule as onFragmentChanged: only to an
        // added BaseFragment child.
        super.onMainBtmTabChange(oldTabId, newTabId, oldTab)
        //如果当前选中的tab要支持下面的接口
        val fragment = if (TypeFaceManager.instance.onLogout()) fastPagerAdapter?.getCachedItem(
            currentIndex
        )
        else elderPagerAdapter?.getCachedItem(currentIndex)
        if (fragment !is BaseFragment<*> || !fragment.isAdded()) {
            return
        }
        fragment.onMainBtmTabChange(oldTabId, newTabId, oldTab)
    }

    /**
     * A negative index keeps the current tab. An index past the end wraps to 0 when titles exist:
     * with four titles, 6 becomes 0. When the target equals currentIndex, no page change will fire
     * onPageSelected, so the view count is reported here instead. Both the header indicator and
     * viewPagerElder are moved.
     */
    override fun setSubFragmentIndex(index: Int, parameterArray: Int) {
        super.setSubFragmentIndex(index, parameterArray)
        // this index 为负数时，忽略该指令，原来默认的tab不变
        if (index >= 0) {
            try {
                var config = index
                if (newsTitleList!!.size > 0) {
                    if (config >= newsTitleList!!.size) {
                        config = 0
                    }
                }
                if (config == currentIndex && newsTitleList!!.size > 0) {
                    Functions.reportCountId("", newsTitleList!![config].countid)
                }
                binding.dzhMainHeader.tabIndicator
                    .setCurrentItem(config)
                val viewPager = requireView().findViewById<MyViewPager>(R.id.viewPagerElder)
                viewPager.currentItem = config
            } catch (e: java.lang.Exception) {
                Logger.logInfo("资讯首页", "切换tab错误： $e")
            }
        }
    }

    /**
     * Forwards show to the current child and reports its view count before showing this fragment
     * and refreshing the header; any failure is logged instead of thrown.
     */
    override fun show() {
        try {
            val fragment =
                if (TypeFaceManager.instance.onLogout()) {
                    if (fastPagerAdapter?.count!! > currentIndex) fastPagerAdapter?.getCachedItem(
                        currentIndex
                    ) else null
                } else {
                    if (elderPagerAdapter?.count!! > currentIndex) elderPagerAdapter?.getCachedItem(
                        currentIndex
                    ) else null
                }
            if (fragment is BaseFragment<*>) {
                fragment.show()
                if (newsTitleList!!.size > 0) {
                    Functions.reportCountId("", newsTitleList!![currentIndex].countid)
                }
            }
            super.show()
            binding.dzhMainHeader.refreshHeader()
        } catch (e: java.lang.Exception) {
            Logger.logInfo("资讯首页", "展示错误： $e")
        }
    }

    /**
     * The order matters: adapters must exist before titles are loaded, layout visibility must be
     * set before tabs are built, and listeners are attached once the tabs exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapters()
        updateLayoutVisibility()
        setupTabIndicator()
        loadNewsTitles()
        setupListeners()
    }

    /**
     * mRootView is set here because changeLookFace returns early while it is null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NewsHomeBinding.inflate(inflater, container, false)
        mRootView = binding.root
        MourningModeHelper.applyGrayscale(binding.root)
        return binding.root
    }

    /**
     * 资讯类型
     */
    enum class NewsType(var type: Int) {
        /**
         * json 列表
         */
        TYPE_JSON(1),

        /**
         * 当前自选股
         */
        TYPE_SELF_STOCK(2),

        /**
         * 新股列表
         */
        TYPE_NEW_STOCK(3),

        /**
         * 跳转到浏览器
         */
        TYPE_BROWSER_NEWS(4),

        /**
         * app内打开自选
         */
        TYPE_HTG(5),

        /**
         * 要闻
         */
        TYPE_JSON_FASTNEWS(6),

        /**
         * A股资讯
         */
        TYPE_A_STOCK(7),

        /**
         * Hu资讯
         */
        TYPE_HU_STOCK(8);
    }

    fun onInitDone() {
    }
}
