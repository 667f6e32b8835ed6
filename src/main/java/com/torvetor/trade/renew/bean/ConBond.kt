/*
 * ExtraDataHolder whose data is one NS object, or null by default.
 */
package com.torvetor.trade.renew.bean

import androidx.annotation.Keep
import net.sydalor.ExtraDataHolder

@Keep
data class ConBond(
    var data: NS? = null
) : ExtraDataHolder()
