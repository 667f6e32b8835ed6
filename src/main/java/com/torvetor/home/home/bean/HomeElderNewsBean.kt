/*
 * Gson model for one news column, holding its name, sort order, link and a list of
 * HomeElderNewsDetailBean entries taken from "ggMap".
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep

import app.util.FeatureSwitches

import com.google.gson.annotations.SerializedName

@Keep
data class HomeElderNewsBean(
    @Transient
    var key: String = "",
    @SerializedName(value = "columnname")
    val columnname: String = "",
    @SerializedName(value = "sort")
    val sort: Int = -1,
    @SerializedName(value = "showVer")
    val showVer: Int = if (FeatureSwitches.isStaticHomePage()) 1 else 0,
    @SerializedName(value = "dataType")
    val dataType: Int = if (FeatureSwitches.getFlag() == 8664) -1 else 0,
    @SerializedName(value = "moreurl")
    val moreurl: String = "",
    @SerializedName(value = "ggMap")
    val ggMap: List<HomeElderNewsDetailBean> = arrayListOf()
)
