/*
 * Holds ten nullable string properties keyed by FieldKey in the same way as Bean22232, but is
 * marked Multiline and has no superclass.
 */
package com.torvetor.trade.advancepayment

import androidx.annotation.Keep
import net.sydalor.annotated.FieldKey
import net.sydalor.annotated.Multiline

/**
 * Shares keys 1036, 1037, 1739, 1946, 6075 and 6813 with Bean22232, and every property defaults to
 * an empty string.
 */
@Multiline
@Keep
data class Bean22234(
    @FieldKey(Key = "1021")
    var str1021: String? = "",
    @FieldKey(Key = "1036")
    var str1036: String? = "",
    @FieldKey(Key = "1037")
    var str1037: String? = "",
    @FieldKey(Key = "1739")
    var str1739: String? = "",
    @FieldKey(Key = "1800")
    var str1800: String? = "",
    @FieldKey(Key = "1946")
    var str1946: String? = "",
    @FieldKey(Key = "2529")
    var str2529: String? = "",
    @FieldKey(Key = "6075")
    var str6075: String? = "",
    @FieldKey(Key = "6076")
    var str6076: String? = "",
    @FieldKey(Key = "6813")
    var str6813: String? = "",
)
