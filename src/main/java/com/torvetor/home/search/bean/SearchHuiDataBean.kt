/*
 * Holds one search result document parsed by Gson, each property bound by @SerializedName to the
 * JSON key of the same name; SearchHuiStockBean keeps a list of these in Docs.
 */
package com.torvetor.home.search.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and keys missing from the
 * JSON keep their defaults, e.g. an absent Dominant stays -1.
 */
@Keep
data class SearchHuiDataBean(
    @SerializedName("Id")
    var Id: String = "",
    @SerializedName("Symbol")
    var Symbol: String = "",
    @SerializedName("Market")
    var Market: String = "",
    @SerializedName("Code")
    var Code: String = "",
    @SerializedName("Name")
    var Name: String = "",
    @SerializedName("Category")
    var Category: String = "",
    @SerializedName("SubType")
    var SubType: String = "",
    @SerializedName("URL")
    var URL: String = "",
    @SerializedName("HlName")
    var HlName: String = "",
    @SerializedName("HlCode")
    var HlCode: String = "",
    @SerializedName("Dominant")
    var Dominant: Int = -1,
    @SerializedName("Probability")
    var Probability: Double = 0.0,
    @SerializedName("isLong")
    var isLong: Boolean = false,
    @SerializedName("isMineStock")
    var isMineStock: Boolean = false
)
