/*
 * Presenter for a stock search screen. It builds binary request packets for keyword searches,
 * recently browsed stocks and the user's own list, and hands them to the view to send. It then
 * parses the matching packet replies into SearchStockBean lists for the view. onNioResponse is the
 * single entry point for replies: it routes on packet code and, for codes 2955/2990, on the
 * leading short (106 or 107) that the request methods wrote. Two HTTP lookups go through
 * HttpParseRequest with adapter listeners that forward to a Callback. Adding or deleting a stock
 * goes through BelsaVanManager group logic or the ralraTorManager, and both paths send the
 * add-or-delete broadcast.
 */
package com.torvetor.home.search.presenter

import android.content.Context
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.network.packet.NioRequest
import com.android.dazhihui.ui.screen.stock.belsavan.view.BelsaVanStockManage
import com.android.dazhihui.ui.widget.ToastMaker
import com.torvetor.home.search.SearchStockActivity
import com.torvetor.home.search.bean.SearchHuiListBean
import com.torvetor.home.search.bean.SearchStockBean
import com.torvetor.trade.bankstocktransfer.bean.BeanKfrx
import app.callback.Callback
import app.callback.OnDataListener
import app.callback.OnSuccessListener
import net.sydalor.ApiResult
import request.http.HttpParseRequest
import app.net.request.ByteReader
import app.net.request.PacketResponse
import app.net.request.PacketWriter
import app.net.request.Response
import app.config.TypeFaceManager
import app.search.result.SearchResultBuilder
import app.util.FeatureSwitches
import app.core.PrefsStore
import app.belsavan.sync.BelsaVanManager
import app.main.core.ui.config.AppConfig
import app.utils.ToastUtil
import stock.search.view.SearchStockView
import java.net.URLEncoder
import java.util.Locale

class SearchStockPresenter : BasePresenter<SearchStockView>() {
    /**
     * Read once when the presenter is built and used for the code vectors and every
     * SearchResultBuilder call. The add and delete methods fetch the manager from AppConfig again
     * instead of using this field.
     */
    private val ralraTorManager = AppConfig.getInstance().ralraTorManager
    /**
     * Written as an int into every 2990 request and passed to recent/self parsing, so the request
     * and reply sides use the same value.
     */
    private val BJ_EXCHANGE_FLAG = 536870912
    /**
     * requestHuiList appends the URL-encoded keyword to this string with no separator, so the
     * resource value must already end with any query prefix it needs.
     */
    private val URL_SEARCH = DzhApplication.getInstance().getString(R.string.HUI_SOU_SEARCH_URL)
    /**
     * Written as a short into the 2955 requests. It starts at 0, and nothing in this class changes
     * it.
     */
    private var marketType = 0

    /**
     * Adapts HttpParseRequest's success listener to Callback.accept so one Callback object handles
     * both outcomes of the supplementary search request.
     */
    private class HuiListSuccessHandler<R>(cb: Callback<R, *>) : OnDataListener<R> {
        private val mCallback: Callback<R, *>

        init {
            mCallback = cb
        }

        override fun onData(data: R) {
            mCallback.accept(data)
        }
    }

    /**
     * Error counterpart of HuiListSuccessHandler: it routes the ApiResult to Callback.deliver.
     */
    private class HuiListErrorHandler(cb: Callback<*, ApiResult>) : OnSuccessListener {
        private val mCallback: Callback<*, ApiResult>

        init {
            mCallback = cb
        }

        override fun onResult(result: ApiResult) {
            mCallback.deliver(result)
        }
    }

    /**
     * Same forwarding as HuiListSuccessHandler, used for the hotline request.
     */
    private class KfrxSuccessHandler<R>(cb: Callback<R, *>) : OnDataListener<R> {
        private val mCallback: Callback<R, *>

        init {
            mCallback = cb
        }

        override fun onData(data: R) {
            mCallback.accept(data)
        }
    }

    /**
     * Same forwarding as HuiListErrorHandler, used for the hotline request.
     */
    private class KfrxErrorHandler(cb: Callback<*, ApiResult>) : OnSuccessListener {
        private val mCallback: Callback<*, ApiResult>

