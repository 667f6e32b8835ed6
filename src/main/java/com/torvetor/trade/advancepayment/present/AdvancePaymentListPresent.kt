/*
 * Loads advance-payment records, and the detail of one record, for an AdvanceRecordView.
 * loadPaymentList turns each response row into a Bean22232 and splits the rows by field 1739 into
 * the own and others lists. It then rebuilds displayList as a title item plus rows and hands it to
 * the view. loadPaymentDetail picks one row of the stock response, using isNonInteger under a
 * feature flag and getStr1037OrExtra for field 1037, and shows it as a Bean22234. The three public
 * lists are shared state, reset on every successful list load.
 */
package com.torvetor.trade.advancepayment.present

import android.text.TextUtils
import app.callback.Callback
import net.sydalor.ApiResult
import app.util.FeatureSwitches
import advancepayment.request.PaymentListRequests
import advance.payment.view.AdvanceRecordView
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.torvetor.trade.advancepayment.Bean22232
import com.torvetor.trade.advancepayment.Bean22232List
import com.torvetor.trade.advancepayment.Bean22234
import com.torvetor.trade.advancepayment.Bean22234List

class AdvancePaymentListPresent : BasePresenter<AdvanceRecordView?>() {
    val myPaymentList: MutableList<Bean22232> = ArrayList() //我的垫付列表
    val otherPaymentList: MutableList<Bean22232> = ArrayList() //其他人垫付列表
    val displayList: MutableList<Bean22232> = ArrayList() //展示用列表，含标题项

    /**
     * 获取垫付列表
     */
    fun loadPaymentList(date: String?) {
        showLoadingDialog()
        addSubscription(PaymentListRequests.requestAdvanceList(date,
            object : Callback<Bean22232List, ApiResult> {
                override fun accept(data: Bean22232List) {
                    dismissLoading()

                    val tpHolder = data.dataHolder
                    val num = tpHolder?.getRecordCount() ?: 0
                    // Clearing before parsing means a reload never appends to earlier results. A
                    // response with zero records still reaches showRecords as an empty list.
                    displayList.clear()
                    myPaymentList.clear()
                    otherPaymentList.clear()

                    // A response with no data holder counts as zero records.
                    if (num > 0) {
                        for (i in 0 until num) {
                            // num is 0 whenever tpHolder is null, so this check only narrows the
                            // type for the getString calls.
                            if (tpHolder == null) {
                                continue
                            }
                            val itemData = Bean22232()
                            itemData.str1019 = tpHolder.getString(i, "1019", "")
                            itemData.str1037 = tpHolder.getString(i, "1037", "")
                            itemData.str1036 = tpHolder.getString(i, "1036", "")
                            itemData.str1739 = tpHolder.getString(i, "1739", "") //1739是否自己的垫付股票
                            itemData.str1022 = tpHolder.getString(i, "1022", "")
                            itemData.str1023 = tpHolder.getString(i, "1023", "")
                            itemData.str1946 = tpHolder.getString(i, "1946", "")
                            itemData.str6813 = tpHolder.getString(i, "6813", "")
                            itemData.str2527 = tpHolder.getString(i, "2527", "")
                            itemData.str1004 = tpHolder.getString(i, "1004", "")
                            itemData.str6075 = tpHolder.getString(i, "6075", "")
                            itemData.isTitle = false

                            // A row whose 1739 is neither "0" nor "1" goes into neither list and
                            // is never displayed.
                            if (itemData.str1739 == "0") {
                                otherPaymentList.add(itemData)
                            } else if (itemData.str1739 == "1") {
                                myPaymentList.add(itemData)
                            }
                        }

                        // Only one group reaches displayList, and own rows take priority. Example:
                        // 2 own and 3 other rows display as one 我的赔付 title followed by the 2 own
                        // rows. The other rows stay only in otherPaymentList.
                        if (myPaymentList.size > 0) {
                            val itemData = Bean22232()
                            itemData.isTitle = true
                            itemData.strTitle = "我的赔付"
                            displayList!!.add(itemData)
                            displayList.addAll(myPaymentList)
                        } else if (otherPaymentList.size > 0) {
                            val itemData = Bean22232()
                            itemData.isTitle = true
                            itemData.strTitle = "其他赔付"
                            displayList!!.add(itemData)
                            displayList.addAll(otherPaymentList)
                        }
                    }

                    if (view != null) {
                        view!!.showRecords(displayList)
                    }
                }

                // Code 5 is shown as a fixed parse-error tip, and any other code shows the
                // server's detailMessage through showRecordTip.
                override fun deliver(errData: ApiResult) {
                    super.deliver(errData)
                    dismissLoading()
                    if (5 == errData.code) {
                        if (view != null) {
                            view!!.showRecordTip("数据解析错误")
                        }
                    } else {
                        if (view != null) {
                            view!!.showRecordTip(errData.detailMessage)
                        }
                    }
                }
            }, view
        ))
    }

