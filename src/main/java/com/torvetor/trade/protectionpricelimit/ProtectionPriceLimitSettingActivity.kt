/*
 * Lets the user switch two groups of default protection limits on or off, the initial-stage group
 * and the non-initial-stage group, and pick a default buy and sell value for each. onCreate reads
 * InitialStageSettings to restore both switches and the four value fields, then wires the
 * listeners. A switch change is saved straight back. A tap on a value field opens a bottom popup
 * list, but only while that group's switch is on. The list reports the choice to onItemClick with
 * a type code from 1 to 4, which picks the field and setting to update and then closes the popup.
 */
package com.torvetor.trade.protectionpricelimit

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.dazhihui.R
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader
import com.torvetor.trade.protectionpricelimit.presenter.ProtectionPriceLimitSettingPresenter

import app.core.InitialStageSettings
import app.ui.binding.ProtectionPriceLimitBinding
import app.ui.view.BaseView
import app.util.StockNavigator
import app.recycler.decoration.DividerItemDecoration
import app.protection.adapter.PriceLimitAdapter

class ProtectionPriceLimitSettingActivity : DelegateBaseActivity<ProtectionPriceLimitSettingPresenter>(), DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, BaseView, PriceLimitAdapter.OnItemClickListener {

    /**
     * Holds the most recent popup so onItemClick can dismiss it. Each showOptionPopup call
     * replaces it with a new window.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Inflated on first access. setContentView in onCreate normally triggers this, and
     * changeLookFace and every click handler depend on it afterwards.
     */
    private val binding: ProtectionPriceLimitBinding by lazy { ProtectionPriceLimitBinding.inflate(layoutInflater) }

    /**
     * The header title is set in onCreate with setTitle, so nothing is done here.
     */
    override fun getTitle(header: DzhHeader?) = Unit

    override fun getPresenter(): ProtectionPriceLimitSettingPresenter {
        return ProtectionPriceLimitSettingPresenter()
    }

    override fun createTitleObj(context: Context?, parameter: DzhHeader.TitleConfig?) {
        parameter?.apply {
            type = 8232
            // Sends header button clicks to OnChildClick.
            listener = this@ProtectionPriceLimitSettingActivity
            icon = resources.getDrawable(R.drawable.title_trade_help)
        }
    }

    override fun changeLookFace(lookFace: LookFace?) {
        super.changeLookFace(lookFace)
        // Repaints the header after the base class applies the new theme.
        binding.header.updateLookFace()
    }

