/*
 * Shows a dialog that lists stock holder accounts of type "2" and "3", each with a checkbox, and
 * saves the user's choice. buildAccountList calls loadStockAccounts to fill stockAccounts. It then
 * fills checkBoxes in the same order, so index i in both arrays is the same account. The confirm
 * handler in show reads both arrays, so the list must be built first. The context must be a
 * BaseActivity and an Activity, because the casts throw otherwise.
 */
package app.stockaccount.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import app.client.TradeConstants
import app.margin.ui.BaseDialog
import app.settings.AccountTable
import app.trade.protocol.TradeConfig
import com.android.dazhihui.R
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity
import com.android.dazhihui.ui.screen.BaseActivity

class StockAccountDialog(val context: Context) {
    /**
     * Rows of TradeConfig.accountTable held by reference, where column 0 is the account type and
     * column 1 the holder ID. It stays null when no type "2" or "3" row exists.
     */
    private var stockAccounts: Array<Array<String?>>? = null

    /**
     * Parallel to stockAccounts. While it is null, pressing the confirm button does nothing.
     */
    private var checkBoxes: Array<CheckBox?>? = null

    /**
     * Labels of accounts to pre-check. If AccountTable has no row for the current capital model
     * and market code, it falls back to type "3" then "2" labels. Otherwise it returns column 3 of
     * the rows for the current capital model and market code.
     */
    val savedAccounts: ArrayList<String>
        get() {
            val list = ArrayList<String>()
            val accountInfo = AccountTable.rows
            var isHas = false
            // This first pass only decides whether any row matches the current capital model and
            // market code. A null table counts as no match.
            if (accountInfo != null) {
                for (data in accountInfo) {
                    if (data[0] == TradeConfig.marketType.toString() + ""
                        && data[1] == TradeConstants.marketCode
                    ) {
                        isHas = true
                        break
                    }
                }
            }
            if (!isHas) {
                val buffer00 = TradeConfig.getAccountTypeName("3")
                if (buffer00 != null) {
                    list.add(buffer00)
                }
                val buffer01 = TradeConfig.getAccountTypeName("2")
                if (buffer01 != null) {
                    list.add(buffer01)
                }
            } else {
                // Not null here, because isHas can only become true inside the null check above.
                for (data in accountInfo!!) {
                    if (data[0] == TradeConfig.marketType.toString() + ""
                        && data[1] == TradeConstants.marketCode
                    ) {
                        list.add(data[3])
                    }
                }
            }
            return list
        }

    /**
     * Confirm accepts exactly two checked accounts of different types. Any other count, or two
     * accounts of the same type, calls setShowingProtocol(true) and shows a toast instead of
     * saving. For example, a checked type "2" account and a checked type "3" account are both
     * saved, while three checked boxes give the at-most-two warning.
     */
    fun show() {
        val dialog = BaseDialog()
        dialog.setTitle("选择股东账号")
        dialog.setCustomContent(buildAccountList())
        dialog.setConfirmButton("确定") {
            if (this.checkBoxes != null) {
                var checkedNum = 0
                for (someCheckBox in checkBoxes!!) {
                    if (someCheckBox!!.isChecked) {
                        checkedNum++
                    }
                }
                if (checkedNum != 0) {
                    // The nested tests sort the count into zero, exactly one, more than two, and
                    // exactly two.
                    if (checkedNum != 1) {
                        if (checkedNum != 2) {
                            dialog.setShowingProtocol(true)
                            (context as BaseActivity<*>).showShortToast(
                                "保存时最多两个且只能是一个沪A一个深A"
                            )
                        } else {
                            val saveTypes = arrayOfNulls<String>(2)
                            // This shadows the outer count and serves as the write index into
                            // saveTypes. With exactly two boxes checked it fills slots 0 and 1.
                            var checkedNum = 0
                            var i = 0
                            val checkBoxesLength = checkBoxes!!.size
                            while (i < checkBoxesLength) {
                                val someCheckBox = checkBoxes!![i]
                                if (someCheckBox!!.isChecked) {
                                    saveTypes[checkedNum] = stockAccounts!![i][0]
                                    checkedNum++
                                }
                                ++i
                            }
                            // If both checked accounts share a type, a warning is shown and
                            // nothing is saved.
                            if (saveTypes[0] == saveTypes[1]) {
                                dialog.setShowingProtocol(true)
                                (context as BaseActivity<*>).showShortToast(
                                    "保存时最多两个且只能是一个沪A一个深A"
                                )
                                return@setConfirmButton
                            }
                            // The second pass saves each checked row, in row order, under the
                            // current capital model and market code. savedAccounts later matches
                            // on that same pair.
                            var j = 0
                            val checkBoxesSecondLength = checkBoxes!!.size
                            while (j < checkBoxesSecondLength) {
                                val someCheckBox = checkBoxes!![j]
                                if (someCheckBox!!.isChecked) {
                                    val capitalModel = TradeConfig.marketType.toString() + ""
                                    val marketCode = TradeConstants.marketCode
                                    val accountType = stockAccounts!![j][0]
                                    val holderID = stockAccounts!![j][1]
                                    NewStockTwoMainActivity.saveAccount(
                                        capitalModel, marketCode,
                                        accountType, holderID, false
                                    )
                                }
                                ++j
                            }
                        }
                    } else {
                        dialog.setShowingProtocol(true)
                        (context as BaseActivity<*>).showShortToast(
                            "保存时最少两个且只能是一个沪市一个深市"
                        )
                    }
                } else {
                    dialog.setShowingProtocol(true)
                    (context as BaseActivity<*>).showShortToast("必须选一个股东账号")
                }
            }
        }
        dialog.setCancelButton("取消", null)
        dialog.showInActivity(context as Activity)
    }

