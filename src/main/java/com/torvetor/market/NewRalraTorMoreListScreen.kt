/*
 * Three-tab market screen in which each tab holds a MarketTabFragment2 set to its own first-menu
 * type. init reads mode and child_index from the intent, runs the base setup, then builds the tab
 * indicator and switches to the tab chosen by mode. createFragment reuses a fragment tagged with
 * the position or builds a new one for it. childIndex reaches only the second tab.
 * createRootFragment returns null, so pages come only from createFragment.
 */
package com.torvetor.market

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.signing.BaseFragment
import app.bond.fragment.MarketTabFragment2
import com.android.dazhihui.R
import com.torvetor.base.CardUIBaseActivity
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.market.wight.NewTabIndicatorLayout

class NewRalraTorMoreListScreen: CardUIBaseActivity<Presenter<BaseView>>() {

    private lateinit var tabLayout: NewTabIndicatorLayout
    /**
     * The order fixes the positions: index 0, 1 and 2 match the cases in createFragmentAt and the
     * modes in initTabLayout.
     */
    private val tabTitles = arrayOf("行情", "资金", "财务")

    private var mode: Int = 0
    private var childIndex: Int = 0

    fun onTabReselected(position: Int) {
        switchFragment(position)
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun onSearchClick(view: View) {
        val intent = Intent(mContext, SearchStockActivity::class.java)
        mContext.startActivity(intent)
    }

    override fun supportElder(): Boolean {
        return true
    }

    override fun supportSkinChange(): Boolean {return true}

    private fun initTabLayout() {
        // The mode from the intent picks the tab shown first
        var selectedIndex = 0
        // Modes 1002, 1004 and 1006 select tabs 0, 1 and 2, and any other mode keeps 0. Each mode
        // equals the first-menu type given to that tab's fragment.
        when (mode) {
            1002 -> {
                selectedIndex = 0
            }
            1004 -> {
                selectedIndex = 1
            }
            1006 -> {
                selectedIndex = 2
            }

        }
        tabLayout = NewTabIndicatorLayout(this).apply {
            setChangeSelectedTextSize(true)
            setTextColorAttr(R.attr.skin_option_edit_tab_color)
            setTabTitles(tabTitles.toList(), selectedIndex)
            setOnTabReselectedListener { position -> onTabReselected(position) }
        }

        // The indicator becomes the top bar's centre view, and switchFragment then shows the page
        // for the highlighted tab.
        topBar.setCenterView(tabLayout)
        switchFragment(selectedIndex)
    }

    override fun createFragment(
            fm: FragmentManager,
            position: Int): BaseFragment<out Presenter<*>>? {
        val fragment = fm.findFragmentByTag(position.toString()) as BaseFragment<*>?

        return fragment ?: createFragmentAt(position)
    }

    /**
     * Builds a new fragment on every call; positions outside 0 to 2 return null.
     */
    private fun createFragmentAt(position: Int) : BaseFragment<out Presenter<*>>? {
        when (position) {
            0 -> {
                val tabFragment = MarketTabFragment2()
                tabFragment.setFirstMenuType(1002)
                return tabFragment
            }
            1 -> {
                val tabFragment = MarketTabFragment2()
                tabFragment.setFirstMenuType(1004);
                // Only the middle tab receives childIndex, passed through from the intent's
                // child_index.
                tabFragment.setTabIndex(childIndex);
                return tabFragment
            }
            2 -> {
                val tabFragment = MarketTabFragment2()
                tabFragment.setFirstMenuType(1006);
                return tabFragment
            }
        }
        return null
    }

    override fun initContent() {

        topBar.getBackButton().setOnClickListener{ v -> onBackClick(v)}
        topBar.addRightButton(
            R.attr.skin_iv_market_search,
            R.id.topbar_right_button_id1).setOnClickListener { v -> onSearchClick(v) }

    }

    override fun init(bundle: Bundle?) {
        val intent = intent
        intent?.let {
            // Without the extra, mode defaults to 1004, so the second tab opens first.
            mode = it.getIntExtra("mode", 1004)
            childIndex = it.getIntExtra("child_index", 0)
        }
        super.init(bundle)
        initTabLayout()
    }

    override fun onCreate(bundle: Bundle?) {


        super.onCreate(bundle)
    }

    override fun createRootFragment(): BaseFragment<out Presenter<*>>? {
        return null
    }


}
