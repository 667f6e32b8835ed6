/*
 * Gson type token naming JsonNewsList, passed to the file cache when reading it.
 */
package com.torvetor.news.presenter

import com.torvetor.news.bean.JsonNewsList
import com.google.gson.reflect.TypeToken

class JsonNewsListToken : TypeToken<JsonNewsList>()
