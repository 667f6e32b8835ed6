/*
 * Drives the screen for filing an advance payment for one motion, using the motion and security
 * details passed in through the intent extras. onCreate calls initViews, then initListeners, then
 * initData, and in that order: views are bound before anything touches them, and the account
 * dropdown listener is registered before initData asks the presenter to select an account.
 * Confirming the form sends the entered amount and account through the presenter. The presenter
 * answers through the AdvancePaymentView callbacks, which update the available-amount label or
 * show a dialog. The selected account, its type and the amount are kept in fields that the
 * listeners, the dialogs and those callbacks all share.
 */
package com.torvetor.trade.advancepayment

import advance.payment.view.AdvancePaymentView
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.margin.ui.BaseDialog
import app.trade.protocol.TradeConfig
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
import com.android.dazhihui.ui.model.DialogModel
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DropDownEditTextView
import com.android.dazhihui.ui.widget.DzhHeader
import com.blankj.utilcode.util.ToastUtils
import com.torvetor.trade.advancepayment.present.AdvancePaymentDelegatePresent

/**
 * 先行赔付委托
 */
class AdvancePaymentDelegateActivity : DelegateBaseActivity<BasePresenter<*>?>(), DzhHeader.OnChildClickListener,
        DzhHeader.HeaderCallback, AdvancePaymentView {
    private var mMotionName //议案名称
            : String? = null
    private var mStockName //证券名称
            : String? = null
    private var mStockCode //证券代码
            : String? = null
    private var mStockholderMeetingCode //股东大会编码
            : String? = null
    private var mMotionCode //议案编号
            : String? = null
    private var mAccountType //账号类型
            : String? = null
    private var mStockAccount //股东账号
            : String? = null
    private var mPaymentMoney //赔付金额
            : String? = null
    private var mReferenceMoney //可赔付金额
            : String? = null
    /**
     * Read from the extras and handed to submitPayment without being changed.
     */
    private var mCallbackParam: String? = null
    /**
     * Starts false so that the first non-null dropdown callback is skipped; every later callback
     * is treated as a real account change.
     */
    private var isSelectAccount = false

    private var mHeader: DzhHeader? = null
    private var mTvMotionName: TextView? = null
    private var mTvStockName: TextView? = null
    private var mTvStockCode: TextView? = null
    private var mTvStockholderCode: TextView? = null
    private var mTvMotionCode: TextView? = null
    private var mEtPaymentMoney: EditText? = null

    private var mTvReferenceMoney: TextView? = null
    private var mStockAccountView: DropDownEditTextView? = null
    private var mLlReferenceMoney: LinearLayout? = null
    private var mBtPaymentDelegate: Button? = null
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_delegate)

        initViews()
        initListeners()
        initData()
    }

    fun initViews() {
        mHeader = findViewById<View>(R.id.advance_payment_list_head) as DzhHeader
        mHeader?.create(this, this)
        mTvMotionName = findViewById<View>(R.id.tv_motion_name) as TextView
        mTvStockName = findViewById<View>(R.id.tv_stock_name) as TextView
        mTvStockCode = findViewById<View>(R.id.tv_stock_code) as TextView
        mTvStockholderCode = findViewById<View>(R.id.tv_stockholder_code) as TextView
        mTvMotionCode = findViewById<View>(R.id.tv_motion_code) as TextView
        mEtPaymentMoney = findViewById<View>(R.id.et_payment_money) as EditText
        mTvReferenceMoney = findViewById<View>(R.id.tv_reference_money) as TextView
        mStockAccountView = findViewById<View>(R.id.stock_account) as DropDownEditTextView
        mLlReferenceMoney = findViewById<View>(R.id.ll_reference_money) as LinearLayout
        mBtPaymentDelegate = findViewById<View>(R.id.btn_payment_delegate) as Button
    }

    /**
     * Display fields default to "--" when their extra is absent. The amount, account type and
     * callback parameter default to "". With no extras at all, every field stays null.
     */
    fun initData() {
        val extras = intent.extras
        if (extras != null) {
            mMotionName = extras.getString("motionName", "--")
            mStockName = extras.getString("stockName", "--")
            mStockCode = extras.getString("stockCode", "--")
            mStockholderMeetingCode = extras.getString("stockholderMeetingCode", "--")
            mMotionCode = extras.getString("motionCode", "--")
            mPaymentMoney = extras.getString("paymentMoney", "")
            mAccountType = extras.getString("accountType", "")
            mCallbackParam = extras.getString("callbackParam", "")
        }

        mTvMotionName?.text = mMotionName
        mTvStockName?.text = mStockName
        mTvStockCode?.text = mStockCode
        mTvStockholderCode?.text = mStockholderMeetingCode
        mTvMotionCode?.text = mMotionCode
        // The passed amount both pre-fills the input and serves as the available-amount label. An
        // empty paymentMoney therefore leaves the input blank and sets the label to "--".
        mEtPaymentMoney?.setText(mPaymentMoney)
        if (TextUtils.isEmpty(mPaymentMoney)) mTvReferenceMoney?.text = "--"
        else mTvReferenceMoney?.text = mPaymentMoney
        // The presenter's result becomes the account used by confirmPayment, so an empty result
        // there blocks submission.
        mStockAccount = paymentPresenter.selectAccount(mStockAccountView, mAccountType)
    }

    fun initListeners() {
        if (mBtPaymentDelegate != null) mBtPaymentDelegate!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                confirmPayment()
            }
        })

        // Tapping the available-amount row copies the label into the input. The "--" placeholder
        // and empty text are not copied.
        if (mLlReferenceMoney != null) mLlReferenceMoney!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val referenceMoney: String = mTvReferenceMoney?.text.toString()

                if (!TextUtils.isEmpty(referenceMoney) && referenceMoney != "--") mEtPaymentMoney?.setText(referenceMoney)
            }
        })

        if (mStockAccountView != null) mStockAccountView!!.setEditable(false)
        // The dropdown is made read-only and filled before its change listener is attached.
        paymentPresenter.fillAccountDropDown(mStockAccountView)
        if (mStockAccountView != null) mStockAccountView!!.setOnItemChangeListener(object : DropDownEditTextView.ItemChangeListener {
            override fun onItemChanged(s: String?, position: Int) {
                if (s == null) return

                // 忽略首次触发的选择回调
                if (isSelectAccount) {
                    // position indexes a row of TradeConfig.accountTable. Column 0 is the account
                    // type and column 1 is the account number. For example, picking item 2 uses
                    // accountTable[2][0] and accountTable[2][1].
                    mAccountType = TradeConfig.accountTable[position][0]
                    mStockAccount = TradeConfig.accountTable[position][1]
                    // The old available amount is cleared until showPaymentResult or showNotice
                    // reports the figure for the newly chosen account.
                    if (mTvReferenceMoney != null) mTvReferenceMoney!!.text = "--"
                    paymentPresenter.queryAccounts(mStockAccount, mAccountType, mStockCode)
                } else isSelectAccount = true
            }
        })
    }

    /**
     * 清空输入框
     */
    fun clearPaymentMoney() {
        // Nulling the field matters as well as clearing the input, because confirmPayment re-reads
        // the amount from the input anyway.
        mPaymentMoney = null
        if (mEtPaymentMoney != null) mEtPaymentMoney!!.setText("")
    }

    /**
     * 确认先行赔付
     */
    fun confirmPayment() {
        // The account check comes first, so a missing account is reported even when an amount has
        // been typed.
        if (TextUtils.isEmpty(mStockAccount)) {
            ToastUtils.showShort("没有匹配的股东账号，无法交易。")
            return
        }

        // The amount is taken from the input at click time, so typed or copied values override
        // what initData loaded.
        mPaymentMoney = mEtPaymentMoney?.text.toString()

        if (TextUtils.isEmpty(mPaymentMoney)) {
            ToastUtils.showShort("赔付金额必须填写")
            return
        }

        val model: DialogModel = DialogModel.create()
        model.add("股东账号:", TradeConfig.getAccountTypeName(mAccountType) + " " + mStockAccount)
        model.add("股东大会编码:", mStockholderMeetingCode)
        model.add("议案编号:", mMotionCode)
        model.add("证券代码:", mStockCode)
        model.add("证券名称:", mStockName)
        model.add("赔付金额:", mPaymentMoney)

        val baseDialog = BaseDialog()
        baseDialog.setTitle("委托确认")
        baseDialog.setTableRows(model.getTableList());
        baseDialog.setCancelButton(getString(R.string.cancel), this::onCancelClick)
        // Submits with the field values as they are when the user confirms, then clears the amount
        // so the same entry is not resubmitted. The dialog cannot be dismissed without choosing a
        // button.
        baseDialog.setConfirmButton(getString(R.string.confirm)) {
            paymentPresenter.submitPayment(mStockAccount, mAccountType, mStockholderMeetingCode, mMotionCode, mStockCode, mPaymentMoney, mCallbackParam)
            clearPaymentMoney()
        }
        baseDialog.setCancelable(false)
        baseDialog.showInActivity(this)
    }

    /**
     * Initialized when the activity is constructed, so it exists before onCreate runs
     * initListeners and initData.
     */
    private val paymentPresenter: AdvancePaymentDelegatePresent = AdvancePaymentDelegatePresent()
    override fun getPresenter(): AdvancePaymentDelegatePresent {
        return paymentPresenter
    }

    // region   ============  AdvancePaymentView  ============

    override fun showNotice(msg: String) {
        // Switches to the UI thread because the presenter may call back from elsewhere. It resets
        // the label to "--" before showing the message.
        runOnUiThread {
            // --  设置可赔付额度
            mTvReferenceMoney?.text = "--"
            ToastUtils.showShort(msg)
        }
    }

    override fun showPaymentResult(bean: Bean22236) {
        runOnUiThread{
            // An empty or missing value shows "--" rather than a blank label.
            mReferenceMoney = bean?.str6813
            // --  设置可赔付额度
            if (TextUtils.isEmpty(mReferenceMoney)) mTvReferenceMoney?.text = "--"
            else mTvReferenceMoney?.text = mReferenceMoney
        }
    }

    /**
     * Shows the text from the response in a dialog that can only be closed with its confirm
     * button.
     */
    override fun showPaymentDetail(bean: Bean22238) {
        val msg = bean?.str1208
        val baseDialog = BaseDialog()
        baseDialog.setTitle("提示")
        baseDialog.setContentText(msg)
        baseDialog.setConfirmButton(getString(R.string.confirm)) { onRequestConfirmed() }
        baseDialog.setCancelable(false)
        baseDialog.showInActivity(getActivity())
    }

    override fun showError(msg: String) {
        val baseDialog = BaseDialog()
        baseDialog.setTitle("提示")
        baseDialog.setContentText(msg)
        baseDialog.setConfirmButton(getString(R.string.confirm)) { onMessageConfirmed() }
        baseDialog.setCancelable(false)
        baseDialog.showInActivity(getActivity())
    }

    // endregion

    private fun onMessageConfirmed() {  }
    private fun onRequestConfirmed() {  }
    private fun onCancelClick() {  }

    // region    ============  OnChildClickListener  ============

    override fun OnChildClick(view: View?): Boolean {
        // The header reports which child was tapped through the view's Int tag. Tag 0 closes the
        // screen, and returning false in every case leaves the click unconsumed.
        val index = view?.tag as Int
        if (index == 0) finish()
        return false
    }

    override fun changeLookFace(face: LookFace?) {
        super.changeLookFace(face)
        // The base class updates the activity's own look first, then the header is redrawn to
        // match.
        mHeader?.refreshLookFace()
    }

    // endregion

    // region    ============  HeaderCallback  ============

    override fun createTitleObj(context: Context?, config: DzhHeader.TitleConfig?) {
        if (config==null) return
        // Sets the header's flags value, title and click listener. Clicks on header children
        // arrive in OnChildClick.
        config.flags = 40
        config.title = "先行赔付"
        config.listener = this
    }

    /**
     * Keeps the header instance that the header hands back, replacing the one bound in initViews.
     */
    override fun getTitle(header: DzhHeader?) {
        // 设置标题栏
        mHeader = header
    }

    // endregion

}
