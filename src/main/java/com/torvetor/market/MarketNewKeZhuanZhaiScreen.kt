/*
 * Tabbed screen with four market pages, ordered by tabNames. init copies type and subType from the
 * intent and fills tabNames before calling super.init, so both are in place before the base setup
 * runs. initContent builds a tab indicator with the tab matching type preselected and switches to
 * it. createFragment reuses a fragment tagged with the position, or maps the position to a Tab by
 * name and builds that tab's fragment. subType reaches only the TiaoKuan page, as its child index.
 */
package com.torvetor.market

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.core.ThemeManager
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.signing.BaseFragment
import app.market.chinext.ui.EmptyMarketFragment
import app.bond.fragment.MarketContainerFragment
import app.bond.fragment.MarketTableFragment
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.MarketVo
import com.android.dazhihui.ui.screen.LookFace
import com.torvetor.base.CardUIBaseActivity
import com.torvetor.market.wight.NewTabIndicatorLayout

class MarketNewKeZhuanZhaiScreen: CardUIBaseActivity<Presenter<BaseView>>() {

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_SUB_TYPE = "subType"

        /**
         * Starts the screen with the tab to preselect and the child index for TiaoKuan. NEW_TASK
         * is added only when the context is not an Activity.
         */
        fun startWithType(context: Context, type: Int, subType: Int) {
            val intent = Intent(context, MarketNewKeZhuanZhaiScreen::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_SUB_TYPE, subType)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }



    /**
     * Default used when init finds no intent. When an intent exists but lacks the extra, type
     * becomes 0 instead.
     */
    private var type = Tab.FenXi.type
    private var subType: Int = 0
    /**
     * Titles in tab order: position i in the indicator and in createFragment means entry i. The
     * list stays null until initTabNames, and the !! reads throw before then.
     */
    var tabNames: MutableList<String>? = null
    private lateinit var tabLayout: NewTabIndicatorLayout



    fun onBackClick(view: View) {
        finish()
    }

    /**
     * Reselect listener of the indicator; it switches the page to the given position.
     */
    fun onTabReselected(position: Int) {
        switchFragment(position)
    }

    override fun supportElder(): Boolean {
        return true
    }

    override fun supportSkinChange(): Boolean {return true}

    private fun initTabNames() {
        tabNames = mutableListOf<String>()
        tabNames!!.add(Tab.FenXi.sName)
        tabNames!!.add(Tab.HangQing.sName)
        tabNames!!.add(Tab.BiaoDi.sName)
        tabNames!!.add(Tab.TiaoKuan.sName)
    }

    /**
     * Builds a new fragment for each call, each given a MarketVo. The first three tabs also ask
     * for a refresh after creation. TiaoKuan hides the header and gets subType as child_index. A
     * null or unmatched tab returns null.
     */
    private fun createTabFragment(tab: Tab?) : BaseFragment<*>? {
        var fragment: BaseFragment<*>? = null
        when (tab) {
            Tab.FenXi -> {
                val bundle = Bundle().apply {
                    putParcelable("market_vo", MarketVo(
                        "综合分析", false, false, 0))
                    putBoolean("refreshAfterCreate", true)
                }
                fragment = MarketTableFragment.newInstance(bundle)
            }
            Tab.HangQing -> {
                val bundle = Bundle().apply {
                    putParcelable("market_vo", MarketVo("可转债", false, false, 77))
                    putBoolean("refreshAfterCreate", true)
                }
                fragment = EmptyMarketFragment.newInstance(bundle)
            }
            Tab.BiaoDi -> {
                val bundle = Bundle().apply {
                    putParcelable("market_vo", MarketVo("转债正股", false, false, 78))
                    putBoolean("refreshAfterCreate", true)
                }
                fragment = EmptyMarketFragment.newInstance(bundle)
            }
            Tab.TiaoKuan -> {
                val bundle = Bundle().apply {
                    putParcelable("market_vo", MarketVo("条款跟踪", true, false, 0))
                    putBoolean("IsShowDzhHeader", false)
                    putInt("child_index", subType)

                }
                // This container receives its bundle through setBundle rather than a newInstance
                // factory.
                var containerFragment = MarketContainerFragment()
                containerFragment.setBundle(bundle)
                fragment = containerFragment
            }
            else -> {}
        }
        return fragment
    }

    private fun createFragmentForPosition(position: Int) : BaseFragment<out Presenter<*>>? {
        // Positions outside 0 to 3 throw. The name is turned back into a Tab through findByName.
        val tabName = tabNames!![position]
        return createTabFragment(Tab.findByName(tabName))
    }

    override fun createFragment(
        fm: FragmentManager,
        position: Int
    ): BaseFragment<out Presenter<*>>? {
        val fragment = fm.findFragmentByTag(position.toString()) as BaseFragment<*>?

        return fragment ?: createFragmentForPosition(position)
    }

    /**
     * After the base handling, the theme change is also forwarded to the visible page.
     */
    override fun changeLookFace(lookface: LookFace) {
        super.changeLookFace(lookface)
        val frag = currentFragment
        if (frag != null) {
            frag.changeLookFace(lookface)
        }
    }

    private fun initTabLayout() {
        // Computed before the indicator is built, so the highlighted tab and the first
        // switchFragment agree.
        val selectedIndex = findTabPosition(type)
        tabLayout =  NewTabIndicatorLayout(this).apply {
            setChangeSelectedTextSize(true)
            setTextColorAttr(R.attr.skin_option_edit_tab_color)
            setTabTitles(tabNames, selectedIndex)
            setOnTabReselectedListener { position ->  onTabReselected(position) }
        }

        switchFragment(selectedIndex)

        // The indicator gets two thirds of the screen width using integer division, e.g. 1080 / 3
        // * 2 = 720.
        topBar.setCenterViewWithWidth(tabLayout, ThemeManager.getInstance().getScreenWidth() / 3 * 2)
    }

    override fun initContent() {
        topBar.getBackButton().setOnClickListener{ v -> onBackClick(v)}
        initTabLayout()

    }

    override fun init(bundle: Bundle?) {
        val intent = intent
        if (intent != null) {
            val oType = intent.getIntExtra(KEY_TYPE, 0)
            val subType = intent.getIntExtra(KEY_SUB_TYPE, 0)
            type = oType
            this.subType = subType
        }
        initTabNames()
        super.init(bundle)
    }

    override fun onResume() {
        super.onResume()
        val fragment = currentFragment
        fragment?.show()
    }

    /**
     * Finds the index in tabNames whose entry equals the Tab's name. It returns 0 when type has no
     * Tab or no entry matches, so the first tab is the fallback.
     */
    private fun findTabPosition(type: Int) : Int {



        val tab = Tab.findByType(type)
        tab?.let {
            val tabName = it.name
            val size = tabNames!!.size
            for (index in 0 until size) {
               if (tabName == tabNames!![index]) {
                   return index
               }
            }

        }


        return 0
    }




}
