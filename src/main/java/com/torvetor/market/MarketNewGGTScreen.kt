/*
 * Single-page market screen with a fixed title and a bottom button that opens a web page through
 * StockNavigator. init runs the base setup first, then inflates and adds the bottom button, sets
 * the title and switches to page 0. For that page, createFragment reuses a fragment tagged with
 * the position or creates a MarketGgtFragment. onResume calls show on the current fragment every
 * time the screen returns.
 */
package com.torvetor.market

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.signing.BaseFragment
import app.util.StockNavigator
import app.bond.fragment.MarketGgtFragment
import com.android.dazhihui.R
import com.torvetor.base.CardUIBaseActivity
import com.hjq.shape.view.ShapeButton

class MarketNewGGTScreen: CardUIBaseActivity<Presenter<BaseView>>() {

    val url = "https://share.market.example/ggt/index.html#/"
    val title = "港股通"
    lateinit var mBottomView: ShapeButton

    override fun supportElder(): Boolean {
        return true
    }

    override fun supportSkinChange(): Boolean {
        return true
    }

    fun onBottomButtonClick(view: View) {
        StockNavigator.openWebPage(activity, url, "")
    }

    fun onBackClick(view: View) {
        finish()
    }

    override fun createFragment(
            fm: FragmentManager,
            position: Int): BaseFragment<out Presenter<*>>? {
        // Reuses any fragment the FragmentManager already holds under the position string as its
        // tag, instead of adding a duplicate.
        var fragment = fm.findFragmentByTag(position.toString()) as BaseFragment<*>?

        if (fragment == null) {
            fragment = createDefaultFragment(position)
        }

        return fragment
    }

    override fun initContent() {
        topBar.getBackButton().setOnClickListener{ v -> onBackClick(v)}
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        initBottomView()
    }

    override fun onResume() {
        super.onResume()
        val fragment = currentFragment
        fragment?.show()
    }

    /**
     * Ignores position: every page is a MarketGgtFragment, which matches the single page switched
     * to in initBottomView.
     */
    private fun createDefaultFragment(position: Int): BaseFragment<out Presenter<*>> {
        @Suppress("USELESS_CAST")
        return MarketGgtFragment.newInstance() as BaseFragment<*>
    }

    private fun initBottomView() {
        // Inflated with no parent, so addBottomView is what attaches it. The cast requires the
        // layout root to be a ShapeButton.
        mBottomView = layoutInflater.inflate(R.layout.torvetor_ggt_bottom, null) as ShapeButton
        mBottomView.setOnClickListener{view -> onBottomButtonClick(view)}
        addBottomView(mBottomView, false)

        topBar.setTitle(title)
        switchFragment(0)
    }


}
