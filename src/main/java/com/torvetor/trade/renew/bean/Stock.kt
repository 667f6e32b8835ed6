/*
 * One entry of NewStock.data, holding only a nullable DSymbol string.
 */
package com.torvetor.trade.renew.bean

import androidx.annotation.Keep

@Keep
data class Stock(
    var DSymbol: String? = ""
)
