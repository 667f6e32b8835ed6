/*
 * Loads the user's stock account list to show one formatted amount, and maps a tab type plus a
 * menu title to the fragment that tab should open. loadChosenAccount queries StockQueryRequest,
 * picks one entry and passes the formatted str1078 value to view.showSelectedAccount.
 * createFragment takes a type string, one of those RenewPresenter.buildSwitchButtons assigns, and
 * compares the title with localized string resources. Each match builds a fragment and its
 * argument Bundle. A title only matches if it is the exact resource text in the current locale.
 */
package com.torvetor.trade.renew.presenter

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.callback.Callback
import net.sydalor.ApiResult
import app.trade.protocol.TradeConfig
import app.tip.notice.NewStockHistoryFragment
import app.tip.notice.PrioritySettingFragment
import app.tip.notice.RiskTips
import app.tip.notice.RiskTipsFragment
import app.tip.notice.TradeQueryMenuFragment
import app.bond.convert.info.ConvertibleBondOtherMenuFragment
import app.trade.ipo.ThreeTradeMenuFragment
import app.trade.ipo.ThreeTradeTransferFragment
import app.fund.history.NewStockFragment
import app.fund.history.ZqQueryFragment
import app.util.CommonUtils
import app.util.FeatureSwitches
import app.newstock.request.StockQueryRequest
import app.stockaccount.dialog.AccountSelectView2
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.torvetor.trade.renew.bean.Bean11104List

class RenewFragmentPresenter : BasePresenter<AccountSelectView2>() {

    /**
     * Created lazily on first use, so no StockQueryRequest exists until loadChosenAccount is
     * called.
     */
    private val renewFragmentModel by lazy { StockQueryRequest() }

    fun loadChosenAccount() {
        // The request goes through addSubscription so its lifetime is tied to this presenter, and
        // the view is passed to queryStockList as well.
        addSubscription(renewFragmentModel.queryStockList(object :
            Callback<Bean11104List, ApiResult> {
            override fun deliver(errData: ApiResult) {
            }

            override fun accept(data: Bean11104List) {
                data.beanList.also {
                    // With an empty list nothing is sent to the view, so it keeps whatever it
                    // showed before.
                    if (it.size > 0) {
                        // Use the account flagged as default ("1"), otherwise the first one
                        var index = 0
                        // The break means the first flagged entry wins. For flags [null, "0", "1",
                        // "1"], index becomes 2, and if no entry is flagged, index stays 0.
                        for (i in it.indices) {
                            val stockInfo = it[i]
                            val default = stockInfo.str1415
                            if (default != null && default == "1") {
                                index = i
                                break
                            }
                        }
                        // Reads the chosen entry through data.beanList, the same list held by it,
                        // so index is always in range here.
                        val formatAmount =
                            CommonUtils.formatAmount(data.beanList[index].str1078)
                        view.showSelectedAccount(formatAmount)
                    }
                }

            }
        }, view))
    }