        init {
            mCallback = cb
        }

        override fun onResult(result: ApiResult) {
            mCallback.deliver(result)
        }
    }

    // When the same stock comes back under both an SO and a BJ code, the SO entry is tagged as switched
    private fun markSwitchedStocks(data: List<SearchStockBean>) {
        // Only a two-item result is examined; any other size is left unchanged.
        if (data.size != 2) return
        val sameName = data[0].name == data[1].name
        if (sameName) {
            val firstIsSo = data[0].ucode.substring(0, 2) == "SO"
            val secondIsBj = data[1].ucode.substring(0, 2) == "BJ"
            val secondIsSo = data[1].ucode.substring(0, 2) == "SO"
            val firstIsBj = data[0].ucode.substring(0, 2) == "BJ"
            // True when one item starts with SO and the other with BJ, in either order. For
            // example, [SO… "X", BJ… "X"] gives true, while [SO, SO] gives false.
            val isSwitched = if (firstIsSo && secondIsBj) true else secondIsSo && firstIsBj
            if (isSwitched) {
                // Only the SO item of the pair gets the suffix, so the name shown for the BJ item
                // stays unchanged.
                for (i in data.indices) {
                    val type = data[i].ucode.substring(0, 2)
                    if (type == "SO") {
                        data[i].name = data[i].name + "(已切换)"
                    }
                }
            }
        }
    }

    /**
     * With grouping on and a single group, the stock is removed directly. With several groups, the
     * group manager screen opens, and no broadcast or toast is sent here. Without grouping, the
     * stock is removed through ralraTorManager.
     */
    fun deleteRalraTor(data: SearchStockBean) {
        if (FeatureSwitches.isSelfGrouping()) {
            if (BelsaVanManager.getInstance().isSingleGroup()) {
                BelsaVanManager.getInstance().removeStock(data.ucode)
                AppConfig.getInstance().ralraTorManager.sendRalraTorAddOrDelBroadCast()
                ToastUtil.showToast(context, "删除自选股成功!")
            } else {
                BelsaVanStockManage.start(context, data.ucode, data.name)
            }
        } else {
            AppConfig.getInstance().ralraTorManager.removeRalraTor(data.ucode)
            AppConfig.getInstance().ralraTorManager.sendRalraTorAddOrDelBroadCast()
            ToastUtil.showToast(context, "删除自选股成功!")
        }
    }

