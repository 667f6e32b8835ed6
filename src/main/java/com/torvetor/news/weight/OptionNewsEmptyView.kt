/*
 * Shows the option-news empty state as an icon, a tip and a button in one of four modes held in
 * showType. handle resolves the three icons from the skin theme and then picks the mode. When the
 * capital group is selected, it shows no holdings (3) if logged in and login (0) if not. Otherwise
 * it shows add stock (1) for an empty self-selected list and the self-empty tip (2) if the list
 * has stocks. The button click reads showType: 0 starts login and 1 opens SearchStockActivity,
 * while modes 2 and 3 hide the button. The icon fields stay null until handle runs, so any show
 * call made before then leaves the image unchanged.
 */
package com.torvetor.news.weight

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.config.TypeFaceManager
import app.belsavan.sync.BelsaVanManager
import app.trade.protocol.TradeConfig
import app.support.skin.handler.SkinChangeListener
import app.ui.theme.ThemeResolver
import androidx.collection.SimpleArrayMap
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.support.skinmanage.QMUISkinManager

class OptionNewsEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), SkinChangeListener {

    /**
     * It starts at 0, so a click before any setShowType call starts login.
     */
    private var showType = 0
    private var loginIconRes: Int? = null
    private var addIconRes: Int? = null
    private var noneIconRes: Int? = null

    lateinit var iconView: ImageView
    lateinit var tipView: TextView
    lateinit var confirmButton: Button


    init {
        inflate(context, R.layout.torvetor_option_news_empty_view, this)
        iconView = findViewById(R.id.iv_image)
        confirmButton = findViewById(R.id.btn_confirm)
        tipView = findViewById(R.id.tv_tip)
        confirmButton.setOnClickListener {
            when (showType) {
                0 -> {
                    TradeConfig.login(context)
                }
                1 -> {
                    context.startActivity(Intent(context, SearchStockActivity::class.java))
                }
            }
        }
        // The background is picked once at construction from TypeFaceManager.onLogout() and is not
        // updated by handle.
        confirmButton.setBackgroundResource(if (TypeFaceManager.onLogout()) R.drawable.torvetor_shape_news_home_self_empty_btn else R.drawable.torvetor_shape_news_home_self_empty_3x_btn)
    }

    override fun handle(
        skinManager: QMUISkinManager,
        attrs: Int,
        theme: Resources.Theme,
        extraAttrs: SimpleArrayMap<String, Int>?,
    ) {
        // The icons are resolved before setShowType so that the chosen mode can apply its icon.
        loginIconRes =
            ThemeResolver.resolveResourceId(
                theme,
                R.attr.skin_iv_option_head_login
            )
        addIconRes = ThemeResolver.resolveResourceId(
            theme,
            R.attr.skin_iv_option_head_add
        )
        noneIconRes = ThemeResolver.resolveResourceId(
            theme,
            R.attr.skin_iv_option_head_none
        )

        if (BelsaVanManager.getInstance().isCapitalGroupSelected) {
            if (TradeConfig.isLoggedIn()) {
                setShowType(3)
            } else {
                setShowType(0)
            }
        } else {
            if (SelfSelectedStockManager.getInstance().getRalraTorVectorSize() == 0) {
                setShowType(1)
            } else {
                setShowType(2)
            }
        }
    }

    fun showAddStockState() {
        confirmButton.text = "添加自选股"
        confirmButton.visibility = VISIBLE
        tipView.visibility = GONE
        addIconRes?.let { iconView.setImageResource(it) }
    }

    fun showLoginState() {
        confirmButton.text = "登录"
        confirmButton.visibility = VISIBLE
        tipView.visibility = GONE
        loginIconRes?.let { iconView.setImageResource(it) }
    }

    fun showNoHoldingState() {
        confirmButton.visibility = GONE
        tipView.visibility = VISIBLE
        tipView.text = "暂无持仓股"
        noneIconRes?.let { iconView.setImageResource(it) }
    }

    fun showSelfEmptyState() {
        confirmButton.visibility = GONE
        tipView.visibility = VISIBLE
        tipView.text = context?.getString(R.string.elder_news_home_empty_self_tip)
        noneIconRes?.let { iconView.setImageResource(it) }
    }

    //0 -> 没有登录 显示登录
    //1 -> 列表为空 显示添加自选
    //2 -> 自选有数据 显示没有选自选
    //3 -> 登录了 显示无持仓
    fun setShowType(showType: Int) {
        // Any value outside 0 to 3 returns here, leaving the views and the stored showType
        // untouched.
        when (showType) {
            0 -> {
                showLoginState()
            }
            1 -> {
                showAddStockState()
            }
            2 -> {
                showSelfEmptyState()
            }
            3 -> {
                showNoHoldingState()
            }
            else -> {
                return
            }
        }
        // The mode is stored only after the views change, and the click listener reads it from
        // here.
        this.showType = showType
    }

}