    /**
     * 上市开关改变事件
     */
    private fun onListedSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Saves the switch state as the string "true" or "false" from Boolean.toString. onCreate
        // later reads it back through isInitialStage.
        InitialStageSettings.setInitialStage(isChecked.toString())
    }

    /**
     * 未上市开关改变事件
     */
    private fun onUnlistedSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        InitialStageSettings.setNoInitialStage(isChecked.toString())
    }


    /**
     * 点击上市初期默认买入保护限价输入框
     */
    private fun onListedBuyClick(v: View?) {
        // If the group switch is off, the tap is ignored. Type 1 comes back through onItemClick
        // and updates buyInput and setInitialStageBuy. The field's current text is passed along as
        // the starting selection.
        if (binding.initialStageCheck.isChecked) {
            showOptionPopup("（上市初期）默认买入保护限价", listedBuyOptions, 1, binding.buyInput.text.toString())
        }
    }

    /**
     * 点击上市初期默认卖出保护限价输入框
     */
    private fun onListedSellClick(v: View?) {
        // Type 2 routes the choice to sellInput and setInitialStageSell.
        if (binding.initialStageCheck.isChecked) {
            showOptionPopup("（上市初期）默认卖出保护限价", listedSellOptions, 2, binding.sellInput.text.toString())
        }
    }

    /**
     * 点击未上市初期买入保护限价输入框
     */
    private fun onUnlistedBuyClick(v: View?) {
        // Gated by the second switch. Type 3 routes the choice to noBuyText and
        // setNoInitialStageBuy.
        if (binding.noInitialStageCheck.isChecked) {
            showOptionPopup("（非上市初期）默认买入保护限价", unlistedBuyOptions, 3, binding.noBuyText.text.toString())
        }
    }

    /**
     * 点击未上市初期默认卖出保护限价输入框
     */
    private fun onUnlistedSellClick(v: View?) {
        // Type 4 routes the choice to noSellText and setNoInitialStageSell.
        if (binding.noInitialStageCheck.isChecked) {
            showOptionPopup("（非上市初期）默认卖出保护限价", unlistedSellOptions, 4, binding.noSellText.text.toString())
        }
    }

    /**
     * 上市初期默认买入保护限价选项
     */
    private val listedBuyOptions = arrayOf("卖一", "卖二", "卖三", "卖四", "卖五", "十个最小单位", "空")

    /**
     * 上市初期默认卖出保护限价选项
     */
    private val listedSellOptions = arrayOf("买一", "买二", "买三", "买四", "买五", "十个最小单位", "空")

    /**
     * 未上市初期默认买入保护限价选项
     */
    private val unlistedBuyOptions = arrayOf("涨停价", "卖一", "卖二", "卖三", "卖四", "卖五", "十个最小单位", "空")

    /**
     * 未上市初期默认卖出保护限价选项
     */
    private val unlistedSellOptions = arrayOf("跌停价", "买一", "买二", "买三", "买四", "买五", "十个最小单位", "空")


    /**
     * Builds a new view, list and adapter on every call. The type is handed to the adapter so a
     * click can report which field it belongs to. pipeline is the field's current text and is
     * given to the adapter's setSelected.
     */
    private fun showOptionPopup(title: String, options: Array<String>, type: Int, pipeline: String) {
        val contentView = layoutInflater.inflate(R.layout.layout_protection_price_limit, null)
        contentView.findViewById<TextView>(R.id.title).setText(title)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        // The divider is half a dip thick, and its colour has alpha 00, so it shows only as
        // spacing.
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, resources.getDimensionPixelOffset(R.dimen.dipHalf), Color.parseColor("#00000000")))
        val adapter = PriceLimitAdapter(options, type)
        adapter.setSelected(pipeline)
        adapter.setItemClickListener(this)
        recyclerView.adapter = adapter

        // Full width and content height. Passing true makes the popup focusable, so it takes key
        // input while open.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 弹窗显示时将窗口变暗
        val lp: WindowManager.LayoutParams = window.attributes
        // Dims the whole activity window while the popup is shown. The popup is its own window, so
        // this alpha does not apply to it.
        lp.alpha = 0.5f // 透明度，0 为完全透明，1 为完全不透明
        window.attributes = lp

        // PopupWindow 消失时关闭透明遮罩
        popupWindow?.setOnDismissListener {
            // 恢复窗口透明度
            val lp: WindowManager.LayoutParams = window.attributes
            lp.alpha = 1.0f // 透明度，0 为完全透明，1 为完全不透明
            window.attributes = lp
        }

        // Anchored to the bottom of the activity's root view.
        popupWindow?.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Tag 0 closes the screen and tag 3 opens the help web page. Any other tag does nothing, and
     * the method always returns false.
     */
    override fun OnChildClick(view: View?): Boolean {
        if (view != null) {
            when (view.tag as Int) {
                0 -> {
                    finish()
                }
                // 使用帮助
                3 -> {
                    StockNavigator.openWebPage(this, "http://help.example/news/20230210/164.shtml", "")
                }
            }
        }
        return false
    }

    /**
     * Each type number matches one caller of showOptionPopup. The chosen option is shown in that
     * field and saved at once. An unknown type only dismisses the popup.
     */
    override fun onItemClick(option: String, type: Int) {
        when (type) {
            1 -> {
                binding.buyInput.setText(option)
                InitialStageSettings.setInitialStageBuy(option)
            }
            2 -> {
                binding.sellInput.setText(option)
                InitialStageSettings.setInitialStageSell(option)
            }
            3 -> {
                binding.noBuyText.setText(option)
                InitialStageSettings.setNoInitialStageBuy(option)
            }
            4 -> {
                binding.noSellText.setText(option)
                InitialStageSettings.setNoInitialStageSell(option)
            }
        }
        // Dismissing fires the dismiss listener, which puts the window alpha back to 1.
        popupWindow?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.header.setup(this, this)
        binding.header.setTitle("保护限价设置")

        // The switches are restored before their listeners are attached below, so restoring the
        // state does not write it back to settings.
        if (InitialStageSettings.isInitialStage()) {
            binding.initialStageCheck.isChecked = true
        }

        if (InitialStageSettings.isNoInitialStage()) {
            binding.noInitialStageCheck.isChecked = true
        }

        binding.initialStageCheck.setOnCheckedChangeListener(this::onListedSwitchChanged)
        binding.noInitialStageCheck.setOnCheckedChangeListener(this::onUnlistedSwitchChanged)

        // The four fields show the saved values even while a switch is off; only the popup is
        // blocked then.
        binding.buyInput.setText(InitialStageSettings.getInitialStageBuy())
        binding.sellInput.setText(InitialStageSettings.getInitialStageSell())

        binding.noBuyText.setText(InitialStageSettings.getNoInitialStageBuy())
        binding.noSellText.setText(InitialStageSettings.getNoInitialStageSell())

        // Clicks go to the handlers above, which check the switch before opening a popup.
        binding.buyInput.setOnClickListener(this::onListedBuyClick)
        binding.sellInput.setOnClickListener(this::onListedSellClick)

        binding.noBuyText.setOnClickListener(this::onUnlistedBuyClick)
        binding.noSellText.setOnClickListener(this::onUnlistedSellClick)
    }

}