    /**
     * Returns null, and leaves checkBoxes unset, when loadStockAccounts found no matching rows.
     * Otherwise it inflates one choose_account_item per account, in stockAccounts order.
     */
    fun buildAccountList(): View? {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        loadStockAccounts()
        if (stockAccounts == null) {
            return null
        }
        val savedAccountLabels = savedAccounts
        val typeViews = arrayOfNulls<TextView>(stockAccounts!!.size)
        val codeViews = arrayOfNulls<TextView>(stockAccounts!!.size)
        checkBoxes = arrayOfNulls(stockAccounts!!.size)
        val inflater = LayoutInflater.from(context)
        for (i in stockAccounts!!.indices) {
            //动态布局添加
            val temp = inflater.inflate(R.layout.choose_account_item, null)
            typeViews[i] = temp.findViewById<View>(R.id.tv_type) as TextView
            codeViews[i] = temp.findViewById<View>(R.id.tv_code) as TextView
            if (typeViews[i] != null) {
                // The type column is shown by its name from TradeConfig, and the holder ID is
                // shown unchanged.
                typeViews[i]!!.text = TradeConfig.getAccountTypeName(stockAccounts!![i][0])
            }
            if (codeViews[i] != null) {
                codeViews[i]!!.text = stockAccounts!![i][1]
            }
            checkBoxes!![i] = temp.findViewById<View>(R.id.cb) as CheckBox
            // The listener's inner loop reuses the name i, so this row is captured as index.
            val index = i //这里一定要重新赋值下
            if (checkBoxes!![index] != null) {
                // Pre-checks are made before the listener is attached, so they are not filtered by
                // type. The confirm handler still rejects two checked accounts of the same type.
                checkBoxes!![index]!!.isChecked = false
                // A row starts checked when its holder ID equals any label from savedAccounts.
                for (savedCode in savedAccountLabels) {
                    if (stockAccounts!![index][1] == savedCode) {
                        checkBoxes!![index]!!.isChecked = true
                    }
                }
                //只能各选一个支持option2或者option3
                checkBoxes!![index]!!.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                    if (isChecked) {
                        for (i in checkBoxes!!.indices) {
                            val someCheckBox = checkBoxes!![i]
                            if (someCheckBox!!.isChecked) {
                                //除去本身外每个checkbox1和2不能都勾上
                                if (index == i) {
                                    continue
                                }
                                if (stockAccounts!![index][0] == stockAccounts!![i][0]) {
                                    checkBoxes!![i]!!.isChecked = false
                                    return@setOnCheckedChangeListener
                                }
                            }
                        }
                    }
                }
            }
            root.addView(temp)
        }
        return root
    }

    /**
     * Counts the type "2" and "3" rows first so the array has the exact size, then copies those
     * rows in table order. With no matches it returns and leaves stockAccounts as it was.
     */
    fun loadStockAccounts() {
        val accounts = TradeConfig.accountTable
        var length = 0
        for (accountsData in accounts) {
            if (accountsData[0] == "2" || accountsData[0] == "3") {
                length++
            }
        }
        if (length == 0) {
            return
        }
        stockAccounts = Array(length) { arrayOfNulls<String>(3) }
        var i = 0
        for (accountsData in accounts) {
            if (accountsData[0] == "2" || accountsData[0] == "3") {
                // The row array replaces the size-3 placeholder, so each stored row keeps the
                // length it had in accountTable.
                stockAccounts?.set(i, accountsData)
                i++
            }
        }
    }
}
