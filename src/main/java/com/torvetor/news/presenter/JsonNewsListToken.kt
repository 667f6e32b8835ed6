package com.torvetor.news.presenter

import com.torvetor.news.bean.JsonNewsList
import d.h.b.v.a

/**
 * Type token that lets the cache read rebuild a JsonNewsList.
 */
class JsonNewsListToken :a<JsonNewsList>()
