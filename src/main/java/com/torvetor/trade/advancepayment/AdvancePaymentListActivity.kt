/*
 * Shows a searchable list of Bean22232 records and opens a detail page for the row the user taps.
 * onCreate inflates the layout, then initViews finds the views and binds PaymentListAdapter over
 * the shared beans list, then initListeners wires search, scroll and row clicks, and finally loads
 * the list with an empty query. initListeners must run after initViews, because every listener is
 * attached through fields that initViews fills. The presenter reports back through the
 * AdvanceRecordView callbacks, each posted to the UI thread: list results replace the contents of
 * beans and refresh the adapter. A row tap asks for the row's detail, and the Bean22234 that comes
 * back is copied into a Bundle that starts AdvancePaymentDelegateActivity.
 */
package com.torvetor.trade.advancepayment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.DividerItemDecoration

import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader
import com.blankj.utilcode.util.ToastUtils
import advancepayment.adapter.PaymentListAdapter
import com.torvetor.trade.advancepayment.present.AdvancePaymentListPresent
import advance.payment.view.AdvanceRecordView
import com.blankj.utilcode.util.SizeUtils

/**
 * 股东先行赔付记录列表页
 */
class AdvancePaymentListActivity :
    DelegateBaseActivity<BasePresenter<*>>(),
    DzhHeader.OnChildClickListener,
    DzhHeader.HeaderCallback,
    AdvanceRecordView {

    /**
     * Set both by initViews and by the getTitle callback, and read by changeLookFace to restyle
     * the header.
     */
    private var header: DzhHeader? = null

    /**
     * 列表与列表适配器
     **/
    private var beans: MutableList<Bean22232> = mutableListOf()
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the same beans instance, so updateList must change beans in place and never reassign
     * it, or the adapter keeps showing the old list.
     */
    private var adapter: PaymentListAdapter? = null

    /**
     * 搜索框相关布局
     */
    private var listLayout: LinearLayout? = null
    private var searchLayout: RelativeLayout? = null
    private var searchEdit: EditText? = null
    private var clearImage: ImageView? = null
    /**
     * Created eagerly so getPresenter and every listener use this one instance.
     */
    private var paymentPresenter: AdvancePaymentListPresent = AdvancePaymentListPresent()

    override fun getPresenter(): AdvancePaymentListPresent {
        return paymentPresenter
    }

    /**查询到无数据**/
    override fun hideLoading2() {
        // Only shows a toast; beans and the list view are left unchanged.
        ToastUtils.showShort("议案数据为空")
    }

    override fun OnChildClick(v: View?): Boolean {
        // A header tag of 0 closes the page; other tags do nothing, and false is always returned.
        if ((v?.tag as Int) == 0) {
            finish()
        }
        return false
    }

    /**
     * 改变headview背景颜色
     *
     * @param lf
     */
    override fun changeLookFace(lf: LookFace?) {
        super.changeLookFace(lf)
        if (this.header != null) {
            this.header!!.changeLookFace()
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

    /**
     * The header hands itself over through this callback, which keeps the field current for
     * changeLookFace.
     */
    override fun getTitle(header: DzhHeader?) {
        this.header = header
    }

    private fun initViews() {
        header = findViewById<View>(R.id.advance_payment_list_head) as DzhHeader
        // Passes this activity, which implements DzhHeader.HeaderCallback and supplies
        // createTitleObj and getTitle.
        header?.create(this, this)
        searchLayout = findViewById<View>(R.id.rl_search) as RelativeLayout
        searchEdit = findViewById<View>(R.id.et_search) as EditText
        clearImage = findViewById<View>(R.id.img_clear) as ImageView
        listLayout = findViewById<View>(R.id.payment_ll) as LinearLayout
        recyclerView = findViewById<View>(R.id.payment_rl) as RecyclerView
        // The adapter renders beans directly, so a clicked position indexes beans.
        adapter = PaymentListAdapter(beans)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@AdvancePaymentListActivity)
            adapter = this@AdvancePaymentListActivity.adapter
            addItemDecoration(DividerItemDecoration(this@AdvancePaymentListActivity, RecyclerView.VERTICAL))
        }
    }

    private fun initListeners() {
        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Search rule: a non-empty box shows the clear icon. Six or more characters query with
            // the text, and an emptied box reloads with "". Lengths 1 to 5 send nothing, so
            // "60051" keeps the old results and "600519" queries. Each further character past six
            // sends another query.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    clearImage?.visibility = View.VISIBLE
                } else {
                    clearImage?.visibility = View.GONE
                }
                if (s.toString().length >= 6) {
                    paymentPresenter.loadPaymentList(s.toString())
                } else if (s.toString().isEmpty()) {
                    paymentPresenter.loadPaymentList("")
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // setText("") fires onTextChanged with empty text, which hides the icon and reloads the
        // unfiltered list.
        clearImage?.setOnClickListener {
            // 清空搜索框
            clearSearch(it)
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 拖动列表时收起软键盘
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val inputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    // If nothing has focus, currentFocus is null and a null window token is
                    // passed.
                    inputMethodManager.hideSoftInputFromWindow(
                        currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
            }
        })
        // Forwards adapter row clicks to the private onItemClick below.
        adapter?.setOnItemClickListener(object : PaymentListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                this@AdvancePaymentListActivity.onItemClick(position)
            }
        })
    }

    private fun clearSearch(view: View) {
        searchEdit?.setText("")
    }

    private fun onItemClick(position: Int) {
        var item = beans[position]
        // Only the row's str6075 and str1037 are sent. The detail arrives later through
        // showRecordDetail, which opens the next page.
        paymentPresenter.loadPaymentDetail(item.str6075, item.str1037)
    }

    private fun openDetail(bean: Bean22234) {
        openPaymentPage(bean)
    }

    /**
     * 根据获取的数据打开详情
     * @param bean 获取的数据
     **/
    private fun openPaymentPage(bean: Bean22234) {
        // Each Bean22234 field is stored under a named key in the Bundle that starts
        // AdvancePaymentDelegateActivity.
        var bundle = Bundle()
        bundle.putString("motionName", bean.str2529)
        bundle.putString("stockName", bean.str1037)
        bundle.putString("stockCode", bean.str1036)
        bundle.putString("stockholderMeetingCode", bean.str6075)
        bundle.putString("motionCode", bean.str6076)
        bundle.putString("paymentMoney", bean.str6813)
        bundle.putString("accountType", bean.str1021)
        bundle.putString("callbackParam", bean.str1800)
        startActivity(AdvancePaymentDelegateActivity::class.java, bundle)
    }

    private fun updateList(records: List<Bean22232>?) {
        // A null result and an empty result are handled alike: the list is cleared and the
        // norecord background is shown.
        beans.clear()
        if (records != null && records.size > 0) {
            beans.addAll(records)
            searchLayout?.visibility = View.VISIBLE
            // SizeUtils.dp2px turns 3dp into pixels for the device density.
            listLayout?.setPadding(0, 0, 0, SizeUtils.dp2px(3f))
            listLayout?.setBackgroundColor(Color.parseColor("#DEDEDE"))
        } else {
            // Only the background changes here; the search bar's visibility and the earlier
            // padding stay as they were.
            listLayout?.setBackgroundResource(R.drawable.norecord)
        }
        adapter?.notifyDataSetChanged()
    }

    private fun showToast(content: String) {
        ToastUtils.showShort(content)
    }

    private fun showToastAndEmpty(content: String) {
        ToastUtils.showShort(content)
        // The norecord background is shown only when no rows are loaded, so a tip on top of
        // existing results leaves them visible.
        if (beans.size == 0) {
            listLayout?.setBackgroundResource(R.drawable.norecord)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_advance_payment_list)
        initViews()
        initListeners()
        // The first load uses an empty query, the same request that clearing the search box sends.
        paymentPresenter.loadPaymentList("")
    }

    /**
     * 查询记录成功。
     *
     * @param result 记录信息。
     */
    override fun showRecords(result: List<Bean22232>) {
        // All presenter callbacks post their work to the UI thread, because they touch views and
        // the adapter.
        runOnUiThread {
            updateList(result)
        }
    }

    /**
     * 查询记录失败。
     *
     * @param error 错误信息。
     */
    override fun showRecordError(error: String) {
        runOnUiThread {
            // Only a toast is shown; the current list stays on screen.
            showToast(error)
        }
    }

    /**
     * 查询记录弹窗提示。
     *
     * @param tip 提示信息。
     */
    override fun showRecordTip(tip: String) {
        runOnUiThread {
            // Unlike showRecordError, this can also switch to the empty background when beans is
            // empty.
            showToastAndEmpty(tip)
        }
    }

    /**
     * 查询详情成功。
     *
     * @param bean 详情信息。
     */
    override fun showRecordDetail(bean: Bean22234) {
        runOnUiThread {
            // Starts the detail activity for the tapped row's detail.
            openDetail(bean)
        }
    }


}
