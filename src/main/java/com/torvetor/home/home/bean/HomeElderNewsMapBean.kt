/*
 * Gson model for the "newsMap" entry of HomeElderListBean, holding a type, a name and a url.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * When a key is missing, `type` stays -1 and the strings stay empty.
 */
@Keep
data class HomeElderNewsMapBean(
    @SerializedName(value = "type")
    val type: Int = -1,
    @SerializedName(value = "name")
    val name: String = "",
    @SerializedName(value = "url")
    val url: String = ""
)
