/*
 * Builds and loads a news detail page. loadDetail requests the detail bean by its address through
 * HttpParseRequest, and two small adapters route the request's success and error listeners into
 * one Callback. On success, the plain-text length of the content is stored on the bean before the
 * view shows it. buildHtml wraps the content in a fixed HTML page with the chosen font size.
 */
package com.torvetor.news.presenter

import com.android.dazhihui.mvp.presenter.BasePresenter
import com.torvetor.news.bean.NewsDetailBean
import app.news.view.NewsDetailView
import app.callback.Callback as CommonCallBack
import app.callback.OnDataListener
import app.callback.OnSuccessListener
import request.http.HttpParseRequest
import net.sydalor.ApiResult
import app.util.HtmlUtils

/**
 * 新闻详情的 Presenter
 */
class NewsDetailPresenter : BasePresenter<NewsDetailView>() {
    /**
     * This is the page head up to the body font-size rule; it declares a gb2312 charset and a
     * viewport fixed at device width.
     */
    private val web1: String = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\"" +
        " \"http://www.w3.org/TR/html4/strict.dtd\"><html><head><meta " +
        "name=\"viewport\" content=\"width=device-width,minimum-scale=1.0," +
        " maximum-scale=1.0\" /><meta http-equiv=\"Content-Type\" content=\"text/html;" +
        " charset=gb2312\"><meta http-equiv=\"Content-Style-Type\" content=\"text/css\"" +
        "><title></title><meta name=\"Generator\" content=\"Cocoa HTML Writer\">" +
        "<meta name=\"CocoaVersion\" content=\"1138.47\"><style type=\"text/css\"> " +
        "body {text-align: justify;font-size:"

    private val webMiddle: String =
        "px;color:#323232;line-height:150%;padding-bottom:10px;padding-top:10px;}" +
            "</style></head><body>"

    /**
     * Closes the body and adds a script that runs on load. It scales any image wider than 95% of
     * the screen width down to that width, keeping its aspect ratio.
     */
    private val webEnd: String = "</body><script type=\"text/javascript\">\n" +
        "function ResizeImages() { \n" +
        "\tvar myimg,oldwidth;\n" +
        "\tvar maxwidth=window.screen.width * 0.95; //缩放系数\n" +
        "\tfor(i=0;i <document.images.length;i++){\n" +
        "\t\tmyimg = document.images[i];\n" +
        "\t\tif(myimg.width > maxwidth){\n" +
        "\t\t\toldwidth = myimg.width;\n" +
        "\t\t\tmyimg.height = myimg.height * (maxwidth/oldwidth);\n" +
        "\t\t\tmyimg.width = maxwidth;\n" +
        "\t\t}\n" +
        "\t}\n" +
        "};\n" +
        "window.onload=ResizeImages;</script></html>"

    /**
     * fontSize sits between "font-size:" and "px", so 16 gives "font-size:16px". The content is
     * inserted as raw HTML, without escaping.
     */
    fun buildHtml(data: NewsDetailBean, fontSize: Int): String = "$web1$fontSize$webMiddle${data.content}$webEnd"

    /**
     * 根据地址加载新闻详情
     *
     * @param newsId 新闻详情地址
     */
    fun loadDetail(newsId: String?) {
        // A null or empty address shows the empty view and sends no request.
        if (newsId != null && newsId.isNotEmpty()) {
            val callback: CommonCallBack<NewsDetailBean, ApiResult> =
                object : CommonCallBack<NewsDetailBean, ApiResult> {
                    public override fun deliver(errData: ApiResult) {
                        super.deliver(errData)
                        view?.showEmptyView()
                    }

                    public override fun accept(data: NewsDetailBean) {
                        super.accept(data)
                        // Empty content gets length 0 without calling HtmlUtils.
                        data.contentLength =
                            if (data.content.isNotEmpty()) HtmlUtils.getPlainTextLength(data.content) else 0
                        view?.showNewsDetail(data)
                    }
                }

            HttpParseRequest.Builder<NewsDetailBean>()
                .url(newsId)
                .responseClass(NewsDetailBean::class.java)
                .listeners(SuccessCallbackAdapter(callback), ErrorCallbackAdapter(callback))
                .commit()
        } else {
            view?.showEmptyView()
        }
    }

    /**
     * Forwards each parsed result to the callback's accept. The in-projection lets a callback
     * typed for any supertype of R receive it.
     */
    private class SuccessCallbackAdapter<R>(callback: CommonCallBack<in R, *>) : OnDataListener<R> {
        private val callback: CommonCallBack<in R, *>

        init {
            this.callback = callback
        }

        override fun onData(result: R) {
            callback.accept(result)
        }
    }

    /**
     * This adapter is bound to the error slot of listeners, so onResult reaches the callback's
     * deliver, which shows the empty view.
     */
    private class ErrorCallbackAdapter(callback: CommonCallBack<NewsDetailBean,
            ApiResult>) : OnSuccessListener {
        private val callback: CommonCallBack<NewsDetailBean, ApiResult>

        init {
            this.callback = callback
        }

        override fun onResult(errData: ApiResult) {
            callback.deliver(errData)
        }
    }
}
