/*
 * A news entry read by Gson, with every field a String that defaults to empty, under NewsBaseBean.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import com.torvetor.news.bean.NewsBaseBean
import com.google.gson.annotations.SerializedName

/**
 * The JSON key summary is read into countId, not a field named summary, so the property name does
 * not match the key it holds.
 */
@Keep
data class HomeSelfNewsData(
    @SerializedName("id") val id: String = "",
    @SerializedName("summary") val countId: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("otime")val otime: String = "",
    @SerializedName("source")val source: String = "",
    @SerializedName("img")val img: String = "",
    @SerializedName("type")val type: String = "",
    @SerializedName("stockcode")val stockcode: String = "",
    @SerializedName("stockname")val stockname: String = "",
    @SerializedName("url")val url: String = "",
    @SerializedName("resType")val resType: String = "",
    @SerializedName("advTypeShare")val advTypeShare: String = "",
    @SerializedName("zf")val zf: String = "",
):NewsBaseBean()
