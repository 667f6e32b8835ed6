/*
 * Holds two nullable string fields, both defaulting to empty, in a DataResult subclass.
 */
package com.torvetor.trade.bankstocktransfer.bean

import androidx.annotation.Keep

import net.sydalor.annotated.DataResult
import net.sydalor.annotated.FieldKey

@Keep
data class Bean11122(@FieldKey(Key = "21009")var str21009:String? ="",@FieldKey(Key = "1208")var str1208:String? ="",):DataResult()
