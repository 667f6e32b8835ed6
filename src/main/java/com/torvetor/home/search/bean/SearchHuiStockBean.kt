/*
 * Inner search payload parsed from "Data"; when keys are absent, Found stays -1 and Docs stays an
 * empty list.
 */
package com.torvetor.home.search.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

@Keep
data class SearchHuiStockBean(
    @SerializedName("Found")
    var Found: Int = -1,
    @SerializedName("Fuzzy")
    var Fuzzy: Boolean = false,
    @SerializedName("Docs")
    var Docs: List<SearchHuiDataBean> = ArrayList()
)
