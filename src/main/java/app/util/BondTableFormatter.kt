/*
 * Turns one bond bidding, deal or quote record into the display strings for one table row, one
 * string per header, plus integer sort keys for some columns. Each of the three functions walks
 * the header array by index and picks a branch by the header text. Each branch writes values[i]
 * and, when sortValues is non-null, also writes sortValues[i]. The caller owns both arrays, and
 * each must be at least headers.size long or an index error is thrown. Price-like columns share
 * one sort-key recipe scaled by mFractionDigits and mDenomination.
 */
@file:JvmName("BondTableFormatter")

package app.util

import android.text.TextUtils
import app.quote.util.NumberUtil
import com.android.dazhihui.ui.model.stock.bond.BondBiddingItem
import com.android.dazhihui.ui.model.stock.bond.BondDealItem
import com.android.dazhihui.ui.model.stock.bond.BondQuoteItem
import com.android.dazhihui.ui.model.stock.bond.BondVo
import com.android.dazhihui.util.BondConst.BondDeal

/**
 * 债券表格数据格式化工具
 */

/**
 * 填充竞价详情table的values和sortValues
 */
fun fillBiddingDetails(
    item: BondBiddingItem,
    headers: Array<CharSequence>,
    values: Array<String>,
    sortValues: IntArray?,
    mDenomination: Int,
    mFractionDigits: Int
) {
    // The header is a CharSequence matched against String literals by equals. So only headers that
    // are real String instances hit a branch. A styled CharSequence with the same text falls to
    // the else branch and shows "--".
    for (i in headers.indices) {
        val name = headers[i]
        when (name) {
            "场次编号" -> {
                // TextUtils.isEmpty is true for both null and the empty string, so either case
                // shows "--". The elvis fallback only satisfies the nullable type.
                values[i] = if (TextUtils.isEmpty(item.sessionCode)) "--" else item.sessionCode ?: "--"
            }
            "竞买业务类型" -> {
                values[i] = item.businessTypeText
            }
            "交易日期" -> {
                values[i] = BondVo.formatDate(item.date)
            }
            "时间", "发布时间" -> {
                values[i] = BondVo.formatTime(item.time)
            }
            "报价(元)", "报价", "底价", "净价" -> {
                values[i] = BondVo.formatPrice(item.price, item.decimal)
                // A null sortValues skips every key computation, and only the display text is
                // filled.
                if (sortValues != null) {
                    // Both arguments scale integers by powers of ten. With mFractionDigits 2,
                    // price 10050, decimal 3 and mDenomination 100, the first argument is
                    // 100*10050 = 1005000 and the second is 1000*100 = 100000. Math.pow returns a
                    // Double, so toLong runs before the multiply.
                    sortValues[i] = NumberUtil.columnCodesSecondary(
                        Math.pow(10.0, mFractionDigits.toDouble()).toLong() * item.price,
                        Math.pow(10.0, item.decimal.toDouble()).toLong() * mDenomination
                    )
                }
            }
            "收益率(%)", "到期收益率(%)", "收益率", "到期收益率", "底价收益率" -> {
                // The yield text and its sort key are both built from item.rate.
                values[i] = BondVo.formatYieldRate(item.price, item.rate)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnTitlesTmp(item.rate)
                }
            }
            "面额", "面额(百)", "竞拍面额(百)", "竞拍面额", "竞买面额", "竞买面额(百)", "成交量" -> {
                values[i] = item.formatDenomination(item.amount)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnCodesSecondary(
                        Math.pow(10.0, mFractionDigits.toDouble()).toLong() * item.price,
                        Math.pow(10.0, item.decimal.toDouble()).toLong() * mDenomination
                    )
                }
            }
            "竞拍方式" -> {
                values[i] = item.biddingType
            }
            "最低成交数量", "最低成交量" -> {
                values[i] = BondVo.formatVolume(item.minVolume)
            }
            "价格上限" -> {
                values[i] = item.maxPriceText
            }
            "结算方式" -> {
                values[i] = BondVo.formatSettlementType(item.settlement)
            }
            "结算周期" -> {
                values[i] = BondVo.formatSettlementPeriod(item.period)
            }
            "交易商" -> {
                values[i] = if (TextUtils.isEmpty(item.code)) "--" else item.code ?: "--"
            }
            "交易主体" -> {
                values[i] = if (TextUtils.isEmpty(item.subjectCode)) "--" else item.subjectCode ?: "--"
            }
            "交易主体类型", "主体类型" -> {
                values[i] = BondVo.formatSubjectType(item.subjectType)
            }
            "状态" -> {
                values[i] = item.dealResult
            }
            "交易员" -> {
                values[i] = if (TextUtils.isEmpty(item.traderCode)) "--" else item.traderCode ?: "--"
            }
            "客户名称" -> {
                values[i] = if (TextUtils.isEmpty(item.customerServiceName)) "--" else item.customerServiceName ?: "--"
            }
            else -> {
                // Unknown headers still get a value, so no slot keeps stale text. Columns without
                // a sort key leave sortValues[i] as the caller set it.
                values[i] = "--"
            }
        }
    }
}

