/*
 * Shows a full-screen mask that can only be left through its two buttons, and reports which one
 * was used as the activity result. init inflates the binding and sets it as content before
 * attaching the listeners, because the buttons come from that binding. Back presses do nothing.
 */
package com.torvetor.market

import android.os.Bundle
import android.view.View
import app.ui.binding.FloatMaskBinding
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import com.android.dazhihui.ui.screen.BaseActivity

class FloatMaskWindowActivity : BaseActivity<Presenter<BaseView>>() {

    private lateinit var binding: FloatMaskBinding

    companion object {
        /**
         * Request code a caller can pass when starting this screen for a result. It is a plain
         * val, not a const.
         */
        val requestCode = 1001
    }

    /**
     * Finishes with RESULT_OK. The cancel path below finishes with RESULT_CANCELED instead.
     */
    fun onConfirmClick(view: View) {
        setResult(RESULT_OK)
        finish()
    }

    fun onCancelClick(view: View) {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun bindClickListeners() {
        binding.openButton.setOnClickListener{ view -> onConfirmClick(view) }
        binding.closeButton.setOnClickListener { view -> onCancelClick(view)  }
    }

    override fun init(bundle: Bundle?) {
        binding = FloatMaskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindClickListeners()
    }

    override fun onBackPressed() {
        //short circuit to prevent default processing
    }

}
