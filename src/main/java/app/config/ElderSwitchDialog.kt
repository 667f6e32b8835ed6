/*
 * Shows a full-screen dialog that switches the app from elder mode back to normal fonts. Callers
 * may set the lead layer's visibility and margins before the view exists; onViewCreated then binds
 * the views, applies those values and wires the two buttons. The layout depends on whether the
 * feature flag equals 8650, and the stored margins are applied only when it does not. The switch
 * button resets the typeface through TypeFaceManager and both buttons close the dialog.
 */
package app.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.margin.ui.BaseDialog
import app.util.FeatureSwitches
import com.android.dazhihui.R

/**
 * 长辈版开关对话框
 */
class ElderSwitchDialog : BaseDialog() {

    private lateinit var layoutLead: ViewGroup
    private lateinit var tvDismiss: TextView
    private lateinit var tvSwitch: TextView

    /**
     * The three values below are read only in bindViews3, so the setters must run before
     * onViewCreated for them to apply.
     */
    private var leadVisibility: Int = View.VISIBLE
    private var leadTopMargin: Int = 0
    private var leadLeftMargin: Int = 0

    override fun inflateLayout(inflater: LayoutInflater): View {
        // 根据标识选择不同布局
        val view = if (FeatureSwitches.getFlag() == 8650) {
            inflater.inflate(R.layout.torvetor_dialog_home_elder_switch_jz, null)
        } else {
            inflater.inflate(R.layout.torvetor_dialog_home_elder_switch, null)
        }
        return view
    }
    
    fun bindViews3(view: View) {
        layoutLead = view.findViewById(R.id.layoutLead)
        tvDismiss = view.findViewById(R.id.tvDismiss)
        tvSwitch = view.findViewById(R.id.tvSwitch)
        
        layoutLead.visibility = leadVisibility
        
        // 设置引导层位置（标识不是8650时）
        if (layoutLead.visibility == View.VISIBLE && FeatureSwitches.getFlag() != 8650) {
            // The cast requires the lead layer's parent in the non-8650 layout to be a
            // RelativeLayout.
            val params = layoutLead.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = leadTopMargin
            params.leftMargin = leadLeftMargin
            layoutLead.layoutParams = params
        }
    }
    
    fun bindClickListeners3() {
        tvDismiss.setOnClickListener { onDismissClick(this, it) }
        tvSwitch.setOnClickListener { onSwitchClick(this, it) }
    }

    /**
     * 设置引导层可见性
     */
    fun setLeadVisibility(visibility: Int) {
        this.leadVisibility = visibility
    }

    /**
     * 设置引导层外边距
     */
    fun setLeadMargins(top: Int, left: Int) {
        this.leadTopMargin = top
        this.leadLeftMargin = left
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(-1, -1) // MATCH_PARENT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews3(view)
        bindClickListeners3()
    }

    /**
     * 点击关闭
     */
    private fun onDismissClick(dialog: ElderSwitchDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * 点击切换
     */
    private fun onSwitchClick(dialog: ElderSwitchDialog, view: View) {
        // 切换到标准字体
        TypeFaceManager.onKeyboardHidden()
        // onKeyboardHidden saves the normal typeface and posts a TypeFaceEvent only when the
        // current typeface is not already normal.
        dialog.dismiss()
    }
}
