/*
 * Hosts a news screen with four category tabs and a sort toggle, and swaps child list fragments in
 * one shared container. onCreate reads the self_news_all argument and the saved sort type.
 * onViewCreated then sets up the tabs and shows the default list. Reselecting a tab maps its
 * position to a news id, and showFragment hides the current child and adds or shows the target.
 * Children are reused by their id tag. The toggle flips the sort type, saves it, and sends it to
 * every child as a fragment result.
 */
package com.torvetor.news

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import app.config.TypeFaceManager
import app.prefs.TimedPrefs
import app.signing.BaseFragment
import app.ui.presenter.Presenter
import com.android.dazhihui.R
import com.torvetor.market.wight.NewTabIndicatorLayout

class OptionNewsFragment : BaseFragment<Presenter<*>>(), View.OnClickListener {


    private val tabIndicator: NewTabIndicatorLayout by lazy { mRootView.findViewById<NewTabIndicatorLayout>(R.id.tab_indicator) }


    /**
     * The child now on screen; it stays null until the first showFragment. refresh and the next
     * switch act on it.
     */
    private var currentFragment: BaseFragment<out Presenter<*>?>? = null

    private var selfNewsAll: Boolean = false
    private val tabTitles = arrayOf("全部", "新闻", "公告", "研报")

    private val ivSwitch: AppCompatImageView by lazy {
        mRootView.findViewById<AppCompatImageView>(
            R.id.iv_switch
        )
    }
    private val tvSwitch: TextView by lazy { mRootView.findViewById<TextView>(R.id.tv_switch) }

    private val fragManager: FragmentManager by lazy { childFragmentManager }

    //排序方式，在个股和时间之间切换
    private var sortType: Int = NewsConstant.htgTabId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments)?.apply {
            this@OptionNewsFragment.selfNewsAll = this.getBoolean("self_news_all")
        }
        // The sort mode is saved across instances; htgTabId is used when nothing is saved.
        sortType =
            TimedPrefs.getInt("OPTION_NEWS_SORT_TYPE", NewsConstant.htgTabId)
    }


    /**
     * A bottom tab change only forwards a refresh to the current child.
     */
    override fun onMainBtmTabChange(index: Int, lastIndex: Int, fragment: BaseFragment<out Presenter<*>>?) {
        super.onMainBtmTabChange(index, lastIndex, fragment)
        refresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.torvetor_fragment_option_news
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // The label matches the one onClick sets, so the sort mode reads the same after a restart.
        tvSwitch.text = if (sortType == NewsConstant.htgTabId) "个股" else "时间"
        tvSwitch.setOnClickListener(this)
        ivSwitch.setOnClickListener(this)


        tabIndicator.apply {
            setChangeSelectedTextSize(true)
            setTextSize(if (TypeFaceManager.isLarge()) 17f else 15f)
            setTextColorAttr(R.attr.skin_tab_menu_color)
        }

        // Index 0 is selected first, matching the default list shown below.
        tabIndicator.setTabTitles(tabTitles.toList(), 0)

        tabIndicator.setOnTabReselectedListener {
            onTabReselected(it)
        }

        showFragment(NewsConstant.defaultIndex)
    }

    /**
     * Maps a tab position to a news id. Any position other than 1 to 3 falls back to the default
     * id, as position 0 does.
     */
    private fun onTabReselected(it: Int) {
        when (it) {
            0 -> {
                showFragment(NewsConstant.defaultIndex)
            }
            1 -> {
                showFragment(NewsConstant.newStockTabId)
            }
            2 -> {
                showFragment(NewsConstant.stockNewsTabId)
            }
            3 -> {
                showFragment(NewsConstant.browserNewsTabId)
            }
            else -> {
                showFragment(NewsConstant.defaultIndex)
            }
        }
    }

    /**
     * 查找或创建Fragment
     */
    private fun findOrCreateFragment(
        fragmentManager: FragmentManager,
        newsId: Int
    ): BaseFragment<out Presenter<*>?> {
        // The tag is the news id as text, the same string showFragment adds with, so each id has
        // at most one child. A new child takes the current sortType and selfNewsAll.
        var fragment = fragmentManager.findFragmentByTag("$newsId") as BaseFragment<out Presenter<*>?>?
        if (null == fragment) {
            fragment = OptionNewsListFragment.newInstance(newsId, sortType, selfNewsAll)
        }
        return fragment
    }

    /**
     * 显示Fragment
     */
    private fun showFragment(newsId: Int) {
        // The old child is held before currentFragment is replaced, so that it can be hidden in
        // the same transaction.
        val previous = currentFragment
        val fragment = findOrCreateFragment(fragManager, newsId)
        currentFragment = fragment
        val transaction = fragManager.beginTransaction()
        previous?.apply {
            this.beforeHidden()
            transaction.hide(this)
        }

        // On first display the child is added under its id tag. Later it is only shown again,
        // which keeps its state.
        if (!fragment.isAdded) {
            transaction.add(R.id.fragmentContent, fragment, "$newsId")
        } else {
            transaction.show(fragment)
        }

        // The child's show() runs before commit, so the transaction has not been applied yet.
        currentFragment?.apply {
            this.show()
        }

        transaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun refresh() {
        currentFragment?.apply {
            this.refresh()
        }
    }

    /**
     * 切换排序方式
     */
    override fun onClick(v: View?) {
        // If sortType is neither value, it stays unchanged, but it is still saved and broadcast.
        if (sortType == NewsConstant.htgTabId) {
            sortType = NewsConstant.jsonNewsTabId
            tvSwitch.text = "时间"
        } else if (sortType == NewsConstant.jsonNewsTabId) {
            sortType = NewsConstant.htgTabId
            tvSwitch.text = "个股"
        }

        TimedPrefs.putInt("OPTION_NEWS_SORT_TYPE",
            sortType
        )

        // Each child gets the new sort type under its own tag as the result key. Children added by
        // showFragment always carry that tag.
        val fragments = fragManager.fragments
        for (fragment in fragments) {
            fragManager.setFragmentResult(fragment.tag!!, Bundle().apply {
                putInt(
                    "OPTION_NEWS_SORT_TYPE",
                    sortType
                )
            })
        }

    }

    companion object {

        /**
         * Builds the fragment with the flag that onCreate reads back from the arguments.
         */
        fun newInstance(selfNewsAll: Boolean) =
            OptionNewsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("self_news_all", selfNewsAll)
                }
            }
    }


}