    /**
     * Returns null when the type is not one of the three handled strings or no title in its branch
     * matches. Callers must handle a null fragment.
     */
    fun createFragment(title: String, type: String): Fragment? {
        val bundle = Bundle()
        var fragment: Fragment? = null
        // The when has no else branch, so an unknown type skips every assignment and falls through
        // to the null return.
        when (type) {
            "SHSZNewStock" -> {
                // Each else-if re-reads the resource string, and the first title that matches
                // decides the fragment.
                if (title == DzhApplication.getContext().resources
                        .getString(R.string.one_key_stock)
                ) {
                    fragment = NewStockFragment()
                    bundle.putString("From", "Renew")
                } else if (title ==
                    DzhApplication.getContext().resources.getString(R.string.shot_search)
                ) {
                    fragment = ZqQueryFragment()
                    bundle.putInt("type", 0)
                    bundle.putBoolean("gotoFlag", true)
                } else if (title == DzhApplication.getContext().resources.getString(
                        R.string.NewStockMenu_RGXX
                    )
                ) {
                    fragment = RiskTipsFragment()
                    // tradeMode 0 selects the first category value, and any other mode selects the
                    // second.
                    if (TradeConfig.tradeMode == 0) {
                        bundle.putInt("category", 12926)
                    } else {
                        bundle.putInt("category", 12940)
                    }
                } else if (title == DzhApplication.getContext().resources.getString(
                        R.string.ConvertibleBondMenu_KZZSG
                    )
                ) {
                    // The provider's fragment gets no keys of its own, but it still receives the
                    // empty bundle at the end. The same title under "NewDebt" opens the same
                    // provider.
                    fragment = RiskTips.createProvider()
                } else if (title == DzhApplication.getContext().resources.getString(
                        R.string.NewStockMenu_YXJ
                    )
                ) {
                    fragment = PrioritySettingFragment()
                    bundle.putInt("id_Mark", 18406)
                    bundle.putInt("mark_type", 2)
                } else if (title == DzhApplication.getContext().resources.getString(
                        R.string.NewStockMenu_Other
                    )
                ) {
                    fragment = TradeQueryMenuFragment()
                }
            }
            "BJNewStock" -> if (title == DzhApplication.getContext().resources
                    .getString(R.string.ThreeTradeSharePurchaseMenu_SG)
            ) {
                fragment = ThreeTradeTransferFragment()
                bundle.putInt("type", 4097)
            } else if (title == DzhApplication.getContext().resources
                    .getString(R.string.ThreeTradeSharePurchaseMenu_XJ)
            ) {
                fragment = ThreeTradeTransferFragment()
                bundle.putInt("type", 4098)
            } else if (title == DzhApplication.getContext().resources
                    .getString(R.string.ThreeTradeSharePurchaseMenu_CX)
            ) {
                fragment = ThreeTradeMenuFragment()
                bundle.putInt("type", 0)
            }
            "NewDebt" -> if (title == DzhApplication.getContext()
                    .resources.getString(R.string.ConvertibleBondMenu_onekey) || title == DzhApplication.getContext().resources.getString(
                    R.string.ConvertibleBondMenu_KZZSG
                )
            ) {
                fragment = RiskTips.createProvider()
            } else {
                if (title == DzhApplication.getContext().resources
                        .getString(R.string.ConvertibleBondMenu_ZQCX)
                ) {
                    // The flag value alone decides between a RiskTipsFragment carrying type and
                    // category arguments and a NewStockHistoryFragment with an empty bundle.
                    if (FeatureSwitches.getFlag() == 8635) {
                        fragment = RiskTipsFragment()
                        bundle.putInt("type", 8192)
                        if (TradeConfig.tradeMode == 0) {
                            bundle.putInt("category", 12024)
                        } else {
                            bundle.putInt("category", 12522)
                        }
                    } else {
                        fragment = NewStockHistoryFragment()
                    }
                } else if (title == DzhApplication.getContext().resources.getString(
                        R.string.ConvertibleBondMenu_PHCX
                    )
                ) {
                    // This branch and the next build the same kind of fragment with the same type.
                    // Only their category pairs differ, each chosen by tradeMode.
                    fragment = RiskTipsFragment()
                    bundle.putInt("type", 8192)
                    if (TradeConfig.tradeMode == 0) {
                        bundle.putInt("category", 11148)
                    } else {
                        bundle.putInt("category", 12510)
                    }
                } else if (title == DzhApplication.getContext().resources.getString(
                        R.string.ConvertibleBondMenu_PSQYCX
                    )
                ) {
                    fragment = RiskTipsFragment()
                    bundle.putInt("type", 8192)
                    if (TradeConfig.tradeMode == 0) {
                        bundle.putInt("category", 12556)
                    } else {
                        bundle.putInt("category", 12558)
                    }
                } else if (title == DzhApplication.getContext().resources.getString(
                        R.string.convertible_bonds_other
                    )
                ) {
                    fragment = ConvertibleBondOtherMenuFragment()
                }
            }
        }
        // Arguments are attached only after a fragment is chosen. The safe call skips this when
        // the result is null, and fragments whose branch set no keys get an empty bundle.
        fragment?.arguments = bundle
        return fragment
    }

}
