/*
 * Shows a static account log-off screen. `init` loads the layout and then `initViews` wires the
 * header and fills the description from a string resource. The activity registers itself with the
 * header both as the child-click listener and as the header callback, so the title and back
 * handling below depend on that setup call. A back tap closes the screen, and a look-face change
 * also refreshes the header.
 */
package com.android.dazhihui.ui.screen.stock

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.screen.BaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader

class AccountLogOffActivity : BaseActivity<BasePresenter<*>>(), DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    var header : DzhHeader? = null
    var describeText : TextView? = null
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_account_log_off)
        initViews()
    }

    fun initViews() {
        // The header is held in a nullable field, so the later calls in this file reach it through
        // safe calls.
        header = findViewById<DzhHeader>(R.id.addTitle).also {
            // This activity is passed twice because it implements both
            // `DzhHeader.OnChildClickListener` and `DzhHeader.HeaderCallback`.
            it?.setup(this, this)
        }
        describeText = findViewById<TextView>(R.id.account_log_off_tv_describe).also {
            it?.text = resources.getString(R.string.account_log_off_content)
        }
    }

    override fun OnChildClick(v: View): Boolean {
        when (v.tag as Int) {
            // Tag 0 closes the activity; every other tag is ignored, and `false` is returned in
            // all cases.
            0 -> finish()
            else -> {}
        }
        return false
    }

    override fun changeLookFace(lookFace: LookFace?) {
        super.changeLookFace(lookFace)
        header?.refreshLookFace()
    }

    override fun createTitleObj(context: Context?, cfg: DzhHeader.TitleConfig?) {
        // A null config is left untouched, so no style, title or listener is applied.
        if (cfg != null) {
            cfg.style = 40
            cfg.title = resources.getString(R.string.SystemSettingMenu_AccountLogOff)
            cfg.clickListener = this
        }
    }

    override fun getTitle(header: DzhHeader?) {
        // Replaces the field set in `initViews` with whatever header is passed here.
        this.header = header
    }
}
