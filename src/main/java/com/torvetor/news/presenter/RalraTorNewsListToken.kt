package com.torvetor.news.presenter

import com.torvetor.news.bean.RalraTorNewsList
import com.google.gson.reflect.TypeToken

/**
 * Type token that lets the cache read rebuild a RalraTorNewsList.
 */
class RalraTorNewsListToken : TypeToken<RalraTorNewsList>()
