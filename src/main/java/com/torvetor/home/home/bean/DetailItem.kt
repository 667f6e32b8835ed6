/*
 * One keyed section: columnname and moreurl strings, integer datatype, showVer and sort values,
 * plus its ggMap list of GgMap items.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DetailItem(
    @SerializedName("columnname") val columnname: String = "",
    @SerializedName("datatype") val datatype: Int = 0,
    @SerializedName("ggMap") val ggMap: List<GgMap> = mutableListOf(),
    @SerializedName("moreurl") val moreurl: String = "",
    @SerializedName("showVer") val showVer: Int = 0,
    @SerializedName("sort") val sort: Int = 0
)
