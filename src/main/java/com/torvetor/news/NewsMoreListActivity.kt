/*
 * Shows a news list screen whose title, list type, source url and screen mode come from intent
 * extras. init reads the extras, builds the top bar and the DzhHeader, picks which of two
 * containers is visible, then places a fragment. That order matters: initViews needs name, and
 * setupFragment needs the container shown by updateLayoutVisibility. Both the container and the
 * fragment choice depend on TypeFaceManager.instance.onLogout(), and onTypeFaceChange runs those
 * two steps again. Refresh requests from the top bar or from header tag 2 reach only the
 * NewsFragment kept in fragment. onResume and onPause send event 2001 with 1 or 2 when the title
 * matches the self-news title.
 */
package com.torvetor.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.config.TypeFaceManager
import app.event.TypeFaceEvent
import app.bond.history.NewsListFragment as NewsFragment
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import com.torvetor.news.OptionNewsFragment as SelfNewsFragment
import app.belsavan.sync.BelsaVanManager
import app.util.FeatureSwitches
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.news.presenter.NewsListPresenter
import com.torvetor.widget.CommonTopBar
import com.blankj.utilcode.util.SizeUtils
import core.statusbar.builder.StatusBarUtils

class NewsMoreListActivity : DelegateBaseActivity<Presenter<BaseView>>() {

    private var name: String? = ""
    private var url: String? = ""
    /**
     * Starts at 1, but readIntentExtras replaces it with the extra, falling back to
     * NewsType.TYPE_JSON_NEWS.type.
     */
    private var type: Int = 1
    /**
     * 0 selects NewsFragment in the normal container and any other value selects SelfNewsFragment.
     * In the header, 1 sets style 8232, 0 sets 8744, and other values keep the default style.
     */
    private var screenType: Int? = 0

    /**
     * Holds only a NewsFragment; it stays null when SelfNewsFragment is shown, so refreshFragment
     * then does nothing.
     */
    private var fragment: NewsFragment? = null
    private var selfNewsAll: Boolean = false
    private lateinit var layoutNormal: ViewGroup
    private lateinit var layoutElder: ViewGroup
    private lateinit var topBar: CommonTopBar
    private lateinit var header: DzhHeader

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onSearchClick(v: View) {
        startActivity(Intent(activity, SearchStockActivity::class.java))
    }

    private fun onRefreshClick(v: View) {
        refreshFragment()
    }

    /**
     * getStringExtra returns null for a missing key, so name and url can become null and replace
     * their "" defaults.
     */
    private fun readIntentExtras() {
        if (intent != null) {
            name = intent.getStringExtra("name")
            type = intent.getIntExtra("type", NewsListPresenter.NewsType.TYPE_JSON_NEWS.type)
            screenType = intent.getIntExtra("screenType", 0)
            url = intent.getStringExtra("url")
            selfNewsAll = intent.getBooleanExtra("self_news_all", false)
        }
    }

    /**
     * fragment is cleared first so that a NewsFragment placed by an earlier call is not refreshed
     * after SelfNewsFragment replaces it.
     */
    private fun setupFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        fragment = null

        // The elder branch ignores screenType and always puts a NewsFragment into myFragmentElder.
        if (TypeFaceManager.instance.onLogout()) {
            fragment = NewsFragment.newInstance(type, url, name, false, selfNewsAll)
            transaction.replace(R.id.myFragmentElder, fragment!!)
        } else {
            if (screenType != 0) {
                val fragmentcs = SelfNewsFragment()
                transaction.replace(R.id.myFragment, fragmentcs)
            } else {
                fragment = NewsFragment.newInstance(type, url, name, false, selfNewsAll)
                transaction.replace(R.id.myFragment, fragment!!)
            }
        }

        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // for example on a typeface change, at the cost of the change possibly not surviving a
        // restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Runs again from onTypeFaceChange, followed by setupFragment so the fragment is placed in
     * the container that is now visible.
     */
    private fun updateLayoutVisibility() {
        if (TypeFaceManager.instance.onLogout()) {
            layoutNormal.visibility = View.GONE
            layoutElder.visibility = View.VISIBLE
        } else {
            layoutNormal.visibility = View.VISIBLE
            layoutElder.visibility = View.GONE
        }
    }

