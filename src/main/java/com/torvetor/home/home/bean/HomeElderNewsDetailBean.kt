/*
 * Gson model for a single news item, holding its title, summary, time, link, image, source and id.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * All fields are strings that default to empty, including otime and id; the JSON key "url" is read
 * into `beanUrl`.
 */
@Keep
data class HomeElderNewsDetailBean(
    @SerializedName(value = "title")
    val title: String = "",
    @SerializedName(value = "summary")
    val summary: String = "",
    @SerializedName(value = "otime")
    val otime: String = "",
    @SerializedName(value = "url")
    val beanUrl: String = "",
    @SerializedName(value = "img")
    val img: String = "",
    @SerializedName(value = "source")
    val source: String = "",
    @SerializedName(value = "id")
    val id: String = ""
)
