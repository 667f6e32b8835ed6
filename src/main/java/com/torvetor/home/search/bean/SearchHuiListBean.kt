/*
 * Top-level search response, where Gson maps the JSON "Data" object into a SearchHuiStockBean.
 */
package com.torvetor.home.search.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import net.sydalor.ExtraDataHolder

@Keep
data class SearchHuiListBean(
    @SerializedName("Data")
    var Data: SearchHuiStockBean = SearchHuiStockBean()

) : ExtraDataHolder()
