/*
 * Wraps a mutable list of Bean12092 records in a DataResult subclass, starting empty.
 */
package com.torvetor.trade.bankstocktransfer.bean

import androidx.annotation.Keep

import net.sydalor.annotated.DataResult
import net.sydalor.annotated.FieldKey

@Keep
data class Bean12092List(@FieldKey var beanList:MutableList<Bean12092> = mutableListOf()):DataResult()
