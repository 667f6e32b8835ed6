/*
 * Shows the advance-payment menu and routes each tapped entry to another screen. onCreate inflates
 * the layout, then initHeaderAndViews finds the header and the four entry views, then bindClicks
 * registers this activity as their click listener. onClick dispatches on the view id. One entry
 * opens AdvancePaymentListActivity, and two open TradeQueryActivity with a Bundle that selects the
 * query. The fourth opens BrowserActivity on a fixed description page.
 */
package com.torvetor.trade.advancepayment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity
import com.android.dazhihui.ui.screen.BrowserActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader

/**
 * 先行赔付总页面
 */
class AdvancePaymentMenuActivity : DelegateBaseActivity<BasePresenter<*>>(),
    View.OnClickListener,
    DzhHeader.OnChildClickListener,
    DzhHeader.HeaderCallback {

    /**
     * Assigned both in initHeaderAndViews and in the getTitle callback, and read by
     * changeLookFace.
     */
    private var header: DzhHeader? = null
    private var advancePaymentImage: ImageView? = null
    private var queryDelegateImage: ImageView? = null
    private var queryResultImage: ImageView? = null
    private var descriptionLayout: RelativeLayout? = null

    // 查询页标题
    private var delegateTitle: String = "先行赔付委托查询"
    /**
     * These titles are passed to TradeQueryActivity as name_Mark, so they set the heading of the
     * query pages.
     */
    private var resultTitle: String = "先行赔付结果查询"

    override fun OnChildClick(v: View): Boolean {
        // Only a header tag of 0 closes the menu; false is always returned.
        if ((v.tag as Int) == 0) {
            finish()
        }
        return false
    }

    private fun initHeaderAndViews() {
        header = findViewById<View>(R.id.addTitle) as DzhHeader
        header?.create(this, this)
        advancePaymentImage = findViewById<View>(R.id.img_advance_payment) as ImageView
        queryDelegateImage = findViewById<View>(R.id.img_advance_payment_query_delegate) as ImageView
        queryResultImage = findViewById<View>(R.id.img_advance_payment_query_result) as ImageView
        descriptionLayout = findViewById<View>(R.id.rl_advance_payment_description) as RelativeLayout
    }

    /**
     * Must run after initHeaderAndViews. Before that the fields are null, and the safe calls would
     * skip every listener without error.
     */
    private fun bindClicks() {
        advancePaymentImage?.setOnClickListener(this)
        queryDelegateImage?.setOnClickListener(this)
        queryResultImage?.setOnClickListener(this)
        descriptionLayout?.setOnClickListener(this)
    }

    /**
     * 改变 headview 背景颜色
     */
    override fun changeLookFace(lf: LookFace?) {
        super.changeLookFace(lf)
        // The header may not exist yet when the look changes, so the refresh is skipped when it is
        // null.
        if (header != null) {
            header!!.changeLookFace()
        }
    }

    /**
     * 绘制title
     */
    override fun createTitleObj(context: Context?, titleConfig: DzhHeader.TitleConfig?) {
        if (titleConfig != null) {
            titleConfig.style = 40
            titleConfig.title = "先行赔付"
            titleConfig.listener = this
        }
    }

    override fun getTitle(header: DzhHeader?) {
        this.header = header
    }

    override fun onClick(view: View?) {
        // A null view or an unknown id falls through to the empty else branch.
        when (view?.id) {
            // 先行赔付
            R.id.img_advance_payment -> {
                startActivity(AdvancePaymentListActivity::class.java)
            }
            // 先行赔付委托查询
            R.id.img_advance_payment_query_delegate -> {
                // 跳转委托查询页
                var bundle = Bundle()
                // The two query entries differ only in id_Mark and the title; both pass mark_type
                // 1.
                bundle.putInt("id_Mark", 22242)
                bundle.putInt("mark_type", 1)
                bundle.putString("name_Mark", delegateTitle)
                startActivity(TradeQueryActivity::class.java, bundle)

            }
            // 先行赔付结果查询
            R.id.img_advance_payment_query_result -> {
                // 跳转结果查询页
                var bundle = Bundle()
                bundle.putInt("id_Mark", 22240)
                bundle.putInt("mark_type", 1)
                bundle.putString("name_Mark", resultTitle)
                startActivity(TradeQueryActivity::class.java, bundle)
            }
            // 先行赔付流程说明
            R.id.rl_advance_payment_description -> {

                val bundle = Bundle()
                // The page address goes under nexturl and the page title under names.
                bundle.putString("nexturl","http://docs.example/news/20220921/157.shtml")
                bundle.putString("names", "先行赔付流程说明")
                startActivity(BrowserActivity::class.java, bundle)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_menu)
        // The views are found first so that bindClicks has non-null targets.
        initHeaderAndViews()
        bindClicks()
    }
}
