package com.torvetor.news.presenter

import com.torvetor.news.bean.StockNewsList
import d.h.b.v.a

/**
 * Type token that lets the cache read rebuild a StockNewsList.
 */
class StockNewsListToken : a<StockNewsList>()
