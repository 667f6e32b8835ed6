/*
 * Gson type token naming StockNewsList, passed to the file cache when reading it.
 */
package com.torvetor.news.presenter

import com.torvetor.news.bean.StockNewsList
import com.google.gson.reflect.TypeToken

class StockNewsListToken : TypeToken<StockNewsList>()
