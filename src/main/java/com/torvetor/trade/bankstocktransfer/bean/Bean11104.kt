/*
 * Holds one record of three nullable string fields, each tagged with a FieldKey key.
 */
package com.torvetor.trade.bankstocktransfer.bean

import androidx.annotation.Keep

import net.sydalor.annotated.FieldKey

/**
 * str1079 defaults to "--", the others to empty strings.
 */
@Keep
data class Bean11104(@FieldKey(Key = "1017")var str1017:String? = "",@FieldKey(Key = "1028")var str1028:String? = "",@FieldKey(Key = "1079")var str1079:String? = "--")
