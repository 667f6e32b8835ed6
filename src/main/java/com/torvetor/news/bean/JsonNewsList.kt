package com.torvetor.news.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import net.sydalor.ExtraDataHolder

/**
 * 快讯新闻列表数据
 */
@Keep
data class JsonNewsList(
    @SerializedName("header")
    val header: JsonNewsHeader? = JsonNewsHeader(),
    @SerializedName("data")
    val data: List<JsonNewsData> = arrayListOf()
) : ExtraDataHolder()
