/*
 * Holds one bond bidding record decoded by parseBiddingItem. Its display properties turn coded
 * fields into text, and use "--" for unknown, null or zero values.
 */
package com.android.dazhihui.ui.model.stock.bond

import app.util.NumberFormatter

/**
 * property records which optional field groups were filled. decimal is the number of decimal
 * places used for prices.
 */
class BondBiddingItem(val property: Short, val decimal: Int) {
    var key = 0
    var time: Long = 0
    var price: Long = 0
    var amount: Long = 0
    var rate = 0
    var code: String? = null
    var result: Byte? = null
    var sessionCode: String? = null //序列号
    var businessType = 0
    var dealType = 0 //竞价类型
    var date: Long = 0
    var minVolume: Long = 0
    var maxPrice: Long? = null //无价格上限的时候数据为0
    var period: Long = -1
    var settlement = 0
    var message: String? = null
    var subjectType: String? = null //标的
    var subjectCode: String? = null //标的代码
    var customerServiceName: String? = null //客服人员名称
    var traderCode: String? = null
    var limitPrice: Long? = null//限价

    /**
     * Delegates the dealType code to BondVo.getBiddingType.
     */
    val biddingType: String
        get() = BondVo.getBiddingType(dealType)
    /**
     * Maps 1, 2 and 3 to "预约", "发起" and "应价"; any other code gives "--".
     */
    val businessTypeText: String
        get() = when (businessType) {
            1 -> "预约"
            2 -> "发起"
            3 -> "应价"
            else -> "--"
        }

    /**
     * Null or zero gives "--", and anything else is formatted by BondVo.formatVolume.
     */
    fun formatDenomination(denomination: Long?): String {
        return if (denomination == null || denomination == 0L) {
            "--"
        } else {
            BondVo.formatVolume(denomination)
        }
    }

    /**
     * Null shows as "--" and zero shows as "无价格上限". Any other value goes through
     * NumberFormatter.formatPrice using this item's decimal.
     */
    val maxPriceText: String
        get() {
            return when {
                maxPrice == null -> "--"
                maxPrice == 0L -> "无价格上限"
                else -> NumberFormatter.formatPrice(maxPrice ?: 0, decimal)
            }
        }

    /**
     * Maps 1 to "成交" and 2 to "撤销", while a null result or any other code gives "--".
     */
    val dealResult: String
        get() = when (result?.toInt()) {
            1 -> "成交"
            2 -> "撤销"
            else -> "--"
        }

    override fun toString(): String {
        return "BondBiddingItem(property=$property, key=$key, time=$time, price=$price, amount=$amount, rate=$rate, code=$code, result=$result, sessionCode=$sessionCode, businessType=$businessType, dealType=$dealType, date=$date, minVolume=$minVolume, maxPrice=$maxPrice, period=$period, settlement=$settlement, message=$message, subjectType=$subjectType, subjectCode=$subjectCode, customerServiceName=$customerServiceName, traderCode=$traderCode, limitPrice=$limitPrice)"
    }

}
