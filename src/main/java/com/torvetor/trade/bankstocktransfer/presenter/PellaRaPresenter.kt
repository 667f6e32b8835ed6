/*
 * Drives a bank-to-securities transfer screen: it queries holdings and bank balances, shows the
 * transferable amount, submits transfers and fetches a hotline number. A balance refresh is a
 * chain: queryBankBalance's callback stores holdingList and then starts queryStockBalance, whose
 * callback stores bankBalanceList and calls updateAvailableBalance. Each callback posts its work
 * to the activity's UI thread and does nothing once the activity behind the weak reference is
 * gone. Bank codes, account codes and currency indexes are read from the TransferMenuNew activity,
 * and several steps depend on FeatureSwitches flag values.
 */
package com.torvetor.trade.bankstocktransfer.presenter

import android.app.Activity
import android.text.TextUtils
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew
import com.torvetor.trade.bankstocktransfer.bean.Bean11104List
import com.torvetor.trade.bankstocktransfer.bean.Bean11122
import com.torvetor.trade.bankstocktransfer.bean.Bean12092List
import com.torvetor.trade.bankstocktransfer.bean.BeanKfrx
import app.callback.Callback
import app.privacy.message.PersonMessageCollector
import app.trade.protocol.TradeConfig
import app.util.FeatureSwitches
import app.util.SettingsStore
import net.sydalor.ApiResult
import bank.stock.transfer.BankStockTransferRequests
import bank.stock.transfer.view.StockTransferView
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * Both cached lists persist between refreshes, so a failed later query leaves the earlier results
 * in use.
 */
class PellaRaPresenter : BasePresenter<StockTransferView>() {
    /**
     * Set only by HoldingListCallback on success; read by the first pass of
     * updateAvailableBalance.
     */
    private var holdingList: Bean12092List? = null
    /**
     * Set only by BankBalanceCallback on success; read by the fallback pass of
     * updateAvailableBalance.
     */
    private var bankBalanceList: Bean11104List? = null

    /**
     * Carries position so that a successful holdings query can start the second query with the
     * same index.
     */
    class HoldingListCallback(private val reference: WeakReference<Activity>?, private val presenter: PellaRaPresenter, private val position: Int) : Callback<Bean12092List, ApiResult> {
        override fun deliver(errData: ApiResult) {
            super.deliver(errData)
            reference?.get()?.runOnUiThread {
                presenter.dismissLoading()
                // With flag 8650 a hotline query is started alongside, on failure as well as
                // success.
                if (FeatureSwitches.getFlag() == 8650) {
                    presenter.queryHotline(reference)
                }
                presenter.showMessage(errData.message)
                // On failure the amount field is reset to "--" and the second query is not
                // started.
                presenter.view.showMessage2("--")
            }
        }

        override fun accept(data: Bean12092List) {
            reference?.get()?.runOnUiThread {
                presenter.dismissLoading()
                if (FeatureSwitches.getFlag() == 8650) {
                    presenter.queryHotline(reference)
                }
                // The list is stored before the next query starts, because updateAvailableBalance
                // reads it only after that query returns.
                presenter.holdingList = data
                presenter.queryStockBalance(position, reference)
            }
        }
    }

    class BankBalanceCallback(private val reference: WeakReference<Activity>?, private val presenter: PellaRaPresenter) : Callback<Bean11104List, ApiResult> {
        override fun accept(data: Bean11104List) {
            reference?.get()?.runOnUiThread {
                presenter.dismissLoading()
                presenter.bankBalanceList = data
                // The amount is recomputed for the view's retryCount, not for the index that
                // started the chain.
                presenter.updateAvailableBalance(presenter.view.retryCount, reference)
            }
        }

        override fun deliver(errData: ApiResult) {
            super.deliver(errData)
            reference?.get()?.runOnUiThread {
                presenter.dismissLoading()
                // Failure still recomputes from whatever lists are cached, so older balances or
                // "--" are shown.
                presenter.updateAvailableBalance(presenter.view.retryCount, reference)
            }
        }
    }

    class HotlineCallback(private val reference: WeakReference<Activity>?, private val presenter: PellaRaPresenter) : Callback<BeanKfrx, ApiResult> {
        override fun deliver(errData: ApiResult) {
            super.deliver(errData)
            reference?.get()?.runOnUiThread {
                presenter.dismissLoading()
                presenter.showMessage(errData.message)
            }
        }

        override fun accept(data: BeanKfrx) {
            super.accept(data)
            reference?.get()?.runOnUiThread {
                presenter.dismissLoading()
                // An empty phone list leaves the settings and the view untouched.
                if (data.phone.size > 0) {
                    // Only the first number is saved and shown.
                    SettingsStore.getInstance(reference!!.get()).putString2("SP_SAVE_KF_HOT_LINE", data.phone[0])
                    presenter.view.showPasswordTip(data.phone[0])
                }
            }
        }
    }