/**
 * 填充成交详情table的values和sortValues
 */
fun fillDealValues(
    item: BondDealItem,
    headers: Array<out CharSequence>,
    values: Array<String>,
    sortValues: IntArray?,
    mDenomination: Int,
    mFractionDigits: Int
) {
    // Unlike fillBiddingDetails, each header is converted with toString first. So any CharSequence
    // whose text matches a label selects its branch, whether it is styled or not.
    for (i in headers.indices) {
        when (headers[i].toString()) {
            "成交单" -> {
                values[i] = item.key.toString()
            }
            "买卖方向" -> {
                val orderType = item.orderType
                // Only these two byte codes are handled. Any other orderType writes nothing, and
                // values[i] keeps whatever the caller put there.
                if (67.toByte() == orderType) {
                    values[i] = "撤单"
                } else if (48.toByte() == orderType) {
                    values[i] = "成交"
                }
            }
            "场次编号" -> {
                values[i] = if (TextUtils.isEmpty(item.sessionCode)) "--" else item.sessionCode ?: "--"
            }
            "价格", "净价", "成交价" -> {
                values[i] = BondVo.formatPrice(item.price, item.priceDecimal)
                if (sortValues != null) {
                    // Uses the same key recipe as the bidding price column, with priceDecimal as
                    // the exponent in the second argument.
                    sortValues[i] = NumberUtil.columnCodesSecondary(
                        Math.pow(10.0, mFractionDigits.toDouble()).toLong() * item.price,
                        Math.pow(10.0, item.priceDecimal.toDouble()).toLong() * mDenomination
                    )
                }
            }
            "收益率" -> {
                values[i] = BondVo.formatYieldRate(item.price, item.rate)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnTitlesTmp(item.rate)
                }
            }
            "面额(百)", "成交量" -> {
                values[i] = BondVo.formatVolume(item.volume)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnCodesSecondary(
                        Math.pow(10.0, mFractionDigits.toDouble()).toLong() * item.price,
                        Math.pow(10.0, item.priceDecimal.toDouble()).toLong() * mDenomination
                    )
                }
            }
            "交易金额" -> {
                // The amount comes from volume and the raw price together, with priceDecimal
                // passed alongside the price.
                values[i] = BondVo.formatAmount(item.volume, item.price, item.priceDecimal)
            }
            "边际价格" -> {
                // limitPrice is formatted with the same priceDecimal as the traded price.
                values[i] = BondVo.formatPrice(item.limitPrice, item.priceDecimal)
            }
            "时间" -> {
                // time is widened to Long before formatting.
                values[i] = BondVo.formatTime(item.time.toLong())
            }
            "交易类型" -> {
                values[i] = BondDeal.getDealTypeText(item.dealType)
            }
            "竞拍方式" -> {
                values[i] = BondVo.getBiddingType(item.biddingDealType)
            }
            "结算周期" -> {
                values[i] = BondVo.formatSettlementPeriod(item.period)
            }
            "结算方式" -> {
                values[i] = BondVo.formatSettlementType(item.settlement)
            }
            else -> {
                values[i] = "--"
            }
        }
    }
}

/**
 * 填充报价详情table的values和sortValues
 */
