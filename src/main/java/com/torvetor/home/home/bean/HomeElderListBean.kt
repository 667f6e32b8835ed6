/*
 * Holds the parsed "data" object: the JSON key "columnMap" fills `data` with FunctionItemInfo
 * items, and "newsMap" fills `gridNewsMap`, so the property names differ from the JSON keys.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep

import com.android.dazhihui.ui.model.stock.FunctionItemInfo

import com.google.gson.annotations.SerializedName

@Keep
data class HomeElderListBean(
    @SerializedName(value = "columnMap")
    var data: List<FunctionItemInfo> = arrayListOf(),
    @SerializedName(value = "newsMap")
    val gridNewsMap: HomeElderNewsMapBean = HomeElderNewsMapBean(),
)
