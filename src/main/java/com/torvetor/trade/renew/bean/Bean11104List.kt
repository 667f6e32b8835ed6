/*
 * DataResult subclass holding a mutable list of Bean11104 rows, empty by default.
 */
package com.torvetor.trade.renew.bean

import androidx.annotation.Keep
import net.sydalor.annotated.DataResult
import net.sydalor.annotated.FieldKey

@Keep
data class Bean11104List(
    @FieldKey var beanList: MutableList<Bean11104> = mutableListOf()
) : DataResult()
