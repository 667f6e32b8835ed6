/*
 * Hosts one of three bond list fragments, chosen by a list type. The start helpers write that type
 * both into the intent and into the shared companion field listType. createRootFragment takes the
 * intent value, falls back to the field, stores the result in screenListType and builds the
 * matching fragment with the intent extras. initContent relies on screenListType already being
 * set: if it ran first, it would see the bond default. It adds the search button only for filter
 * results and takes the title from the extras.
 */
package com.torvetor.market

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.signing.BaseFragment
import app.bond.fragment.BondFilterDefaultFragment
import app.bond.fragment.BondFilterResultFragment
import app.bond.fragment.BondTypeListFragment
import com.android.dazhihui.R
import com.torvetor.base.CardUIBaseActivity
import com.torvetor.home.search.SearchStockActivity

class MarketNewBondListActivity: CardUIBaseActivity<Presenter<BaseView>>() {

    companion object {
        const val BOND_TYPE_KEY  = "BOND_TYPE_KEY"
        const val MARKET_TYPE_KEY = "MARKET_TYPE_KEY"
        const val TITLE_KEY = "TITLE_KEY"
        const val LIST_TYPE_BOND = 0X01
        const val LIST_TYPE_FILTER_DEFAULT = 0X02
        const val LIST_TYPE_FILTER_RESULT = 0X03
        const val LIST_TYPE_KEY = "LIST_TYPE_KEY"

        // Set by the start helpers; used when the intent carries no list type
        var listType = LIST_TYPE_BOND

        /**
         * Opens the filter-result list with only a title. The NEW_TASK flag is added only when the
         * context is not an Activity, since starting an activity from elsewhere needs a task.
         */
        fun startWithTitle(context: Context, title: String?) {
            listType = LIST_TYPE_FILTER_RESULT
            val intent = Intent(context, MarketNewBondListActivity::class.java)
            intent.putExtra(TITLE_KEY, title)
            intent.putExtra(LIST_TYPE_KEY, LIST_TYPE_FILTER_RESULT)
            if (context is Activity) {

            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Opens the bond-type list. The bond and market types travel in the extras, which
         * createRootFragment hands unchanged to BondTypeListFragment.
         */
        fun startWithBondAndMarket(context: Context, bondType: Int, marketType: Int, title: String?) {
            listType = LIST_TYPE_BOND
            val intent = Intent(context, MarketNewBondListActivity::class.java)
            intent.putExtra(BOND_TYPE_KEY, bondType)
            intent.putExtra(MARKET_TYPE_KEY, marketType)
            intent.putExtra(LIST_TYPE_KEY, LIST_TYPE_BOND)
            intent.putExtra(TITLE_KEY, title)

            if (context is Activity) {

            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    private var intentExtras: Bundle? = null

    /**
     * Written by createRootFragment and read by initContent to decide whether the search button
     * appears.
     */
    private var screenListType = LIST_TYPE_BOND

    fun onBackClick(view: View) {
        finish()
    }

    fun onSearchClick(view: View?) {
        val intent = Intent(mContext, SearchStockActivity::class.java)
        mContext.startActivity(intent)
    }

    override fun supportElder(): Boolean {
        return true
    }

    override fun supportSkinChange(): Boolean {return true}

    override fun createRootFragment(): BaseFragment<*>? {
        intentExtras = intent.extras
        // The intent extra wins, and the companion listType applies only when the extra is absent.
        // Neither helper sets LIST_TYPE_FILTER_DEFAULT, so that type is reached only through the
        // extra or the field.
        screenListType = intent.getIntExtra(LIST_TYPE_KEY, listType)
        // Any value other than 1, 2 or 3 yields null, so no root fragment is created.
        val fragment = when (screenListType) {
            LIST_TYPE_BOND -> {
                 BondTypeListFragment.newInstance(intentExtras);
            }
            LIST_TYPE_FILTER_DEFAULT -> {
                BondFilterDefaultFragment.newInstance()
            }
            LIST_TYPE_FILTER_RESULT -> {
                BondFilterResultFragment.newInstance(intentExtras)
            }
            else -> null
        }
         return fragment

    }

    override fun initContent() {
        topBar.getBackButton().setOnClickListener { v -> onBackClick(v) }
        if (screenListType == LIST_TYPE_FILTER_RESULT) {
            topBar.addRightButton(
                    R.attr.skin_iv_market_search,
                    R.id.topbar_right_button_id1).setOnClickListener { v ->
                onSearchClick(v)
            }
        }

        // The title comes from TITLE_KEY. Without extras the top bar title is left as it is.
        intentExtras?.let {
            val title = it.getString(TITLE_KEY)
            title.let {
                topBar.setTitle(it)
            }
        }
    }
}
