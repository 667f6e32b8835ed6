/*
 * Top-level Gson model of a stock news response, holding the "data" items and a nullable "header"
 * that an explicit JSON null would clear.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import net.sydalor.ExtraDataHolder

@Keep
data class StockNewsList(
        @SerializedName("data") val data: MutableList<StockNewsData> = ArrayList(),
        @SerializedName("header") val header: StockNewsHeader? = StockNewsHeader()
) : ExtraDataHolder()
