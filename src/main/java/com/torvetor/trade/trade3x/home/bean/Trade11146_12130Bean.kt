/*
 * DataResult subtype whose annotated beanList carries Trade11146_12130DetailBean rows, empty by
 * default.
 */
package com.torvetor.trade.trade3x.home.bean

import androidx.annotation.Keep
import net.sydalor.annotated.DataResult
import net.sydalor.annotated.FieldKey

@Keep
data class Trade11146_12130Bean(
    @FieldKey
    var beanList: MutableList<Trade11146_12130DetailBean>? = mutableListOf(),
) : DataResult()
