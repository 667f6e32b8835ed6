/*
 * One entry of NS.ns1, holding only a nullable symbol string.
 */
package com.torvetor.trade.renew.bean

import androidx.annotation.Keep

@Keep
data class ConBondStock(
    var symbol: String? = ""
)
