/*
 * Holds one record of four nullable string fields, each tagged with a FieldKey key.
 */
package com.torvetor.trade.bankstocktransfer.bean

import androidx.annotation.Keep

import net.sydalor.annotated.FieldKey

/**
 * Shares keys 1017, 1028 and 1079 with Bean11104 and adds 1186.
 */
@Keep
data class Bean12092(@FieldKey(Key = "1186")var str1186:String? = "",@FieldKey(Key = "1017")var str1017:String? = "",@FieldKey(Key = "1028")var str1028:String? = "",@FieldKey(Key = "1079")var str1079:String? = "--")
