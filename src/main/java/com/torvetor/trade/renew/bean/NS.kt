/*
 * Wraps the ns1 list of ConBondStock entries that ConBond.data carries.
 */
package com.torvetor.trade.renew.bean

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class NS(
    var ns1: ArrayList<ConBondStock>? = null
)
