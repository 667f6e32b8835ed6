/*
 * Wraps a response whose "data" array Gson turns into FastNewsData items; the list is empty when
 * the key is absent.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import net.sydalor.ExtraDataHolder
import com.google.gson.annotations.SerializedName

@Keep
data class FastNewsList(
    @SerializedName("data")
    val data: MutableList<FastNewsData> = mutableListOf(),
) : ExtraDataHolder()
