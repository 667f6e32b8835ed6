/*
 * Row of four nullable strings tagged with FieldKey numbers; the first two default to empty, the
 * other two to "0".
 */
package com.torvetor.trade.trade3x.home.bean

import androidx.annotation.Keep
import net.sydalor.annotated.FieldKey

@Keep
data class Trade11140_12142DetailBean(
    @FieldKey(Key = "1036")
    var str1036: String? = "",
    @FieldKey(Key = "1037")
    var str1037: String? = "",
    @FieldKey(Key = "1219")
    var str1219: String? = "0",
    @FieldKey(Key = "1047")
    var str1047: String? = "0",
)
