/*
 * Wraps the notice list under the JSON key data, which defaults to an empty mutable list.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import net.sydalor.ExtraDataHolder

@Keep
data class HomeElderNoticeListBean(@SerializedName("data") val data: MutableList<HomeElderNoticeBean> = mutableListOf()) :
    ExtraDataHolder()