    fun onNioResponse(context: Context, response: Response?) {
        // A null reply, or any Response that is not a PacketResponse, is ignored.
        if (response == null) return
        try {
            if (response is PacketResponse) {
                when (response.getPacket().code) {
                    // These are the codes sent by requestBrowseStocks and requestSelfStocks. The
                    // first short of the body echoes 106 (browse) or 107 (self), and any other
                    // value is ignored.
                    2955, 2990 -> {
                        val body = response.getPacket().body
                        if (body != null && body.size > 0) {
                            val reader = ByteReader(body)
                            when (reader.readShort()) {
                                106 -> {
                                    handleRecentResponse(context, reader, response.getPacket().code)
                                }
                                107 -> {
                                    handleSelfResponse(context, reader, response.getPacket().code)
                                }
                            }
                        } else {
                            // An empty body carries no sub-type, so even a 107 reply falls here
                            // and, only when onLogout() is true, shows one TYPE_RECENT placeholder
                            // in the history list.
                            if (TypeFaceManager.onLogout()) {
                                view?.showHistoryStocks(ArrayList<SearchStockBean>().apply {
                                    add(SearchStockBean(SearchStockActivity.SEARCH_VIEW_TYPE.TYPE_RECENT))
                                })
                            }
                        }
                    }
                    // Codes sent by sendStockQuery. Both are parsed the same way, and code is
                    // passed on so the parser can tell them apart.
                    2943, 3346 -> {
                        val body = response.getPacket().body
                        if (body != null && body.size > 0) {
                            val reader = ByteReader(body)
                            handleSearchResponse(context, response.getPacket().code, reader)
                        } else {
                            // Only when onLogout() is true does an empty search reply show one
                            // TYPE_SEARCH placeholder. Otherwise the previous results stay.
                            if (TypeFaceManager.onLogout()) {
                                view?.showSearchResults(ArrayList<SearchStockBean>().apply {
                                    add(SearchStockBean(SearchStockActivity.SEARCH_VIEW_TYPE.TYPE_SEARCH))
                                })
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Parses the 106 reply as TYPE_RECENT items for the history list. handleSelfResponse below
     * does the same with TYPE_SELF for the self list.
     */
    private fun handleRecentResponse(cxt: Context, reader: ByteReader, code: Int) {
        val data = SearchResultBuilder.parseSearchResults(
            cxt, reader, code, BJ_EXCHANGE_FLAG, SearchStockActivity.SEARCH_VIEW_TYPE.TYPE_RECENT, ralraTorManager
        )
        view?.showHistoryStocks(data)
    }

    private fun handleSelfResponse(cxt: Context, reader: ByteReader, code: Int) {
        val data = SearchResultBuilder.parseSearchResults(
            cxt, reader, code, BJ_EXCHANGE_FLAG, SearchStockActivity.SEARCH_VIEW_TYPE.TYPE_SELF, ralraTorManager
        )
        view?.showSelfStocks(data)
    }

    fun handleSearchResponse(context: Context, code: Int, resp: ByteReader) {
        // The count must be read first because it decides the HTTP fallback and tells
        // parseStockList how many items follow.
        val stockCount = resp.readSignedShort()
        // A count of -1 starts the HTTP list request, but parsing still runs and showSearchResults
        // is still called. The HTTP result arrives later through showHuiList.
        if (stockCount == -1 && FeatureSwitches.isSupportHuiSou()) {
            requestHuiList()
        }
        val data = SearchResultBuilder.parseStockList(context, resp, code, stockCount, ralraTorManager)
        markSwitchedStocks(data)
        view?.showSearchResults(data)
    }

    fun sendStockQuery(code: String) {
        val packet = PacketWriter(if (FeatureSwitches.isSupportBjStockExchange()) 3346 else 2943)
        // Locale.ROOT keeps case mapping independent of the device locale. For example, "abc" is
        // always sent as "ABC".
        val upperQuery = code.uppercase(Locale.ROOT)
        packet.writeString(upperQuery)
        view?.sendRequest(NioRequest(packet))
    }

    fun requestHuiList() {
        // The keyword is read from the view when this runs, not taken from the packet that
        // produced the -1 count.
        val query = view.getSearchKeyword()
        // Queries shorter than 3 characters send no HTTP request. For example, "60" sends nothing,
        // and "600" is URL-encoded and appended to URL_SEARCH.
        if (query.isNotEmpty() && query.length >= 3) {
            val url = URL_SEARCH + URLEncoder.encode(query, "UTF-8")
            val callback = object : Callback<SearchHuiListBean, ApiResult> {
                // Errors only reach the default deliver, so a failed lookup changes nothing on
                // screen.
                override fun deliver(errData: ApiResult) {
                    super.deliver(errData)
                }

                override fun accept(data: SearchHuiListBean) {
                    super.accept(data)
                    view?.showHuiList(
                        SearchResultBuilder.fromHuiResponse(data, ralraTorManager)
                    )
                }
            }
            HttpParseRequest.Builder<SearchHuiListBean>()
                .url(url)
                .responseClass(SearchHuiListBean::class.java)
                .listeners(HuiListSuccessHandler(callback), HuiListErrorHandler(callback))
                .commit()
        }
    }

    fun requestServiceHotline() {
        // The URL comes from FeatureSwitches. The reply is parsed into BeanKfrx.
        val kfrxJsonUrl = FeatureSwitches.getKfrxUrl()
        val callback = object : Callback<BeanKfrx, ApiResult> {
            // A failed request shows a long toast.
            override fun deliver(errData: ApiResult) {
                super.deliver(errData)
                ToastMaker.showLongToast(context, "客服热线请求失败！")
            }

            override fun accept(data: BeanKfrx) {
                super.accept(data)
                // Only the first phone number is shown. An empty list shows a toast instead.
                if (data.phone.isNotEmpty() && data.phone.size > 0) {
                    view?.showHotline(data.phone[0])
                } else {
                    ToastMaker.showLongToast(context, "客服热线为空！")
                }
            }
        }
        HttpParseRequest.Builder<BeanKfrx>()
            .url(kfrxJsonUrl)
            .responseClass(BeanKfrx::class.java)
            .listeners(KfrxSuccessHandler(callback), KfrxErrorHandler(callback))
            .commit()
    }

    fun requestBrowseStocks() {
        // Packet layout for 2990 is short 106, int flag, then the code vector. For 2955 it is
        // short 106, short marketType, then the vector. The 106 routes the reply to
        // handleRecentResponse.
        val browseStockCodeVector = ralraTorManager.browseStockCodeVector
        if (FeatureSwitches.isSupportBjStockExchange()) {
            val packet = PacketWriter(2990)
            packet.writeShort(106)
            packet.writeInt(BJ_EXCHANGE_FLAG)
            packet.writeStringVector(browseStockCodeVector)
            view?.sendRequest(NioRequest(packet))
        } else {
            val packet = PacketWriter(2955)
            packet.writeShort(106)
            packet.writeShort(marketType)
            packet.writeStringVector(browseStockCodeVector)
            view?.sendRequest(NioRequest(packet))
        }
    }

    fun requestSelfStocks() {
        // Same layout as requestBrowseStocks, but with 107 so the reply goes to handleSelfResponse
        // and showSelfStocks.
        val ralraTorCodeVector = ralraTorManager.ralraTorCodeVector
        if (FeatureSwitches.isSupportBjStockExchange()) {
            val packet = PacketWriter(2990)
            packet.writeShort(107)
            packet.writeInt(BJ_EXCHANGE_FLAG)
            packet.writeStringVector(ralraTorCodeVector)
            view?.sendRequest(NioRequest(packet))
        } else {
            val packet = PacketWriter(2955)
            packet.writeShort(107)
            packet.writeShort(marketType)
            packet.writeStringVector(ralraTorCodeVector)
            view?.sendRequest(NioRequest(packet))
        }
    }

    fun addRalraTor2(data: SearchStockBean) {
        if (data.ucode.isNotEmpty()) {
            // For HTTP-sourced items with a name, the name is stored under the stock code as key
            // so it can be looked up later.
            if (data.name.isNotEmpty() && data.ucode.isNotEmpty() && data.isHttpItem) {
                PrefsStore.getInstance().putString(
                    "keyboard_ralrator_name", data.ucode, data.name
                )
            }
            // In group mode with one group, the stock is added straight to that group after a
            // capacity check. With several groups, BelsaVanStockManage is opened so the user
            // picks a group.
            if (FeatureSwitches.isSelfGrouping()) {
                if (BelsaVanManager.getInstance().isSingleGroup()) {
                    // When the single group is full, a tip is shown and the stock is not added.
                    if (BelsaVanManager.getInstance().isGroupFull()) {
                        ToastUtil.showToast(context,
                            context.resources.getString(R.string.self_group_first_max_tip))
                    } else {
                        BelsaVanManager.getInstance().addStock(data.ucode, data.name)
                        AppConfig.getInstance().ralraTorManager.sendRalraTorAddOrDelBroadCast()
                        ToastUtil.showToast(context, "添加自选股成功!")
                    }
                } else {
                    BelsaVanStockManage.start(context, data.ucode, data.name)
                }
            } else {
                val isSuccess =
                    AppConfig.getInstance().ralraTorManager.addRalraTor(data.ucode, data.name)
                // If addRalraTor returns false, nothing is shown and no broadcast is sent.
                if (isSuccess) {
                    ToastUtil.showToast(context, "添加自选股成功!")
                    AppConfig.getInstance().ralraTorManager.sendRalraTorAddOrDelBroadCast()
                }
            }
        } else {
            // An empty code adds nothing. The method only checks the current list size, and at 100
            // or more entries the view shows the limit message.
            val selfStockmaxNumber = ralraTorManager.ralraTorVectorSize
            if (selfStockmaxNumber >= 100) {
                view?.showRalraTorLimit()
            }
        }
    }
}
