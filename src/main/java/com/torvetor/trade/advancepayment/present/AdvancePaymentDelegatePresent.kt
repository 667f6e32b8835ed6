/*
 * Connects an AdvancePaymentView to payment requests and to the trade account table. Both request
 * methods show a loading dialog and register the request through addSubscription. Each callback
 * then dismisses the loading dialog and, if a view is attached, passes it the parsed bean or the
 * error text. The drop-down helpers read TradeConfig.accountTable as rows whose column 0 is an
 * account type, column 1 an account number and column 2 a flag. Entries such as the "typeName
 * number" strings that fillAccountDropDown builds must be in the drop-down before selectAccount
 * can select one.
 */
package com.torvetor.trade.advancepayment.present

import app.callback.Callback
import net.sydalor.ApiResult
import app.trade.protocol.TradeConfig
import advancepayment.request.PaymentRequests
import advance.payment.view.AdvancePaymentView
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.widget.DropDownEditTextView
import com.torvetor.trade.advancepayment.Bean22236
import com.torvetor.trade.advancepayment.Bean22238

class AdvancePaymentDelegatePresent : BasePresenter<AdvancePaymentView?>() {
    /**
     * Passes the seven values unchanged to requestPaymentDetail. A success reaches
     * showPaymentDetail, and a failure shows its detailMessage through showError.
     */
    fun submitPayment(
        str1208: String?,
        str1043: String?,
        str1021: String?,
        str1946: String?,
        str6306: String?,
        str2522: String?,
        strCode: String?
    ) {
        showLoadingDialog()
        addSubscription(
            PaymentRequests.requestPaymentDetail(
                str1208,
                str1043,
                str1021,
                str1946,
                str6306,
                str2522,
                strCode,
                object : Callback<Bean22238, ApiResult> {
                    override fun accept(data: Bean22238) {
                        dismissLoading()
                        if (view != null) {
                            view!!.showPaymentDetail(data)
                        }
                    }

                    // Runs the callback's default deliver handling before hiding the loading
                    // dialog. The view only gets detailMessage here, with no special case for any
                    // error code.
                    override fun deliver(errData: ApiResult) {
                        super.deliver(errData)
                        dismissLoading()
                        if (view != null) {
                            view!!.showError(errData.detailMessage)
                        }
                    }
                },
                view
            )
        )
    }

    fun queryAccounts(currency: String?, str1208: String?, str6023: String?) {
        showLoadingDialog()
        addSubscription(
            PaymentRequests.requestPaymentQuery(
                currency,
                str1208,
                str6023,
                object : Callback<Bean22236, ApiResult> {
                    override fun accept(data: Bean22236) {
                        dismissLoading()
                        if (view != null) {
                            view!!.showPaymentResult(data)
                        }
                    }

                    override fun deliver(errData: ApiResult) {
                        super.deliver(errData)
                        dismissLoading()
                        // Code 5 gets a fixed parse-error notice (数据解析错误) in place of the server's
                        // text, and every other code shows detailMessage.
                        if (5 == errData.code) {
                            if (view != null) {
                                view!!.showNotice("数据解析错误")
                            }
                        } else {
                            if (view != null) {
                                view!!.showNotice(errData.detailMessage)
                            }
                        }
                    }
                },
                view
            )
        )
    }

    /**
     * Builds one entry per account row as the type name, a space and the account number, then
     * selects index 0. A null table leaves the list empty, but it is still passed to
     * setDataAndSelect.
     */
    fun fillAccountDropDown(etvDropDown: DropDownEditTextView?) {
        val list = ArrayList<String?>()
        val array = TradeConfig.accountTable
        if (array != null) {
            val len = array.size
            for (i in 0 until len) {
                list.add(TradeConfig.getAccountTypeName(array[i][0]) + " " + array[i][1])
            }
        }
        if (etvDropDown != null) {
            etvDropDown.setDataAndSelect(list, 0, true)
        }
    }


    /**
     * Returns the account number chosen for type, or "" if no row matches. The table is scanned
     * from the last row up: a matching row with flag "1" wins at once, otherwise the topmost
     * matching row is kept. Example: rows [22,A,0],[22,B,0],[22,C,1] give C, while
     * [22,A,0],[22,B,0] give A.
     */
    fun selectAccount(etvDropDown: DropDownEditTextView?, type: String?): String {
        var clientCode = ""        //账号
        var res = false             //是否找到指定类型的账户

        val array = TradeConfig.accountTable       //客户账户信息表
        if (array != null) {
            var i = array.size - 1
            while (i >= 0) {
                if (array[i][0] == type) {
                    if ("1" == array[i][2]) {
                        clientCode = array[i][1]
                        res = true
                        break
                    } else {
                        clientCode = array[i][1]
                        res = true
                    }
                }
                i--
            }
        }

        // Selects the first entry that contains both the account number and the type name.
        // etvDropDown must be non-null here because of the !! assertion. An empty clientCode
        // matches any entry that carries the type name, since every string contains "".
        for (i in etvDropDown!!.getDataList().indices) {
            if (etvDropDown.getDataList().get(i).contains(clientCode)
                && etvDropDown.getDataList().get(i).contains(TradeConfig.getAccountTypeName(type))
            ) {
                etvDropDown.setDataAndSelect(etvDropDown.getDataList(), i, true)
                break
            }
        }

        // 类型为22且未找到对应账户时，改用类型3的账户
        if (!res && "22" == type) {
            // Repeats the flag-"1"-first scan for type "3". If no type-3 row exists, clientCode
            // stays "".
            if (array != null) {
                var i = array.size - 1
                while (i >= 0) {
                    if ("3" == array[i][0]) {
                        if ("1" == array[i][2]) {
                            clientCode = array[i][1]
                            break
                        } else {
                            clientCode = array[i][1]
                        }
                    }
                    i--
                }
            }

            // A matching type-3 entry replaces whatever the first loop selected.
            for (i in etvDropDown.getDataList().indices) {
                if (etvDropDown.getDataList().get(i)!!.contains(clientCode)
                    && etvDropDown.getDataList().get(i)
                        .contains(TradeConfig.getAccountTypeName("3"))
                ) {
                    etvDropDown.setDataAndSelect(etvDropDown.getDataList(), i, true)
                    break
                }
            }
        }

        // The number is returned even when no drop-down entry matched it.
        return clientCode
    }
}