fun fillQuoteDetails(
    item: BondQuoteItem,
    headers: Array<String>,
    values: Array<String>,
    sortValues: IntArray?,
    mDenomination: Int,
    mFractionDigits: Int
) {
    // Here headers is typed Array<String>, so each label is compared as plain text.
    for (i in headers.indices) {
        when (headers[i]) {
            "成交单" -> {
                values[i] = item.key.toString()
            }
            "报买收益率" -> {
                values[i] = BondVo.formatYieldRate(item.buyPrice, item.buyYieldRate)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnTitlesTmp(item.buyYieldRate)
                }
            }
            "报卖收益率" -> {
                values[i] = BondVo.formatYieldRate(item.sellPrice, item.sellYieldRate)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnTitlesTmp(item.sellYieldRate)
                }
            }
            "报买买卖方向" -> {
                values[i] = "买"
                if (sortValues != null) {
                    // The buy and sell direction columns pass the same two numbers in swapped
                    // order: (2, 1) here and (1, 2) for the sell side.
                    sortValues[i] = NumberUtil.columnCodesTmp(2, 1)
                }
            }
            "报卖买卖方向" -> {
                values[i] = "卖"
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnCodesTmp(1, 2)
                }
            }
            "报买交易方交易员" -> {
                // Only null falls back to "--" here. An empty trader code is shown as empty text,
                // unlike the TextUtils.isEmpty checks used in the other fillers.
                values[i] = item.buyTraderCode ?: "--"
            }
            "报卖交易方交易员" -> {
                values[i] = item.sellTraderCode ?: "--"
            }
            "报买结算方式" -> {
                values[i] = BondVo.formatSettlementType(item.buySettlementType)
            }
            "报买结算周期" -> {
                values[i] = BondVo.formatSettlementPeriod(item.buySettlementPeriod)
            }
            "时间" -> {
                // A time of zero or less writes nothing, so values[i] keeps the caller's earlier
                // content. The buy and sell time columns use the same guard.
                if (item.declareTime > 0) {
                    values[i] = BondVo.formatTime(item.declareTime.toLong())
                }
            }
            "交易类型" -> {
                values[i] = BondDeal.getDealTypeText(item.declareType)
            }
            "报买时间" -> {
                if (item.buyTime > 0) {
                    values[i] = BondVo.formatTime(item.buyTime)
                }
            }
            "报买价" -> {
                // The buy price key uses the same scaling as the deal price column, with buyPrice
                // as the first factor.
                values[i] = BondVo.formatPrice(item.buyPrice, item.priceDecimal)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnCodesSecondary(
                        Math.pow(10.0, mFractionDigits.toDouble()).toLong() * item.buyPrice,
                        Math.pow(10.0, item.priceDecimal.toDouble()).toLong() * mDenomination
                    )
                }
            }
            "报买交易方简称" -> {
                values[i] = item.buySubjectCode ?: "--"
            }
            "买量" -> {
                values[i] = BondVo.formatVolume(item.buyVolume)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnCodesSecondary(
                        Math.pow(10.0, mFractionDigits.toDouble()).toLong() * item.buyPrice,
                        Math.pow(10.0, item.priceDecimal.toDouble()).toLong() * mDenomination
                    )
                }
            }
            "卖量" -> {
                values[i] = BondVo.formatVolume(item.sellVolume)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnCodesSecondary(
                        Math.pow(10.0, mFractionDigits.toDouble()).toLong() * item.sellPrice,
                        Math.pow(10.0, item.priceDecimal.toDouble()).toLong() * mDenomination
                    )
                }
            }
            "报卖时间" -> {
                if (item.sellTime > 0) {
                    values[i] = BondVo.formatTime(item.sellTime)
                }
            }
            "报卖价" -> {
                values[i] = BondVo.formatPrice(item.sellPrice, item.priceDecimal)
                if (sortValues != null) {
                    sortValues[i] = NumberUtil.columnCodesSecondary(
                        Math.pow(10.0, mFractionDigits.toDouble()).toLong() * item.sellPrice,
                        Math.pow(10.0, item.priceDecimal.toDouble()).toLong() * mDenomination
                    )
                }
            }
            "报卖结算方式" -> {
                values[i] = BondVo.formatSettlementType(item.sellSettlementType)
            }
            "报卖结算周期" -> {
                values[i] = BondVo.formatSettlementPeriod(item.sellSettlementPeriod)
            }
            "报卖交易方简称" -> {
                values[i] = item.sellSubjectCode ?: "--"
            }
            else -> {
                values[i] = "--"
            }
        }
    }
}