    /**
     * 获取垫付记录明细
     */
    fun loadPaymentDetail(date: String?, str1037: String?) {
        showLoadingDialog()
        addSubscription(PaymentListRequests.requestStockList(date, str1037,
            object : Callback<Bean22234List, ApiResult> {
                override fun accept(data: Bean22234List) {
                    dismissLoading()

                    val tpHolder = data.dataHolder
                    // pos stays 0, the first row, unless the flag search below moves it.
                    var pos = 0
                    val num = tpHolder?.getRecordCount() ?: 0
                    if (num > 0) {
                        // 该标记下取6076为非整数的首条记录
                        if (FeatureSwitches.getFlag() == 8635) {
                            // If no row's 6076 is non-integer, pos stays 0. Example: 6076 values
                            // "10", "2.5", "3.75" give pos 1.
                            for (i in 0 until num) {
                                if (isNonInteger(tpHolder.getString(i, "6076", ""))) {
                                    pos = i
                                    break
                                }
                            }
                        }

                        // Only the single row at pos is turned into a bean and shown, and every
                        // other row of the response is ignored.
                        val itemData = Bean22234()
                        itemData.str1021 = tpHolder.getString(pos, "1021", "")
                        itemData.str1036 = tpHolder.getString(pos, "1036", "")
                        // Routed through getStr1037OrExtra so that an empty 1037 falls back to the
                        // response's extraData.
                        itemData.str1037 = getStr1037OrExtra(data, pos)
                        itemData.str1739 = tpHolder.getString(pos, "1739", "") //1739是否自己的垫付股票
                        itemData.str1800 = tpHolder.getString(pos, "1800", "")
                        itemData.str1946 = tpHolder.getString(pos, "1946", "")
                        itemData.str2529 = tpHolder.getString(pos, "2529", "")
                        itemData.str6075 = tpHolder.getString(pos, "6075", "")
                        itemData.str6076 = tpHolder.getString(pos, "6076", "")
                        itemData.str6813 = tpHolder.getString(pos, "6813", "")


                        if (view != null) {
                            view!!.showRecordDetail(itemData)
                        }
                    } else {
                        // An empty response only calls hideLoading2, and the view gets no detail
                        // bean.
                        if (view != null) {
                            view!!.hideLoading2()
                        }
                    }
                }

                // Errors go to showRecordError rather than showRecordTip, with the same code-5
                // substitution as the list request.
                override fun deliver(errData: ApiResult) {
                    super.deliver(errData)
                    dismissLoading()
                    if (5 == errData.code) {
                        if (view != null) {
                            view!!.showRecordError("数据解析错误")
                        }
                    } else {
                        if (view != null) {
                            view!!.showRecordError(errData.detailMessage)
                        }
                    }
                }
            }, view
        ))
    }

    /**
     * 是否为非整数
     */
    fun isNonInteger(value: String?): Boolean {
        // Null or empty input counts as not non-integer. Other input is parsed as a Float and
        // compared with its truncation: "2.5" → 2 vs 2.5 → true, while "3" or "3.0" → false. Text
        // that fails to parse, such as "abc", is caught and gives false. Float keeps only about
        // seven significant digits, so "123456789.5" rounds to 123456792.0 and gives false.
        if (value == null || "" == value) {
            return false
        }
        try {
            val num = value.toFloat()
            val int = num.toInt()
            return int.toFloat() != num
        } catch (e: Exception) {
            e.toString()
            return false
        }
    }

    /**
     * 取指定行的1037字段，为空时取extraData
     */
    fun getStr1037OrExtra(data: Bean22234List, num: Int): String {
        // Requires a non-null dataHolder, because of the !! assertion. When the row's 1037 is
        // empty, extraData must be a non-null String, because the unchecked cast throws otherwise.
        var res = data.dataHolder!!.getString(num, "1037", "")
        if (TextUtils.isEmpty(res)) {
            res = data.extraData as String
        }
        return res
    }
}
