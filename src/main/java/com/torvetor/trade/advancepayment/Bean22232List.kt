/*
 * Wraps a mutable Bean22232 list, tagged by a FieldKey with no Key, and extends DataResult.
 */
package com.torvetor.trade.advancepayment

import androidx.annotation.Keep
import net.sydalor.annotated.DataResult
import net.sydalor.annotated.FieldKey

@Keep
data class Bean22232List(
    @FieldKey
    var beanList: MutableList<Bean22232> = mutableListOf()
) : DataResult()
