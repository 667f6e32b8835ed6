/*
 * Holds four nullable string fields, each tagged with a numeric FieldKey and defaulting to empty,
 * as a DataResult subclass kept by @Keep.
 */
package com.torvetor.trade.advancepayment

import androidx.annotation.Keep
import net.sydalor.annotated.DataResult
import net.sydalor.annotated.FieldKey

@Keep
data class Bean22238(
    @FieldKey(Key = "1208") var str1208: String? = "",
    @FieldKey(Key = "6076") var str6076: String? = "",
    @FieldKey(Key = "6075") var str6075: String? = "",
    @FieldKey(Key = "1946") var str1946: String? = ""
) : DataResult()
