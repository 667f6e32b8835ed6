/*
 * Wraps a mutable list of Bean11104 records in a DataResult subclass.
 */
package com.torvetor.trade.bankstocktransfer.bean

import androidx.annotation.Keep

import net.sydalor.annotated.DataResult
import net.sydalor.annotated.FieldKey

/**
 * The list starts empty.
 */
@Keep
data class Bean11104List(@FieldKey var beanList:MutableList<Bean11104> = mutableListOf()):DataResult()
