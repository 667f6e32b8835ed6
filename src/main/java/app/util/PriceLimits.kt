/*
 * Turns a stock's quote data and user price settings into order price strings. getDepthPrice reads
 * depth levels from the minute-5 rows when they are present and otherwise from the 2940 deals
 * array. calcUpperLimit and calcLowerLimit derive a price band for some codes and clamp it to the
 * limits passed in. getLimitDisplay picks the buy or sell path by trade type, the stage getters
 * read the matching label from InitialStageSettings, and getSellSidePrice or getBuySidePrice turns
 * that label into a price. Prices travel as decimal strings parsed with BigDecimal, which throws
 * on non-numeric text, and an empty string stands for no price.
 */
package app.util

import app.core.InitialStageSettings
import app.util.PriceFormatter
import com.android.dazhihui.ui.model.stock.StockVo
import com.android.dazhihui.util.Functions
import java.math.BigDecimal

/**
 * Pure price utilities:
 * - depth price extraction (minute-5 / 2940)
 * - upper/lower price limit calculation
 * - quick price selection for the buy and sell settings
 * - initial stage quick price
 * - no-initial stage quick price
 */
object PriceLimits {

    /**
     * Extract a price from the depth data.
     *
     * @param stockVo the stock data object
     * @param x 0=ask(sell), 1=bid(buy)
     * @param y index 0-4 within the half of depth data
     * @return formatted price string or "" if unavailable
     */
    @JvmStatic
    fun getDepthPrice(stockVo: StockVo, x: Int, y: Int): String {
        // The minute-5 data takes priority over 2940 deals data. Here x picks the sell rows 0-4
        // or the buy rows 5-9, and y picks the row within that half.
        if (Functions.n(stockVo) && stockVo.minFiveRange != null) {
            // Minute-5 format
            return if (x == 0) { // sell
                // Every "--" is removed from the formatted text, so a formatted "--" reaches the
                // caller as an empty string, the same as the final fallback.
                PriceFormatter.priceEdit(stockVo.minFiveRange[y][0].toLong(), stockVo.getmDecimalLen()).replace("--", "")
            } else { // buy
                PriceFormatter.priceEdit(stockVo.minFiveRange[5 + y][0].toLong(), stockVo.getmDecimalLen()).replace("--", "")
            }
        }
        val dealsData = stockVo.get2940DealsData()
        if (dealsData != null) {
            // 2940 dealsData format
            val count = dealsData.size
            // Each half of dealsData is read at its even indices only. With 20 entries, sell
            // prices come from indices 0, 2, 4, 6, 8 and buy prices from 10, 12, 14, 16, 18,
            // filling slots 0-4. Slots with no entry stay 0.
            val priceArr = Array(5) { 0 }
            val numberArr = Array(5) { 0 }
            var i = 0
            // The first loop stops at count / 2 and leaves i there, so the second loop carries on
            // from the middle of the array instead of starting again at 0.
            while (i < count / 2) {
                if (i % 2 == 0) priceArr[i / 2] = dealsData[i]
                i++
            }
            var buyIndex = 0
            while (i < count) {
                if (i % 2 == 0) {
                    // numberArr receives the prices from the buy half, and the x == 1 branch
                    // formats them.
                    numberArr[buyIndex] = dealsData[i]
                    buyIndex++
                }
                i++
            }
            return if (x == 0) { // sell
                PriceFormatter.priceEdit(priceArr[y].toInt().toLong(), stockVo.getmDecimalLen()).replace("--", "")
            } else { // buy
                PriceFormatter.priceEdit(numberArr[y].toInt().toLong(), stockVo.getmDecimalLen()).replace("--", "")
            }
        }
        // Reached when neither minute-5 rows nor 2940 data are present.
        return ""
    }

