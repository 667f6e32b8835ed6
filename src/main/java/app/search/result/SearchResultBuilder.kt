/*
 * Turns stock search responses into SearchStockBean lists and gives each bean a market tag. Two
 * parsers read binary records from a ByteReader in a fixed field order, and a third maps a
 * SearchHuiListBean. Each bean gets a display code from Functions.getRealCode and isMineStock from
 * exitRalraTor on the manager. The two binary parsers also get a tag from getMarketLabel, while
 * the third copies the response's category. The reads must stay in order and every skipped read
 * must stay in place, or each later field in the stream shifts.
 */
package app.search.result

import android.content.Context
import com.android.dazhihui.R
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.android.dazhihui.util.Functions
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.home.search.SearchStockActivity.SEARCH_VIEW_TYPE
import com.torvetor.home.search.bean.SearchHuiListBean
import com.torvetor.home.search.bean.SearchStockBean
import app.net.request.ByteReader
import app.util.StockClassifier

object SearchResultBuilder {

    /**
     * Get human-readable market label for a stock code.
     */
    fun getMarketLabel(context: Context, type: Int, code: String, extendedStatus: Long): String {
        // The hasBit28 check runs before any type or prefix mapping, so it overrides them all.
        if (StockClassifier.hasBit28(extendedStatus)) {
            return context.resources.getString(R.string.bjs)
        }
        val resId = getMarketResId(type, code, extendedStatus)
        // Unmapped combinations give an empty string rather than throwing. For example, type 16
        // with an "HK" code falls through to -1 and returns "".
        return if (resId != -1) context.resources.getString(resId) else ""
    }

    private fun getMarketResId(type: Int, code: String, extendedStatus: Long): Int {
        return when (type) {
            // For types 0 and 1 the label comes from the code's two-letter prefix: an "SZ..." code
            // maps to shenA. "NS" and "NY" share one label.
            0, 1 -> when {
                code.startsWith("SH") -> R.string.huA
                code.startsWith("SZ") -> R.string.shenA
                code.startsWith("BX") -> R.string.shangH
                code.startsWith("ZH") -> R.string.shenH
                code.startsWith("HK") -> R.string.ganggu
                code.startsWith("HH") -> R.string.hugangtong
                code.startsWith("NS") -> R.string.meigu
                code.startsWith("NY") -> R.string.meigu
                code.startsWith("HZ") -> R.string.shengangtong
                code.startsWith("SO") -> R.string.xinsanban
                code.startsWith("BI") -> R.string.bankuai
                code.startsWith("LS") -> R.string.yinggu
                code.startsWith("LT") -> R.string.gdr
                code.startsWith("IX") -> R.string.zhishu
                code.startsWith("BJ") -> R.string.bjs
                else -> -1
            }
            2 -> R.string.jijin
            3 -> R.string.zhaiquan
            42 -> R.string.REITs
            5 -> R.string.xzq
            6 -> R.string.waihui
            7 -> R.string.qihuo
            8 -> R.string.qizhi
            9 -> R.string.rgz
            10 -> R.string.etf
            11 -> R.string.lof
            12 -> {
                // Chooses between two labels based on whether bit 34 of extendedStatus is set.
                val isQuanLiGai = extendedStatus shr 34 and 1L != 0L
                if (isQuanLiGai) R.string.ts_zhuanzhai else R.string.zhuanzhai
            }
            13 -> when {
                code.startsWith("HH") -> R.string.hugangtong
                code.startsWith("HZ") -> R.string.shengangtong
                else -> R.string.xintuo
            }
            14 -> R.string.quanzheng
            15 -> R.string.huigou
            16 -> when {
                code.startsWith("SH") -> R.string.huB
                code.startsWith("SZ") -> R.string.shenB
                code.startsWith("BX") -> R.string.shangH
                code.startsWith("ZH") -> R.string.shenH
                else -> -1
            }
            17 -> R.string.shangpin
            19 -> R.string.STOCKFUND
            20 -> R.string.BONDFUND
            21 -> R.string.HYBRIDFUND
            22 -> R.string.CPTPSVFUND
            23 -> R.string.MONEYFUND
            else -> -1
        }
    }

