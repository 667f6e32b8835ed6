package com.torvetor.news.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import net.sydalor.ExtraDataHolder

/**
 * 新闻的详情数据
 */
@Keep
data class NewsDetailBean(
    //图片
    @SerializedName("img")
    val img: String = "",
    @SerializedName("uNum")
    val uNum: String = "",
    //新闻来源
    @SerializedName("source")
    val source: String = "",
    //标题
    @SerializedName("title")
    val title: String = "",
    //时间
    @SerializedName("otime")
    val otime: String = "",
    //id
    @SerializedName("id")
    val id: String = "",
    //详情
    @SerializedName("content")
    var content: String = "",
    //长度
    @Transient
    var contentLength: Int = 0
) : ExtraDataHolder()
