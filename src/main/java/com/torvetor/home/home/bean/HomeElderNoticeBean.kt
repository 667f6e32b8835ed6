/*
 * One notice record read from JSON by Gson, with each String field bound to its key by
 * SerializedName and defaulting to an empty string.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep holds the class through code shrinking, since Gson builds it by reflection.
 */
@Keep
data class HomeElderNoticeBean(
    @SerializedName("popup") val popup: String = "",
    @SerializedName("id") val id: String = "", //  通知ID
    @SerializedName("title") val title: String = "", // 通知标题
    @SerializedName("type") val type: String = "", // 消息类型
    @SerializedName("content") val content: String = "", // 文本内容
    @SerializedName("url") val url: String = "", // 链接地址
    @SerializedName("otime") val otime: String = "" // 发布时间
)
