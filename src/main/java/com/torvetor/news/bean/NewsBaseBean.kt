package com.torvetor.news.bean

import androidx.annotation.Keep

/**
 * 新闻数据基类
 */
@Keep
open class NewsBaseBean(@Transient open val newsType: Int = -1)
