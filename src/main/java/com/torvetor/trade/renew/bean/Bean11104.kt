/*
 * Holds two nullable strings bound by FieldKey to keys "1415" and "1078".
 */
package com.torvetor.trade.renew.bean

import androidx.annotation.Keep
import net.sydalor.annotated.FieldKey

@Keep
data class Bean11104(
    @FieldKey(Key = "1415")
    var str1415: String? = "",
    @FieldKey(Key = "1078")
    var str1078: String? = ""
)