    /**
     * Parse stock list response.
     */
    fun parseStockList(
        context: Context,
        dis: ByteReader,
        responseType: Int,
        num: Int,
        manager: SelfSelectedStockManager
    ): List<SearchStockBean> {
        val beans = mutableListOf<SearchStockBean>()
        // Reads exactly num records; a num of zero returns an empty list without touching the
        // reader.
        for (i in 0 until num) {
            val bean = SearchStockBean()
            bean.ucode = dis.readString()
            bean.name = dis.readString()
            val actualType = dis.readByteSafe()
            // Only when responseType is 3346 does each record carry an extra byte, two skipped
            // ints and the 64-bit status. Otherwise stockExtendedStatus keeps the bean's own
            // value.
            if (responseType == 3346) {
                dis.readByteSafe()
                dis.readInt()
                dis.readInt()
                bean.stockExtendedStatus = dis.readLong64()
            }
            bean.code = Functions.getRealCode(bean.ucode)
            bean.isMineStock = manager.exitRalraTor(bean.ucode)
            // The tag is computed after the status read, so the bit checks in getMarketLabel see
            // this record's status.
            bean.tag = getMarketLabel(context, actualType, bean.ucode, bean.stockExtendedStatus)
            bean.type = SearchStockActivity.SEARCH_VIEW_TYPE.TYPE_SEARCH
            beans.add(bean)
        }
        return beans
    }

    /**
     * Parse search results from a response reader.
     */
    fun parseSearchResults(
        context: Context,
        dis: ByteReader?,
        requestType: Int,
        responseType: Int,
        type: SEARCH_VIEW_TYPE,
        ralraTorManager: SelfSelectedStockManager
    ): List<SearchStockBean> {
        val list = mutableListOf<SearchStockBean>()
        // A null reader returns an empty list instead of failing.
        if (dis != null) {
            // The header's first field is an int when requestType is 2990 and a short otherwise,
            // so the two request kinds have different header widths.
            var temp = if (requestType == 2990) {
                dis.readInt()
            } else {
                dis.readShort().toInt()
            }
            dis.readShort()
            val num = dis.readShort().toInt()

            for (i in 0 until num) {
                val bean = SearchStockBean()
                bean.ucode = dis.readString()
                bean.name = dis.readString()
                dis.readByteSafe() // not used here
                val actualType = dis.readByteSafe()
                // Skip fields not used here
                dis.readInt()
                dis.readInt()
                dis.readInt()
                dis.readInt()
                dis.readInt()
                dis.readInt()
                // The status is read only when the header value equals responseType and has bit 29
                // set. The test depends only on the header, so every record in one response has
                // the same layout.
                if (temp == responseType) {
                    if ((temp ushr 29 and 1) != 0) {
                        bean.stockExtendedStatus = dis.readLong64()
                    }
                }
                bean.tag = getMarketLabel(context, actualType, bean.ucode, bean.stockExtendedStatus)
                bean.isMineStock = ralraTorManager.exitRalraTor(bean.ucode)
                bean.code = Functions.getRealCode(bean.ucode)
                // Unlike parseStockList, which always uses TYPE_SEARCH, the caller chooses the
                // view type here.
                bean.type = type
                list.add(bean)
            }
        }
        return list
    }

    /**
     * Convert a SearchHuiListBean into a SearchStockBean list.
     */
    fun fromHuiResponse(data: SearchHuiListBean, ralraTorManager: SelfSelectedStockManager): List<SearchStockBean> {
        val list = mutableListOf<SearchStockBean>()
        // No reader is involved here: the tag is copied from doc.Category instead of going through
        // getMarketLabel, and bean.type is not set.
        for (doc in data.Data.Docs) {
            val bean = SearchStockBean()
            bean.ucode = doc.Symbol
            bean.name = doc.Name
            // The display code comes from doc.Code, while ucode and the self-stock lookup use
            // doc.Symbol.
            bean.code = Functions.getRealCode(doc.Code)
            bean.isMineStock = ralraTorManager.exitRalraTor(doc.Symbol)
            bean.tag = doc.Category
            list.add(bean)
        }
        return list
    }
}
