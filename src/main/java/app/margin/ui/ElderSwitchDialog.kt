/*
 * Dialog that asks whether to switch, with one button to switch and one not to. Its layout is
 * inflated, then onViewCreated binds the two text views and only after that wires their clicks,
 * since the handlers use the lateinit fields. Either button dismisses the dialog.
 */
package app.margin.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.config.TypeFaceManager
import com.android.dazhihui.R

class ElderSwitchDialog : BaseDialog() {

    private val viewCache = mutableMapOf<Int, View>()

    private lateinit var tvSwitch: TextView

    private lateinit var tvNotSwitch: TextView


    private fun onNotSwitchClick(view: View) {
        dismiss()
    }

    /**
     * Only this path calls TypeFaceManager.onConfirm, and it does so before dismissing; the
     * not-switch path just dismisses.
     */
    private fun onSwitchClick(view: View) {
        TypeFaceManager.onConfirm()
        dismiss()
    }


    /**
     * Inflated with a null parent, so the root's layout params are not resolved against any
     * parent.
     */
    override fun inflateLayout(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.torvetor_dialog_home_set_elder_switch, null)

    private fun bindSwitchClickListeners() {
        tvNotSwitch.setOnClickListener { onNotSwitchClick(it) }
        tvSwitch.setOnClickListener { onSwitchClick(it) }

    }

    private fun bindSwitchViews(root: View) {
        // These views must be bound before bindSwitchClickListeners, which dereferences the lateinit
        // fields.
        tvSwitch = root.findViewById(R.id.tvSwitch)
        tvNotSwitch = root.findViewById(R.id.tvNotSwitch)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindSwitchViews(view)
        bindSwitchClickListeners()
    }
    private fun clearViewCache() {
        viewCache.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