    /**
     * Calculate price upper limit.
     */
    @JvmStatic
    fun calcUpperLimit(
        code: String,
        p_uplimit: String?,
        currentPrice: String,
        priceUnit: String
    ): String {
        // For the six listed codes the band is the larger of 2% above the current price and ten
        // price units above it. With current "0.300" and unit "0.001" this compares 0.30600 with
        // 0.310 and gives "0.310". At "100.000" the 2% side wins with "102.00000", because
        // BigDecimal multiplication adds the scales of the operands.
        var ultimateZhangFu = ""
        when (code) {
            "128", "129", "130", "131", "138", "139" -> {
                if (currentPrice.isNotEmpty() && currentPrice != "--") {
                    val upprice = BigDecimal(currentPrice).multiply(BigDecimal("1.02"))
                    val point = BigDecimal("10").multiply(BigDecimal(priceUnit))
                    ultimateZhangFu = upprice.max(BigDecimal(currentPrice).add(point)).toString()
                }
            }
            "132" -> {
                // Code 132 uses only the 2% rise. An empty or "--" current price leaves the result
                // empty, and the passed limit takes over below.
                if (currentPrice.isNotEmpty() && currentPrice != "--") {
                    val upprice = BigDecimal(currentPrice).multiply(BigDecimal("1.02"))
                    ultimateZhangFu = upprice.toString()
                }
            }
            else -> {
                // Other codes start from the passed limit itself, so the clamp below leaves them
                // unchanged.
                ultimateZhangFu = if (p_uplimit != null && p_uplimit.isNotEmpty() && p_uplimit != "--") {
                    p_uplimit
                } else {
                    ""
                }
            }
        }

        // Compare with the passed-in limit
        if (ultimateZhangFu.isNotEmpty()) {
            // The computed band is capped at a valid passed limit. For example, min of 102.00000
            // and "101.50" gives "101.50".
            if (p_uplimit != null && p_uplimit.isNotEmpty() && p_uplimit != "--") {
                val ultip = BigDecimal(p_uplimit)
                ultimateZhangFu = BigDecimal(ultimateZhangFu).min(ultip).toString()
            }
        } else {
            // The band could not be computed here, so a valid passed limit is the fallback;
            // otherwise the result stays empty.
            if (p_uplimit != null && p_uplimit.isNotEmpty() && p_uplimit != "--") {
                ultimateZhangFu = p_uplimit
            }
        }
        return ultimateZhangFu
    }

    /**
     * Calculate price lower limit.
     */
    @JvmStatic
    fun calcLowerLimit(
        code: String,
        p_dnlimit: String?,
        currentPrice: String,
        priceUnit: String
    ): String {
        // Mirrors calcUpperLimit. The listed codes take the lower of 2% below and ten units below
        // the current price. For example, "0.300" with unit "0.001" compares 0.29400 with 0.290
        // and gives "0.290".
        var munimumZhangFu = ""
        when (code) {
            "128", "129", "130", "131", "138", "139" -> {
                if (currentPrice.isNotEmpty() && currentPrice != "--") {
                    val dnprice = BigDecimal(currentPrice).multiply(BigDecimal("0.98"))
                    val point = BigDecimal("10").multiply(BigDecimal(priceUnit))
                    munimumZhangFu = dnprice.min(BigDecimal(currentPrice).subtract(point)).toString()
                }
            }
            "132" -> {
                if (currentPrice.isNotEmpty() && currentPrice != "--") {
                    val upprice = BigDecimal(currentPrice).multiply(BigDecimal("0.98"))
                    munimumZhangFu = upprice.toString()
                }
            }
            else -> {
                munimumZhangFu = if (p_dnlimit != null && p_dnlimit.isNotEmpty() && p_dnlimit != "--") {
                    p_dnlimit
                } else {
                    ""
                }
            }
        }

        // Compare with the passed-in limit
        if (munimumZhangFu.isNotEmpty()) {
            // The computed band is raised to a valid passed lower limit, so the result never falls
            // below it.
            if (p_dnlimit != null && p_dnlimit.isNotEmpty() && p_dnlimit != "--") {
                val dnlip = BigDecimal(p_dnlimit)
                munimumZhangFu = BigDecimal(munimumZhangFu).max(dnlip).toString()
            }
        } else {
            if (p_dnlimit != null && p_dnlimit.isNotEmpty() && p_dnlimit != "--") {
                munimumZhangFu = p_dnlimit
            }
        }
        return munimumZhangFu
    }

    /**
     * Get initial stage buy price.
     */
    @JvmStatic
    fun getInitialBuyPrice(
        stockVo: StockVo,
        currentPrice: String?,
        priceUnit: String,
        lowerLimit: String?
    ): String {
        // Outside the initial stage the label stays empty, which getSellSidePrice maps to an empty
        // price.
        var spinerBuyCode = ""
        if (InitialStageSettings.isInitialStage()) {
            spinerBuyCode = InitialStageSettings.getInitialStageBuy()
        }
        // The lowerLimit argument becomes getSellSidePrice's upperLimit. There it is returned as
        // the limit-up price and caps the ten-unit choice.
        return getSellSidePrice(stockVo, spinerBuyCode, currentPrice, priceUnit, lowerLimit)
    }

    /**
     * Get initial stage sell price.
     */
    @JvmStatic
    fun getInitialSellPrice(
        stockVo: StockVo,
        currentPrice: String?,
        priceUnit: String,
        upperLimit: String?
    ): String {
        var spinerBuyCode = ""
        if (InitialStageSettings.isInitialStage()) {
            spinerBuyCode = InitialStageSettings.getInitialStageSell()
        }
        // The upperLimit argument becomes getBuySidePrice's lowerLimit. There it is returned as
        // the limit-down price and sets the floor of the ten-unit choice.
        return getBuySidePrice(stockVo, spinerBuyCode, currentPrice, priceUnit, upperLimit)
    }