    class TransferResultCallback(private val reference: WeakReference<Activity>?, private val presenter: PellaRaPresenter) : Callback<Bean11122, ApiResult> {
        override fun deliver(errData: ApiResult) {
            super.deliver(errData)
            reference?.get()?.runOnUiThread {
                presenter.dismissLoading()
                presenter.showMessage(errData.message)
                // For flags 8678 and 8661 a failed transfer also clears the input and reloads
                // balances.
                if (FeatureSwitches.getFlag() == 8678 || FeatureSwitches.getFlag() == 8661) {
                    presenter.view.clearInput()
                }
                if (FeatureSwitches.getFlag() == 8678 || FeatureSwitches.getFlag() == 8661) {
                    presenter.queryBankBalance(presenter.view.retryCount, reference)
                }
            }
        }

        override fun accept(data: Bean11122) {
            reference?.get()?.runOnUiThread {
                presenter.dismissLoading()
                if (FeatureSwitches.getFlag() == 8704) {
                    // Flag 8704 appends the success text resource to the returned message, which
                    // requires the activity to be a TransferMenuNew.
                    presenter.view.showPasswordError(String.format("%s%s", data.str1208, (reference!!.get() as TransferMenuNew).resources.getString(R.string.stocktbank_trans_success_msg)))
                } else {
                    presenter.view.showPasswordError(data.str1208.toString())
                }
                // After a success the input is cleared, the bank list is reloaded and the balances
                // are queried again, in that order.
                PersonMessageCollector.addCollectNum("type_transfer_accounts")
                presenter.view.clearInput()
                presenter.refreshTransferMenu(reference)
                presenter.queryBankBalance(presenter.view.retryCount, reference)
            }
        }
    }

    /**
     * True only when the activity is missing or its displayNames is null.
     */
    fun isSecondaryMenuAbsent(reference: WeakReference<Activity>?): Boolean {
        var shouldLoad = false
        val groupNames = (reference?.get() as TransferMenuNew?)?.displayNames
        if (groupNames == null) {
            shouldLoad = true
        }
        return shouldLoad
    }

    /**
     * True only when the activity is missing or its bankCodes is null.
     */
    fun isGroupNamesAbsent(reference: WeakReference<Activity>?): Boolean {
        var shouldLoad = false
        val codeArray = (reference?.get() as TransferMenuNew?)?.bankCodes
        if (codeArray == null) {
            shouldLoad = true
        }
        return shouldLoad
    }

    // Closed when the bank list is missing or has no rows
    fun isFeatureClosed(reference: WeakReference<Activity>?): Boolean {
        var closed = false
        if ((reference?.get() as TransferMenuNew?)?.bankListResult != null) {
            val result = (reference?.get() as TransferMenuNew?)?.bankListResult
            if (result != null) {
                // A present but empty result also counts as closed: zero rows gives true, one or
                // more gives false.
                closed = result.getRowCount() == 0
            }
        } else {
            closed = true
        }
        return closed
    }

    /**
     * True only when the activity is missing or its currencyIndexes is null.
     */
    fun isCodeArrayAbsent(reference: WeakReference<Activity>?): Boolean {
        var shouldLoad = false
        val indexArray = (reference?.get() as TransferMenuNew?)?.currencyIndexes
        if (indexArray == null) {
            shouldLoad = true
        }
        return shouldLoad
    }

    /**
     * Returns the accountCodes entry at index, or the text "null" when the activity, the array or
     * the entry is null, because Kotlin's toString on null gives "null".
     */
    fun getStringAt(index: Int, reference: WeakReference<Activity>?): String {
        var accountCode: String? = null
        val menu = reference?.get() as TransferMenuNew?
        if (menu != null) {
            val codes = menu.accountCodes
            accountCode = codes?.get(index)
        }
        return accountCode.toString()
    }

    /**
     * Returns the bankCodes entry at index, or "null" as in getStringAt.
     */
    fun getNameAt(index: Int, reference: WeakReference<Activity>?): String {
        var bankName: String? = null
        val menu = reference?.get() as TransferMenuNew?
        if (menu != null) {
            val names = menu.bankCodes
            bankName = names?.get(index)
        }
        return bankName.toString()
    }

    /**
     * Returns the currencyIndexes entry at index as text, so it can be compared with string
     * fields, or "null" when it is absent.
     */
    fun getIntAt(index: Int, reference: WeakReference<Activity>?): String {
        var moneyType: Int? = null
        val menu = reference?.get() as TransferMenuNew?
        if (menu != null) {
            val type = menu.currencyIndexes
            moneyType = type?.get(index)
        }
        return moneyType.toString()
    }

