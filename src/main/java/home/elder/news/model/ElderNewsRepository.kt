/*
 * Builds HTTP requests whose parsed news list is cut down to the entries keyed "rdxw" before it
 * reaches the caller. Request failures go straight to the callback's deliver.
 */
package home.elder.news.model

import android.text.TextUtils
import app.callback.Callback
import request.http.HttpParseRequest
import net.sydalor.ApiResult
import app.util.FeatureSwitches
import com.android.dazhihui.util.Functions
import com.torvetor.home.home.bean.HomeElderNewsListBean
import com.torvetor.home.home.bean.HomeElderNewsBean

object ElderNewsRepository {

    /**
     * 根据请求url发起网络请求，解析为首页资讯列表
     */
    fun requestNews(
        url: String,
        callback: Callback<HomeElderNewsListBean, ApiResult>
    ): HttpParseRequest.Builder<HomeElderNewsListBean> {

        // On success the parsed bean passes through extractCommonNews before callback.accept, so
        // callers only ever see the filtered list.
        return HttpParseRequest.Builder<HomeElderNewsListBean>()
            .setUrl(url)
            .setParseClass(HomeElderNewsListBean::class.java)
            .setCallback(
                { callback.accept(extractCommonNews(it)) },
                { callback.deliver(it) }
            )
            .commit()
    }

    @Suppress("UNCHECKED_CAST")
    fun extractCommonNews(listBean: HomeElderNewsListBean): HomeElderNewsListBean {
        // Keys may be of any type, so they are compared through toString. Each value under key
        // "rdxw" is appended in map iteration order. With no such key the list stays empty.
        val map = listBean.map as Map<out Any, Any>
        val list = ArrayList<Any>()
        map.entries.forEach { (key, value) ->
            // 标记为 8650 时只保留 1000..2000 范围内或校验通过的 key
            if (FeatureSwitches.getFlag() == 8650) {
                if (Functions.parseInt(key.toString()) !in 1000..2000 && !Functions.isValidKey(key.toString())) {
                    return@forEach
                }
            }
            if (TextUtils.equals(key.toString(), "rdxw")) {
                list.add(value)
            }
        }
        // The cast is unchecked, so element types are only enforced when the list is read. The
        // same input bean is changed and returned.
        listBean.commonNewsList = list as List<HomeElderNewsBean>
        return listBean
    }
}
