/*
 * Gson model that pairs the "columns" header entries with the "nextPage" string, both empty by
 * default.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StockNewsHeader(
        @SerializedName("columns") val data: MutableList<HeaderType> = ArrayList(),
        @SerializedName("nextPage") val nextPage: String = ""
)
