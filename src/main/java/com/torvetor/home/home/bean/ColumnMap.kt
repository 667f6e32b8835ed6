/*
 * One element of the columnMap JSON array; Gson reads each string field under its @SerializedName
 * key.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, keys missing from the JSON leave empty strings.
 */
@Keep
data class ColumnMap(
    @SerializedName("compversion") val compversion:String = "",
    @SerializedName("funid") val funid:String = "",
    @SerializedName("funname") val funname:String = "",
    @SerializedName("imgurl") val imgurl:String = "",
    @SerializedName("linktype") val linktype:String = "",
    @SerializedName("linkurl") val linkurl:String = "",
    @SerializedName("sgamer") val sgamer:String = ""
)
