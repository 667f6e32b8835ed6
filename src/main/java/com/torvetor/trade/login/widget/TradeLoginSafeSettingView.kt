/*
 * Shows a header row that opens a bottom popup of login safety toggles when tapped. The popup is
 * built on the first tap and reused afterwards. Which rows appear depends on SmStageManager state
 * and FeatureSwitches. Checkbox changes made by the user are saved to SettingsStore or
 * AccountTypeCache and passed on to a SafeSettingListener. defaultPinState holds the default-PIN
 * choice so it can be set before the popup exists. While the popup is open the current activity's
 * window is dimmed to alpha 0.5, and it returns to 1.0 on dismiss.
 */
package com.torvetor.trade.login.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.stock.SelectHostScreen

import app.ui.binding.SafeSettingBinding
import app.ui.binding.SafeSettingHeaderBinding
import app.core2.AppContext
import app.util.FeatureSwitches
import app.util.SettingsStore
import app.trade.accountcache.AccountTypeCache
import app.trade.smstage.SmStageManager

import app.utils.SecureInput

/**
 * 网上交易登录安全设置
 */
class TradeLoginSafeSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Binds the header layout; it is assigned during construction in initView.
     */
    private lateinit var binding: SafeSettingHeaderBinding

    /**
     * Assigned only on the first showPopup, so any code that touches it must check isInitialized
     * first, as setDefaultPinChecked does.
     */
    private lateinit var bindingItem: SafeSettingBinding

    /**
     * Created in the same block as bindingItem, so it is initialized exactly when bindingItem is.
     */
    private lateinit var popwin: PopupWindow

    /**
     * Desired state of the default-PIN checkbox. It is applied when the popup is built and again
     * each time it opens.
     */
    private var defaultPinState: Boolean = true
    private var safeSettingListener: SafeSettingListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this as the root attaches the layout to this LinearLayout, so the
        // returned view is this view.
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view =
            inflater.inflate(R.layout.torvetor_widget_trade_safe_login_setting, this)
        binding = SafeSettingHeaderBinding.bind(view)

        initListeners()
    }

    private fun initListeners() {
        binding.layout.setOnClickListener { showPopup() }
    }


    /**
     * On the first call it builds the popup. Every call then refreshes row visibility, dims the
     * window and shows the popup at the bottom of the current activity's decor view.
     */
    private fun showPopup() {
        // 懒加载
        if (!::bindingItem.isInitialized) {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.torvetor_widget_item_trade_safe_login_setting, null)
            bindingItem = SafeSettingBinding.bind(itemView)

            // Sets the starting rows. With default PIN required, only the old style shows the
            // default-PIN row; otherwise, with remember-PIN active, only the old style shows the
            // remember-PIN row. If neither condition holds, both rows are left untouched.
            if (SmStageManager.getInstance().isDefaultPinRequired) {
                if (FeatureSwitches.isSupportSmNewStyle()) {
                    // 是否支持密码保护新样式
                    bindingItem.rlDefaultPin.setVisibility(GONE)
                    bindingItem.rlRememberPin.setVisibility(GONE)
                } else {
                    bindingItem.rlDefaultPin.setVisibility(VISIBLE)
                    bindingItem.rlRememberPin.setVisibility(GONE)
                }
            } else if (SmStageManager.getInstance().isRememberPinActive) {

                if (FeatureSwitches.isSupportSmNewStyle()) {
                    // 有记住密码 开启就不显示了
                    bindingItem.rlDefaultPin.setVisibility(GONE)
                    bindingItem.rlRememberPin.setVisibility(GONE)
                } else {
                    bindingItem.rlDefaultPin.setVisibility(GONE)
                    bindingItem.rlRememberPin.setVisibility(VISIBLE)
                }
            }


            if (FeatureSwitches.isSupportSmNewStyle()) {
                bindingItem.rlSwitchServer.setVisibility(VISIBLE)
                bindingItem.rlSwitchServer.setOnClickListener {
                    // popwin is already assigned by the time this click can happen, because it is
                    // created later in the same build block.
                    SecureInput.startActivity(context, SelectHostScreen::class.java)
                    popwin.dismiss()
                }
            }

            if (FeatureSwitches.isSupportDelegateRememberAccountSet()) {
                bindingItem.rlRememberAccount.setVisibility(VISIBLE)
                bindingItem.cbRememberAccount.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (buttonView.isPressed) {
                        AccountTypeCache.isRememberAccount = isChecked
                    }
                }
            }

            // Width -1 is MATCH_PARENT, height -2 is WRAP_CONTENT, and true makes the popup
            // focusable.
            popwin = PopupWindow(itemView, -1, -2, true)

            popwin.setFocusable(true)
            popwin.setTouchable(true)
            popwin.setOutsideTouchable(true)
            // Color 0 is fully transparent, so only the item layout is visible.
            popwin.setBackgroundDrawable(ColorDrawable(0))
            // Restores full window opacity however the popup is closed.
            popwin.setOnDismissListener { setWindowAlpha(1.0f) }

            bindingItem.cbProtectAccount.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    // Saved under IS_PROTECT_ACCOUNT, which refreshCheckStates reads back with a
                    // default of false.
                    SettingsStore.getInstance(context)
                        .putFlag("IS_PROTECT_ACCOUNT", isChecked)
                    safeSettingListener?.onProtectAccountChanged(isChecked)
                }
            }
            bindingItem.cbDefaultPin.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    // The default-PIN choice is not saved to SettingsStore; it lives only in
                    // defaultPinState and the listener callback.
                    safeSettingListener?.onDefaultPinChanged(isChecked)
                    defaultPinState = isChecked
                }
            }
            bindingItem.cbRememberPin.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    // Saved under IS_REMEMBER_PIN, which refreshCheckStates reads back with a
                    // default of true.
                    SettingsStore.getInstance(context)
                        .putFlag("IS_REMEMBER_PIN", isChecked)
                    safeSettingListener?.onRememberPinChanged(isChecked)
                }
            }
            // Runs only once, when the popup is built; later openings do not reread the stored
            // flags.
            refreshCheckStates();
        }
        // Runs on every opening, so changes to SM state or to defaultPinState since the last
        // opening are shown.
        refreshItemVisibility()
        setWindowAlpha(0.5f)
        popwin.showAtLocation(
            AppContext.getInstance().getCurrentActivity().window.decorView,
            Gravity.BOTTOM,
            0,
            0
        )
    }

    /**
     * Updates the stored state and, once the popup exists, the checkbox right away. The checkbox
     * is not pressed, so the listener is not called.
     */
    fun setDefaultPinChecked(isChecked: Boolean) {
        defaultPinState = isChecked
        if (::bindingItem.isInitialized) {
            bindingItem.cbDefaultPin.setChecked(isChecked)
        }
    }

    /**
     * Only stores the value; it reaches the checkbox on the next showPopup through
     * refreshItemVisibility.
     */
    fun setDefaultPinState(defaultPinState: Boolean) {
        this.defaultPinState = defaultPinState
    }

    fun setSafeSettingListener(listener: SafeSettingListener) {
        safeSettingListener = listener
    }

    private fun refreshCheckStates() {
        val isProtectAccount = SettingsStore.getInstance(context).getFlagOr(
            "IS_PROTECT_ACCOUNT",
            false
        )
        bindingItem.cbProtectAccount.setChecked(isProtectAccount)
        // Remember-PIN is checked before default-PIN here, the reverse of the build order. If both
        // are active, only the remember-PIN box is set from storage.
        if (SmStageManager.getInstance().isRememberPinActive) {
            val isRememberPin = SettingsStore.getInstance(context)
                .getFlagOr("IS_REMEMBER_PIN", true)
            bindingItem.cbRememberPin.setChecked(isRememberPin)
        } else if (SmStageManager.getInstance().isDefaultPinRequired) {
            bindingItem.cbDefaultPin.setChecked(defaultPinState);
        }

        // Always applied, even when the remember-account row was never made visible.
        bindingItem.cbRememberAccount.setChecked(AccountTypeCache.isRememberAccount)

    }

    /**
     * The callbacks fire only for changes the user makes by pressing a checkbox.
     */
    interface SafeSettingListener {
        fun onDefaultPinChanged(isChecked: Boolean)

        fun onProtectAccountChanged(isChecked: Boolean)

        fun onRememberPinChanged(isChecked: Boolean)
    }

    /**
     * Acts on whichever activity AppContext reports as current, adding FLAG_DIM_BEHIND on each
     * call.
     */
    fun setWindowAlpha(alpha: Float) {
        val lp: WindowManager.LayoutParams =
            AppContext.getInstance().getCurrentActivity().getWindow().getAttributes()
        lp.alpha = alpha //0.0-1.0
        AppContext.getInstance().getCurrentActivity().getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        AppContext.getInstance().getCurrentActivity().getWindow().setAttributes(lp)
    }

    /**
     * Rechecks the rows on every opening. When default PIN is required, it reapplies
     * defaultPinState, and the row shows only if the SM switch is on and the new style is off.
     * Otherwise, when remember-PIN is active, that row follows the same rule. Unlike the
     * build-time pass, this never changes the other row.
     */
    private fun refreshItemVisibility() {
        val defaultPinRequired: Boolean =
            SmStageManager.getInstance().isDefaultPinRequired
        if (defaultPinRequired) {
            bindingItem.cbDefaultPin.setChecked(defaultPinState)
        }
        if (SmStageManager.getInstance().isDefaultPinRequired) {
            if (SmStageManager.getInstance().isSmSwitchOn && !FeatureSwitches.isSupportSmNewStyle()) {
                bindingItem.rlDefaultPin.setVisibility(VISIBLE)
            } else {
                bindingItem.rlDefaultPin.setVisibility(GONE)
            }
        } else if (SmStageManager.getInstance().isRememberPinActive) {
            if (SmStageManager.getInstance().isSmSwitchOn && !FeatureSwitches.isSupportSmNewStyle()) {
                bindingItem.rlRememberPin.setVisibility(VISIBLE)
            } else {
                bindingItem.rlRememberPin.setVisibility(GONE)
            }
        }
    }

}
