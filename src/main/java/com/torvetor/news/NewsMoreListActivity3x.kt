/*
 * Shows the card-UI news list screen. Its root fragment is chosen from intent extras:
 * SelfNewsFragment when screenType is not 0, otherwise NewsListFragment. readIntentExtras runs
 * before super.init, so name, type, screenType and url are set before base-class setup uses them.
 * initContent fills the base class's topBar with a title and skin-aware back, search and refresh
 * buttons. Refresh goes to rootFragment.
 */
package com.torvetor.news

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.bond.history.NewsListFragment
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.signing.BaseFragment
import com.torvetor.news.OptionNewsFragment as SelfNewsFragment
import com.android.dazhihui.R
import com.torvetor.base.CardUIBaseActivity
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.news.presenter.NewsListPresenter
import com.blankj.utilcode.util.SizeUtils

class NewsMoreListActivity3x : CardUIBaseActivity<Presenter<BaseView>>() {

    private var name: String? = ""
    private var url: String? = ""
    private var type: Int = 1
    /**
     * Only the zero check matters here; any nonzero value selects SelfNewsFragment.
     */
    private var screenType: Int? = 0

    private fun onRefreshClick(v: View) {
        rootFragment.refresh()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onSearchClick(v: View) {
        val intent = Intent(mContext, SearchStockActivity::class.java)
        mContext.startActivity(intent)
    }

    override fun supportSkinChange(): Boolean {
        return true
    }

    /**
     * The choice depends on screenType, so this relies on readIntentExtras having already run. The
     * final false argument is passed through unchanged to NewsListFragment.newInstance.
     */
    override fun createRootFragment(): BaseFragment<out Presenter<*>> {
        // 根据screenType判断显示哪个Fragment
        return if (screenType != 0) {
            SelfNewsFragment()
        } else {
            NewsListFragment.newInstance(type, url, name, false)
        }
    }

    override fun initContent() {
        topBar.setTitle(name)

        topBar.getBackButton().setOnClickListener { v -> onBackClick(v) }

        // Skin attributes are used instead of fixed drawables, so the icons follow the active
        // skin, which supportSkinChange enables.
        topBar.addRightSkinButton(
            R.attr.skin_iv_market_search,
            R.id.topbar_right_button_id1
        ).setOnClickListener { v -> onSearchClick(v) }
        topBar.addRightSkinButtonWithSize(
            R.attr.skin_iv_topbar_refresh, false,
            R.id.topbar_right_button_id2,
            SizeUtils.dp2px(30f),
            SizeUtils.dp2px(30f)
        )
            .setOnClickListener { v -> onRefreshClick(v) }
    }
    /**
     * Calling super.init first would leave name, type and url at their defaults during base setup.
     */
    override fun init(savedInstanceState: Bundle?) {
        readIntentExtras()
        super.init(savedInstanceState)

    }


    /**
     * No self_news_all extra is read here, and a missing name or url extra yields null.
     */
    private fun readIntentExtras() {
        if (intent != null) {
            name = intent.getStringExtra("name")
            type = intent.getIntExtra("type", NewsListPresenter.NewsType.TYPE_JSON_NEWS.type)
            screenType = intent.getIntExtra("screenType", 0)
            url = intent.getStringExtra("url")
        }
    }

}