    /**
     * Get no-initial stage buy price.
     */
    @JvmStatic
    fun getNoInitialBuyPrice(
        stockVo: StockVo,
        currentPrice: String?,
        priceUnit: String,
        lowerLimit: String?
    ): String {
        // Works like getInitialBuyPrice, but is gated on the no-initial stage and reads that
        // stage's buy label.
        var spinerBuyCode = ""
        if (InitialStageSettings.isNoInitialStage()) {
            spinerBuyCode = InitialStageSettings.getNoInitialStageBuy()
        }
        return getSellSidePrice(stockVo, spinerBuyCode, currentPrice, priceUnit, lowerLimit)
    }

    /**
     * Get no-initial stage sell price.
     */
    @JvmStatic
    fun getNoInitialSellPrice(
        stockVo: StockVo,
        currentPrice: String?,
        priceUnit: String,
        upperLimit: String?
    ): String {
        // Works like getInitialSellPrice, but is gated on the no-initial stage and reads that
        // stage's sell label.
        var spinerBuyCode = ""
        if (InitialStageSettings.isNoInitialStage()) {
            spinerBuyCode = InitialStageSettings.getNoInitialStageSell()
        }
        return getBuySidePrice(stockVo, spinerBuyCode, currentPrice, priceUnit, upperLimit)
    }

    /**
     * Quick price for the given trade type: 0 and 2 use the buy setting,
     * 1 and 3 the sell setting, anything else gives "".
     */
    @JvmStatic
    fun getLimitDisplay(
        stockVo: StockVo,
        context: Int,
        isInitialStage: Boolean,
        dnlmit: String?,
        t: String,
        ultimate: String?,
        minimum: String?
    ): String {
        // For types 0 and 2, dnlmit is passed on as the current price, t as the price unit and
        // ultimate as the cap. Every "--" is stripped from the result, so a "--" limit shows as
        // empty.
        return when (context) {
            0, 2 -> {
                if (isInitialStage) {
                    getInitialBuyPrice(stockVo, dnlmit, t, ultimate).replace("--", "")
                } else {
                    getNoInitialBuyPrice(stockVo, dnlmit, t, ultimate).replace("--", "")
                }
            }
            // Types 1 and 3 pass minimum on as the floor of the sell-setting price.
            1, 3 -> {
                if (isInitialStage) {
                    getInitialSellPrice(stockVo, dnlmit, t, minimum).replace("--", "")
                } else {
                    getNoInitialSellPrice(stockVo, dnlmit, t, minimum).replace("--", "")
                }
            }
            else -> ""
        }
    }

    /** First usable price in fallback order. */
    @JvmStatic
    fun firstValidPrice(initPrice: String, noInitPrice: String, tradeRange: String?, settlementPrice: String): String {
        // Only emptiness is tested for the two stage prices, while tradeRange and settlementPrice
        // are also skipped when they are "--". If all four fail, the result is empty.
        if (initPrice.isNotEmpty()) {
            return initPrice
        }
        if (noInitPrice.isNotEmpty()) {
            return noInitPrice
        }
        if (tradeRange != null && tradeRange.isNotEmpty() && tradeRange != "--") {
            return tradeRange
        }
        if (settlementPrice.isNotEmpty() && settlementPrice != "--") {
            return settlementPrice
        }
        return ""
    }

    /** Rounds [value] half up to [scale] decimal places. */
    @JvmStatic
    fun roundToScale(scale: Int, value: String): String {
        // ROUND_HALF_UP rounds a 5 away from zero: scale 2 turns "1.005" into "1.01", and scale 3
        // pads "1.5" to "1.500". Non-numeric text throws NumberFormatException.
        return BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()
    }

