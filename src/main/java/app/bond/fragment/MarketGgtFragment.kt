/*
 * Hosts a row of market tabs and swaps child fragments inside one container. onViewCreated calls
 * setupTabs, which builds menu items from fixed names and type codes, picks the starting tab from
 * the activity intent's "type" extra, configures the indicator and selects that tab. selectTab
 * gets each page from getOrCreateFragment, which first shows or hides the host activity's bottom
 * view by type code, then reuses the child fragment tagged with the tab index or builds a new one.
 * currentFragment records the shown page so the next switch can hide it.
 */
package app.bond.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.signing.BaseFragment
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.util.FeatureSwitches
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.GGTMenuVo
import com.android.dazhihui.ui.model.stock.MarketVo
import com.torvetor.market.MarketNewGGTScreen
import com.torvetor.market.wight.NewTitleIndicator
import app.market.chinext.ui.EmptyMarketFragment

/**
 * 港股通页面容器
 * （行情港股通页面，支持沪港通、深港通、AH股等）
 */
class MarketGgtFragment : BaseFragment<Presenter<BaseView>>() {

    private lateinit var tabIndicator: NewTitleIndicator
    private lateinit var fragmentManager: FragmentManager
    private var currentFragment: BaseFragment<*>? = null
    /**
     * Built only once per instance, so a recreated view reuses the same items; each urlPath holds
     * the tab's type code as a string.
     */
    private var menuItems: MutableList<GGTMenuVo.MenuItem>? = null
    private var selectedTabIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.torvetor_fragment_market_ggt
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        var displayNames = arrayOf("沪港通", "深港通", "沪股通", "深股通", "AH股")
        var displayTypes = intArrayOf(207, 2314, 58, 59, 0)

        // feature switch: 8664 only shows 沪港通 and 深港通
        if (FeatureSwitches.getFlag() == 8664) {
            // Names and codes are paired by position, so both arrays must keep the same length and
            // order.
            displayNames = arrayOf("沪港通", "深港通")
            displayTypes = intArrayOf(207, 2314)
        }

        if (menuItems == null) {
            menuItems = ArrayList()
            for (i in displayNames.indices) {
                val menuItem = GGTMenuVo.MenuItem()
                menuItem.fname = displayNames[i]
                menuItem.urlPath = displayTypes[i].toString()
                menuItems!!.add(menuItem)
            }
        }

        val tabCount = menuItems!!.size
        tabTitles.clear()
        for (i in 0 until tabCount) {
            // tabTitles is cleared first, so a second onViewCreated on the same instance rebuilds
            // the titles.
            tabTitles.add(menuItems!![i].fname)
        }

        // 根据Intent中的type参数决定初始选中的Tab
        val intent = activity?.intent
        // With no intent, the previous selectedTabIndex stays, which is 0 on first use.
        if (intent != null) {
            val type = intent.getIntExtra("type", -1)
            when (type) {
                207 -> selectedTabIndex = tabTitles.indexOf("沪港通")
                2314 -> selectedTabIndex = tabTitles.indexOf("深港通")
                58 -> selectedTabIndex = tabTitles.indexOf("沪股通")
                59 -> selectedTabIndex = tabTitles.indexOf("深股通")
                0 -> selectedTabIndex = tabTitles.indexOf("AH股")
            }
            // A code whose tab was trimmed away gets -1 from indexOf; for example, type 59 under
            // flag 8664 finds no "深股通" title and falls back to tab 0.
            if (selectedTabIndex < 0) {
                selectedTabIndex = 0
            }
        }

        fragmentManager = childFragmentManager
        tabIndicator = mRootView.findViewById(R.id.market_tab)
        tabIndicator.setTabDisplayNumber(4)
        tabIndicator.setChangeSelectedTextSize(true)
        tabIndicator.setTabs(tabTitles, selectedTabIndex)
        tabIndicator.setOnTabReselectedListener { index -> selectTab(index) }
        selectTab(selectedTabIndex)
    }

    /**
     * Declared after setupTabs but initialised at construction, so it exists before onViewCreated
     * runs.
     */
    private val tabTitles = ArrayList<String>()

    private fun selectTab(index: Int) {
        val previousFragment = currentFragment
        val fm = fragmentManager
        // Called before the transaction starts, so the bottom view is updated even if the commit
        // is deferred.
        val targetFragment = getOrCreateFragment(fm, index)!!
        currentFragment = targetFragment

        val transaction = fm.beginTransaction()
        // 隐藏当前显示的Fragment
        if (previousFragment != null) {
            // The outgoing page is told it is being hidden before the hide is queued.
            previousFragment.beforeHidden()
            transaction.hide(previousFragment)
        }

        if (!targetFragment.isAdded) {
            // The index tag lets getOrCreateFragment find this fragment again through
            // findFragmentByTag.
            transaction.add(R.id.fragment_container, targetFragment, "" + index)
        } else {
            transaction.show(targetFragment)
            // An already added page is shown again instead of being added a second time.
            targetFragment.show()
        }
        transaction.commit()
    }

    private fun createTabFragment(index: Int): BaseFragment<*>? {
        val menuItem = menuItems!![index]
        var fragment: BaseFragment<*>? = null

        // The AH tab is matched by its display name rather than by a type code.
        if (menuItem.fname == "AH股") {
            // AH行情Fragment
            fragment = ParityListFragment.newInstance(Bundle())
        } else {
            try {
                // 使用 EmptyMarketFragment 加载行情列表
                val args = Bundle()
                val marketVo = MarketVo(
                    menuItem.fname,
                    false,
                    false,
                    menuItem.urlPath.toInt()
                )
                args.putParcelable("market_vo", marketVo)
                // 不显示菜单弹窗
                args.putBoolean("isNotShowMenuPopupWindow", true)
                fragment = EmptyMarketFragment.newInstance(args)
            } catch (e: Exception) {
                // 解析失败
            }
        }
        return fragment
    }

    private fun getOrCreateFragment(fm: FragmentManager, index: Int): BaseFragment<*>? {
        val menuItem = menuItems!![index]
        var menuType = 0

        // The AH tab keeps menuType 0, so its bottom view is hidden; for example, code 207 makes
        // it visible.
        if (menuItem.fname != "AH股") {
            try {
                menuType = menuItem.urlPath.toInt()
            } catch (e: Exception) {
                // ignore
            }
        }

        // 根据类型控制底部视图的显示/隐藏
        if (menuType == 42 ||
            menuType == 207 ||
            menuType == 2314 ||
            menuType == 58 ||
            menuType == 59
        ) {
            (activity as MarketNewGGTScreen).mBottomView.visibility = View.VISIBLE
        } else {
            (activity as MarketNewGGTScreen).mBottomView.visibility = View.GONE
        }

        // A fragment tagged with this index is reused, so every tab keeps a single instance.
        var fragment = fm.findFragmentByTag("" + index) as BaseFragment<*>?
        if (fragment == null) {
            fragment = createTabFragment(index)
        }
        return fragment
    }

    companion object {
        fun newInstance(): MarketGgtFragment {
            return MarketGgtFragment()
        }
    }
}
