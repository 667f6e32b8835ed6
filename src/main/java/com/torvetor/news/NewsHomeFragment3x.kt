/*
 * Runs the news home screen, where a TabLayout of news categories drives a ViewPager whose pages
 * come from NewsPagerAdapter3x. onViewCreated creates the adapter first. loadNewsTabs then builds
 * the title list, either from the menu config with a local "自选" tab in front or from an asset JSON
 * fallback, and setupTabs turns that list into tab views and listeners. currentIndex is shared by
 * refresh, show and the lifecycle forwarding, and each of these acts only on the cached page at
 * that index. Browser-type tabs open a browser instead of staying selected, and the pager then
 * returns to the previous page.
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
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.model.stock.MenuManager
import com.android.dazhihui.ui.model.stock.NewsListJson
import com.android.dazhihui.ui.model.stock.NewsTitleVo
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.android.dazhihui.ui.screen.BrowserActivity
import com.android.dazhihui.ui.widget.MyViewPager
import com.android.dazhihui.util.Functions
import com.google.android.material.tabs.TabLayout
import app.ui.binding.NewsHome3xBinding
import app.ui.presenter.Presenter
import app.signing.BaseFragment
import app.util.StockNavigator as BrowserLauncher
import app.util.DensityUtil
import com.google.gson.Gson
import app.log.Logger
import app.news.pager.NewsPagerAdapter3x
import app.support.skin.helper.SkinUtils
import app.support.skin.helper.SkinAttrs

class NewsHomeFragment3x : BaseFragment<BasePresenter<*>>() {

    companion object {
        /**
         * Asset read by loadNewsTabs when the config gives no tabs beyond the local one.
         */
        const val NEWS_LOCAL_TITLE = "torvetor_local_news_tab_elder_json.json"
    }

    private lateinit var binding: NewsHome3xBinding
    private var pagerAdapter: NewsPagerAdapter3x? = null
    /**
     * Position of the page treated as selected. Browser tabs leave it unchanged so the pager can
     * snap back to it.
     */
    private var currentIndex: Int = 0
    private var newsJson: NewsListJson? = null
    /**
     * Kept aligned by position with both the tabs and the adapter pages.
     */
    private var newsTitleList: MutableList<NewsTitleVo.NewsTitleItem> = ArrayList()

    /**
     * Refreshes only the cached page at currentIndex, and only when it is a BaseFragment. A null
     * adapter makes the !! throw, and the catch logs it.
     */
    fun forceRefresh() {
        try {
            val activity = activity
            if (activity != null && !activity.isFinishing) {
                val count = pagerAdapter?.count!!
                var item: Fragment? = null
                // Bounds guard. For example, with a count of 3, a currentIndex of 3 looks up no
                // page.
                if (count > currentIndex) {
                    item = pagerAdapter?.getCachedItem(currentIndex)
                }
                if (item != null && item is BaseFragment<*>) {
                    val baseFragment = item as BaseFragment<*>
                    baseFragment.refresh()
                }
            }
        } catch (e: Exception) {
            Logger.logInfo("资讯首页", "强制刷新错误： $e")
        }
    }

    /**
     * Uses bottomIndex as the tab position and ignores subIndex. A negative index does nothing. If
     * there are 4 tabs, an index of 7 becomes 0.
     */
    override fun setSubFragmentIndex(bottomIndex: Int, subIndex: Int) {
        super.setSubFragmentIndex(bottomIndex, subIndex)
        var index = bottomIndex
        if (index >= 0) {
            try {
                if (newsTitleList.size > 0 && index >= newsTitleList.size) {
                    index = 0
                }
                // The count is recorded here only when re-targeting the current tab. Moving the
                // pager to a different page updates the tab through TabPageChangeListener, and
                // onTabSelected records that count.
                if (index == currentIndex && newsTitleList.size > 0) {
                    Functions.recordCount("", newsTitleList[index].countid)
                }
                val vp = requireView().findViewById<MyViewPager>(R.id.viewPagerElder)
                vp.setCurrentItem(index)
            } catch (e: Exception) {
                Logger.logInfo("资讯首页", "切换tab错误： $e")
            }
        }
    }

    /**
     * Forwards show to the current page and records its count. super.show runs only if nothing
     * before it throws.
     */
    override fun show() {
        try {
            val count = pagerAdapter?.count!!
            var item: Fragment? = null
            if (count > currentIndex) {
                item = pagerAdapter?.getCachedItem(currentIndex)
            }
            if (item != null && item is BaseFragment<*>) {
                val baseFragment = item as BaseFragment<*>
                baseFragment.show()
                if (newsTitleList.size > 0) {
                    Functions.recordCount("", newsTitleList[currentIndex].countid)
                }
            }
            super.show()
        } catch (e: Exception) {
            Logger.logInfo("资讯首页", "展示错误： $e")
        }
    }

    /**
     * Sets the starting tab from the bundle's "fragment_index" when it is in range, and otherwise
     * keeps currentIndex. The selected tab is drawn at 24dp with no top padding, and the others at
     * 18dp with 5dp of top padding.
     */
    fun setupTabs() {
        val bundle = getBundle()
        val index: Int = bundle?.getInt("fragment_index") ?: 0
        if (newsTitleList.size > 0 && index >= 0 && index < newsTitleList.size) {
            currentIndex = index
        }

        // Clears old tabs so that a repeated call does not append duplicates.
        binding.tabLayoutElder.removeAllTabs()
        var i = 0
        for (item in newsTitleList) {
            val itemTab = binding.tabLayoutElder.newTab()
            val tabView = LayoutInflater.from(context).inflate(R.layout.torvetor_tab_news_home, null)
            val tvTab = tabView.findViewById<TextView>(R.id.tvTab)
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (i == currentIndex) 24f else 18f)
            tvTab.setPadding(0, if (i == currentIndex) 0 else DensityUtil.dp2px(5f), 0, 0)
            tvTab.text = item.navigationname
            // Applies the skin colour attribute to each tab label, then releases the attribute set
            // once it has been applied.
            val attrs = SkinAttrs.create()
            attrs.addColorAttr(R.attr.skin_option_edit_tab_color)
            SkinUtils.applyAttrs(tvTab, attrs)
            attrs.release()
            itemTab.setCustomView(tabView)
            binding.tabLayoutElder.addTab(itemTab)
            i++
        }

        // The adapter receives the same list, so page positions match tab positions.
        pagerAdapter?.setNewsTitles(newsTitleList)

        // Page swipes move the tab selection. Tab taps move the pager through
        // ViewPagerOnTabSelectedListener and then run this fragment's onTabSelected.
        binding.viewPager.addOnPageChangeListener(TabPageChangeListener(binding.tabLayoutElder))
        binding.tabLayoutElder.setOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager) {
            override fun onTabSelected(tabLayout: TabLayout.Tab) {
                super.onTabSelected(tabLayout)
                val v = tabLayout.getCustomView()
                if (v != null) {
                    // The cast expects the root of the inflated tab layout to be the TextView
                    // itself.
                    val tvTabSel = v as TextView
                    tvTabSel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    tvTabSel.setPadding(0, 0, 0, 0)
                }
                this@NewsHomeFragment3x.onTabSelected(tabLayout.getPosition())
            }

            override fun onTabUnselected(tabLayout: TabLayout.Tab?) {
                super.onTabUnselected(tabLayout)
                tabLayout?.let {
                    val vu = it.getCustomView()
                    if (vu != null) {
                        val tvTabUn = vu as TextView
                        tvTabUn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                        tvTabUn.setPadding(0, DensityUtil.dp2px(5f), 0, 0)
                    }
                }
            }
        })
        // TabLayout already selects the first tab it adds. For index 0 this select is therefore a
        // reselection that does not reach onTabSelected, and the count below covers that starting
        // tab.
        binding.tabLayoutElder.getTabAt(currentIndex)?.select()

        if (newsTitleList.size > 0) {
            Functions.recordCount("", newsTitleList[currentIndex].countid)
        }
    }

    /**
     * Must run after setupViewPager, because setupTabs passes the titles to pagerAdapter.
     */
    fun loadNewsTabs() {
        newsJson = MenuManager.getInstance().newsJson
        // The list returned by the config is copied, so the local tab added below stays out of
        // that config list.
        newsTitleList = if (newsJson?.config?.getNewsTitleList() != null) ArrayList(newsJson!!.config.getNewsTitleList()) else ArrayList()

        val item = NewsTitleVo.NewsTitleItem()
        item.setNavigationname("自选")
        item.setNavigationtype(2)
        // The local "自选" tab is always put at position 0. When it is the only tab, the asset
        // fallback below runs.
        newsTitleList.add(0, item)

        // In this fallback the parsed asset list replaces the whole list, local tab included. A
        // read or parse failure leaves newsJson null and the list empty, and then no tabs are
        // built.
        if (newsTitleList.size == 1) {
            try {
                val stream = context?.assets?.open(NEWS_LOCAL_TITLE)
                val out = Functions.readStream(stream)
                val parser = Gson()
                newsJson = parser.fromJson(out, NewsListJson::class.java)
            } catch (e: Exception) {
                newsJson = null
            }
            // Here the parsed list is used directly, without a copy.
            newsTitleList = if (newsJson?.config?.getNewsTitleList() != null) newsJson!!.config.getNewsTitleList() else ArrayList()
            if (newsTitleList.size > 0) {
                setupTabs()
            }
        } else {
            setupTabs()
        }
    }

    /**
     * Keeps up to 6 pages on each side of the current one alive. The ivSearch button triggers
     * forceRefresh.
     */
    fun setupViewPager() {
        pagerAdapter = NewsPagerAdapter3x(childFragmentManager)
        binding.viewPager.setAdapter(pagerAdapter)
        binding.viewPager.offscreenPageLimit = 6

        binding.ivSearch.setOnClickListener(View.OnClickListener {
            forceRefresh()
        })
    }

    /**
     * Index-range check first, then the count is recorded. Browser and HTG tabs use this nested
     * NewsType, where 4 is browser and 5 is HTG, and not NewsConstant.NewsType.
     */
    fun onTabSelected(index: Int) {
        if (newsTitleList.size > 0 && newsTitleList.size > index) {
            val titleVo = newsTitleList[index]
            Functions.recordCount("", titleVo.countid)

            // Selecting the "自选" tab also forces its page to reload.
            if (titleVo.getNavigationname().equals("自选")) {
                currentIndex = index
                forceRefresh()
            }

            if (titleVo.navigationtype == NewsType.TYPE_BROWSER_NEWS.getType() || titleVo.navigationtype == NewsType.TYPE_HTG.getType()) {
                val strUrls = BrowserLauncher.parseLink(titleVo.linkurl, "")
                // parseLink's first element selects the browser mode ("0" for the in-app
                // browser, "1" for an external VIEW intent), and its second element is the URL.
                var nextUrl = strUrls[1]

                if (titleVo.navigationtype == NewsType.TYPE_HTG.getType()) {
                    nextUrl = SelfSelectedStockManager.getInstance().appendSpecialBrowseStockVector(nextUrl)
                } else if (titleVo.navigationtype == NewsType.TYPE_BROWSER_NEWS.getType() &&
                    TextUtils.equals(titleVo.getNavigationname(), "新股")
                ) {
                    // For example, "a" becomes "a?kjsg=1", and "a?x=1" becomes "a?x=1&kjsg=1".
                    nextUrl += if (nextUrl.contains("?")) "&kjsg=1" else "?kjsg=1"
                }

                when (strUrls[0]) {
                    "0" -> {
                        val bundle = Bundle()
                        bundle.putString("nexturl", nextUrl)
                        bundle.putInt("BROWSER_COUNT_ID", titleVo.countid)
                        val intent = Intent(activity, BrowserActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        // After 500ms the pager returns to the page that was current before the
                        // browser tab, so the browser tab does not stay selected.
                        binding.viewPager.postDelayed({
                            binding.viewPager.setCurrentItem(currentIndex)
                        }, 500L)
                    }
                    "1" -> {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val content_url = Uri.parse(nextUrl)
                        intent.data = content_url
                        startActivity(intent)
                        binding.viewPager.postDelayed({
                            binding.viewPager.setCurrentItem(currentIndex)
                        }, 500L)
                    }
                    else -> {
                        // An unrecognised mode from parseLink is treated like an ordinary page
                        // tab.
                        currentIndex = index
                    }
                }
            } else {
                currentIndex = index
            }

            // Sends events 5000 to 5004 by tab position, including for browser tabs. Positions 5
            // and above send none.
            when (index) {
                0 -> DzhApplication.getInstance().notifyEvent(5000)
                1 -> DzhApplication.getInstance().notifyEvent(5001)
                2 -> DzhApplication.getInstance().notifyEvent(5002)
                3 -> DzhApplication.getInstance().notifyEvent(5003)
                4 -> DzhApplication.getInstance().notifyEvent(5004)
            }
        }
    }

    /**
     * Adds nothing to the library listener. It only names the type used in setupTabs.
     */
    class TabPageChangeListener(tabLayout: TabLayout) : TabLayout.TabLayoutOnPageChangeListener(tabLayout)

    /**
     * These codes differ from NewsConstant.NewsType; for example, 4 means browser here but stock
     * news there. setType changes the shared constant for the whole process.
     */
    enum class NewsType(private var type: Int) {
        TYPE_JSON(1),
        TYPE_SELF_STOCK(2),
        TYPE_NEW_STOCK(3),
        TYPE_BROWSER_NEWS(4),
        TYPE_HTG(5),
        TYPE_JSON_FASTNEWS(6),
        TYPE_A_STOCK(7),
        TYPE_HU_STOCK(8);

        fun getType(): Int = type
        fun setType(type: Int) {
            this.type = type
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.torvetor_fragment_news_home_3x
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates through the binding with the activity's inflater, and binding must be set here
        // before onViewCreated uses it.
        binding = NewsHome3xBinding.inflate(LayoutInflater.from(activity), container, false)
        return binding.root
    }

    override fun onFragmentChanged(isVisibleToUser: Boolean) {
        super.onFragmentChanged(isVisibleToUser)
        // Forwards visibility only to a cached page that is a BaseFragment and is currently added.
        val item = pagerAdapter?.getCachedItem(currentIndex)
        if (item != null && item is BaseFragment<*> && item.isAdded()) {
            (item as BaseFragment<*>).onFragmentChanged(isVisibleToUser)
        }
    }

    override fun onMainBtmTabChange(oldTab: Int, newTab: Int, fragment: BaseFragment<out Presenter<*>>?) {
        super.onMainBtmTabChange(oldTab, newTab, fragment)
        // Passes bottom-tab changes to the current page under the same cached, typed and added
        // checks.
        val item = pagerAdapter?.getCachedItem(currentIndex)
        if (item != null && item is BaseFragment<*> && item.isAdded()) {
            val sub = item as BaseFragment<out Presenter<*>>
            sub.onMainBtmTabChange(oldTab, newTab, fragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before loadNewsTabs, because setupTabs hands it the titles.
        setupViewPager()
        loadNewsTabs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
