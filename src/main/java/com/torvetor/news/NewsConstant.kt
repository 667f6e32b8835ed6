/*
 * Holds fixed tab ids, Chinese category names and the two news URLs, and maps integer codes to
 * news types through the NewsType enum. The URLs are read from string resources through the
 * application instance on every access, so they depend on that instance being available.
 */
package com.torvetor.news

import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R

class NewsConstant private constructor() {

    companion object {
        val defaultIndex: Int
            get() = 0

        @JvmField
        val NEWS_NAMES: HashMap<Int, String> = hashMapOf(
            0 to "个股资讯",
            1 to "信息地雷",
            2 to "研究报告",
            3 to "公司新闻",
            4 to "公司公告",
            5 to "舆情",
            6 to "通信社新闻"
        )
        /**
         * Covers only keys 2, 3 and 4, so a lookup for any other key returns null.
         */
        private val NEWS_NAMES_SHORT: HashMap<Int, String> = hashMapOf(
            2 to "研报",
            3 to "新闻",
            4 to "公告"
        )

        /**
         * Not cached: each read of newsUrl goes through this getter to the resource lookup.
         */
        private val NEWS_URL: String
            get() = DzhApplication.getInstance().getString(R.string.NEWS_URL)

        private val SELF_NEWS_URL: String
            get() = DzhApplication.getInstance().getString(R.string.SELF_NEWS_URL)

        val newStockTabId = 3

        val stockNewsTabId = 4
        val browserNewsTabId = 2
        /**
         * Shares the value 2 with browserNewsTabId, so the two ids cannot be told apart by value.
         */
        val htgTabId = 2

        val jsonNewsTabId = 1
        val selfNewsUrl: String
            get() = SELF_NEWS_URL

        val newsUrl: String
            get() = NEWS_URL

        val shortTypeNames: HashMap<Int, String>
            get() = NEWS_NAMES_SHORT

    }



    enum class NewsType private constructor(private var type: Int) {
        TYPE_JSON_NEWS(1),
        TYPE_SELF_STOCK_NEWS(2),
        TYPE_NEW_STOCK_NEWS(3),
        TYPE_STOCK_NEWS(4),
        TYPE_NEWS(5),
        // 快讯
        TYPE_FAST_NEWS(6);

        fun getType(): Int {
            return type
        }

        /**
         * Changes the code on the shared enum constant, which also changes what fromValue maps to
         * for the whole process.
         */
        fun setType(type: Int) {
            this.type = type
        }

        companion object {
            /**
             * Matches against each constant's current getType value, and the first matching branch
             * wins. Unknown codes such as 0 or 7 fall back to TYPE_JSON_NEWS.
             */
            fun fromValue(value: Int): NewsType {
                return when (value) {
                    TYPE_JSON_NEWS.getType() -> TYPE_JSON_NEWS
                    TYPE_SELF_STOCK_NEWS.getType() -> TYPE_SELF_STOCK_NEWS
                    TYPE_NEW_STOCK_NEWS.getType() -> TYPE_NEW_STOCK_NEWS
                    TYPE_STOCK_NEWS.getType() -> TYPE_STOCK_NEWS
                    TYPE_NEWS.getType() -> TYPE_NEWS
                    TYPE_FAST_NEWS.getType() -> TYPE_FAST_NEWS
                    else -> TYPE_JSON_NEWS
                }
            }
        }
    }
}
