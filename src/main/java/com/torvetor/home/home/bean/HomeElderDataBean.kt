/*
 * Gson model for a response: its JSON "data" object is read into a HomeElderListBean, which
 * defaults to an empty one when the key is absent.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import net.sydalor.ExtraDataHolder

@Keep
data class HomeElderDataBean(
    @SerializedName(value = "data")
    val data: HomeElderListBean = HomeElderListBean()
) : ExtraDataHolder()