    /**
     * Reads the bank list cell in row location under key "1339"; a missing activity or result
     * gives "null".
     */
    fun getMenuValue(reference: WeakReference<Activity>?, location: Int): String {
        var value: String? = null
        val menu = reference?.get() as TransferMenuNew?
        if (menu != null) {
            val info = menu.bankListResult
            value = info?.getString(location, "1339")
        }
        return value.toString()
    }

    // Shows the transferable amount of the selected bank, falling back to the balance list
    fun updateAvailableBalance(menuIndex: Int, reference: WeakReference<Activity>?) {
        // Set only when a nonzero holding amount or any matching balance row has been shown.
        var hasAvaBalance = false
        // With flag 8635 in mode 1 the holdings pass is skipped and only the balance list is used.
        val multiSwitch = FeatureSwitches.getFlag() == 8635 && TradeConfig.mode == 1
        if (menuIndex >= 0 && !multiSwitch && holdingList != null) {
            if (holdingList!!.beanList != null) {
                for (bean in holdingList!!.beanList!!) {
                    // A holding row must match the bank code, account code and currency index at
                    // the view's retryCount.
                    val sameName = TextUtils.equals(bean.str1186, getNameAt(view.retryCount, reference))
                    val sameCode = TextUtils.equals(bean.str1017, getStringAt(view.retryCount, reference))
                    val sameIndex = TextUtils.equals(bean.str1028, getIntAt(view.retryCount, reference))
                    if (sameName && sameCode && sameIndex) {
                        view.showMessage2(bean.str1079.toString())
                        // Each matching row is shown first, but only a parsable nonzero amount
                        // ends the search: "12.50" sets the flag, "0.00" compares equal to zero
                        // and does not, and unparsable text is swallowed by the catch.
                        if (!TextUtils.isEmpty(bean.str1079) && !TextUtils.equals(bean.str1079, "--")) {
                            try {
                                if (BigDecimal.ZERO.compareTo(BigDecimal(bean!!.str1079!!)) != 0) {
                                    hasAvaBalance = true
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        }
        // Runs only if the holdings gave no nonzero amount; a row matches on account code and
        // currency alone and is accepted even at zero.
        if (menuIndex >= 0 && !hasAvaBalance && bankBalanceList != null && bankBalanceList!!.beanList != null) {
            for (bean in bankBalanceList!!.beanList!!) {
                if (TextUtils.equals(bean.str1017, getStringAt(view.retryCount, reference)) && TextUtils.equals(bean.str1028, getIntAt(view.retryCount, reference))) {
                    view.showMessage2(bean.str1079.toString())
                    hasAvaBalance = true
                }
            }
        }
        // Nothing matched, or menuIndex was negative, so "--" replaces any earlier value.
        if (!hasAvaBalance) {
            view.showMessage2("--")
        }
    }

    /**
     * Starts the two-step refresh with the stock list request; the balance request follows only if
     * this one succeeds.
     */
    fun queryBankBalance(menuIndex: Int, reference: WeakReference<Activity>?) {
        this.showLoadingDialog()
        val transferStockCallback = HoldingListCallback(reference, this, menuIndex)
        addSubscription(BankStockTransferRequests.queryStockList(menuIndex, transferStockCallback, view))
    }

    /**
     * Second step of the refresh; its callback shows the final amount.
     */
    fun queryStockBalance(menuIndex: Int, reference: WeakReference<Activity>?) {
        showLoadingDialog()
        val callback = BankBalanceCallback(reference, this)
        addSubscription(BankStockTransferRequests.queryHoldingList(menuIndex, callback, view))
    }

    /**
     * Its result is saved to settings and shown as the password tip.
     */
    fun queryHotline(reference: WeakReference<Activity>?) {
        showLoadingDialog()
        addSubscription(BankStockTransferRequests.queryKfrx(HotlineCallback(reference, this)))
    }

    /**
     * Checks run in order: a closed feature shows a message, disabled trading returns silently,
     * and only then is the request sent.
     */
    fun transferFunds(menuIndex: Int, bankPwd: String, AccountPwd: String, avaMoney: String, account: String, reference: WeakReference<Activity>?) {
        if (isFeatureClosed(reference)) {
            showMessage("此功能已经关闭.")
            return
        }
        if (!TradeConfig.isTradeEnabled()) {
            return
        }
        showLoadingDialog()
        // The bank code and currency index are taken at menuIndex.
        addSubscription(BankStockTransferRequests.submitTransfer(getNameAt(menuIndex, reference), bankPwd, AccountPwd, avaMoney, getIntAt(menuIndex, reference), account, PellaRaPresenter.TransferResultCallback(reference, this), view))
    }

    /**
     * A missing or finished activity makes this a no-op.
     */
    fun refreshTransferMenu(reference: WeakReference<Activity>?) {
        (reference?.get() as TransferMenuNew?)?.requestBankList()
    }
}
