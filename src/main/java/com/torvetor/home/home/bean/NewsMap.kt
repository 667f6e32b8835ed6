/*
 * Maps name, type and url from JSON, with type defaulting to -1 when absent.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NewsMap(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("type")
    val type: Int = -1,
    @SerializedName("url")
    val url: String = ""
)
