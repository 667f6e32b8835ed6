/*
 * Holds five nullable string properties, each defaulting to an empty string and tagged with a
 * FieldKey matching its name, and extends DataResult directly.
 */
package com.torvetor.trade.advancepayment

import androidx.annotation.Keep
import net.sydalor.annotated.DataResult
import net.sydalor.annotated.FieldKey

@Keep
data class Bean22236(
    @FieldKey(Key = "1004")
    var str1004: String? = "",
    @FieldKey(Key = "1021")
    var str1021: String? = "",
    @FieldKey(Key = "1019")
    var str1019: String? = "",
    @FieldKey(Key = "1036")
    var str1036: String? = "",
    @FieldKey(Key = "6813")
    var str6813: String? = "",
) : DataResult()
