/*
 * Plain mutable holder for one row of the search screen, with no JSON key bindings.
 */
package com.torvetor.home.search.bean

import androidx.annotation.Keep

import com.torvetor.home.search.SearchStockActivity

/**
 * type picks the SearchStockActivity view type and defaults to TYPE_RECENT; other fields start
 * empty, zero or false.
 */
@Keep
data class SearchStockBean(
    var type: SearchStockActivity.SEARCH_VIEW_TYPE = SearchStockActivity.SEARCH_VIEW_TYPE.TYPE_RECENT,
    var exchange: String = "",
    var ucode: String = "",
    var code: String = "",
    var tag: String = "",
    var url: String = "",
    var name: String = "",
    var function: String = "",
    var stockExtendedStatus: Long = 0,
    var isMineStock: Boolean = false,
    var isLong: Boolean = false,
    var isHttpItem: Boolean = false
)
