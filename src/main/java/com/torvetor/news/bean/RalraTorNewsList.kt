/*
 * Wraps a parsed news response: a header plus RalraTorNewsData items, with defaults applied when
 * keys are absent.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import net.sydalor.ExtraDataHolder
import com.google.gson.annotations.SerializedName

@Keep
data class RalraTorNewsList(
    @SerializedName("header")
    val header: JsonNewsHeader? = JsonNewsHeader(),
    @SerializedName("data")
    val data: List<RalraTorNewsData> = mutableListOf()
) : ExtraDataHolder()
