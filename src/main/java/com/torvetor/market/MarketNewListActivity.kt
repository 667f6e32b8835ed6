/*
 * Hosts one MarketContainerFragment for the market described by the intent extras, under a top bar
 * with a title, search and refresh. onCreate stores the extras before super.onCreate, so they are
 * set before any base setup. createRootFragment hands them to the fragment through setBundle and
 * keeps the fragment. initContent reads the MarketVo and stock code and name from the same extras,
 * sets the title and adds the buttons. The fragment is refreshed on every resume and by the
 * refresh button.
 */
package com.torvetor.market

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.signing.BaseFragment
import app.util.FeatureSwitches
import app.bond.fragment.MarketContainerFragment
import app.common.DensityUtil2
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.MarketManager
import com.android.dazhihui.ui.model.stock.MarketVo
import com.torvetor.base.CardUIBaseActivity
import com.torvetor.home.search.SearchStockActivity

class MarketNewListActivity: CardUIBaseActivity<Presenter<BaseView>>() {

    private var intentExtras: Bundle? = null
    /**
     * Kept so the refresh button and onResume can reach the container; set by createRootFragment.
     */
    private var fragment: BaseFragment<out Presenter<*>>? = null
    private var stockCode: String? = null
    private var stockName: String? = null

    fun onBackClick(view: View) {
        finish()
    }

    fun onSearchClick(view: View) {
        val intent = Intent(mContext, SearchStockActivity::class.java)
        mContext.startActivity(intent)
    }

    fun onRefreshClick(view: View) {
        // Requires createRootFragment to have run, since the !! throws while fragment is null.
        fragment!!.refresh()
    }

    override fun supportElder(): Boolean {
        return true
    }

    override fun supportSkinChange(): Boolean {return true}

    override fun onCreate(bundle: Bundle?) {
        intentExtras = intent.extras
        super.onCreate(bundle)
    }

    override fun onResume() {
        super.onResume()
        fragment?.refresh()
    }

    /**
     * For a menu market with more than one child, the title is the market name. For one fixed menu
     * name it is replaced by stockName when a stock code is present. One fixed market name is
     * swapped for another when FeatureSwitches.isSupportBjStockExchange is on.
     */
    private fun updateTitle(marketVo: MarketVo?) {
        var title: String?
        if (marketVo != null && marketVo.isMenu
            && MarketManager.get().getChildList(marketVo.name) != null
            && MarketManager.get().getChildList(marketVo.name).size > 1) {
            title = marketVo.name
            if (!TextUtils.isEmpty(stockCode) && "成分股资金" == marketVo.name) {
                title = stockName
            }
            if (FeatureSwitches.isSupportBjStockExchange() && TextUtils.equals(title, "沪深市场")) {
                title = "沪深京市场"
            }
        } else {
            // Other markets use the vo name, replaced by a fixed title for ids 20296, 20314, 18003
            // and 20297. An empty result falls back to a generic title, and a null vo goes
            // straight to that fallback.
            title = if (marketVo != null) marketVo.name!! else ""
           marketVo?.let {
               if (it.id == 20296) {
                   title = "上证期权"
               } else if (it.id == 20314) {
                   title = "深证期权"
               } else if (it.id == 18003 || it.id == 20297) {
                   title = "股指期权"
               }
           }
            if (TextUtils.isEmpty(title)) {
                title = "市场列表"
            }
        }
        topBar.setTitle(title)
    }

    override fun createRootFragment(): BaseFragment<out Presenter<*>>? {
        val fgt = MarketContainerFragment()
        fragment = fgt
        fragment?.let {
            intentExtras?.let { bundle ->
                it.setBundle(bundle)
            }
        }
        return fgt
    }

    override fun initContent() {

        intentExtras?.let {
            val marketVo = it.getParcelable<MarketVo>("market_vo")

            // Missing stock extras read as empty strings, which TextUtils.isEmpty in updateTitle
            // treats as no stock.
            stockCode = it.getString("bkStockCode", "")
            stockName = it.getString("bkStockName", "")
            updateTitle(marketVo)

            // The back, search and refresh buttons are set up only when extras exist.
            topBar.getBackButton().setOnClickListener{ v -> onBackClick(v)}


            topBar.addRightButton(
                R.attr.skin_iv_market_search,
                R.id.topbar_right_button_id1).setOnClickListener { v -> onSearchClick(v) }
            // The refresh icon is 30 dp square, converted to pixels.
            topBar.addRightIconButton(
                R.attr.skin_iv_topbar_refresh,
                false, R.id.topbar_right_button_id2,
                DensityUtil2.dp2px(30f), DensityUtil2.dp2px(30f)).setOnClickListener{ v ->onRefreshClick(v)
            }
        }
    }
}
