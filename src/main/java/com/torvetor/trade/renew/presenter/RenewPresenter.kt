/*
 * Fetches convertible bond and new stock lists and stores their counts in the shared TradeConfig
 * fields, then asks the view to refresh. buildSwitchButtons reads those same fields to build tab
 * items whose type strings RenewFragmentPresenter.createFragment switches on. Counts are read when
 * the buttons are built, so buttons built before a response arrives show the values TradeConfig
 * held at that moment.
 */
package com.torvetor.trade.renew.presenter

import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.widget.TorveTorSwitchButton
import com.torvetor.trade.renew.bean.ConBond
import com.torvetor.trade.renew.bean.NewStock
import app.stockaccount.dialog.AccountListView
import app.callback.Callback
import app.newstock.request.BondStockRequest
import app.trade.protocol.TradeConfig
import app.util.FeatureSwitches
import net.sydalor.ApiResult

class RenewPresenter : BasePresenter<AccountListView>() {

    /**
     * Created lazily and shared by both load methods.
     */
    private val renewModel by lazy { BondStockRequest() }

    fun loadConvertibleBonds() {
        addSubscription(
            renewModel.requestConBond(object : Callback<ConBond, ApiResult> {
                override fun accept(data: ConBond) {
                    // Only a non-empty ns1 list updates the count and refreshes the view. A null
                    // or empty response leaves conBondCount as it was.
                    if (data.data?.ns1?.isNotEmpty() == true) {
                        TradeConfig.conBondCount =
                            data.data!!.ns1!!.size
                        view?.refreshAccounts()
                    }
                }

                override fun deliver(errData: ApiResult) {

                }
            })
        )
    }

    fun loadNewStocks() {
        addSubscription(
            renewModel.requestNewStock(object : Callback<NewStock, ApiResult> {
                override fun accept(data: NewStock) {
                    // As with bonds, a null or empty list changes no count and triggers no
                    // refresh.
                    if (data.data?.isNotEmpty() == true) {
                        val size = data.data!!.size
                        var countStock = 0
                        var countBjStock = 0
                        for (i in 0 until size) {
                            // Any symbol containing "BJ" counts as a BJ stock. For example,
                            // symbols "A", "xBJ" and "B" give countStock 2 and countBjStock 1.
                            data.data!![i].DSymbol!!.run {
                                if (contains("BJ")) countBjStock++ else countStock++
                            }
                        }
                        TradeConfig.newStockCount = countStock
                        // The BJ count is stored only when that exchange is supported. BJ symbols
                        // are still left out of newStockCount either way.
                        if (FeatureSwitches.isSupportBjStockExchange()) {
                            TradeConfig.bjNewStockCount = countBjStock
                        }
                        view?.refreshAccounts()
                    }
                }

            })
        )
    }

    /**
     * Keeps the order of menus and drops titles matching none of the three resources.
     */
    fun buildSwitchButtons(menus: Array<String>): ArrayList<TorveTorSwitchButton.SwitchItem> {
        val swichButtonArray = ArrayList<TorveTorSwitchButton.SwitchItem>()
        // A new item is created for each match, so every added entry is a separate object and none
        // overwrites another.
        var item = TorveTorSwitchButton.SwitchItem()
        for (menu in menus) {
            // Each menu string can match at most one of the resources, and repeated menu strings
            // produce repeated items.
            if (menu == DzhApplication.getContext().resources
                    .getString(R.string.renew_sh_sz_new_stock)
            ) {
                item = TorveTorSwitchButton.SwitchItem()
                item.title = menu
                item.type = "SHSZNewStock"
                item.count = TradeConfig.newStockCount
                swichButtonArray.add(item)
            } else if (menu == DzhApplication.getContext().resources
                    .getString(R.string.renew_bj_new_stock)
            ) {
                item = TorveTorSwitchButton.SwitchItem()
                item.title = menu
                item.type = "BJNewStock"
                item.count = TradeConfig.bjNewStockCount
                swichButtonArray.add(item)
            } else if (menu == DzhApplication.getContext().resources
                    .getString(R.string.renew_convertible_bonds)
            ) {
                item = TorveTorSwitchButton.SwitchItem()
                item.title = menu
                item.type = "NewDebt"
                item.count = TradeConfig.conBondCount
                swichButtonArray.add(item)
            }
        }
        return swichButtonArray
    }
}
