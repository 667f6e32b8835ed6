/*
 * One item in a DetailItem's ggMap list: an integer id plus img, otime, source, summary, title and
 * url strings, defaulting to 0 or empty when a key is missing.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GgMap(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("img") val img: String = "",
    @SerializedName("otime") val otime: String = "",
    @SerializedName("source") val source: String = "",
    @SerializedName("summary") val summary: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("url") val url: String = ""
)
