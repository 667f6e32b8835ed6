/*
 * Holds a Gson-parsed header with a numeric type, its type name and a nextPage string; missing
 * keys give -1 or empty strings.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HeaderType(
    @SerializedName("type")
    val mType: Int = -1,
    @SerializedName("typeName")
    val typeName: String = "",
    @SerializedName("nextPage")
    val nextPage: String = "",
)
