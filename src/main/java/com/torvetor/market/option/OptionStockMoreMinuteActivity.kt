/*
 * Opens the multi-stock minute view as a card-style screen with a fixed title, a back button and a
 * search button. Its root fragment is created for an index taken from the launching intent. Each
 * init also writes false to the "first_click_duogutonglie" preference.
 */
package com.torvetor.market.option

import android.content.Intent
import android.os.Bundle
import app.core.PrefsStore
import app.signing.BaseFragment
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import com.android.dazhihui.R
import com.torvetor.base.CardUIBaseActivity
import com.torvetor.home.search.SearchStockActivity

class OptionStockMoreMinuteActivity : CardUIBaseActivity<Presenter<BaseView>>() {

    override fun initContent() {
        topBar.setTitle("多股同列")
        topBar.leftButton().setOnClickListener {
            finish()
        }

        topBar.rightButton(R.attr.skin_iv_market_search, R.id.topbar_right_button_id1).setOnClickListener {
            val intent = Intent(mContext, SearchStockActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // Runs on every init, so once this screen has been opened the stored value stays false.
        PrefsStore.getInstance().putBoolean("first_click_duogutonglie", "first_click_duogutonglie", false);
    }

    override fun supportSkinChange(): Boolean {
        return true
    }

    override fun supportElder(): Boolean {
        return true
    }

    override fun createRootFragment(): BaseFragment<*>? {
        // A missing extra or a null intent both fall back to index 0.
        val index = intent?.getIntExtra("index",0) ?: 0
        return OptionStockMoreMinuteFragment.newInstance(index)
    }

}
