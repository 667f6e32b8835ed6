/*
 * Pairs a stock code with its name, read from JSON keys code and name.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StockBean(
    @SerializedName("code")
    val code: String = "",
    @SerializedName("name")
    val name: String = ""
)
