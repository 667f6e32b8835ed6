/*
 * Holds eleven nullable string properties, each tagged with a FieldKey whose Key equals the digits
 * in its name, and extends TitleItem.
 */
package com.torvetor.trade.advancepayment

import androidx.annotation.Keep
import advancepayment.TitleItem
import net.sydalor.annotated.FieldKey

/**
 * Every property defaults to an empty string, so the class can be built with no arguments, though
 * null is still allowed.
 */
@Keep
data class Bean22232(
    @FieldKey(Key = "1004")
    var str1004: String? = "",
    @FieldKey(Key = "1019")
    var str1019: String? = "",
    @FieldKey(Key = "1022")
    var str1022: String? = "",
    @FieldKey(Key = "1023")
    var str1023: String? = "",
    @FieldKey(Key = "1036")
    var str1036: String? = "",
    @FieldKey(Key = "1037")
    var str1037: String? = "",
    @FieldKey(Key = "1739")
    var str1739: String? = "",
    @FieldKey(Key = "1946")
    var str1946: String? = "",
    @FieldKey(Key = "2527")
    var str2527: String? = "",
    @FieldKey(Key = "6075")
    var str6075: String? = "",
    @FieldKey(Key = "6813")
    var str6813: String? = "",
) : TitleItem()
