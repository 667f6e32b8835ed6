package com.torvetor.news.presenter

import com.torvetor.news.bean.RalraTorNewsList
import d.h.b.v.a

/**
 * Type token that lets the cache read rebuild a RalraTorNewsList.
 */
class RalraTorNewsListToken : a<RalraTorNewsList>()