    private fun initViews() {
        topBar = findViewById(R.id.topBar)
        layoutNormal = findViewById(R.id.layoutNormal)
        layoutElder = findViewById(R.id.layoutElder)
        header = findViewById(R.id.header)

        // setTitle returns the title TextView. A marquee only scrolls while the view has focus,
        // hence the focus calls, and a repeat limit of -1 keeps it scrolling.
        topBar.setTitle(name).let { tvTitle ->
            tvTitle.ellipsize = TextUtils.TruncateAt.MARQUEE;
            tvTitle.marqueeRepeatLimit = -1;
            tvTitle.isFocusable = true;
            tvTitle.isFocusableInTouchMode = true;
            tvTitle.requestFocus();

        }
        topBar.getBackButton().setOnClickListener { v -> onBackClick(v) }

        topBar.addRightButton(
            R.drawable.torvetor_ic_market_search,
            R.id.topbar_right_button_id1
        ).setOnClickListener { v -> onSearchClick(v) }
        // The refresh button is a fixed 30dp by 30dp, converted to pixels for the current screen
        // density.
        topBar.addRightButtonWithSize(
            R.drawable.ic_torvetor_market_refresh, false,
            R.id.topbar_right_button_id2,
            SizeUtils.dp2px(30f),
            SizeUtils.dp2px(30f)
        )
            .setOnClickListener { v -> onRefreshClick(v) }


        if (TypeFaceManager.instance.onLogout()) {
            topBar.applyElderStyle()
        }

        // The header offers the same actions as the top bar, keyed by view tag in
        // handleHeaderItemClick.
        header.create(this, object : DzhHeader.HeaderCallback {

            override fun createTitleObj(mContext: Context?, titleConfig: DzhHeader.TitleConfig?) {
                titleConfig?.run {
                    // Header style flags depend on screenType
                    if (screenType != 0) {
                        // A screenType other than 0 or 1 leaves style untouched.
                        if (screenType == 1) {
                            style = 8232
                        }
                    } else {
                        style = 8744
                    }

                    title = name

                    icon = getResources().getDrawable(R.drawable.icon_refresh)
                    // tag 3 opens search: the header words the search art 搜索 (its default reads 刷新)
                    rightImage = getResources().getDrawable(R.drawable.icon_black_search)

                    // The handler returns true, so the click is always reported as handled.
                    onChildClickListener = DzhHeader.OnChildClickListener {
                        handleHeaderItemClick(this@NewsMoreListActivity, it)
                    }
                }
            }

            override fun getTitle(header: DzhHeader?) {

            }


            // Dispatches on the clicked view's tag: 0 finishes, 1 does nothing, 2 refreshes the
            // NewsFragment, and 3 opens SearchStockActivity. A null view gives a null tag, which
            // matches no branch. For example, a tag of 2 calls refreshFragment, which reaches the
            // fragment only when screenType is 0 or the elder container is in use.
            fun handleHeaderItemClick(
                activity: com.torvetor.news.NewsMoreListActivity,
                view: View?,
            ): Boolean {

                val oTag = view?.getTag()
                if (oTag == 0) {
                    activity?.finish()
                } else if ((oTag != 1)) {
                    if (oTag == 2) {
                        activity.refreshFragment()
                    } else if ((oTag == 3)) {
                        activity?.startActivity(
                            Intent(
                                activity.getApplicationContext(),
                                SearchStockActivity::class.java
                            )
                        )
                    }
                }
                return true
            }
        });
    }

    override fun changeLookFace(lookFace: LookFace?) {
        super.changeLookFace(lookFace)
        header.changeLookFace(lookFace)
    }

    /**
     * In elder mode, the status bar set by the base call is then overridden with dark icons on a
     * transparent bar.
     */
    override fun changeStatusBar(lookFace: LookFace?) {
        super.changeStatusBar(lookFace)
        if (TypeFaceManager.instance.onLogout()) {
            StatusBarUtils.with(this).setDarkFont(true).setTransparent().commit()

        }

    }

    private fun refreshFragment() {
        fragment?.refresh()
    }

    /**
     * setContentView must come before initViews, because findViewById needs the inflated layout.
     * changeLookFace runs last, once header exists.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        setContentView(R.layout.torvetor_activity_news_more_activity)
        readIntentExtras()
        initViews()
        updateLayoutVisibility()
        setupFragment()
        changeLookFace(mLookFace)

    }


    /**
     * The expected title is rebuilt on each pause because the selected group can change. With
     * grouping on and a group named X, only a name of "X新闻" sends the event. Otherwise the name
     * must equal the stock_self_news string.
     */
    override fun onPause() {
        super.onPause()

        var selfNewsTitle = resources.getString(R.string.stock_self_news)

        if (FeatureSwitches.isSelfGrouping()) {
            selfNewsTitle =
                (BelsaVanManager.getInstance().getSelectedGroupDisplayName() + "新闻")
        }

        if (!name.isNullOrEmpty() && TextUtils.equals(name, selfNewsTitle)) { //自选新闻界面
            DzhApplication.getInstance().notifyEvent(2001, 2) //自选页面的新闻列表页面 2:退出此页面
        }
    }

    /**
     * Mirrors onPause, with the same title match, but sends 1 instead of 2.
     */
    override fun onResume() {
        super.onResume()

        var selfNewsTitle = resources.getString(R.string.stock_self_news)

        if (FeatureSwitches.isSelfGrouping()) {
            selfNewsTitle =
                BelsaVanManager
                    .getInstance()
                    .getSelectedGroupDisplayName() + "新闻"
        }

        if (!name.isNullOrEmpty() && TextUtils.equals(name, selfNewsTitle)) { //自选新闻界面
            DzhApplication.getInstance()
                .notifyEvent(2001, 1) //自选页面的新闻列表页面 1:进入此页面
        }
    }

    /**
     * replace only affects the now-visible container, so a fragment placed earlier in the hidden
     * container stays attached.
     */
    override fun onTypeFaceChange(event: TypeFaceEvent) {
        super.onTypeFaceChange(event)
        updateLayoutVisibility()
        setupFragment()
    }

}
