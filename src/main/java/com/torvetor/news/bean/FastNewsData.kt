/*
 * Holds one fast-news item parsed by Gson from the keys named in each @SerializedName. Every
 * constructor parameter has a default, so Kotlin generates a no-argument constructor and missing
 * keys leave empty strings, -1 or empty lists. newsType is @Transient, so Gson neither reads nor
 * writes it, and it stays fixed at the TYPE_FAST_NEWS value required by NewsBaseBean.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import com.torvetor.news.presenter.NewsListPresenter
import com.google.gson.annotations.SerializedName

@Keep
data class FastNewsData(

    @Transient
    override val newsType: Int = NewsListPresenter.NewsType.TYPE_FAST_NEWS.type,

    @SerializedName("id")
    val id: String = "",

    @SerializedName("summary")
    val summary: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("otime")
    val otime: String = "",

    @SerializedName("source")
    val source: String = "",

    @SerializedName("img")
    val img: String = "",

    @SerializedName("type")
    val mType: String = "",

    @SerializedName("url")
    val url: String = "",

    @SerializedName("countid")
    val countid: Int = -1,

    @SerializedName("resType")
    val resType: String = "",

    @SerializedName("views")
    val views: String = "",

    @SerializedName("advTypeShare")
    val advTypeShare: String = "",

    @SerializedName("isAdvert")
    val isAdvert: Boolean = false,

    @SerializedName("imageType")
    val imageType: Int = -1,

    @SerializedName("imgpx")
    val imgpx: MutableList<String> = mutableListOf(),

    @SerializedName("imgList")
    val imgList: MutableList<*> = mutableListOf<Any>(),

    @SerializedName("stock")
    val stockList: MutableList<StockBean> = mutableListOf(),
) : NewsBaseBean()
