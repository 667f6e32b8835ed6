/*
 * ExtraDataHolder whose data is a list of Stock entries, null by default.
 */
package com.torvetor.trade.renew.bean

import androidx.annotation.Keep
import net.sydalor.ExtraDataHolder
import java.util.ArrayList

@Keep
data class NewStock(
    var data: ArrayList<Stock>? = null
) : ExtraDataHolder()
