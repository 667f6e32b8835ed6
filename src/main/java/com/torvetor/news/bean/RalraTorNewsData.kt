/*
 * Describes one news item read by Gson from JSON, extending NewsBaseBean with a fixed newsType and
 * string fields mapped through @SerializedName.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import com.torvetor.news.presenter.NewsListPresenter
import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin adds a no-arg constructor, so absent keys leave
 * empty strings; Gson skips transient newsType and nextUrl, and type, stockcode and stockname also
 * accept category, stocks and stockName.
 */
@Keep
data class RalraTorNewsData(
    @Transient override val newsType: Int = NewsListPresenter.NewsType.TYPE_SELF_STOCK_NEWS.type,
    @SerializedName("id")
    val id: String = "",
    @SerializedName("summary")
    val countId: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("otime")
    val otime: String = "",
    @SerializedName("source")
    val source: String = "",
    @SerializedName("img")
    val img: String = "",
    @SerializedName(value = "type", alternate = ["category"])
    val type: String = "",
    @SerializedName(value = "stockcode", alternate = ["stocks"])
    val stockcode: String = "",
    @SerializedName(value = "stockname", alternate = ["stockName"])
    val stockname: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("resType")
    val resType: String = "",
    @SerializedName("advTypeShare")
    val advTypeShare: String = "",
    @SerializedName("zf")
    var zf: String = "",
    @SerializedName("pj")
    var pj: String = "",
    @Transient
    var nextUrl: String = ""
) : NewsBaseBean()
