/*
 * Shows the recently browsed stocks list as this card-style screen's root fragment. The top bar
 * has a back button, a search button that opens stock search, and, only when the feature flag has
 * the one value checked below, a refresh button that forwards to the root fragment.
 */
package com.torvetor.market.option

import android.content.Intent
import app.option.index.OptionRecentBrowseStockFragment
import app.signing.BaseFragment
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.util.FeatureSwitches
import com.android.dazhihui.R
import com.torvetor.base.CardUIBaseActivity
import com.torvetor.home.search.SearchStockActivity
import com.blankj.utilcode.util.SizeUtils

class OptionRecentBrowseStockScreen : CardUIBaseActivity<Presenter<BaseView>>() {

    override fun initContent() {
        topBar.setTitle(getString(R.string.home_group_browse))

        topBar.leftButton().setOnClickListener {
            finish()
        }
        topBar.rightButton(R.attr.skin_iv_market_search, R.id.topbar_right_button_id1).setOnClickListener {
            // The search screen is started from mContext as a separate activity, so this screen
            // stays on the back stack underneath it.
            val intent = Intent(mContext, SearchStockActivity::class.java)
            mContext.startActivity(intent)
        }

        // Only this build flavour shows a refresh button
        if(FeatureSwitches.getFlag() == 8679){
            // The refresh button gets a second id so it sits beside the search button rather than
            // replacing it; SizeUtils.dp2px(30f) sizes both sides equally.
            topBar.rightButtonWithSize(
                R.attr.skin_iv_topbar_refresh,
                false,
                R.id.topbar_right_button_id2,
                SizeUtils.dp2px(30f),
                SizeUtils.dp2px(30f)
            ).setOnClickListener {
                // Relies on the fragment returned by createRootFragment having been stored as
                // rootFragment before the user can tap refresh.
                rootFragment!!.refresh()
            }
        }
    }

    override fun supportSkinChange(): Boolean {
        return true
    }

    override fun supportElder(): Boolean {
        return true
    }

    override fun createRootFragment(): BaseFragment<*>? {
        // A fresh list fragment is built each time the base class asks for the root page; it is
        // what rootFragment points to for the refresh button.
        return OptionRecentBrowseStockFragment.newInstance()
    }


}
