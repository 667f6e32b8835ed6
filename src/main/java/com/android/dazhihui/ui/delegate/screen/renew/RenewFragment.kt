/*
 * Hosts a tabbed subscription screen: the fast menu at the top lists titles picked from the page
 * type in the arguments and the current trade mode, and checking an item swaps the matching child
 * fragment into the frame layout. The presenter creates each child fragment on first use. After
 * that the fragment is found again by its title tag and is hidden or shown, never recreated. For
 * the "BJNewStock" type a view stub becomes a purchase-settings header whose funds text follows
 * the shared capital-hidden flag, and the presenter reports the chosen account back through
 * showSelectedAccount. onCreate must set type before onCreateView reads the lazy titles.
 */
package com.android.dazhihui.ui.delegate.screen.renew

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import app.ui.binding.PurchaseSettingBinding
import app.ui.binding.RenewFragmentBinding
import app.trade.delegate.main.BaseTradeFragment
import app.trade.protocol.TradeConfig
import app.client.CapitalVisibility
import app.util.ResponseChecks
import app.stockaccount.dialog.AccountSelectView2
import com.android.dazhihui.R
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeIPOBatchPurchase
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeIPOPurchase
import com.android.dazhihui.ui.screen.BrowserActivity
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector
import com.torvetor.trade.renew.presenter.RenewFragmentPresenter

