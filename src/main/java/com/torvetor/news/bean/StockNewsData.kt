/*
 * Describes one stock news item that Gson parses from JSON. Keys such as "otime" and
 * "advTypeShare" map to properties, and the transient fields are neither read nor written by Gson.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import com.torvetor.news.presenter.NewsListPresenter
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. Keys missing from
 * the JSON, and the transient newsType, typeList and nextUrl, keep these defaults.
 */
@Keep
data class StockNewsData (
        @Transient
        override val newsType: Int = NewsListPresenter.NewsType.TYPE_STOCK_NEWS.type,
        @SerializedName("type") val mType: Int = -1,
        @SerializedName("id") val id: String = "",
        @SerializedName("summary") val summary: String = "",
        @SerializedName("title") val title: String = "",
        @SerializedName("otime") val otime: String = "",
        @SerializedName("source") val source: String = "",
        @SerializedName("img") val img: String = "",
        @SerializedName("url") val url: String = "",
        @SerializedName("advTypeShare") val advTypeShare: String = "",
        @Transient
        var typeList: MutableMap<Int, String> = HashMap(),
        @Transient
        var nextUrl: String = ""
) : NewsBaseBean(){

}
