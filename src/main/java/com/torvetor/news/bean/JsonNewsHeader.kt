package com.torvetor.news.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 快讯数据的头部
 */
@Keep
data class JsonNewsHeader(
    @SerializedName("next")
    val nextUrl: String = ""
)