class RenewFragment : BaseTradeFragment<RenewFragmentPresenter>(), AccountSelectView2,
    TradeTopFastMenuSelector.OnMenuCheckedListener {
    private lateinit var fragmentRenewBinding: RenewFragmentBinding
    /**
     * Set in onCreate only when arguments exist, defaulting to "SH_SZ_NEW_STOCK" if the "Type" key
     * is absent; both titles and onCreateView read it.
     */
    lateinit var type: String
    /**
     * Never changed here, so the first menu item is always the one checked when the view is built.
     */
    private var selectedIndex = 0

    /**
     * The child fragment now on screen; switchTab hides it before adding or showing another.
     */
    var currentFragment: Fragment? = null
    private lateinit var threeTradeSharePurchaseTopLayoutBinding: PurchaseSettingBinding
    /**
     * Last unmasked funds text, kept so toggling the eye checkbox can restore it after "****" was
     * shown.
     */
    private var realValue: String = ""

    // 根据页面类型和交易模式选择菜单标题
    private val titles: Array<String> by lazy {
        if (("BJNewStock" == type)) {
            resources.getStringArray(R.array.ThreeTradeSharePurchaseMenu)
        } else if (("NewDebt" == type)) {
            if (TradeConfig.tradeMode == 0) {
                resources.getStringArray(R.array.ConvertibleBondMenu)
            } else {
                resources.getStringArray(R.array.MarginConvertibleBondMenu)
            }
        } else {
            // Margin mode uses its own array only when that array is non-empty, otherwise it falls
            // back to newstock_two; being lazy, the choice is made once and later trade-mode
            // changes do not refresh it.
            if (TradeConfig.tradeMode == 1 && resources.getStringArray(R.array.newstock_two_margin).isNotEmpty()) {
                resources.getStringArray(R.array.newstock_two_margin)
            } else {
                resources.getStringArray(R.array.newstock_two)
            }
        }
    }

    fun switchTab(position: Int) {
        // The title doubles as the fragment tag, so two equal titles would share one fragment.
        var fragment = this.childFragmentManager.findFragmentByTag(this.titles[position])
        if (fragment == null) {
            // If the presenter yields null for a title, the check below skips the switch and
            // nothing changes.
            fragment = this.presenter.createFragment(this.titles[position], this.type)
        }
        // Re-checking the tab already shown does nothing.
        if ((fragment != null) && (fragment != this.currentFragment)) {
            val ft = this.childFragmentManager.beginTransaction()
            if (this.currentFragment != null) {
                ft.hide(this.currentFragment!!)
            }
            // Added once under its title tag, and only shown on later visits, so its state
            // survives tab switches.
            if (!fragment.isAdded) {
                ft.add(R.id.frame_layout, fragment, this.titles[position])
            } else {
                ft.show(fragment)
            }
            // Allows the switch even after the host saved its state, at the cost that the
            // transaction may be lost on restore.
            ft.commitAllowingStateLoss()
            this.currentFragment = fragment
        }
    }

    /**
     * checkedId is used directly as an index into titles, so menu ids must run 0 to titles.size -
     * 1.
     */
    override fun onMenuItemChecked(button: CompoundButton?, checkedId: Int, isByUser: Boolean) {
        switchTab(checkedId)
    }

    override fun getPresenter(): RenewFragmentPresenter = RenewFragmentPresenter()

    /**
     * Masks the funds only when the hidden flag is set and the eye checkbox is visible; without
     * the checkbox the real value always shows.
     */
    override fun showSelectedAccount(value: String) {
        realValue = value
        threeTradeSharePurchaseTopLayoutBinding.tvFunds.text =
            if ((CapitalVisibility.isCapitalHidden() && (threeTradeSharePurchaseTopLayoutBinding.cbShow.visibility == View.VISIBLE))) "****" else value
    }

    companion object {
        /**
         * The companion helpers take the fragment explicitly as `this` and act on its bindings and
         * fields.
         */
        private fun onBatchPurchaseClick(`this`: RenewFragment, v: View) {
            `this`.startActivity(
                Intent(
                    `this`.activity,
                    ThreeTradeIPOBatchPurchase::class.java
                )
            )
        }

        private fun onPurchaseClick(`this`: RenewFragment, v: View) {
            `this`.startActivity(
                Intent(
                    `this`.activity,
                    ThreeTradeIPOPurchase::class.java
                )
            )
        }

        private fun onNewsClick(`this`: RenewFragment, v: View) {
            val bundle = Bundle()
            bundle.putString("nexturl", "http://news.example/news/20200318/13.shtml")
            val i = Intent(`this`.activity, BrowserActivity::class.java)
            i.putExtras(bundle)
            `this`.startActivity(i)
        }

        /**
         * A checked box means funds visible, so the hidden flag is stored as the inverse and the
         * text is redrawn at once.
         */
        private fun onEyeCheckedChange(`this`: RenewFragment, buttonView: CompoundButton, isChecked: Boolean) {
            CapitalVisibility.setCapitalHidden(!isChecked)
            `this`.threeTradeSharePurchaseTopLayoutBinding.tvFunds.text =
                if (CapitalVisibility.isCapitalHidden()) "****" else `this`.realValue
        }

        /**
         * Runs inside viewStub.inflate(), so the header binding exists before onCreateView
         * continues; the one-key batch entry appears only when the resource flag allows it.
         */
        private fun onInflated(`this`: RenewFragment, stub: ViewStub?, inflated: View) {
            `this`.threeTradeSharePurchaseTopLayoutBinding = PurchaseSettingBinding.bind(inflated)
            val show = `this`.resources.getBoolean(R.bool.SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST)
            if (show) {
                `this`.threeTradeSharePurchaseTopLayoutBinding.llOneKeyPurchase.visibility = View.VISIBLE
                `this`.threeTradeSharePurchaseTopLayoutBinding.llOneKeyPurchase
                    .setOnClickListener(View.OnClickListener { v -> onBatchPurchaseClick(`this`, v) }
                    )
            }
            `this`.threeTradeSharePurchaseTopLayoutBinding.llManualPurchase
                .setOnClickListener(View.OnClickListener { v -> onPurchaseClick(`this`, v) }
                )
            `this`.threeTradeSharePurchaseTopLayoutBinding.llMustRead
                .setOnClickListener(View.OnClickListener { v -> onNewsClick(`this`, v) })
            // Funds text and eye checkbox are set up only when funds should be shown; otherwise
            // both keep their layout state.
            if (ResponseChecks.shouldShowFunds()) {
                `this`.threeTradeSharePurchaseTopLayoutBinding.tvFunds.text =
                    if (CapitalVisibility.isCapitalHidden()) "****" else `this`.realValue
                `this`.threeTradeSharePurchaseTopLayoutBinding.cbShow.visibility = View.VISIBLE
                `this`.threeTradeSharePurchaseTopLayoutBinding.cbShow
                    .setChecked(!CapitalVisibility.isCapitalHidden())
                `this`.threeTradeSharePurchaseTopLayoutBinding.cbShow
                    .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean -> onEyeCheckedChange(`this`, buttonView, isChecked) }
            }
            // Called last, after the binding is assigned, so the account callback can write into
            // tvFunds.
            `this`.presenter.loadChosenAccount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val type = bundle.getString("Type", "SH_SZ_NEW_STOCK")
            this.type = type
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        fragmentRenewBinding = RenewFragmentBinding.inflate(inflater, container, false)
        if (("BJNewStock" == type)) {
            // The listener is registered before inflate() so onInflated sees the inflated header.
            fragmentRenewBinding.viewStub.setOnInflateListener { stub, inflated ->
                onInflated(
                    this,
                    stub,
                    inflated
                )
            }
            fragmentRenewBinding.viewStub.inflate()
        }
        // First access of the lazy titles, which relies on type having been set in onCreate.
        fragmentRenewBinding.tradeFastMenu.setMenuList(this.titles)
        // Registered before the initial item is checked.
        fragmentRenewBinding.tradeFastMenu.setOnCheckedChangeListener(this)
        fragmentRenewBinding.tradeFastMenu.checkItem(this.selectedIndex)
        return fragmentRenewBinding.root
    }
}
