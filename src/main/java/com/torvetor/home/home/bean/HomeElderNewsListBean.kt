/*
 * Gson model for a response whose "data" object maps string keys to HomeElderNewsBean columns.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import net.sydalor.ExtraDataHolder

import java.util.HashMap

@Keep
data class HomeElderNewsListBean(
    @SerializedName(value = "data")
    val map: HashMap<String, HomeElderNewsBean> = hashMapOf(),
    @Transient
    var commonNewsList: List<HomeElderNewsBean> = mutableListOf(),
) : ExtraDataHolder()
