/*
 * Request data with a category and stock codes, both required and mutable.
 */
package com.torvetor.news.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class OptionHomeNewsRequestBean(
    var category: String,
    var stockCodes: String
)
