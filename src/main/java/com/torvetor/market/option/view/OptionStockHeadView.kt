/*
 * Shows the header of the self-selected stock list in one of three states: a login button, an
 * add-stock button, or a tip with no button. The three icon ids come from the current skin theme
 * in handle, which then re-applies the stored state so the image follows skin changes. setShowType
 * draws a state and stores its type, and onClick reads that stored type to choose between the
 * login flow and the stock search screen.
 */
package com.torvetor.market.option.view

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.SimpleArrayMap
import com.android.dazhihui.R
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.support.skinmanage.QMUISkinManager
import app.trade.protocol.TradeConfig
import app.config.TypeFaceManager
import app.support.skin.handler.SkinChangeListener
import app.ui.theme.ThemeResolver

class OptionStockHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener,
    SkinChangeListener {

    /**
     * Each icon id is null until handle resolves it from the theme; until then the show*State
     * methods change text and visibility but leave the image untouched.
     */
    private var loginIcon: Int? = null
    private var addIcon: Int? = null
    private var noneIcon: Int? = null

    init {
        inflate(context, R.layout.torvetor_option_stock_list_head_layout, this)
        initViews()
    }

    private lateinit var mIvImage: ImageView
    private lateinit var mBtnConfirm: Button
    private lateinit var mTvTip: TextView

    /**
     * Last accepted state, read by onClick and handle; it starts at 0, so a skin change before any
     * setShowType call draws the login state.
     */
    private var showType = 0

    override fun handle(manager: QMUISkinManager, skinIndex: Int, theme: Resources.Theme, attrs: SimpleArrayMap<String, Int>?) {
        loginIcon = ThemeResolver.resolveResourceId(theme, R.attr.skin_iv_option_head_login)
        addIcon = ThemeResolver.resolveResourceId(theme, R.attr.skin_iv_option_head_add)
        noneIcon = ThemeResolver.resolveResourceId(theme, R.attr.skin_iv_option_head_none)
        // Re-applying the current state swaps the image to the icon of the new skin.
        setShowType(showType)
    }

    private fun initViews() {
        mIvImage = findViewById(R.id.iv_image)
        mBtnConfirm = findViewById(R.id.btn_confirm)
        mTvTip = findViewById(R.id.tv_tip)
        mBtnConfirm.setOnClickListener(this)
        // The button background depends on the font-size setting, with a separate shape for the
        // enlarged size.
        if (TypeFaceManager.instance.isNormalSize()) {
            mBtnConfirm.setBackgroundResource(R.drawable.torvetor_shape_news_home_self_empty_btn)
        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.torvetor_shape_news_home_self_empty_3x_btn)
        }
    }

    private fun showAddState() {
        mBtnConfirm.text = "添加自选股"
        mBtnConfirm.visibility = View.VISIBLE
        mTvTip.visibility = View.GONE
        addIcon?.let { mIvImage.setImageResource(it) }
    }

    private fun showLoginState() {
        mBtnConfirm.text = "登录"
        mBtnConfirm.visibility = View.VISIBLE
        mTvTip.visibility = View.GONE
        loginIcon?.let { mIvImage.setImageResource(it) }
    }

    /**
     * State 2 hides the button, so no click can reach onClick while it is shown.
     */
    private fun showNoneState() {
        mBtnConfirm.visibility = View.GONE
        mTvTip.visibility = View.VISIBLE
        noneIcon?.let { mIvImage.setImageResource(it) }
    }

    override fun onClick(v: View?) {
        // Only types 0 and 1 act; type 2 has no branch here.
        when (showType) {
            0 -> TradeConfig.gotoLogin(context)
            1 -> context.startActivity(Intent(context, SearchStockActivity::class.java))
        }
    }

    // 0 登录，1 添加自选股，2 仅显示提示；其他值忽略
    fun setShowType(showType: Int) {
        when (showType) {
            0 -> {
                showLoginState()
            }
            1 -> {
                showAddState()
            }
            2 -> {
                showNoneState()
            }
            else -> return
        }
        // Stored only after a known type has been drawn, because the else branch returns first;
        // setShowType(5) keeps both the screen and the previous type.
        this.showType = showType
    }

    companion object
}
