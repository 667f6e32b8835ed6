/*
 * Shows a help page after a trade login fails, offering three rows: pick another login server,
 * recover a password, and recover an account. init inflates the view binding, then picks the
 * layout variant, fills the row texts and icons, wires the clicks and applies the look face, in
 * that order. updateStatusViews and changeStatusBar both branch on
 * TypeFaceManager.onLeftButton2(), so the visible header and the status bar handling come from the
 * same check. Every method that touches binding depends on init having assigned it first.
 */
package com.torvetor.trade.login

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.screen.stock.SelectHostScreen
import com.android.dazhihui.ui.widget.DzhHeader

import app.ui.binding.LoginErrorBinding
import app.client.FragmentHolder
import app.client.RedirectRouter
import app.util.FeatureSwitches
import app.util.ResponseChecks
import app.util.ScreenUtils
import app.config.TypeFaceManager
import com.gyf.immersionbar.ImmersionBar as StatusBarUtils

/**
 * 交易登录错误处理中心页
 */
class LoginErrorActivity : DelegateBaseActivity<BasePresenter<*>>() {
    /**
     * Assigned in init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LoginErrorBinding

    /** 返回 */
    private fun onBackClick(view: View) {
        finish()
    }

    /** 选择登录服务器 */
    private fun onSelectHostClick(view: View) {
        startActivity(android.content.Intent(this, SelectHostScreen::class.java))
    }

    /** 忘记密码 */
    private fun onForgetPwdClick(view: View) {
        // When the flag equals 8628, the resolved intent is started only if it is non-null, and
        // 5004 goes as the third FragmentHolder argument; otherwise 5004 goes as the fifth
        // argument after null, null and 0.
        if (FeatureSwitches.getFlag() == 8628) {
            RedirectRouter.resolveIntent(
                FragmentHolder(this, null, 5004)
            )?.let {
                startActivity(it)
            }
        } else {
            RedirectRouter.resolveIntent(
                FragmentHolder(this, null, null, 0, 5004)
            )
        }
    }

    /** 找回账号 */
    private fun onFindAccountClick(view: View) {
        // Same branching as onForgetPwdClick, with 5011 in place of 5004.
        if (FeatureSwitches.getFlag() == 8628) {
            RedirectRouter.resolveIntent(
                FragmentHolder(this, null, 5011)
            )?.let {
                startActivity(it)
            }
        } else {
            RedirectRouter.resolveIntent(
                FragmentHolder(this, null, null, 0, 5011)
            )
        }
    }

    /** 绑定点击事件 */
    fun bindClickListeners() {
        // The back image finishes the page, while each of the three rows listens on its
        // itemLayout, so the whole row is the clickable area.
        binding.backImage.setOnClickListener { onBackClick(it) }
        binding.switchItem.itemLayout.setOnClickListener { onSelectHostClick(it) }
        binding.forgetPwdItem.itemLayout.setOnClickListener { onForgetPwdClick(it) }
        binding.findAccountItem.itemLayout.setOnClickListener { onFindAccountClick(it) }
    }

    /** 更新控件可见性 */
    fun updateStatusViews() {
        // A true result shows the DzhHeader and hides elderLayout, and false does the reverse, so
        // exactly one of the two is visible.
        val isV1 = TypeFaceManager.onLeftButton2()
        if (isV1) {
            binding.header.visibility = View.VISIBLE
            binding.elderLayout.visibility = View.GONE
        } else {
            binding.header.visibility = View.GONE
            binding.elderLayout.visibility = View.VISIBLE
        }
    }

    /** 初始化视图元素 */
    fun setupViews() {
        binding.header.setup(this, object : DzhHeader.HeaderCallback {
            override fun createTitleObj(context: Context?, titleConfig: DzhHeader.TitleConfig?) {
                titleConfig?.apply {
                    this.style = 40
                    this.titleName = getResources().getString(R.string.torvetor_login_more_tip)
                    // A tag of 0 finishes the page; the listener returns true for every tag.
                    this.clickListener = DzhHeader.OnHeaderClickListener { view ->
                        if (view?.tag == 0) {
                            this@LoginErrorActivity.finish()
                        }
                        true
                    }
                }
            }

            override fun getTitle(dzhHeader: DzhHeader?) {
            }
        })

        binding.switchItem.titleText
            .setText(getResources().getString(R.string.torvetor_login_error_tip))
        // Only the row's visibility changes here, so the find-account texts and icon below are
        // still set on the hidden row.
        if (ResponseChecks.isType8660()) {
            binding.findAccountItem.itemLayout.setVisibility(View.GONE)
        }
        binding.findAccountItem.titleText.setText(getResources().getString(R.string.torvetor_login_more_tip_account))
        binding.forgetPwdItem.titleText.setText(getResources().getString(R.string.torvetor_login_more_tip_pwd))
        binding.forgetPwdItem.iconImage.setImageResource(R.drawable.torvetor_login_error_item_pwd)
        binding.findAccountItem.iconImage.setImageResource(R.drawable.torvetor_login_error_item_account)
        binding.switchItem.iconImage.setImageResource(R.drawable.torvetor_login_error_item_switch)
    }

    override fun changeLookFace(face: LookFace?) {
        super.changeLookFace(face)

        // The header is updated after the base class has applied the face.
        binding.header.changeLookFace(face)
    }

    override fun changeStatusBar(face: LookFace) {
        // With the header variant, the header is pushed down by the status bar height and the
        // scroll view and container margins go to 0; -0x1 is 0xFFFFFFFF, opaque white in ARGB.
        // Otherwise the status bar becomes transparent with dark icons.
        if (TypeFaceManager.onLeftButton2()) {
            super.changeStatusBar(face)
            val headerParams = binding.header.getLayoutParams() as ConstraintLayout.LayoutParams
            headerParams.topMargin = ScreenUtils.getStatusBarHeight(
                getContext()
            )
            binding.header.setLayoutParams(headerParams)
            val scrollParams = binding.scrollView.getLayoutParams() as ConstraintLayout.LayoutParams
            scrollParams.topMargin = 0
            binding.scrollView.setLayoutParams(scrollParams)
            binding.scrollView.setBackgroundColor(-0x1)
            val containerParams = binding.containerLayout.getLayoutParams() as FrameLayout.LayoutParams
            containerParams.topMargin = 0
            binding.containerLayout.setLayoutParams(containerParams)
        } else {
            (StatusBarUtils.with(this))
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .init()
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        // binding must exist before the calls below, all of which read it; changeLookFace runs
        // last so the header already has its title setup.
        binding = LoginErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        updateStatusViews()
        setupViews()
        bindClickListeners()
        changeLookFace(mLookFace)
    }
}