    /**
     * Get the price for a buy setting: a sell depth level, the limit-up price
     * or ten price units above the latest price.
     */
    fun getSellSidePrice(
        stockVo: StockVo,
        dnlmit: String,
        currentPrice: String?,
        priceUnit: String,
        upperLimit: String?
    ): String {
        // dnlmit holds the setting label, and an unknown or empty label gives "". The sell labels
        // map in reverse order: 卖一 reads row 4 of the sell half and 卖五 reads row 0.
        return when (dnlmit) {
            "空" -> ""
            "涨停价" -> {
                // The exact strings "99999.99" and "9999.999" are treated like a missing limit and
                // give an empty price. Any other text, including "--", is returned unchanged.
                if (upperLimit == null || upperLimit.isEmpty() ||
                    "99999.99" == upperLimit || "9999.999" == upperLimit) ""
                else upperLimit
            }
            "十个最小单位" -> {
                // Ten units above the current price, capped at a usable upperLimit. Current
                // "10.00" with unit "0.01" gives 10.10, and an upperLimit of "10.05" lowers it to
                // 10.05.
                if (currentPrice != null && currentPrice.isNotEmpty() && currentPrice != "--") {
                    val point = BigDecimal("10").multiply(BigDecimal(priceUnit))
                    val limit = BigDecimal(currentPrice).add(point)
                    if (upperLimit == null || upperLimit.isEmpty() || upperLimit == "--") limit.toString()
                    else BigDecimal(limit.toString()).min(BigDecimal(upperLimit)).toString()
                } else if (stockVo.cp != 0) {
                    // Without a usable current price, the raw cp is divided by ten to the power
                    // getmDecimalLen() to rebuild a price.
                    val price = BigDecimal(stockVo.cp.toString())
                        .divide(BigDecimal.TEN.pow(stockVo.getmDecimalLen()))
                    // Example: cp 1050 with getmDecimalLen() 2 gives 10.5, and with unit "0.01"
                    // the limit is 10.60. Dividing by a power of ten always terminates, so divide
                    // without a rounding mode cannot throw here.
                    val point = BigDecimal("10").multiply(BigDecimal(priceUnit))
                    val limit = price.add(point)
                    if (upperLimit == null || upperLimit.isEmpty() || upperLimit == "--") limit.toString()
                    else BigDecimal(limit.toString()).min(BigDecimal(upperLimit)).toString()
                } else ""
            }
            "卖一" -> getDepthPrice(stockVo, 0, 4)
            "卖二" -> getDepthPrice(stockVo, 0, 3)
            "卖三" -> getDepthPrice(stockVo, 0, 2)
            "卖四" -> getDepthPrice(stockVo, 0, 1)
            "卖五" -> getDepthPrice(stockVo, 0, 0)
            else -> ""
        }
    }

    /**
     * Get the price for a sell setting: a buy depth level, the limit-down price
     * or ten price units below the latest price.
     */
    fun getBuySidePrice(
        stockVo: StockVo,
        dnlmit: String,
        currentPrice: String?,
        priceUnit: String,
        lowerLimit: String?
    ): String {
        // Buy labels map in order, 买一 to row 0 through 买五 to row 4, unlike the reversed sell
        // labels.
        return when (dnlmit) {
            "空" -> ""
            "买一" -> getDepthPrice(stockVo, 1, 0)
            "买二" -> getDepthPrice(stockVo, 1, 1)
            "买三" -> getDepthPrice(stockVo, 1, 2)
            "买四" -> getDepthPrice(stockVo, 1, 3)
            "买五" -> getDepthPrice(stockVo, 1, 4)
            "跌停价" -> {
                // The exact strings "0.01" and "0.001" count as no limit and give an empty price.
                // Any other text is returned as is.
                if (lowerLimit == null || lowerLimit.isEmpty() ||
                    "0.01" == lowerLimit || "0.001" == lowerLimit) ""
                else lowerLimit
            }
            "十个最小单位" -> {
                // Ten units below the current price, raised to a usable lowerLimit. "10.00" minus
                // 0.10 gives 9.90, and a lowerLimit of "9.95" lifts it to 9.95.
                if (currentPrice != null && currentPrice.isNotEmpty() && currentPrice != "--") {
                    val point = BigDecimal("10").multiply(BigDecimal(priceUnit))
                    val limit = BigDecimal(currentPrice).subtract(point)
                    if (lowerLimit == null || lowerLimit.isEmpty() || lowerLimit == "--") limit.toString()
                    else BigDecimal(limit.toString()).max(BigDecimal(lowerLimit)).toString()
                } else if (stockVo.cp != 0) {
                    // Rebuilds the price from raw cp as on the sell side. cp 1050 with decimal
                    // length 2 and unit "0.01" gives 10.5 minus 0.10, which is 10.40.
                    val price = BigDecimal(stockVo.cp.toString())
                        .divide(BigDecimal.TEN.pow(stockVo.getmDecimalLen()))
                    val point = BigDecimal("10").multiply(BigDecimal(priceUnit))
                    val limit = price.subtract(point)
                    if (lowerLimit == null || lowerLimit.isEmpty() || lowerLimit == "--") limit.toString()
                    else BigDecimal(limit.toString()).max(BigDecimal(lowerLimit)).toString()
                } else ""
            }
            else -> ""
        }
    }
}
