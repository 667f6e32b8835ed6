/*
 * Hosts a screen that shows one RenewFragment per switch item, each tagged with its item type, and
 * swaps between them from the header's switch button. The presenter builds the item list lazily
 * from one of two string arrays chosen by TradeConfig.accountType, and the title flags, fragment
 * creation and click handling all index into that list. onCreate reads the starting index from the
 * "type" extra, sets up the header and shows the first fragment. It then asks the presenter to
 * load new-stock and convertible-bond data only while the matching TradeConfig counts are -1.
 * refreshAccounts only refreshes the switch button's counts.
 */
package com.torvetor.trade.renew

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.binding.RenewBinding
import app.trade.protocol.TradeConfig
import app.stockaccount.dialog.AccountListView
import app.stockaccount.dialog.StockAccountDialog
import com.android.dazhihui.R
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
import com.android.dazhihui.ui.delegate.screen.renew.RenewFragment
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader
import com.android.dazhihui.ui.widget.TorveTorSwitchButton
import com.torvetor.trade.renew.presenter.RenewPresenter

/**
 * 打新界面
 */
class RenewActivity : DelegateBaseActivity<RenewPresenter>(), AccountListView,
    DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    private val binding by lazy {
        RenewBinding.inflate(layoutInflater)
    }

    private val torveTorSwitchButton by lazy {
        bindingOf(this).header.torveTorSwitchButton
    }

    /**
     * Built once, on first access, so accountType is read a single time and later changes to it do
     * not rebuild the menu.
     */
    private val torveTorSwitchButtonItems: ArrayList<TorveTorSwitchButton.SwitchItem> by lazy {
        run {
            // account type 0 uses the normal menu, any other type the margin menu
            if (TradeConfig.accountType == 0) {
                presenterOf(this).buildSwitchButtons(
                    resources.getStringArray(R.array.renew_menu)
                )
            } else {
                presenterOf(this).buildSwitchButtons(
                    resources.getStringArray(R.array.renew_margin_menu)
                )
            }
        }
    }

    /**
     * Index into torveTorSwitchButtonItems of the fragment shown first, taken from the "type"
     * intent extra or else 0.
     */
    private var selectedIndex = 0
    /**
     * Fragment now on screen; switchFragment hides it before showing another and compares against
     * it to skip work.
     */
    private var currentFragment: Fragment? = null

    companion object {

        private fun bindingOf(activity: RenewActivity): RenewBinding {
            return activity.binding
        }

        private fun presenterOf(activity: RenewActivity): RenewPresenter {
            return activity.presenter
        }

        /**
         * "NewDebt" and "SHSZNewStock" show the account icon on the right, "BJNewStock" removes
         * it, and any other type leaves it as it is; every click then switches to that item's
         * fragment.
         */
        private fun onSwitchItemClick(activity: RenewActivity, position: Int) {
            when (activity.torveTorSwitchButtonItems[position].type) {
                "NewDebt" -> {
                    activity.binding.header.setRightImage(
                        activity.resources.getDrawable(R.drawable.zhanghu)
                    )
                }
                "SHSZNewStock" -> {
                    activity.binding.header.setRightImage(
                        activity.resources.getDrawable(R.drawable.zhanghu)
                    )
                }
                "BJNewStock" -> {
                    activity.binding.header.setRightImage(null)
                }
            }
            activity.switchFragment(position)
        }
    }

    override fun getPresenter(): RenewPresenter = RenewPresenter()

    override fun changeLookFace(lookFace: LookFace?) {
        super.changeLookFace(lookFace)
        binding.header.changeLookFace(lookFace)
    }

    /**
     * 设置标题栏
     */
    override fun createTitleObj(context: Context, obj: DzhHeader.TitleConfig) {
        // The flags differ only by whether there is more than one switch item; with a single item
        // onCreate shows a fixed title instead of the switch button.
        obj.flags = if (torveTorSwitchButtonItems.size > 1) {
            0x20E8
        } else {
            0x2028
        }
        obj.rightDrawable = resources.getDrawable(R.drawable.zhanghu)
        obj.childClickListener = this
    }

    override fun OnChildClick(v: View?): Boolean {
        v?.run {
            // The tag is cast to Int: tag 0 closes the screen, tag 3 opens the account dialog, and
            // any other tag is ignored.
            when (tag as Int) {
                0 -> {
                    finish()
                }
                3 -> {
                    StockAccountDialog(this@RenewActivity).show()
                }
            }
        }
        return false
    }

    override fun getTitle(header: DzhHeader?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        intent.extras?.run {
            // Without extras the screen starts at index 0.
            selectedIndex = getInt("type", 0)
        }
        binding.header.create(this, this)
        torveTorSwitchButtonItems?.run {
            // With several items, clicks go through onSwitchItemClick and selectedIndex is
            // highlighted; otherwise the header gets a plain title.
            if (torveTorSwitchButtonItems.size > 1) {
                torveTorSwitchButton.setOnTorveTorSwitchButtonClickListener {
                    onSwitchItemClick(this@RenewActivity, it)
                }
                torveTorSwitchButton.setData(torveTorSwitchButtonItems)
                torveTorSwitchButton.setTorveTorSwitchButtonItemBackground(selectedIndex)
            } else {
                binding.header.setTitle(
                    resources.getString(
                        R.string.renew_sh_sz_new_stock
                    )
                )
            }
        }
        // The header's right image here still comes from createTitleObj, because onSwitchItemClick
        // is not called for the initial item.
        switchFragment(selectedIndex)
        // Each request is skipped unless its TradeConfig count is -1.
        requestRenewData()
        requestPreData()
    }

    private fun createFragment(position: Int): Fragment {
        val fragment: Fragment = RenewFragment()
        val args = Bundle()
        // The argument key is "Type" with a capital T, which is not the "type" intent extra.
        args.putString("Type", torveTorSwitchButtonItems[position].type)
        fragment.arguments = args
        return fragment
    }

    private fun requestPreData() {
        if (TradeConfig.conBondCount == -1) {
            presenter?.loadConvertibleBonds()
        }
    }

    private fun requestRenewData() {
        // Reloads when either the new-stock or the BJ new-stock count is still -1.
        if (TradeConfig.newStockCount == -1 || TradeConfig.bjNewStockCount == -1) {
            presenter?.loadNewStocks()
        }
    }

    /**
     * Fragments are hidden, never removed, so switching from 0 to 1 and back to 0 finds fragment 0
     * by its type tag and shows it again instead of adding a new one.
     */
    private fun switchFragment(position: Int) {
        val fm = supportFragmentManager
        val type = torveTorSwitchButtonItems[position].type
        val fragment = fm.findFragmentByTag(type)
            ?: createFragment(position)
        // Reselecting the current item does nothing, and a newly created fragment never equals
        // currentFragment.
        if (fragment != currentFragment) {
            fm.beginTransaction().let {
                currentFragment?.let { f -> it.hide(f) }
                if (fragment.isAdded) {
                    it.show(fragment)
                } else {
                    it.add(R.id.frame_layout, fragment, type)
                }
                it.commit()
                currentFragment = fragment
            }
        }
    }

    override fun refreshAccounts() {
        torveTorSwitchButton.updateCounts()
    }
}
