/*
 * Carries category, stocks, sort and paging values; dealer defaults to FeatureSwitches.getFlag(),
 * evaluated at each construction.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep
import app.util.FeatureSwitches

@Keep
data class OptionNewsRequestBean(
    var cate: String,
    var stocks: String,
    var sort: Int,
    var pageNum: Int,
    var pageSize: Int = 20,
    var dealer: Int = FeatureSwitches.getFlag()
)
