/*
 * Holds the columnMap list of ColumnMap entries and one NewsMap; absent keys keep the empty
 * defaults.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConfigData(
    @SerializedName("columnMap") val columnMap: List<ColumnMap> = mutableListOf(),
    @SerializedName("newsMap") val newsMap: NewsMap = NewsMap()
)
