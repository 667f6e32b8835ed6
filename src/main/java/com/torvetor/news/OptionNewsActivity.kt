/*
 * Shows OptionNewsFragment as the root fragment in the card-UI base activity, passing it the
 * self_news_all flag from the intent. readIntentExtras runs before super.init, so that flag and
 * name are set before base setup. onResume starts NewsStockManger and onStop stops it. When the
 * title matches the self-news title, onResume and onPause send event 2001 with 1 and 2. Refresh
 * goes to rootFragment.
 */
package com.torvetor.news

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.signing.BaseFragment
import app.belsavan.sync.BelsaVanManager
import app.util.FeatureSwitches
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.NewsStockManger
import com.torvetor.base.CardUIBaseActivity
import com.torvetor.home.search.SearchStockActivity
import com.blankj.utilcode.util.SizeUtils

class OptionNewsActivity : CardUIBaseActivity<Presenter<BaseView>>() {

	private var name: String? = ""
	private var selfNewsAll: Boolean = false
	private fun onRefreshClick(v: View) {
		rootFragment.refresh()
	}

	/**
	 * Unlike skin change alone, this also opts the screen into the base class's elder mode.
	 */
	override fun supportElder(): Boolean {
		return true
	}

	private fun onBackClick(v: View) {
		finish()
	}

	private fun onSearchClick(v: View) {
		val intent = Intent(mContext, SearchStockActivity::class.java)
		mContext.startActivity(intent)
	}

	override fun supportSkinChange(): Boolean {
		return true
	}

	/**
	 * Relies on selfNewsAll already being read, which init ensures by reading extras before
	 * super.init.
	 */
	override fun createRootFragment(): BaseFragment<out Presenter<*>> {
		return OptionNewsFragment.newInstance(selfNewsAll)
	}

	override fun initContent() {
		topBar.setTitle(name)

		topBar.getBackButton().setOnClickListener { v -> onBackClick(v) }

		topBar.addRightSkinButton(R.attr.skin_iv_market_search, R.id.topbar_right_button_id1).setOnClickListener { v -> onSearchClick(v) }
		topBar.addRightSkinButtonWithSize(R.attr.skin_iv_topbar_refresh, false, R.id.topbar_right_button_id2, SizeUtils.dp2px(30f), SizeUtils.dp2px(30f)).setOnClickListener { v -> onRefreshClick(v) }
	}

	override fun init(savedInstanceState: Bundle?) {
		readIntentExtras()
		super.init(savedInstanceState)
	}

	/**
	 * The title is rebuilt on each pause because the selected group can change. With grouping on,
	 * a group named X gives "X新闻", and only that name sends the event.
	 */
	override fun onPause() {
		super.onPause()
		var selfNewsTitle = resources.getString(R.string.stock_self_news)
		if (FeatureSwitches.isSelfGrouping()) {
			selfNewsTitle = (BelsaVanManager.getInstance().getSelectedGroupDisplayName() + "新闻")
		}
		if (!name.isNullOrEmpty() && TextUtils.equals(name, selfNewsTitle)) { //自选新闻界面
			DzhApplication.getInstance().notifyEvent(2001, 2) //自选页面的新闻列表页面 2:退出此页面
		}
	}

	override fun onResume() {
		super.onResume()
		var selfNewsTitle = resources.getString(R.string.stock_self_news)
		if (FeatureSwitches.isSelfGrouping()) {
			selfNewsTitle = (BelsaVanManager.getInstance().getSelectedGroupDisplayName() + "新闻")
		}
		if (!name.isNullOrEmpty() && TextUtils.equals(name, selfNewsTitle)) { //自选新闻界面
			DzhApplication.getInstance().notifyEvent(2001, 1) //自选页面的新闻列表页面 1:进入此页面
		}
		// The start runs on every resume, while the matching stop is in onStop rather than
		// onPause.
		NewsStockManger.getInstance().start()
	}

	override fun onStop() {
		super.onStop()
		NewsStockManger.getInstance().stop()
	}

	/**
	 * When there are no extras, name keeps "" and selfNewsAll keeps false. With extras present, a
	 * missing name gives null and a missing flag gives false.
	 */
	private fun readIntentExtras() {
		val extras = intent.extras
		if (extras != null) {
			name = extras.getString("name")
			selfNewsAll = extras.getBoolean("self_news_all")
		}
	}

}
