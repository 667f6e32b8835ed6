package app.market.widget

/**
 * Each id is compared as an exact string with the menu's funcid. Any unlisted id that starts with
 * "3" still becomes a CommonWebView, so new web ids need no constant here.
 */
class FuncIds {
    companion object {
        // ===== 指数 =====
        val indexTopFuncId    = "2100" // 指数滚动概览
        val kcIndexFuncId = "2101" // 科创指数列表
        val indexCodeTwo  = "2102"
        val hkIndexTopFuncId = "2103" // 指数(含港股通)滚动概览

        // ===== 页面 =====
        val abnormalFuncId    = "2200" // 异动预警
        val plateHeaderFuncId = "2201" // 板块头部
        val hsjPlateFuncId    = "2202" // 沪深京板块
        val spareFuncId2203   = "2203"
        val hkPlateFuncId     = "2204" // 港股板块

        // ===== 行情 =====
        val spareFuncId2300 = "2300"
        val complexRankFuncId = "2310" // 综合榜单
        val graphFuncId = "2400"

        // ===== 科创板 =====
        val kcTopFuncId = "2500" // 科创板顶部容器

        // ===== WebView =====
        val webViewFuncId    = "3200" // 显示标题的 WebView
        /**
         * Only this id and webViewFuncId get a title set on the CommonWebView. Other "3" ids load
         * their url without one.
         */
        val webViewAltFuncId = "3202" // 显示标题的 WebView
    }
}
