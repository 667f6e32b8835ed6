/*
 * Defines column headers, alignments and weights for the bond list's bottom panels, and builds
 * them into BondBottomItemDrawerData bundles with one factory per panel kind. Each factory creates
 * two ListPaintData builders with the same gravity and weights, one carrying header texts and one
 * for the data rows, and pairs them with a label array for the detail view. The quote and deal
 * panels reserve a fixed-width first column derived from the list view's type rectangle. The
 * bidding panels use four equally weighted columns and no fixed width.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import android.view.Gravity
import com.android.dazhihui.ui.model.stock.ListPaintData

/**
 * These panel labels are public; the header and detail arrays below are file-private and reach
 * callers only through the factories.
 */
const val LABEL_QUOTE = "申报信息"
const val LABEL_DEAL = "成交信息"
const val LABEL_ANSWER = "应价方"
const val LABEL_BIDDING = "竞买方"
const val LABEL_LATEST = "最新报价"

/**
 * Header arrays begin with an empty entry for the fixed first column, which has weight 0 in the
 * matching weight arrays.
 */
private val HEADER_QUOTE = arrayOf("", "报买", "报卖", "买量/卖量", "时间")
private val HEADER_DEAL = arrayOf("", "成交价", "面额(百)", "时间")

private val DETAIL_QUOTE = arrayOf("交易类型", "报买价", "报卖价", "买量", "卖量", "时间")

private val DETAIL_DEAL = arrayOf("交易类型", "成交价", "面额(百)", "时间")

private val DETAIL_BIDDING = arrayOf("时间", "面额(百)", "底价", "交易商")
private val DETAIL_ANSWER = arrayOf("时间", "面额(百)", "报价", "状态")
private val DETAIL_BIDDING_DEAL = arrayOf("时间", "成交价", "面额(百)", "交易金额")

private val GRAVITY_QUOTE = intArrayOf(Gravity.NO_GRAVITY, Gravity.LEFT, Gravity.LEFT, Gravity.CENTER, Gravity.CENTER)
private val GRAVITY_DEAL = intArrayOf(Gravity.NO_GRAVITY, Gravity.LEFT, Gravity.CENTER, Gravity.CENTER)
private val GRAVITY_BIDDING = intArrayOf(Gravity.CENTER, Gravity.LEFT, Gravity.CENTER, Gravity.CENTER)

/**
 * Weights are per column, so each array must match the builder's column count: WEIGHT and
 * GRAVITY_DEAL have four entries, while WEIGHT_QUOTE and GRAVITY_QUOTE have five.
 */
private val WEIGHT = intArrayOf(0, 3, 3, 3)


private val WEIGHT_QUOTE = intArrayOf(0, 4, 4, 3, 3)
private val WEIGHT_BIDDING = intArrayOf(3, 3, 3, 3)

fun createBondQuoteItemDrawerData(size: BondListView.BondListViewSize) : BondBottomItemDrawerData {
    // The first column's width is the sum of the type rectangle's left, width and right sizes; for
    // example, 8 + 40 + 8 gives 56.
    val fixedWidth = size.typeRectLeft + size.typeRectWidth + size.typeRectRight
    val headerData = ListPaintData.Builder(HEADER_QUOTE.size)
            .setTexts(HEADER_QUOTE)
            .setGravity(GRAVITY_QUOTE)
            .setWeights(WEIGHT_QUOTE)
            .setFixedWidth(0, fixedWidth)
            .build()
    // The row data reuses the header's gravity, weights and fixed width so that cells line up with
    // the header columns, but it carries no texts.
    val itemData = ListPaintData.Builder(HEADER_QUOTE.size, 8)
            .setGravity(GRAVITY_QUOTE)
            .setWeights(WEIGHT_QUOTE)
            .setSkipColumns(0)
            .setSpanColumns(3)
            .setFixedWidth(0, fixedWidth)
            .build()
    // DETAIL_QUOTE has six labels while the table has five columns; the labels are stored
    // separately and do not size the table.
    return BondBottomItemDrawerData(DETAIL_QUOTE, headerData, itemData)
}

/**
 * 最新报价
 */
fun createBondLatestQuoteItemDrawerData(size: BondListView.BondListViewSize) : BondBottomItemDrawerData {
    // Builds the same header and row layout as createBondQuoteItemDrawerData.
    val fixedWidth = size.typeRectLeft + size.typeRectWidth + size.typeRectRight
    val headerData = ListPaintData.Builder(HEADER_QUOTE.size)
            .setTexts(HEADER_QUOTE)
            .setGravity(GRAVITY_QUOTE)
            .setWeights(WEIGHT_QUOTE)
            .setFixedWidth(0, fixedWidth)
            .build()
    val itemData = ListPaintData.Builder(HEADER_QUOTE.size, 8)
            .setGravity(GRAVITY_QUOTE)
            .setWeights(WEIGHT_QUOTE)
            .setSkipColumns(0)
            .setSpanColumns(3)
            .setFixedWidth(0, fixedWidth)
            .build()
    return BondBottomItemDrawerData(DETAIL_QUOTE, headerData, itemData)
}

fun createBondDealItemDrawerData(size: BondListView.BondListViewSize) : BondBottomItemDrawerData {
    val fixedWidth = size.typeRectLeft + size.typeRectWidth + size.typeRectRight
    val headerData = ListPaintData.Builder(4).setTexts(HEADER_DEAL).setGravity(GRAVITY_DEAL).setWeights(WEIGHT).setFixedWidth(0, fixedWidth).build()
    val detailData = ListPaintData.Builder(4).setGravity(GRAVITY_DEAL).setWeights(WEIGHT).setSkipColumns(0)
            .setFixedWidth(0, fixedWidth).build()
    return BondBottomItemDrawerData(DETAIL_DEAL, headerData, detailData)
}


/**
 * 竞买方
 */
fun createBondBiddingBuyItemDrawerData() : BondBottomItemDrawerData {
    // The header texts are the detail labels themselves, so the header and the detail view share
    // one array.
    val headerData = ListPaintData.Builder(4).setTexts(DETAIL_BIDDING).setGravity(GRAVITY_BIDDING).setWeights(WEIGHT_BIDDING).build()
    val detailData = ListPaintData.Builder(4).setGravity(GRAVITY_BIDDING).setWeights(WEIGHT_BIDDING).build()
    return BondBottomItemDrawerData(DETAIL_BIDDING, headerData, detailData)
}

fun createBondBiddingDealItemDrawerData() : BondBottomItemDrawerData {
    val headerData = ListPaintData.Builder(4).setTexts(DETAIL_BIDDING_DEAL).setGravity(GRAVITY_BIDDING).setWeights(WEIGHT_BIDDING).build()
    val detailData = ListPaintData.Builder(4).setGravity(GRAVITY_BIDDING).setWeights(WEIGHT_BIDDING).build()
    return BondBottomItemDrawerData(DETAIL_BIDDING_DEAL, headerData, detailData)
}

/**
 * 应价方
 */
fun createBondBiddingSellItemDrawerData() : BondBottomItemDrawerData {
    val headerData = ListPaintData.Builder(4).setTexts(DETAIL_ANSWER).setGravity(GRAVITY_BIDDING).setWeights(WEIGHT_BIDDING).build()
    val detailData = ListPaintData.Builder(4).setGravity(GRAVITY_BIDDING).setWeights(WEIGHT_BIDDING).build()
    return BondBottomItemDrawerData(DETAIL_ANSWER, headerData, detailData)
}
